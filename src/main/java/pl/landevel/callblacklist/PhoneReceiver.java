/*
 * Handles phone-state broadcasts. When the phone starts ringing and the preferences enable both
 * the app and call blocking, it decides from settings, the blacklist file and contacts whether to
 * block the caller. A blocked call is ended through the telephony interface reached by reflection.
 * After a 2 s pause, matching call-log rows are deleted and the number is recorded in
 * RejectedStore. Settings are reread into instance fields on every broadcast, and shouldBlock
 * fills numberRules and matchedNumber for the later steps of the same call.
 */
package pl.landevel.callblacklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.DeadObjectException;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import pl.zenvitor.common.FileStorage;

public class PhoneReceiver extends BroadcastReceiver {

    private static final String TAG = PhoneReceiver.class.getSimpleName();
    /**
     * Broadcasts with any other action are logged and otherwise ignored.
     */
    private final String phoneStateAction = "android.intent.action.PHONE_STATE";
    // shortest tail of a number that is still compared
    private final int minMatchLength = 4;
    // how many leading digits may be skipped when matching
    private final int maxLeadingSkip = 4;
    /**
     * These are refreshed by loadSettings on each phone-state broadcast, before any blocking
     * decision is made.
     */
    private boolean blockCalls, blockUnknown, whitelistOnly, appActive;
    /**
     * Replaced only when loadBlacklist parses a file containing "=". checkRule reads it, so
     * matchNumber must only run after a successful load.
     */
    private FlagsMap numberRules = null;
    private String appPrefix = "";
    /**
     * Holds the tail of the number that matched a rule. It is reset to null before each check so a
     * match from an earlier call is never recorded.
     */
    private String matchedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(PhoneReceiver.TAG, action);
        if (action.equals(this.phoneStateAction)) {
            this.loadSettings(context);
            // Only the RINGING state is handled. Off-hook, idle, a missing state extra or a
            // disabled app switch all do nothing.
            if (this.appActive && intent.hasExtra("state")
                    && intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                Log.d(PhoneReceiver.TAG, "CALL");
                if (this.blockCalls) {
                    this.handleIncomingCall(context, intent);
                }
            }
        }
    }

    /**
     * Blocks a blank or zero number when blockUnknown is set, then a blacklist rule match, then,
     * in whitelist mode, any number not found in contacts. Since && binds tighter than ||,
     * matchNumber runs only after the blacklist loads, and loading is skipped when the blank test
     * already decided to block. A null number (no caller id) is blocked only when blockUnknown is
     * set.
     */
    private boolean shouldBlock(String number, Context context) {

        if (number != null) {
            boolean block = this.blockUnknown && this.isBlankNumber(number)
                    || this.loadBlacklist(context) && this.matchNumber(number, false);

            return block || this.whitelistOnly && !this.hasContact(context, number);
        }
        else
            return this.blockUnknown;
    }

    private void handleIncomingCall(Context context, Intent intent) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        Class c;
        try {
            // obtain the hidden ITelephony interface via reflection
            c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephony = (ITelephony) m.invoke(telephonyManager);
            // Non-digits are removed, e.g. "+48 600 100 200" becomes "48600100200". A missing
            // number stays null and is handled by shouldBlock.
            String incomingNumber = intent.getExtras().getString(
                    TelephonyManager.EXTRA_INCOMING_NUMBER);

            if (incomingNumber != null)
                incomingNumber = incomingNumber.replaceAll("[^0-9]", "");

            Log.d(PhoneReceiver.TAG, "INCOMING " + incomingNumber);

            this.matchedNumber = null;
            if (this.shouldBlock(incomingNumber, context)) {

                // A RuntimeException whose cause is DeadObjectException is ignored and the flow
                // continues. Any other RuntimeException is rethrown out of onReceive.
                try {
                    telephony.endCall();
                } catch (RuntimeException e) {
                    if (e.getCause() != null && e.getCause() instanceof DeadObjectException)
                        ; // ignore DeadObjectException raised by endCall
                    else
                        throw e;
                }

                Log.d(PhoneReceiver.TAG, "HANG UP " + incomingNumber);
                // The time is taken right after hanging up and before the pause, so RejectedStore
                // gets the hang-up moment.
                long hangTime = System.currentTimeMillis();

                // The pause gives the system time to write this call's log row before purgeCallLog
                // looks for it. It blocks the broadcast thread for 2 s.
                Thread.sleep(2000);

                this.purgeCallLog(incomingNumber, context);

                // When a rule matched, the matched tail is stored. E.g. incoming "48600100200"
                // matched by rule "600100200" stores "600100200". Otherwise the cleaned incoming
                // number is stored, which may be null.
                String numberToStore = (this.matchedNumber != null ? this.matchedNumber
                        : incomingNumber);
                RejectedStore.getInstance(context, false).addEntry(numberToStore, hangTime, null, context);

                Log.d(PhoneReceiver.TAG, "log " + RejectedStore.getInstance(context, false).copyEntries());
            }
        } catch (ClassNotFoundException e) {
            // A reflection failure is only printed and leaves the call ringing. An interruption
            // during the pause happens after endCall, so that call is ended but neither purged nor
            // recorded.
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * The empty string and any value of zero, such as "000", count as blank. Strings longer than
     * 18 digits are never blank, which keeps Long.parseLong in range, since eighteen 9s fit in a
     * long. Callers pass digits only, so parseLong does not see signs or separators.
     */
    private boolean isBlankNumber(String number) {

        Log.d(PhoneReceiver.TAG, "isNumber: " + number);

        if (number.length() <= 18) {
            if (number.equals(""))
                return true;
            else if (Long.parseLong(number) <= 0)
                return true;
            else
                return false;
        }
        else
            return false;

    }

    /**
     * Reads the short blacklist file, drops its first and last characters (e.g. the braces of
     * "{123=a, 456=b}"), and splits the rest on commas into number=flags pairs. Each flags text is
     * parsed by BlockFlags.
     */
    private boolean loadBlacklist(Context context) {
        FileStorage file = new FileStorage(AppConfig.INSTANCE.shortFileName, context);
        String raw = file.read().trim();

        if (raw.length() > 1) {
            raw = raw.substring(1, raw.length() - 1).trim();
            // Contents with no "=" count as no blacklist, leaving numberRules as it was and
            // returning false.
            if (!raw.equals("") && raw.contains("=")) {
                FlagsMap list = new FlagsMap();
                String[] items = raw.split(",");
                for (String item : items) {
                    item = item.trim();
                    // Items with no "=" or with nothing after it, such as "123=", are skipped.
                    if (!item.contains("=") || item.indexOf("=") >= item.length() - 1)
                        continue;
                    String number = item.substring(0, item.indexOf("="));
                    String flags = item.substring(item.indexOf("=") + 1);
                    list.put(number, new BlockFlags(flags));
                }

                // True is returned even when every item was skipped. The empty map then makes
                // every lookup fall back to FlagsMap's default.
                this.numberRules = list;
                return true;
            } else
                return false;
        } else
            return false;
    }

    /**
     * With a non-empty app prefix and a number starting with it, tries the whole number, then the
     * number without the prefix. Otherwise it drops 0 to 4 leading digits while at least 4 remain.
     * For "48600100200" (11 digits) the offsets run from 0 to min(7, 4) = 4, ending at "0100200".
     * A number under 4 digits gives a negative bound and never matches.
     */
    private boolean matchNumber(String incomingNumber, boolean isSMS) {
        boolean result = false;

        // The pattern needs at least one digit after the prefix, so a number equal to the prefix
        // alone takes the suffix path.
        if (!this.appPrefix.equals("")
                && incomingNumber.matches("^" + this.appPrefix + "[0-9]+")) {

            if (this.checkRule(incomingNumber, isSMS)) {
                this.matchedNumber = incomingNumber;
                result = true;
            }
            else if (this.checkRule(incomingNumber.substring(this.appPrefix.length()), isSMS)) {
                this.matchedNumber = incomingNumber.replaceFirst("^" + this.appPrefix, "");
                result = true;
            }

        } else {

            for (int left = 0; left <= Math.min(incomingNumber.length()
                    - this.minMatchLength, this.maxLeadingSkip); left++) {

                if (this.checkRule(incomingNumber.substring(left), isSMS)) {

                    this.matchedNumber = incomingNumber.substring(left);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Looks up the exact string in numberRules and returns the SMS or call flag of its flags, or
     * of whatever FlagsMap returns for a missing number.
     */
    private boolean checkRule(String number, boolean isSMS) {
        return isSMS ? this.numberRules.getFlagsOrDefault(number).blockSms : this.numberRules
                .getFlagsOrDefault(number).blockCalls;
    }

    /**
     * Compares every phone number in the contacts, reduced to digits, with the incoming number and
     * each of its suffixes of at least 4 digits. E.g. contact "600100200" matches incoming
     * "48600100200" at trim 2. The cursor is closed on both the found and not-found paths.
     */
    private boolean hasContact(Context context, String incomingNumber) {
        String[] projection = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor phones = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);

        if (phones != null) {
            int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (phones.moveToNext()) {
                String number = phones.getString(index).replaceAll("[^0-9]", "");
                for (int trim = 0; trim <= incomingNumber.length() - this.minMatchLength; trim++) {
                    if (number.equals(incomingNumber.substring(trim))) {
                        phones.close();
                        return true;
                    }
                }
            }
            phones.close();
        } else
            // no contacts cursor: treat the number as known
            return true;

        return false;
    }

    /**
     * Reads five preferences. Call blocking, unknown-number blocking and the app switch default to
     * on, whitelist mode to off, and the prefix to empty. The method always returns true.
     */
    private boolean loadSettings(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.blockCalls = prefs.getBoolean("settings_call_block", true);
        this.blockUnknown = prefs.getBoolean("settings_call_unknown", true);
        this.whitelistOnly = prefs.getBoolean("settings_call_whitelist", false);
        this.appActive = prefs.getBoolean("settings_app_switch", true);
        this.appPrefix = prefs.getString("settings_app_prefix", "");
        // The prefix is cleaned again because matchNumber splices it into a regex, and digits
        // alone keep that pattern literal.
        this.appPrefix = appPrefix.replaceAll("[^0-9]+", "");

        Log.d(TAG, "SharedPreferences default:true blockCalls " + this.blockCalls);
        Log.d(TAG, "SharedPreferences default:true blockCallsReserved " + this.blockUnknown);
        Log.d(TAG, "SharedPreferences default:false allowContactsOnly " + this.whitelistOnly);
        Log.d(TAG, "SharedPreferences default:true isApplicationActive " + this.appActive);
        Log.d(TAG, "SharedPreferences default:'' prefix " + this.appPrefix);

        return true;

    }

    /**
     * Queries call-log rows dated after a window start and deletes those whose number matches. A
     * SQLiteException, or a NullPointerException from a null cursor, is retried up to 10 times, 2
     * s apart. hangTime is fixed at entry and the start is hangTime - 10000 + limit * 2000, so
     * attempt 0 looks back 10 s and attempt 1 looks back 8 s.
     */
    private void purgeCallLog(String incomingNumber, Context context) {
        boolean ok = false;
        String[] projection = new String[] {CallLog.Calls.NUMBER, CallLog.Calls.DATE};
        int callNumberIndex, callDateIndex;
        long hangTime = System.currentTimeMillis();

        Log.d(PhoneReceiver.TAG, "zaczynam usuwanie");

        int limit = 0;
        while (!ok && limit < 10) {
            try {
                Cursor callLog = context.getContentResolver()
                        .query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                "date>"
                                        + Long.toString(hangTime - 10000 + limit * 2000),
                                null, null);

                callNumberIndex = callLog.getColumnIndex(CallLog.Calls.NUMBER);
                callDateIndex = callLog.getColumnIndex(CallLog.Calls.DATE);

                while (callLog.moveToNext()) {
                    String checked = callLog.getString(callNumberIndex);

                    Log.d(PhoneReceiver.TAG, "podjerzany do usuniecia " + checked);

                    if (this.numbersMatch(checked, incomingNumber))
                    {
                        // Deletion uses the row's own stored number and date, so only rows seen by
                        // this cursor are removed.
                        this.deleteCallLogEntry(callDateIndex, incomingNumber, callLog, context);
                    }
                }
                callLog.close();
                ok = true;

            } catch (SQLiteException e) {
                try {
                    Thread.sleep(2000);
                    limit++;
                } catch (InterruptedException ie) {
                    // Setting limit to the maximum ends the retry loop at once after an interrupt,
                    // without any further query.
                    limit = Integer.MAX_VALUE;
                }
            }
            catch (NullPointerException npe) {
                try {
                    Thread.sleep(2000);
                    limit++;
                } catch (InterruptedException ie) {
                    limit = Integer.MAX_VALUE;
                }
            }
        }
    }

    /**
     * Deletes rows with the number and the exact date of the cursor's current row, as the call log
     * stores them. Retries up to 10 times, 2 s apart, on SQLiteException.
     */
    private void deleteCallLogEntry(int callDateIndex, String incomingNumber, Cursor callLog,
            Context context) {
        boolean deleted = false;
        String whereClause = "number=? AND date=?";
        // The number is taken from the cursor row as stored, not from the cleaned incoming number,
        // so stored formatting such as spaces or "+" still matches.
        String[] whereArgs = {String.valueOf(callLog.getString(callLog.getColumnIndex(
                CallLog.Calls.NUMBER))), callLog.getString(callDateIndex)};

        int limit = 0;
        while (!deleted && limit < 10) {
            try {
                context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, whereClause, whereArgs);
                deleted = true;
                Log.d(PhoneReceiver.TAG, "usuwam z call log " + incomingNumber);
            } catch (SQLiteException e) {
                try {
                    Thread.sleep(2000);
                    limit++;
                } catch (InterruptedException ie) {
                    // An interrupt stops further delete attempts by pushing limit past the loop
                    // bound.
                    limit = Integer.MAX_VALUE;
                }
            }
        }

    }

    /**
     * Match starts true, so a null incoming number or a log number that is missing, blank or all
     * zeros matches every row in the window. Otherwise the digits-only log number must equal the
     * incoming number exactly.
     */
    private boolean numbersMatch(String checked, String incomingNumber) {
        boolean match = true;

        if (checked != null)
            checked = checked.replaceAll("[^0-9]", "");

        // Inside this branch both paths compare the digits-only log number with the incoming
        // number exactly. E.g. log "+48 600 100 200" matches incoming "48600100200" but not
        // "600100200".
        if (incomingNumber != null && checked != null && checked.matches(".*[1-9].*")) {
            if (incomingNumber.length() > 18)
                match = checked.replaceAll("[^0-9]", "").equals(incomingNumber);
            else if (incomingNumber.matches(".*[1-9].*") || checked.matches(".*[1-9].*"))
                match = checked.replaceAll("[^0-9]", "").equals(incomingNumber);
        }
        return match;

    }

}
