// Stand-in for the Google Mobile Ads SDK (not served by the registries here): a plain
// stand-in with the members this app calls. A load tells the listener, on the main thread, that
// the ad loaded; it is then ready until shown, and showing shows nothing more.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mListener != null) mListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * No listener calls here; the real SDK reports onAdOpened and onAdClosed.
     */
    public void show() {
        mLoaded = false;
    }
}
