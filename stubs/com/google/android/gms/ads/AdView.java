// Stand-in for the Google Mobile Ads SDK (not served by the registries here): a plain
// stand-in with the members this app calls. A banner is a plain view; a load shows the word "Ad"
// in it and tells the listener, on the main thread, that the ad loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener mListener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Never fails here, even without size or unit id, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setText("Ad");
                if (mListener != null) mListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
    }
}
