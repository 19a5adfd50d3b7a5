package com.zenvilio.ads;

import android.app.Activity;

/**
 * Basic premium Ad module interface.
 */
public interface IPremiumAdService
{
    /**
     * Clean up / Release the manager.
     */
    void release();

    /**
     * Has a premium ad been downloaded and is ready to display?
     * @return Boolean reflecting whether the premium ad is ready to be displayed.
     */
    boolean isPremiumReady();

    /**
     * Show the downloaded Ad to the user, if it was downloaded.
     * @return Boolean indicating whether an ad was available for showing.
     */
    boolean showPremium();

    /**
     * Initialize the ad manager to be ready to receive ads.
     * @param appId
     * Application ID.
     * @param parent
     * Parent for creating the ad manager.
     * @param showOnLoad
     * Show the premium ad on load?
     */
    void initializePremiumAd(String appId, Activity parent, boolean showOnLoad);

    /**
     * Request a premium ad.
     */
    void requestPremiumAd();
}
