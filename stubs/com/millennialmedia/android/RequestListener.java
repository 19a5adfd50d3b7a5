// Stand-in for the Millennial Media SDK (not served by the registries here): a plain stand-in
// with the members this app calls. Listener of an ad request's events.
package com.millennialmedia.android;

public interface RequestListener {
    void MMAdOverlayLaunched(MMAd ad);

    void MMAdRequestIsCaching(MMAd ad);

    void requestCompleted(MMAd ad);

    void requestFailed(MMAd ad, MMException exception);
}
