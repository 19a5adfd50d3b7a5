// Stand-in for the Google Mobile Ads SDK (not served by the registries here): a plain
// stand-in with the members this app calls. Listener of an ad's load and open/close events.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
