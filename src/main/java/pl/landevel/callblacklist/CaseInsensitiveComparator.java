package pl.landevel.callblacklist;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders strings by lowercased characters, with a shorter prefix sorting first.
 */
class CaseInsensitiveComparator implements Comparator<Object> {
    final GroupedCallAdapter adapter;

    CaseInsensitiveComparator(GroupedCallAdapter groupedCallAdapter) {
        adapter = groupedCallAdapter;
    }

    @Override
    public int compare(Object firstObj, Object secondObj) {

        // Both arguments must be Strings, or the casts throw ClassCastException.
        return compareNames((String) firstObj, (String) secondObj);
    }

    /**
     * Example: "ABCD" and "ab" become "abcd" and "ab", then are swapped; the prefix matches and
     * the shorter comes first (-1), and flipping gives 1.
     */
    public int compareNames(String string1, String string2) {

        // convert both strings to lowercase
        string1 = string1.toLowerCase(Locale.getDefault());
        // The lowercasing depends on the device's default locale, so the order can differ between
        // locales.
        string2 = string2.toLowerCase(Locale.getDefault());

        // Records the swap so the result can be negated back to the callers' argument order.
        boolean flipSign = false;

        // Swap strings so that first string is shorter
        if (string1.length() > string2.length()) {
            String swap;

            swap = string1;
            string1 = string2;
            string2 = swap;

            flipSign = true;
        }

        // Stays 0 only if every character of the shorter string matches.
        int similar = 0;

        // Compare corresponding characters until the end of the short word is
        // reached
        for (int i = 0; i < string1.length(); i++) {
            if (string1.charAt(i) < string2.charAt(i)) {
                similar = -1;
                break;
            } else if (string1.charAt(i) > string2.charAt(i)) {
                similar = 1;
                break;
            }
        }

        // If all compared characters are equal, the shorter string comes first
        if (similar == 0) {
            // string1 is same as string 2
            if (string1.length() == string2.length())
                similar = 0;
                // string1 starts the same as string2, but is shorter
            else if (string1.length() < string2.length())
                similar = -1;
                // string1 starts the same as string2, but is longer
            else
                similar = 1;
        }

        // After the swap string1 is never longer, so only -1, 0 and 1 reach this point.
        if (flipSign)
            similar *= -1;

        return similar;
    }
}
