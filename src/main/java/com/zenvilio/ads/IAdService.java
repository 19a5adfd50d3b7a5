package com.zenvilio.ads;

import android.app.Activity;

/**
 * Basic Ad module interface.
 */
public interface IAdService
{
    /**
     * Configures the view to display a banner advertisement.
     * @param appId
     * Application ID
     * @param parent
     * Parent activity.
     * @param placeholder
     * Resource ID of the placeholder for the ad inside the activity body.
     */
    void ConfigureBanner(String appId, Activity parent, int placeholder);
}
