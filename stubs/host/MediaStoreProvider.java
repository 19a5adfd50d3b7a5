// Stand-in for the Android host's media store provider (authority "media"), which Robolectric
// lacks: its own FakeMediaProvider scans nothing. Registered by the start and the tests, never in
// the app's manifest. Audio rows live in SQLite; MediaStore's scan_file call adds a file as a row
// with the title read from its tag and the is_* flag of its public folder.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final Uri EXTERNAL_AUDIO = MediaStore.Audio.Media.getContentUri("external");
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " title_key TEXT, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER)");
        return true;
    }

    @Override
    public void shutdown() {
        mDb.close();
    }

    @Override
    public Bundle call(String method, String path, Bundle extras) {
        if (!"scan_file".equals(method)) return null;
        File file = new File(path);
        String title;
        try {
            title = AudioFileIO.read(file).getTag().getFirst(FieldKey.TITLE);
        } catch (Exception e) {
            title = file.getName();
        }
        String folder = file.getParentFile().getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase(Locale.ROOT));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, folder.equals(Environment.DIRECTORY_RINGTONES));
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, folder.equals(Environment.DIRECTORY_NOTIFICATIONS));
        values.put(MediaStore.Audio.Media.IS_ALARM, folder.equals(Environment.DIRECTORY_ALARMS));
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(EXTERNAL_AUDIO, mDb.insert("audio", null, values)));
        return out;
    }

    /** Rows are on the external volume only; a uri that ends in an id names that one row. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"external".equals(uri.getPathSegments().get(0))) return new MatrixCursor(projection);
        if (uri.getPathSegments().size() > 3) {
            return mDb.query("audio", projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
        }
        return mDb.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only one row, by its id, is deleted; the Android media store also honours the selection.
        return mDb.delete("audio", "_id=?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The Android media store accepts inserts; here rows come only from scan_file.
        throw new UnsupportedOperationException("files are added by scan_file");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
