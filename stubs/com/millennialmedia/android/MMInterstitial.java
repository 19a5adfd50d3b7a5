// Stand-in for the Millennial Media SDK (not served by the registries here): a plain stand-in
// with the members this app calls. A fetch tells the listener, on the main thread, that the
// request completed; the ad is then available until displayed, and displaying shows nothing more.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {
    private RequestListener mListener;
    private boolean mAvailable;

    public MMInterstitial(Context context) {
    }

    @Override
    public void setMMRequest(MMRequest request) {
    }

    @Override
    public void setApid(String apid) {
    }

    public void setListener(RequestListener listener) {
        mListener = listener;
    }

    /**
     * Always completes here; the real SDK may call requestFailed.
     */
    public void fetch() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAvailable = true;
                if (mListener != null) mListener.requestCompleted(MMInterstitial.this);
            }
        });
    }

    public boolean isAdAvailable() {
        return mAvailable;
    }

    public void display() {
        mAvailable = false;
    }
}
