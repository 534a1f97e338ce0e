package pl.landevel.callblacklist;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Test stand-in for the phone's call log ("call_log": calls) and contacts ("com.android.contacts":
 * contacts/ID and data/phones), kept in SQLite tables that take the callers' where-clauses as
 * they are.
 */
public class HostProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (number TEXT, date INTEGER)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER, has_phone_number TEXT)");
        db.execSQL("CREATE TABLE data (contact_id INTEGER, data1 TEXT, display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
            String sortOrder) {
        if (uri.getPathSegments().get(0).equals("contacts")) {
            selection = "_id=?";
            args = new String[] {uri.getLastPathSegment()};
        }
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db.insert(uri.getPathSegments().get(0), null, values);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getPathSegments().get(0), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
