// Stand-in for the Android host's contacts provider (authority "com.android.contacts"), which
// Robolectric lacks. Registered by the start and the tests, never in the app's manifest. Contacts
// (id, lookup key, display name, custom ringtone) live in SQLite: a contact is queried by its uri
// and updated through its lookup uri.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import java.util.List;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                + " display_name TEXT, custom_ringtone TEXT)");
        return true;
    }

    @Override
    public void shutdown() {
        mDb.close();
    }

    /** contacts/ID, or contacts/lookup/KEY/ID, where the lookup key names the contact. */
    private static String[] where(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.size() > 2 && "lookup".equals(path.get(1))
                ? new String[]{Contacts.LOOKUP_KEY + "=?", path.get(2)}
                : new String[]{Contacts._ID + "=?", path.get(1)};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection and its args are ignored here, unlike the Android provider, which adds them to
        // the uri's id.
        String[] where = where(uri);
        return mDb.query("contacts", projection, where[0], new String[]{where[1]}, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] where = where(uri);
        return mDb.update("contacts", values, where[0], new String[]{where[1]});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(Contacts.CONTENT_URI, mDb.insert("contacts", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
