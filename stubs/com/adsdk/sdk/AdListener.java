// Stand-in for the MobFox SDK (not served by the registries here): a plain stand-in with the
// members this app calls. Listener of an ad's events.
package com.adsdk.sdk;

public interface AdListener {
    void adClicked();

    void adClosed(Ad ad, boolean completed);

    void adLoadSucceeded(Ad ad);

    void adShown(Ad ad, boolean succeeded);

    void noAdFound();
}
