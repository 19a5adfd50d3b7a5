/*
 * Wraps one bundled raw sound resource and copies it to external storage as a ringtone,
 * notification or alarm file, named after the resource entry and placed in a folder per type. An
 * install creates the folder, copies the bytes, writes title and artist tags, and then requests a
 * media scan; the scan's URI is posted to the listener through a Handler. Setting a default maps
 * the type to a RingtoneManager constant and needs a content URI, taken from the scan or found by
 * matching the file's MediaStore id in RingtoneManager's list. Uninstalling deletes the file and
 * then removes its MediaStore entries. Whether a type counts as installed depends only on whether
 * its file exists.
 */
package com.zenvilio.soundlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;

public class SoundFile {
	/**
	 * Each type has its own folder and its own RingtoneManager constant; only Ringtone can be
	 * assigned to a contact.
	 */
	public static enum ringtoneType { Ringtone, Notification, Alarm }
	private String mName;
	private String mTitle;
	private String mExtension;
	private int mResourceId;
	private Context mContext;
    /**
     * Caps the MediaStore delete loop in uninstall at 10 passes.
     */
    private final int cMaxRemoveRetries = 10;

    public SoundFile(Context context, String title, int resource) {
		super();
		mContext = context;
		// The resource entry name becomes the base file name, so the same sound gets the same file
		// name in every type folder.
		mName = context.getResources().getResourceEntryName(resource);
		mResourceId = resource;
		mTitle = title;
		// The extension is read from a string resource without a dot; getFile adds the dot.
		mExtension = context.getResources().getString(R.string.file_extension);
	}

	private String getExtension() { return mExtension; }
	private String getName() { return mName; }
	public int getResource() { return mResourceId; }
	public String getTitle() { return mTitle; }
	private Context getContext() { return mContext; }

    /**
     * Only fully mounted storage counts. Read-only media counts as unavailable because installing
     * has to write.
     */
    private static boolean ExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable;
		boolean mExternalStorageWriteable;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		return mExternalStorageAvailable && mExternalStorageWriteable;
	}

    public static boolean canSaveAsContact(ringtoneType type)
    { return type == ringtoneType.Ringtone; }

    /**
     * Returns true when the folder already exists or now exists. The result of mkdirs is ignored;
     * only the folder's existence afterwards decides.
     */
    private boolean createFolder(ringtoneType folderType) {
		boolean ret = false;
		if (!ExternalStorageAvailable())
            Toast.makeText(getContext(), getContext().getString(R.string.error_sd_access), Toast.LENGTH_SHORT).show();
		else {
			File folder = getFolder(folderType);
			if(folder.exists()) ret = true;
			else {
				folder.mkdirs();
				ret = folder.exists();
				if(!folder.exists())
                {
                    Toast.makeText(getContext(), "Cannot access " +
                            folder.getPath(), Toast.LENGTH_SHORT).show();
                    ret = false;
                }
			}
		}
		return ret;
	}

    /**
     * Reads the whole raw resource into a single buffer sized by available(), using one read call,
     * and then writes it to outFile. Returns false after a toast if reading or writing fails; the
     * listener is not used here.
     */
    private boolean saveToSD(File outFile, IInstalledListener installationListener) {
        boolean ret = false;

        InputStream fIn = getContext().getResources().openRawResource(
                getResource());
        byte[] buffer = null;
        try {
            int size = fIn.available();
            buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
        } catch (IOException e) {
            try { fIn.close(); } catch (IOException ignored) { }
            Toast.makeText(getContext(), getContext().getString(R.string.error_ringtone_read), Toast.LENGTH_SHORT).show();
            return ret;
        }
        FileOutputStream save = null;
        try {
            save = new FileOutputStream(outFile);
            save.write(buffer);
            save.flush();
            save.close();
            ret = true;
        } catch (Exception e) {
            // A partial copy is closed and removed, so it is neither taken as installed nor kept.
            if (save != null) try { save.close(); } catch (IOException ignored) { }
            outFile.delete();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

	/**
	 * An existing file counts as success without tagging or scanning again. Otherwise the file is
	 * copied, tagged, and scanned, and the listener hears about it once the scan finishes.
	 */
	private boolean saveToSD(final ringtoneType asType, IInstalledListener installationListener) {
        boolean ret = false;
		if(createFolder(asType)) {
			final File outFile = getFile(asType);
			if(outFile.exists()) ret = true;
			else {
				// The copy's return value is ignored; whether the file exists afterwards decides
				// between the success and failure branches.
				saveToSD(outFile, installationListener);
                if (outFile.exists()) {
                    saveMediaTags(asType);
                    Toast.makeText(getContext(), getContext().getString(R.string.success_copy), Toast.LENGTH_SHORT).show();
                    requestMediaScan(outFile, asType, installationListener);
                    ret = true;
                } else Toast.makeText(getContext(), getContext().getString(R.string.error_file_copy), Toast.LENGTH_SHORT).show();
            }
		}
		return ret;
	}

    private void promptMakeDefault(final Uri ringtoneUri, final ringtoneType type, IInstalledListener installationListener) {
        AlertDialog.Builder defaultBuilder = new AlertDialog.Builder(getContext());
        defaultBuilder
                .setMessage(String.format(getContext().getString(R.string.default_set_default_request_format),
                        type.toString()))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == AlertDialog.BUTTON_POSITIVE)
                            setAsRingtone(ringtoneUri, type);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        defaultBuilder.create().show();
    }

    /**
     * Each request's callbacks scan and disconnect through their own connection, so a second
     * request before completion does not take over the first.
     */
    private void requestMediaScan(final File file, final ringtoneType type, final IInstalledListener installationListener) {
        // The Handler belongs to the calling thread's Looper, so the listener runs on the thread
        // that started the install, not on the scanner's callback thread.
        final Handler mHandler = new Handler();
        // A one-element array lets the anonymous client reach the connection it is stored in,
        // since the client must exist before the connection can be built.
        final MediaScannerConnection[] connection = new MediaScannerConnection[1];
        connection[0] = new MediaScannerConnection(getContext(), new MediaScannerConnection.MediaScannerConnectionClient() {
            public void onMediaScannerConnected() {
                // A null MIME type leaves the scanner to infer the type from the file.
                connection[0].scanFile(file.getAbsolutePath(), null);
            }
            public void onScanCompleted(String path, Uri uri) {
                // Completions for other paths are ignored, and the connection stays open until
                // this file's scan reports back.
                if (path.equals(file.getAbsolutePath())) {
                    final Uri ringtoneUri = uri;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (installationListener != null)
                                installationListener.soundInstallationComplete(ringtoneUri, type);
                        }
                    });
                    connection[0].disconnect();
                }
            }
        });
        connection[0].connect();
    }

    private String getFullTitle() {
		// For example, a prefix "Zen" and a title "Rain" give the tag title "Zen:Rain".
		return SoundApplicationBase.getInstance().getRingtonePrefix() + ":" + this.getTitle();
	}

	private String getArtist() {
		return SoundApplicationBase.getInstance().getRingtoneArtist();
	}

    /**
     * Finds the MediaStore row whose DATA path equals this type's file and takes its _ID. It then
     * walks RingtoneManager's cursor for the same type and asks for the URI at the matching
     * position. For example, if id 57 is on the third cursor row, index 2 is used. Returns null
     * when the file is not in MediaStore or not in that ringtone list.
     */
    public Uri getUriFromMediaStore(ringtoneType ofType) {
        int index = 0;
        int foundIndex = -1;

        RingtoneManager rm = new RingtoneManager(getContext());
        rm.setType(mapRingtoneType(ofType));
        Cursor ringtoneCursor = rm.getCursor();

        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Audio.Media
                        .getContentUri("external"),
                new String[]{
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + " = ?",
                new String[]{getFile(ofType).getAbsolutePath()}, null);

        Uri foundUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            // Column 2 is _ID because the projection lists TITLE, DATA and _ID in that order; for
            // the ringtone cursor, column 0 holds the id.
            int id = cursor.getInt(2);
            if (ringtoneCursor.moveToFirst()) {
                do {
                    int lid = ringtoneCursor.getInt(0);
                    if (id == lid) {
                        foundIndex = index;
                        break;
                    }
                    index++;
                } while (ringtoneCursor.moveToNext());
            }
            if (foundIndex >= 0) {
                foundUri = rm.getRingtoneUri(foundIndex);
            } else foundUri = null;
        }
        // Both cursors are closed on every path; the MediaStore cursor may be null if the query
        // returned nothing.
        if (cursor != null) cursor.close();
        ringtoneCursor.close();

        return foundUri;
    }

    /**
     * True if any one of the three type files exists.
     */
    public boolean isInstalled() {
        return isInstalled(ringtoneType.Ringtone) || isInstalled(ringtoneType.Notification) ||
                isInstalled(ringtoneType.Alarm);
    }

    public boolean isInstalled(final ringtoneType asType) {
		return getFile(asType).exists();
    }

    /**
     * The switch covers all three enum values, so the null default is never reached by them.
     */
    private File getFolder(ringtoneType type) {
        File ret = null;
        switch (type) {
            case Ringtone:
                ret = SoundApplicationBase.getInstance().getRingtoneFolder();
                break;
            case Notification:
                ret = SoundApplicationBase.getInstance().getNotificationsFolder();
                break;
            case Alarm:
                ret = SoundApplicationBase.getInstance().getAlarmsFolder();
                break;
            default:
                break;
        }
        return ret;
    }

    public File getFile(final ringtoneType asType) {
		// For example, entry "rain" with extension "mp3" gives rain.mp3 inside the folder for the
		// type.
		return new File(getFolder(asType), this.getName() + "." + this.getExtension());
	}

    /**
     * Does nothing when the file already exists, and in that case the listener is not called.
     */
    public void install(final ringtoneType asType, final IInstalledListener installationListener) {
        if (!this.isInstalled(asType)) {
            saveToSD(asType, installationListener);
        }
    }

    private static int mapRingtoneType(ringtoneType type) {
        int retType;
        switch (type) {
            case Ringtone:
                retType = RingtoneManager.TYPE_RINGTONE;
                break;
            case Notification:
                retType = RingtoneManager.TYPE_NOTIFICATION;
                break;
            case Alarm:
                retType = RingtoneManager.TYPE_ALARM;
                break;
            default:
                retType = RingtoneManager.TYPE_RINGTONE;
                break;
        }
        return retType;
    }

    /**
     * The localized type name is formatted into default_set_text and shown as a toast.
     */
    private void notifyRingtoneSet(ringtoneType ofType) {
        String msg;
        switch (ofType) {
            case Ringtone:
                msg = getContext().getString(R.string.ringtone);
                break;
            case Notification:
                msg = getContext().getString(R.string.notification);
                break;
            case Alarm:
                msg = getContext().getString(R.string.alarm);
                break;
            default:
                msg = getContext().getString(R.string.ringtone);
                break;
        }
        msg = String.format(getContext().getString(R.string.default_set_text), msg);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null URI is resolved through MediaStore. Returns false when no URI is found or when
     * setting the default throws; shows a toast only on success.
     */
    public boolean setAsRingtone(Uri ringtoneUri, ringtoneType ofType) {
		boolean ret = false;
        if (ringtoneUri == null)
            ringtoneUri = getUriFromMediaStore(ofType);

        if (ringtoneUri != null) {
            try {
                RingtoneManager.setActualDefaultRingtoneUri(getContext(), mapRingtoneType(ofType), ringtoneUri);
                notifyRingtoneSet(ofType);
                ret = true;
            } catch (Exception e) {
                ret = false;
            }
        }
		return ret;
	}

    /**
     * A static variant for a URI that is already known: it shows no toast, returns nothing and
     * swallows errors; the adapter calls it with the URI from the scan.
     */
    public static void setAsRingtone(Context context, Uri ringtoneUri, ringtoneType ofType) {
        if (ringtoneUri != null) {
            try {
                RingtoneManager.setActualDefaultRingtoneUri(context, mapRingtoneType(ofType), ringtoneUri);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Rewrites the copied file in place with title, artist and album artist tags. Any tag error is
     * only printed, so the install continues with an untagged file.
     */
    private void saveMediaTags(ringtoneType ofType) {
		final File inputFile = getFile(ofType);
		try
		{
			AudioFile f = AudioFileIO.read(inputFile);
			Tag tag = f.getTagOrCreateAndSetDefault();
			tag.setField(FieldKey.TITLE, getFullTitle());
			tag.setField(FieldKey.ARTIST, getArtist());
			tag.setField(FieldKey.ALBUM_ARTIST, getArtist());
			f.commit();
		} catch (CannotReadException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
		} catch (TagException e) {
            e.printStackTrace();
		} catch (ReadOnlyFileException e) {
            e.printStackTrace();
		} catch (InvalidAudioFrameException e) {
            e.printStackTrace();
		} catch (CannotWriteException e) {
            e.printStackTrace();
		}
	}

    /**
     * Each uninstall call comes before the || so it always runs; the result is true if any type
     * was installed.
     */
    public boolean uninstall() {
        boolean ret = uninstall(ringtoneType.Ringtone);
        ret = uninstall(ringtoneType.Notification) || ret;
        ret = uninstall(ringtoneType.Alarm) || ret;
        return ret;
    }

    /**
     * Returns false when the type is not installed. Otherwise it returns true unless deleting the
     * file or a MediaStore lookup or delete throws; the result of File.delete is not checked.
     */
    public boolean uninstall(ringtoneType asType) {
		boolean ret = false;
		if(isInstalled(asType)) {
			ret = true;
			File ringtoneFile = getFile(asType);
			try {
				if(ringtoneFile.exists())
					ringtoneFile.delete();
			} catch (Exception e) {
				ret = false;
			}
			
			int count = 0;
			try {
				Uri ringtoneUri;
				// Each pass deletes the first MediaStore row found for the path and then looks
				// again, so further matching rows are also removed, up to cMaxRemoveRetries
				// passes.
				do {
					ringtoneUri = this.getUriFromMediaStore(asType);
					if (ringtoneUri != null) {
                        getContext().getContentResolver().delete(ringtoneUri, null, null);
                    }
					count++;
				} while (ringtoneUri != null && count < cMaxRemoveRetries);
			} catch (Exception e) {
				ret = false;
			}
		}
		
		return ret; 
	}
}
