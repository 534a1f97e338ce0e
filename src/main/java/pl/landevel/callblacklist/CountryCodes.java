/*
 * Maps a country number code to a country name read from a raw resource of space-separated lines.
 * The table is loaded on demand, queried with a lower-cased key, and dropped again after each
 * lookup, so every call rereads the resource.
 */
package pl.landevel.callblacklist;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

public class CountryCodes {
    private static HashMap codes;

    public static String lookupCountry(String countryNumberCode, Context context) {
        if (codes == null) {
            loadCodes(context);
        }

        // An unknown code gives an empty string rather than null.
        String countryName = (String) codes.get(countryNumberCode.toLowerCase(Locale.ENGLISH));
        String result = (countryName != null) ? countryName : "";

        codes = null;
        return result;
    }

    private static void loadCodes(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.country_codes);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int ctr;
        try {
            ctr = inputStream.read();
            while (ctr != -1) {
                byteArrayOutputStream.write(ctr);
                ctr = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        parseCodes(byteArrayOutputStream.toString());
    }

    private static void parseCodes(String content) {
        codes = new HashMap(235);
        String[] split = content.split("\n");
        for (String str : split) {
            String[] codeArr = str.split(" ");
            // Each line splits on spaces; the first token is the key and the second is the name,
            // so anything after the second token is ignored.
            codes.put(codeArr[0], codeArr[1]);
        }
    }
}
