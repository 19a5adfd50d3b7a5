// Stand-in for the MobFox SDK (not served by the registries here): a plain stand-in with the
// members this app calls. A request tells the listener, on the main thread, that the ad loaded;
// it is then loaded until shown, and showing shows nothing more.
package com.adsdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdManager {
    private AdListener mListener;
    private boolean mLoaded;

    public AdManager(Context context, String requestUrl, String publisherId, boolean includeLocation) {
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Always succeeds here; the real SDK may call noAdFound.
     */
    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mListener != null) mListener.adLoadSucceeded(new Ad());
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public void showAd() {
        mLoaded = false;
    }

    public void release() {
        mLoaded = false;
    }
}
