/*
 * Decides whether cookie consent must be asked for and shows the dialog that records the answer.
 * showIfRequired first checks a stored acceptance flag. isConsentRequired then combines a fixed
 * GMT cutoff with the device's country, taken from the network, the SIM or the locale in that
 * order, and checks it against a list of two-letter codes. The dialog cannot be cancelled.
 * Accepting stores the flag and declining finishes the activity. The third button opens the
 * privacy policy without storing anything, so the dialog appears again on the next call.
 */
package pl.zenvitor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CookieConsent {
    // Start of the consent requirement period, in GMT
    private final static long cutoffMillis;

    private static final ArrayList euCountryCodes;
    static {
        // Cutoff date: 1 October 2015, GMT
        Calendar buildInstance = Calendar.getInstance(TimeZone.getTimeZone("GMT0"));
        // Clearing first zeroes the milliseconds and the other fields that set() leaves untouched,
        // so the cutoff is exactly midnight.
        buildInstance.clear();
        buildInstance.set(2015, Calendar.OCTOBER, 1, 0, 0, 0);
        cutoffMillis = buildInstance.getTimeInMillis();

        // Lower-case two-letter codes; isConsentRequired lower-cases the detected country before
        // looking it up here.
        euCountryCodes = new ArrayList();

        // EU Member States
        euCountryCodes.add("at");
        euCountryCodes.add("be");
        euCountryCodes.add("bg");
        euCountryCodes.add("hr");
        euCountryCodes.add("cy");
        euCountryCodes.add("cz");
        euCountryCodes.add("dk");
        euCountryCodes.add("ee");
        euCountryCodes.add("fi");
        euCountryCodes.add("fr");
        euCountryCodes.add("de");
        euCountryCodes.add("gr");
        euCountryCodes.add("hu");
        euCountryCodes.add("ie");
        euCountryCodes.add("it");
        euCountryCodes.add("lv");
        euCountryCodes.add("lt");
        euCountryCodes.add("lu");
        euCountryCodes.add("mt");
        euCountryCodes.add("nl");
        euCountryCodes.add("pl");
        euCountryCodes.add("pt");
        euCountryCodes.add("ro");
        euCountryCodes.add("sk");
        euCountryCodes.add("si");
        euCountryCodes.add("es");
        euCountryCodes.add("se");
        euCountryCodes.add("gb");
    }

    private static boolean isEuCountry(String countryCode){
        return euCountryCodes.contains(countryCode);
    }

    public static void showIfRequired(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("pl.gmgeneral.general.cookiesPref", Context.MODE_PRIVATE);
        // The file name and key must match the ones AcceptClickListener writes, or an accepted
        // dialog would keep reappearing.
        if (prefs.getBoolean("pl.gmgeneral.general.cookiesPref.accepted", false)) {
            return;
        }

        if(isConsentRequired(activity)) {
            showConsentDialog(activity, prefs);
        }
    }

    private static boolean isConsentRequired(Activity activity) {
        // Consent is required after the cutoff date; if the country can be determined, only in EU countries
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        // Before the cutoff no country is checked and consent is never required. After it, the
        // result stays true unless a country was found that is not in the list.
        boolean result = isAfterCutoff();

        // If past the cutoff, check the country code
        if (result && tm != null) {
            // Try network country, simcard country, device location
            String countryCodeValue = tm.getNetworkCountryIso();
            if (countryCodeValue == null || countryCodeValue.length() == 0) {
                countryCodeValue = tm.getSimCountryIso();
            }
            if (countryCodeValue == null || countryCodeValue.length() == 0) {
                countryCodeValue = activity.getResources().getConfiguration().locale.getCountry();
            }
            if (countryCodeValue != null && countryCodeValue.length() > 0) {
                // Codes from every source are trimmed and lower-cased, so a locale country "DE"
                // matches "de". A value made only of spaces passes the length checks above, ends
                // up as "" and is not in the list.
                countryCodeValue = countryCodeValue.trim().toLowerCase();

                // If country found, check if EU
                result = isEuCountry(countryCodeValue);
            }
        }

        return result;
    }

    private static boolean isAfterCutoff()
    {
        Calendar now = Calendar.getInstance();
        long timeInMillis, gmtDelta, dstDelta;
        timeInMillis = now.getTimeInMillis();

        // Calculate the difference between local time and GMT0
        gmtDelta = now.get(Calendar.ZONE_OFFSET);
        dstDelta = now.get(Calendar.DST_OFFSET);

        // Shifts the current UTC instant by the zone and daylight offsets, so local wall-clock
        // time is compared with GMT midnight. With a 3600000 ms zone offset and a 3600000 ms DST
        // offset, 22:00 GMT on the day before the cutoff reads as midnight of the cutoff day and
        // already counts as past it.
        timeInMillis += gmtDelta + dstDelta;

        return cutoffMillis <= timeInMillis;
    }

    private static void showConsentDialog(final Activity activity, final SharedPreferences prefs) {
        AlertDialog.Builder optOutDialog = new AlertDialog.Builder(activity);
        optOutDialog.setCancelable(false);
        optOutDialog.setTitle(StringResourceIds.cookies_title);
        optOutDialog.setMessage(StringResourceIds.cookies_question);
        optOutDialog.setPositiveButton(StringResourceIds.cookies_positive, new AcceptClickListener(prefs));
        optOutDialog.setNegativeButton(StringResourceIds.cookies_negative, new FinishClickListener(activity));
        optOutDialog.setNeutralButton(StringResourceIds.cookies_more, new PrivacyPolicyClickListener(activity));
        optOutDialog.show();
    }
}
