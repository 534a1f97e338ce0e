/*
 * Works as a JUnit rule around each test: before() hands TelephonyManager a lambda as its
 * ITelephony, whose endCall adds one to ended and reports success, after() takes it back, and
 * ring() delivers a PHONE_STATE broadcast and lets it run.
 */
package pl.landevel.callblacklist;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's side for a test under PhoneTestRunner: rings the app as Android does, and counts the
 * calls ended through the ITelephony that TelephonyManager hands out during the test.
 */
public class Phone extends ExternalResource {
    /**
     * Counts endCall calls for one test only, since JUnit builds a fresh test object, and so a
     * fresh rule, for every test method.
     */
    int ended;

    @Override
    protected void before() {
        TelephonyManager.setupITelephonyForTest(() -> {
            ended++;
            return true;
        });
    }

    @Override
    protected void after() {
        TelephonyManager.setupITelephonyForTest(null);
    }

    /** Sends the broadcast that Android sends for a ringing call; null is a hidden number. */
    void ring(String number) {
        Intent intent = new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The broadcast is queued on the paused main looper; idling runs the receivers before ring
        // returns, so ended can be checked right after.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
