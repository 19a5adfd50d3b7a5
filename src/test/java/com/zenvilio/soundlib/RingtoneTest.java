package com.zenvilio.soundlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.GridView;

import com.android.internal.os.BackgroundThread;
import com.zenvilio.sounds.halloween.MainApplication;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.ContactsProvider;
import host.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private MainActivity activity;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** Long-presses sound i's button and returns the install menu. */
    private AlertDialog longPress(int i) {
        GridView grid = activity.findViewById(R.id.GridView01);
        grid.getAdapter().getView(i, null, grid).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Lets the media scan's background thread, then the main thread, finish their work. */
    private static void settle() {
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    private static CharSequence[] items(AlertDialog dialog) {
        return shadowOf(dialog).getItems();
    }

    private File file(String folder, int i) {
        return new File(Environment.getExternalStoragePublicDirectory(folder),
                app.getResources().getResourceEntryName(app.getSoundResources().get(i)) + ".mp3");
    }

    @Test
    public void installCopiesTagsScansAndOffersTheDefault() throws Exception {
        String[] folders = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        for (int t = 0; t < 3; t++) {
            shadowOf(longPress(3)).clickOnItem(t);
            settle();
            File file = file(folders[t], 3);
            assertTrue(file.exists());
            Tag tag = AudioFileIO.read(file).getTag();
            assertEquals("Halloween:Boo", tag.getFirst(FieldKey.TITLE));
            assertEquals("Halloween Sounds", tag.getFirst(FieldKey.ARTIST));
            Cursor row = resolver.query(MediaStore.Audio.Media.getContentUri("external"), new String[]{"_id", flags[t]},
                    "_data=?", new String[]{file.getAbsolutePath()}, null);
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(1));

            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(String.format(app.getString(R.string.default_set_default_request_format),
                    SoundFile.ringtoneType.values()[t]), shadowOf(prompt).getMessage().toString());
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(Uri.parse("content://media/external/audio/media/" + row.getLong(0)),
                    RingtoneManager.getActualDefaultRingtoneUri(app, types[t]));
        }
        assertArrayEquals(new CharSequence[]{"Manage Ringtone", "Manage Notification", "Manage Alarm"}, items(longPress(3)));
    }
}
