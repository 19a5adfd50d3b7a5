/*
 * Plays at most one sound resource at a time with MediaPlayer, and only while enabled. Starting a
 * sound first stops and releases the previous player. Both playing and stopping lock this object,
 * so the player field changes under one lock.
 */
package com.zenvilio.soundlib;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundManager {
    private boolean mEnabled = true;
    private MediaPlayer mp = null;

    public SoundManager(boolean isEnabled) {
        super();
        mEnabled = isEnabled;
    }

    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean aVal) { mEnabled = aVal; }

    public void playSound(Context context, int soundID) {
        if(isEnabled()) {
            synchronized(this) {
                this.stop();
                try {
                    // MediaPlayer.create returns null when the resource cannot be played; in that
                    // case mp stays null and nothing plays.
                    MediaPlayer newMediaPlayer = MediaPlayer.create(context, soundID);
                    if (newMediaPlayer != null) {
                        newMediaPlayer.start();
                        mp = newMediaPlayer;
                    }
                } catch (Exception e) { }
            }
        }
    }

    /**
     * Releases the player and clears mp, so calling it again, or when nothing is playing, does
     * nothing.
     */
    public void stop() {
        synchronized(this) {
            if(mp != null)
            {
                mp.stop();
                mp.release();
                mp = null;
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if(mp != null)
            mp.release();
    }
}
