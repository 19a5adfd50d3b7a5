/*
 * Main screen of the sound library, showing a grid of sound buttons that share one SoundManager,
 * plus a banner ad and a one-time instructions dialog tracked in the default shared preferences.
 * The options menu opens instructions, release notes, a support email, or a background task that
 * uninstalls every installed sound, and on API 14 and later it adds a share action linking to the
 * app's store page. Assigning a contact ringtone is a two-step flow: setContactRingtone stores the
 * file and type in fields and opens the contact picker, and onActivityResult later reads those
 * fields to write the ringtone onto the picked contact. onPause stops all playback through the
 * shared SoundManager.
 */
package com.zenvilio.soundlib;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import com.zenvilio.ads.AdServiceFactory;
import com.zenvilio.soundlib.SoundFile.ringtoneType;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
	/**
	 * Shared with the grid adapter, so stopping it in onPause also silences sounds started from
	 * the buttons.
	 */
	private SoundManager mSound;
    /**
     * Matched in onActivityResult to recognize the result coming back from the contact picker.
     */
    static final int PICK_CONTACT_REQUEST = 1;  // The request code
    static final int PICK_RINGTONE_REQUEST = 2;  // The request code
    public static final int SAVE_CHOICE_DIALOG = 0;
    private ShareActionProvider mShareActionProvider;

    /**
     * Set by setContactRingtone and read only when the picker returns, so they must be assigned
     * before pickContact launches the picker.
     */
    private SoundFile mCurrentFile;
    private ringtoneType mCurrentType;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream rather than the ringer while this
        // activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.main);
        final Toolbar myToolbar = findViewById(R.id.my_toolbar);
        // Installing the toolbar as the action bar is what makes the items inflated in
        // onCreateOptionsMenu appear on it.
        setSupportActionBar(myToolbar);


        GridView gridview = findViewById(R.id.GridView01);
		mSound = new SoundManager(true);
	    gridview.setAdapter(new SoundButtonAdapter(this, mSound));


		AdServiceFactory.CreateBanner(getApplicationContext().getString(R.string.ad_server),
				getApplicationContext().getString(R.string.ad_server_key),this,R.id.layout_ad);

        // The flag is written right after the dialog is shown rather than when it is dismissed, so
        // the instructions appear automatically only on the first launch.
        if(!haveInstructionsBeenShown())   {
            showDialog(getResources().getString(R.string.instructions_title), R.string.instructions,null);
            SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
            e.putBoolean(getResources().getString(R.string.instructions_shown), true);
            // commit writes synchronously and returns whether it succeeded; the result is ignored
            // here.
            e.commit();
        }

	}


	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);

        // Below API 14 the share menu is never inflated and mShareActionProvider stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getMenuInflater().inflate(R.menu.share_menu, menu);
            MenuItem item = menu.findItem(R.id.menu_item_share);
            mShareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(item);
            mShareActionProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
            // The share intent is built once, each time the menu is created.
            mShareActionProvider.setShareIntent(createShareIntent());
        }

        return true;
    }

    /**
     * Returns null below API 14; its only caller sits behind the same version check, so it never
     * receives null.
     */
    private Intent createShareIntent() {
        Intent shareIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            // Using the runtime package name lets each app built on this library point to its own
            // store page.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        }
        return shareIntent;
    }


	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returning false for an unrecognized id lets the framework pass the item on to other
        // handlers.
        boolean result = true;  
        int itemId = item.getItemId();  
        
        if (itemId == R.id.mnuInstructions)        
        {
            showDialog(getResources().getString(R.string.instructions_title), R.string.instructions, null);
        }
        else if (itemId == R.id.mnuReleaseNotes)
        {      
        	showDialog(getResources().getString(R.string.release_notes_title), R.string.releasenotes, null);
        }
        else if (itemId == R.id.mnuSupport)
        {
            emailSupport();
        }
        else if (itemId == R.id.mnuUninstallAll)
        {
            // The task starts only when storage permission is already held; otherwise
            // obtainStoragePermission asks for it and returns false, so the user must choose the
            // menu item again after granting.
            PermissionManager permissionManager = new PermissionManager(this);
            if(permissionManager.obtainStoragePermission()) {
                new BatchUninstallerTask().execute();
            }
        }

        else
        {
            result = false;               
        }
        return result;
    }

    private void emailSupport() {
        String lAppName = getResources().getString(R.string.app_name);
        // The message/rfc822 type steers the chooser toward mail apps, with the subject set to the
        // app name plus a fixed suffix and an empty body.
        ShareCompat.IntentBuilder.from(this)
                .setType("message/rfc822")
                .addEmailTo(getResources().getString(R.string.support_email))
                .setSubject(lAppName+" "+getResources().getString(R.string.support_email_subject))
                .setText("")
                .setChooserTitle(getResources().getString(R.string.support_email_intent))
                .startChooser();
    }

    private void pickContact() {
        // The phone content type limits the picker to entries that have phone numbers; the chosen
        // row's Uri returns through onActivityResult under PICK_CONTACT_REQUEST.
        Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT_REQUEST);
    }
    /**
     * Public entry point for assigning a ringtone to a contact; it checks no permission itself,
     * and the contacts update later fails inside the caught block if permission is missing.
     */
    public void setContactRingtone(SoundFile file,ringtoneType type)
    {
        mCurrentFile = file;
        mCurrentType = type;
        pickContact();

    }

    /**
     * Returns the DATA column of the first row for the given Uri; the finally block closes the
     * cursor whether the read succeeds or throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
  Cursor cursor = null;
try {
  String[] proj = { MediaStore.Images.Media.DATA };
  cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
  int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
  cursor.moveToFirst();
  return cursor.getString(column_index);
} finally {
  if (cursor != null) {
    cursor.close();
  }
}
}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == PICK_CONTACT_REQUEST) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Get the URI that points to the selected contact
                try {
                    Uri contactUri = data.getData();
                    String[] projection = { ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME };
                    // Perform the query on the contact
                    // We don't need a selection or sort order (there's only one result for the given URI)
                    Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
                    // An empty result skips the assignment without any message.
                    boolean success=cursor.moveToFirst();
                    if(success) {
                        // Read the contact's name, lookup key and id, then assign the ringtone
                        String displayName=cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String lookupKey=cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // The cursor is closed before the update because every value needed has
                        // already been copied out of it.
                        cursor.close();
                        ContentValues localContentValues = new ContentValues();
                        // Uses the file and type saved by setContactRingtone, stored as the string
                        // form of the sound's MediaStore Uri.
                        String ringtonePath=mCurrentFile.getUriFromMediaStore(mCurrentType).toString()   ;
                        localContentValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE,ringtonePath);

                        // A lookup Uri combines the id with the lookup key, so it can still find
                        // the contact if its raw id changes.
                        Uri vContactUri = ContactsContract.Contacts.getLookupUri(id, lookupKey);
                        this.getContentResolver().update(vContactUri, localContentValues, null, null);
                        Toast.makeText(this, "Ringtone assigned to: "+displayName, Toast.LENGTH_LONG).show();
                    } else cursor.close();
                }
                catch(Exception ex)
                {
                    // Any exception from the query or update, including a missing contacts
                    // permission, is reported only as a toast showing its message.
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Defaults to false when the key has never been written, which is what triggers the dialog on
     * first launch.
     */
    private boolean haveInstructionsBeenShown()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean instructionsShown = pref.getBoolean(getResources().getString(R.string.instructions_shown),false);
        return instructionsShown;
    }

    /**
     * Without a listener, the single positive button carries the confirmation label and just
     * closes the dialog; a listener replaces it with an "OK" button that runs the listener.
     */
    private void showDialog(String aTitle,int aBody, DialogInterface.OnClickListener aOKListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(aTitle);
        builder.setIcon(R.mipmap.icon);
        builder.setMessage(aBody);
        builder.setPositiveButton(getResources().getString(R.string.positive_confirmation),null);
        if(aOKListener!=null) {
            builder.setPositiveButton("OK", aOKListener);
        }
        builder.show();

    }

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops playback so sounds do not keep going once the activity leaves the foreground.
		mSound.stop();
	}

    /**
     * Uninstalls sounds off the main thread and reports how many were removed.
     */
    private class BatchUninstallerTask extends AsyncTask<Void, Void, Integer> {

        protected Integer doInBackground(Void... urls) {

            int result = 0;

            // Permission is checked again inside the task because it is read at run time, not at
            // the moment the menu item was chosen.
            if(new PermissionManager(MainActivity.this).isStoragePermissionGranted()) {

                // The two lists are matched by index, so resources must hold at least as many
                // entries as titles or get throws.
                ArrayList<String> titles = SoundApplicationBase.getInstance().getSoundNames();
                ArrayList<Integer> resources = SoundApplicationBase.getInstance().getSoundResources();

                for (int i = 0; i < titles.size(); i++) {
                    String title = titles.get(i);
                    int resource = resources.get(i);
                    SoundFile lSoundFile = new SoundFile(MainActivity.this, title, resource);
                    // Only files that report as installed are attempted, and only successful
                    // uninstalls are counted; for example, 3 installed sounds with 1 failure
                    // produce "Uninstalled 2 Ringtones".
                    if (lSoundFile.isInstalled()) {
                        if (lSoundFile.uninstall()) result++;
                    }
                }

            } else {
                new PermissionManager(MainActivity.this).obtainStoragePermission();
            }
            return result;
        }

        protected void onProgressUpdate(Void... progress) {
        }

        protected void onPostExecute(Integer result) {
            // Runs on the main thread after doInBackground finishes, which makes showing a Toast
            // here valid.
            Toast.makeText(MainActivity.this, "Uninstalled " + result.toString() + " Ringtones", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Both outcomes are ignored here, because every obtain and check method re-reads the
     * permission state the next time it is called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The other permission requests use code 1 and do not reach this case.
            case PermissionManager.WRITE_PERMISSION_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }

}
