/*
 * Abstract Application base that exposes itself through a static instance set in onCreate, and
 * reads the ringtone title prefix and artist name from resources. Subclasses supply two lists,
 * sound names and resource ids, that callers match by index. Ringtone, notification and alarm
 * folders are each resolved once through reflection on Environment's public external storage
 * directory method, then cached. If that lookup throws or returns null, each falls back to a fixed
 * subfolder under the external storage root.
 */
package com.zenvilio.soundlib;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class SoundApplicationBase extends Application {

	/**
	 * Stays null until onCreate runs, so getInstance returns null if called before the application
	 * is created.
	 */
	private static SoundApplicationBase mInstance=null;

	public String getRingtonePrefix()
	{
		return getApplicationContext().getString(R.string.TitlePrefix);
	}
	public String getRingtoneArtist()
	{
		return getApplicationContext().getString(R.string.ArtistName);
	}
	

	/**
	 * Must line up index for index with getSoundResources, because callers read both lists with
	 * the same index.
	 */
	public abstract ArrayList<String> getSoundNames();
	public abstract ArrayList<Integer> getSoundResources();

	public static SoundApplicationBase getInstance()
	{
		return mInstance;
	}

	public void onCreate()
    {
        super.onCreate();
		mInstance=this;

	}




	private File mRingtoneFolder=null;
	private File mNotificationsFolder=null;
	private File mAlarmsFolder=null;
	private static final String cAPI1RingtonePath="Ringtones";
	private static final String cAPI1NotificationsPath="Notifications";
	private static final String cAPI1AlarmsPath="Alarms";
	private static final String cAPI8RingtoneFolder="DIRECTORY_RINGTONES";
	private static final String cAPI8NotificationsFolder="DIRECTORY_NOTIFICATIONS";
	private static final String cAPI8AlarmsFolder="DIRECTORY_ALARMS";
	private static final String cAPI8FolderMethod="getExternalStoragePublicDirectory";



	/**
	 * Reflection lets this run on platforms where the public directory method or field does not
	 * exist; both are static, so the this receiver passed to get and invoke is ignored.
	 */
	public File getRingtoneFolder() {

		if (mRingtoneFolder == null) {
			try { // API 8
				Method method = Environment.class.getMethod(cAPI8FolderMethod,String.class);
				Field field = Environment.class.getField(cAPI8RingtoneFolder);
				String subfolder = (String) field.get(this);
				mRingtoneFolder = (File) method.invoke(this, subfolder);
			} catch (Exception e) { //API 1 fallback
				mRingtoneFolder = null;
			}
			// Reached when reflection throws or returns null; the fallback is the external storage
			// root plus "Ringtones", and the result is cached like the reflected one.
			if (mRingtoneFolder == null)
				mRingtoneFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
						cAPI1RingtonePath);
		}
		return mRingtoneFolder;
	}

	/**
	 * Works like getRingtoneFolder, using the notifications field and a "Notifications" fallback
	 * folder.
	 */
	public File getNotificationsFolder() {

		if (mNotificationsFolder == null) {
			try { // API 8
				Method method = Environment.class.getMethod(cAPI8FolderMethod,String.class);
				Field field = Environment.class.getField(cAPI8NotificationsFolder);
				String subfolder = (String) field.get(this);
				mNotificationsFolder = (File) method.invoke(this, subfolder);
			} catch (Exception e) { //API 1 fallback
				mNotificationsFolder = null;
			}
			if (mNotificationsFolder == null)
				mNotificationsFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
						cAPI1NotificationsPath);
		}
		return mNotificationsFolder;
	}

	/**
	 * Works like getRingtoneFolder, using the alarms field and an "Alarms" fallback folder.
	 */
	public File getAlarmsFolder() {

		if (mAlarmsFolder == null) {
			try { // API 8
				Method method = Environment.class.getMethod(cAPI8FolderMethod,String.class);
				Field field = Environment.class.getField(cAPI8AlarmsFolder);
				String subfolder = (String) field.get(this);
				mAlarmsFolder = (File) method.invoke(this, subfolder);
			} catch (Exception e) { //API 1 fallback
				mAlarmsFolder = null;
			}
			if (mAlarmsFolder == null)
				mAlarmsFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
						cAPI1AlarmsPath);
		}
		return mAlarmsFolder;
	}

}
