/*
 * Callback interface that receives the content Uri and ringtone type of a sound once its
 * installation completes.
 */
package com.zenvilio.soundlib;

import android.net.Uri;

public interface IInstalledListener {
    public void soundInstallationComplete(Uri uri,SoundFile.ringtoneType type);
}
