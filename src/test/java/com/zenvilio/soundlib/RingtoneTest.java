/*
 * Checks installing sounds as ringtone, notification or alarm files and managing them afterwards,
 * on Robolectric with the host MediaStore and Contacts providers. Each test starts with external
 * storage mounted, storage writing granted and the main activity running. Long-pressing a button
 * opens a menu whose item index picks the type: 0 is ringtone, 1 notification and 2 alarm,
 * matching FOLDERS and SoundFile.ringtoneType. An install is expected to write the clip with tags
 * into a public folder, add a MediaStore row through a background scan, and then prompt about
 * making the sound the default.
 */
package com.zenvilio.soundlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.Settings;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import host.ContactsProvider;
import host.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    /**
     * Indexed by type, in the same order as the menu items, the flag and type arrays, and
     * ringtoneType.values().
     */
    private static final String[] FOLDERS = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS,
            Environment.DIRECTORY_ALARMS};
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private MainActivity activity;

    @Before
    public void setUp() {
        // The providers are registered under the real authorities, so resolver calls from both the
        // app and the test reach them.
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
        // Takes the latest dialog as the menu, which relies on the long click showing it
        // synchronously.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Lets the media scan's background thread, then the main thread, finish their work. */
    private static void settle() {
        // The background looper goes first because the scan runs there and may post its result to
        // the main thread. Idling the main looper first could miss that result.
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    private static CharSequence[] items(AlertDialog dialog) {
        return shadowOf(dialog).getItems();
    }

    private File file(String folder, int i) {
        // The file name is the raw resource's entry name plus ".mp3", inside the public folder for
        // the type.
        return new File(Environment.getExternalStoragePublicDirectory(folder),
                app.getResources().getResourceEntryName(app.getSoundResources().get(i)) + ".mp3");
    }

    @Test
    public void installCopiesTagsScansAndOffersTheDefault() throws Exception {
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        for (int t = 0; t < 3; t++) {
            shadowOf(longPress(3)).clickOnItem(t);
            settle();
            File file = file(FOLDERS[t], 3);
            byte[] bytes = Files.readAllBytes(file.toPath());
            byte[] clip = app.getResources().openRawResource(app.getSoundResources().get(3)).readAllBytes();
            // The file holds tag data besides the audio, so only its last clip.length bytes are
            // compared with the raw clip.
            assertArrayEquals(clip, Arrays.copyOfRange(bytes, bytes.length - clip.length, bytes.length));
            Tag tag = AudioFileIO.read(file).getTag();
            assertEquals("Halloween:Boo", tag.getFirst(FieldKey.TITLE));
            assertEquals("Halloween Sounds", tag.getFirst(FieldKey.ARTIST));
            // Column 0 is the row id, used later for the content URI. Column 1 is the type's flag,
            // which must be 1 for this path.
            Cursor row = resolver.query(MediaStore.Audio.Media.getContentUri("external"), new String[]{"_id", flags[t]},
                    "_data=?", new String[]{file.getAbsolutePath()}, null);
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(1));

            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            // The prompt text is the format string filled in with the enum value for type t.
            assertEquals(String.format(app.getString(R.string.default_set_default_request_format),
                    SoundFile.ringtoneType.values()[t]), shadowOf(prompt).getMessage().toString());
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // After Yes, the system default for the type must be the media URI built from the row
            // id.
            assertEquals(Uri.parse("content://media/external/audio/media/" + row.getLong(0)),
                    RingtoneManager.getActualDefaultRingtoneUri(app, types[t]));
        }
        // Once sound 3 is installed as all three types, each menu item switches to managing that
        // type.
        assertArrayEquals(new CharSequence[]{"Manage Ringtone", "Manage Notification", "Manage Alarm"}, items(longPress(3)));
    }

    /** Installs sound i as the given type, answering No to the default prompt. */
    private File install(int i, int type) {
        shadowOf(longPress(i)).clickOnItem(type);
        // The default prompt only appears after the scan settles, which is why No is clicked after
        // settle.
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        return file(FOLDERS[type], i);
    }

    private Cursor rows(File file) {
        return resolver.query(MediaStore.Audio.Media.getContentUri("external"), new String[]{"_id"},
                "_data=?", new String[]{file.getAbsolutePath()}, null);
    }

    /** Opens the manage menu of sound i's installed type. */
    private AlertDialog manage(int i, int type) {
        // This is the long-press menu again; for a type that is installed, the item at that index
        // opens its manage menu.
        shadowOf(longPress(i)).clickOnItem(type);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void withoutStorageTheMenuAsksForItOrTellsOfTheError() {
        install(0, 0);
        // After the permission is denied, all three items become "Enable Saving" entries,
        // including the one for the installed ringtone. Item 1 then requests the permission and
        // writes no file.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertDialog menu = longPress(0);
        assertArrayEquals(new CharSequence[]{"Enable Saving Ringtones", "Enable Saving Notifications",
                "Enable Saving Alarms"}, items(menu));
        shadowOf(menu).clickOnItem(1);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(file(Environment.DIRECTORY_NOTIFICATIONS, 0).exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission back but storage unmounted, choosing the alarm shows the SD access
        // error and writes nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(longPress(0)).clickOnItem(2);
        assertEquals(app.getString(R.string.error_sd_access), ShadowToast.getTextOfLatestToast());
        assertFalse(file(Environment.DIRECTORY_ALARMS, 0).exists());
    }

    @Test
    public void manageSetsTheDefaultAndAContactsRingtoneThenUninstalls() {
        // Granting contact writing first makes the manage menu offer "Set Contact Ringtone"
        // instead of a grant item.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        File file = install(0, 0);
        Cursor row = rows(file);
        assertTrue(row.moveToFirst());
        Uri media = Uri.parse("content://media/external/audio/media/" + row.getLong(0));

        AlertDialog menu = manage(0, 0);
        assertArrayEquals(new CharSequence[]{"Uninstall Ringtone", "Set Default Ringtone", "Set Contact Ringtone"}, items(menu));
        shadowOf(menu).clickOnItem(1);
        assertEquals(media, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Default Ringtone Set", ShadowToast.getTextOfLatestToast());

        ContentValues alice = new ContentValues();
        alice.put(ContactsContract.Contacts.LOOKUP_KEY, "alice-key");
        alice.put(ContactsContract.Contacts.DISPLAY_NAME, "Alice");
        // The contact inserted here is returned as the pick result. Its CUSTOM_RINGTONE must then
        // hold the media URI, and the toast names the contact.
        Uri contact = resolver.insert(ContactsContract.Contacts.CONTENT_URI, alice);
        shadowOf(manage(0, 0)).clickOnItem(2);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        Cursor assigned = resolver.query(contact, new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null);
        assertTrue(assigned.moveToFirst());
        assertEquals(media.toString(), assigned.getString(0));
        assertEquals("Ringtone assigned to: Alice", ShadowToast.getTextOfLatestToast());

        shadowOf(manage(0, 0)).clickOnItem(0);
        assertEquals("Ringtone Uninstall Successful", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        assertEquals(0, rows(file).getCount());
    }

    @Test
    public void manageMenuFollowsTheTypeAndTheGrants() {
        install(1, 1);
        // A notification's manage menu has only two items, with no contact entry.
        assertArrayEquals(new CharSequence[]{"Uninstall Notification", "Set Default Notification"}, items(manage(1, 1)));

        install(1, 0);
        AlertDialog menu = manage(1, 0);
        // When installed as a ringtone without contact writing, item 2 becomes a grant entry, and
        // clicking it requests WRITE_CONTACTS.
        assertEquals("Grant Permission to Set Contact Ringtone", items(menu)[2].toString());
        shadowOf(menu).clickOnItem(2);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CONTACTS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // With the write-settings app-op errored, items 1 and 2 both become grant entries. Item 1
        // leads through a dialog to the settings screen for this package, and the default ringtone
        // stays null.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        menu = manage(1, 0);
        assertArrayEquals(new CharSequence[]{"Uninstall Ringtone", "Grant Permission to Set Ringtone",
                "Grant Permission to Set Ringtone"}, items(menu));
        shadowOf(menu).clickOnItem(1);
        AlertDialog request = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_required_settings), shadowOf(request).getMessage().toString());
        request.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void uninstallRemovesEveryMediaStoreRowOfTheFile() {
        File file = install(2, 0);
        MediaStore.scanFile(resolver, file);
        // The second scan is expected to add a second row for the same path, so uninstall has to
        // delete both rows, not just the first.
        assertEquals(2, rows(file).getCount());
        assertTrue(new SoundFile(activity, "Black Cat", app.getSoundResources().get(2)).uninstall(SoundFile.ringtoneType.Ringtone));
        assertFalse(file.exists());
        assertEquals(0, rows(file).getCount());
    }

    @Test
    public void uninstallAllReportsHowManySoundsItRemoved() {
        File[] files = {install(0, 0), install(0, 2), install(5, 1)};
        // AsyncTask work now runs on the calling thread, so the uninstall-all task finishes inside
        // clickMenuItem and the idle then delivers its toast. Three files belong to two sounds (0
        // twice and 5 once), so the expected count is 2.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(activity).clickMenuItem(R.id.mnuUninstallAll);
        ShadowLooper.idleMainLooper();
        assertEquals("Uninstalled 2 Ringtones", ShadowToast.getTextOfLatestToast());
        for (File file : files) {
            assertFalse(file.exists());
            assertEquals(0, rows(file).getCount());
        }
    }
}
