/*
 * Keeps a per-number history of rejected calls or SMS, as lists of formatted time strings with
 * optional comments, stored in encrypted storage as one JSON object keyed by number. One instance
 * exists for one mode at a time, and asking for the other mode replaces it with an instance bound
 * to the other store. Each string is stored with a separator prefix that loading strips, and every
 * change is written back at once.
 */
package pl.landevel.callblacklist;

import android.content.Context;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.zenvitor.common.EncryptedStorage;

public class RejectedStore {
    private static RejectedStore instance = null;

    /**
     * Static, so getInstance compares against the mode of the last created instance.
     */
    private static boolean smsMode;

    /**
     * Null until loadEntries runs; after that it caches the parsed file, which is not reread while
     * it is non-null.
     */
    private HashMap entriesByNumber;
    private final EncryptedStorage storage;

    private RejectedStore(Context context, boolean _smsMode) {
        if (_smsMode) {
            storage = new EncryptedStorage("rejectedSMS", context, context.getContentResolver());
        } else {
            storage = new EncryptedStorage("rejectedCalls", context, context.getContentResolver());
        }

        loadEntries();
        smsMode = _smsMode;
    }

    public static RejectedStore getInstance(Context context, boolean _smsMode) {
        // Switching mode, for example from calls to SMS, drops the cached instance with its
        // entries and loads the other store.
        if (instance == null || smsMode != _smsMode) {
            instance = new RejectedStore(context, _smsMode);
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public void addEntry(String _number, long _timeStamp, String _call_comment, Context context) {
        // null number -> store under zero key
        String key = (_number == null) ? "0" : _number;
        ArrayList entries = (ArrayList) entriesByNumber.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            entriesByNumber.put(key, entries);
        }
        // dateformat
        String entry = formatTimestamp(_timeStamp);
        if ( _call_comment != null && !_call_comment.equals("") ) {
            entry = entry + "\n" + _call_comment;
        }
        // The newest entry goes first, and the whole map is saved after every addition.
        entries.add(0, entry);

        saveEntries();
    }

    public HashMap copyEntries() {
        // Loads only when nothing is cached, then returns copies of each list, so callers cannot
        // alter the stored history.
        loadEntries();
        // copy
        HashMap copy = new HashMap(entriesByNumber.size());
        for (String key : (Set<String>)entriesByNumber.keySet()) {
            ArrayList<String> e = (ArrayList) entriesByNumber.get(key);
            ArrayList<String> cp = new ArrayList(e.size());
            for (String a : e)
                cp.add(a);
            copy.put(key, cp);
        }
        return copy;
    }

    private String formatTimestamp(long timeStamp) {
        // date format
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        Calendar  calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Takes string separator that we don't want to confuse with entry text,
     * add to text at the beginning, adds new String to saved text, then store.
     */
    private final String separator = "#_-_,_-_#";
    private void saveEntries() {
        // Prefixes every string in a copy, leaving the in-memory lists unprefixed.
        HashMap cp = new HashMap(entriesByNumber.size());
        for(String k : (Set<String>)entriesByNumber.keySet()) {
            ArrayList<String> e = (ArrayList)entriesByNumber.get(k);
            ArrayList<String> n = new ArrayList<>(e.size());
            for(String es : e) {
                n.add(separator + es); // dodaj seperator do każdego teksu
            }
            cp.put(k, n);
        }
        // JSONObject converts each list into a JSON array of strings.
        JSONObject obj = new JSONObject(cp);
        storage.write(obj.toString());
    }

    private void loadEntries() {
        if (entriesByNumber == null) {
            try {
                // Empty stored text, as written by clearEntries, makes the JSONObject constructor
                // throw, and the catch turns that into an empty map.
                JSONObject json = new JSONObject(storage.read());
                entriesByNumber = new HashMap();
                if (json != null) {
                    Iterator<String> keys = json.keys();
                    entriesByNumber.clear();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // odczyt tablicy stringów
                        // Each string loses its separator: the example above gives x and y.
                        JSONArray value = json.getJSONArray(key);
                        ArrayList<String> entries = new ArrayList<>();
                        for (int i = 0; i < value.length(); i++) {
                            entries.add(value.getString(i).substring(separator.length()));
                        }
                        entriesByNumber.put(key, entries);
                    }
                }
            } catch (JSONException ex) {
                entriesByNumber = new HashMap();
            }
        }
    }

    /**
     * Clear stored call history
     */
    public void clearEntries() {
        // Empties both the cache and the stored text; a new instance that loads this empty text
        // ends with an empty map.
        entriesByNumber = new HashMap();
        storage.write("");
    }

    /**
     * Clear stored call history from selected number
     */
    public void removeKey(String key) {
        // Removes the number's whole list and rewrites the store at once.
        entriesByNumber.remove(key);
        saveEntries();
    }
}
