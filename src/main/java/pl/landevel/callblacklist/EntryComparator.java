/*
 * Orders entries with call-blocked first, then SMS-blocked first, then by lower-cased name
 * character by character, with the shorter name first when one name is a prefix of the other.
 */
package pl.landevel.callblacklist;

import java.util.Comparator;
import java.util.Locale;

public class EntryComparator implements Comparator {

    @Override
    public int compare(Object a, Object b) {
        return compareEntries((BlacklistEntry) a, (BlacklistEntry) b);
    }

    public int compareEntries(BlacklistEntry _a, BlacklistEntry _b) {
        boolean flipSign = false;
        int v = compareCallFlags(_a, _b);
        if (v == 0) { // sms flags are compared only when call flags match
            v = compareSmsFlags(_a, _b);
        }
        // A difference in flags decides the order without looking at names.
        if (v != 0) {
            return v;
        }
        // names comparison
        String a = _a.getName().toLowerCase(Locale.getDefault());
        String b = _b.getName().toLowerCase(Locale.getDefault());

        // Swap so a is never longer than b; the loop then stays in range, and flipSign restores the
        // sign.
        if (a.length() > b.length()) {
            flipSign = true;
            b = _a.getName().toLowerCase(Locale.getDefault());
            a = _b.getName().toLowerCase(Locale.getDefault());
        }
        // Characters compare by UTF-16 value, so "b" sorts before "ä".
        for (int i = 0; i < a.length(); i++) {
            if (a.charAt(i) < b.charAt(i)) {
                v = -1;
                break;
            } else if (a.charAt(i) > b.charAt(i)) {
                v = 1;
                break;
            }
        }

        // Reached when the shorter name is a prefix of the longer one; after the swap a is never
        // longer, so "ann" against "anna" gives -1, and the flip turns this into 1 when the
        // arguments came in the other order.
        if (v == 0) {
            if (a.length() == b.length()) {
                v = 0;
            } else if (a.length() < b.length()) {
                v = -1;
            } else {
                v = 1;
            }
        }

        if (flipSign) {
            v = -1 * v;
        }
        return v;
    }
    private int compareCallFlags( BlacklistEntry a, BlacklistEntry b ) {
        if ( a.isCallBlocked() && !b.isCallBlocked() ) return -1;
        else if ( !a.isCallBlocked() && b.isCallBlocked() ) return 1;
        else return 0;
    }

    private int compareSmsFlags( BlacklistEntry a, BlacklistEntry b ) {
        if ( a.isSmsBlocked() && !b.isSmsBlocked() ) return -1;
        else if ( !a.isSmsBlocked() && b.isSmsBlocked() ) return 1;
        else return 0;
    }
}
