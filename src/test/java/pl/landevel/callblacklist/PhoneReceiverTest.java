/*
 * Drives the app's call receiver through Phone: each test stores blacklist entries or preferences,
 * rings numbers, and checks how many calls were ended, which call-log rows are left and under
 * which key RejectedStore filed each rejection. setUp resets the BlacklistManager and
 * RejectedStore singletons before any getInstance call and routes the call-log and contacts
 * authorities to HostProvider, so every test writes and reads those rows through the same provider
 * the receiver uses.
 */
package pl.landevel.callblacklist;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(PhoneTestRunner.class)
public class PhoneReceiverTest {
    @Rule
    public final Phone phone = new Phone();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reset before any getInstance so entries and rejections from an earlier test don't carry
        // over.
        BlacklistManager.reset();
        RejectedStore.reset();
        Robolectric.setupContentProvider(HostProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
    }

    /**
     * Adds the number with the call flag (second flag off) to the selected category, saves, and
     * returns entry 0. The first test unblocks the returned entry and expects the number it just
     * added to ring through, so it relies on index 0 being the newest entry.
     */
    private BlacklistEntry block(String number, boolean callFlag) {
        BlacklistManager manager = BlacklistManager.getInstance(app);
        manager.addNumber(number, "", new BlockFlags(callFlag, false), app);
        manager.saveCategories(app);
        return (BlacklistEntry) manager.getSelectedCategory().getEntries().get(0);
    }

    /**
     * Anything that isn't a Boolean is cast to String, so other types throw. commit writes
     * synchronously, so the receiver sees the value on the very next ring.
     */
    private void setting(String key, Object value) {
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(key, (String) value).commit();
        }
    }

    /**
     * Gives the receiver a call-log row for the number, dated now, that it may delete.
     */
    private void logCall(String number) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Counts every row, with no selection, so a remaining row of any number shows up.
     */
    private int callLogRows() {
        try (Cursor cursor = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null,
                null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Resets and reloads the store so the result reflects what was saved, not a cached instance;
     * null means nothing was ever filed under that exact key.
     */
    private List<String> rejected(String number) {
        RejectedStore.reset();
        return (List<String>) RejectedStore.getInstance(app, false).copyEntries().get(number);
    }

    @Test
    public void blockedRingingCallIsEndedRemovedFromCallLogAndRecorded() {
        block("700700700", true);
        BlacklistEntry entry = block("600123456", true);
        logCall("600123456");
        long before = System.currentTimeMillis();

        // Dashes are ignored: the ring matches the stored 600123456, and the rejection is filed
        // under that stored form.
        phone.ring("600-123-456");
        long after = System.currentTimeMillis();

        assertEquals(1, phone.ended);
        assertEquals(0, callLogRows());
        List<String> log = rejected("600123456");
        assertEquals(1, log.size());
        List<String> times = new ArrayList<>();
        // The stored time is a default date-time string, not a millisecond value. Stepping 500 ms
        // from before to a second past after yields every formatted value the receiver could have
        // written; with before=10000 and after=10200, the steps are 10000, 10500 and so on up to
        // 11000.
        for (long t = before; t <= after + 1000; t += 500) {
            times.add(DateFormat.getDateTimeInstance().format(new Date(t)));
        }
        assertTrue(log.get(0) + " not in " + times, times.contains(log.get(0)));

        // The country code and spaces don't stop a match, and this row is removed as well.
        logCall("+48 600-123-456");
        phone.ring("+48 600 123 456");
        assertEquals(2, phone.ended);
        assertEquals(0, callLogRows());

        // Clearing the call flag only takes effect once saved; the same number then rings through
        // and ended stays 2.
        entry.setCallBlocked(false);
        BlacklistManager.getInstance(app).saveCategories(app);
        phone.ring("600123456");
        assertEquals(2, phone.ended);
    }

    @Test
    public void leadingDigitsAndThePrefixMatchAndTheMatchedFormIsStored() {
        block("600123456", true);
        block("123", true);
        // Of these two rings only one is ended, and its rejection is filed under the stored
        // 600123456, never under the number that rang.
        phone.ring("123");
        phone.ring("48600123456");
        assertEquals(1, phone.ended);
        assertEquals(1, rejected("600123456").size());
        assertNull(rejected("48600123456"));

        // With +48 as the app prefix, 48 followed by 9 and the number is not taken for it, while
        // 48 followed directly by the number still is.
        setting("settings_app_prefix", "+48");
        phone.ring("489600123456");
        assertEquals(1, phone.ended);
        phone.ring("48600123456");
        assertEquals(2, phone.ended);
        assertEquals(2, rejected("600123456").size());

        // A ring with no number is filed under "0" and leaves the 600123456 record untouched.
        phone.ring(null);
        assertEquals(2, rejected("600123456").size());
        assertEquals(1, rejected("0").size());
    }

    @Test
    public void hiddenAndBlankNumbersFollowTheUnknownCallerSetting() {
        setting("settings_call_unknown", false);
        phone.ring(null);
        // With the unknown-caller setting off, neither a hidden number nor 000 is ended.
        phone.ring("000");
        assertEquals(0, phone.ended);

        setting("settings_call_unknown", true);
        phone.ring(null);
        phone.ring("000");
        assertEquals(2, phone.ended);
        // The hidden ring is filed under "0", while 000 is kept under its own digits.
        assertEquals(1, rejected("0").size());
        assertEquals(1, rejected("000").size());

        logCall("");
        logCall("600123456");
        // A blank number is ended too, and only the blank call-log row is deleted; the 600123456
        // row stays, which leaves one row.
        phone.ring("");
        assertEquals(3, phone.ended);
        assertEquals(1, callLogRows());
        assertEquals(1, rejected("").size());
    }

    @Test
    public void nothingIsEndedWhileTheAppOrCallBlockingIsSwitchedOff() {
        block("600123456", true);
        // Either switch being off keeps a blocked number from being ended.
        setting("settings_app_switch", false);
        phone.ring("600123456");
        setting("settings_app_switch", true);
        setting("settings_call_block", false);
        phone.ring("600123456");
        assertEquals(0, phone.ended);
    }

    @Test
    public void contactsOnlyEndsCallsFromNumbersThatNoContactHas() {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "500 100 200");
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
        // Contacts-only mode ends any number that no contact has, even though nothing is on the
        // blacklist.
        setting("settings_call_whitelist", true);

        // 48500100200 is matched to the contact saved as 500 100 200 once the 48 and the spaces
        // are set aside.
        phone.ring("48500100200");
        assertEquals(0, phone.ended);
        phone.ring("500999888");
        assertEquals(1, phone.ended);
        assertEquals(1, rejected("500999888").size());
    }
}
