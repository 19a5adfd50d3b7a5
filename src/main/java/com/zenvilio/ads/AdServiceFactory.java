package com.zenvilio.ads;

import android.app.Activity;
import android.util.Log;

public class AdServiceFactory
{
    public enum Service
    {
        AdMob,
        MobFox
    }

    /**
     * Create a service class implementing the basic
     * IAdService interface.
     *
     * @param type
     *      Specifies the service to utilize.
     * @return
     *      The instantiated service.
     */
    public static IAdService CreateService(Service type)
    {
        IAdService service = null;

        // Switching on a null type throws NullPointerException.
        switch (type)
        {
            case AdMob:
                service = new AdMobSetup();
                break;

            case MobFox:
                service = new MobFoxSetup();
                break;
        }

        return service;
    }

    /**
     * Create a service class implementing the basic
     * IPremiumAdService interface.
     *
     * @param type
     * Specifies the service to utilize.
     * @return
     * The instantiated service.
     */
    public static IPremiumAdService CreatePremiumService(Service type)
    {
        IPremiumAdService service = null;

        switch (type)
        {
            case AdMob:
                service = new AdMobSetup();
                break;

            case MobFox:
                service = new MobFoxSetup();
                break;
        }

        return service;
    }

    public static boolean CreateBanner(String adServer, String appId, Activity activity, int resourceId)
    {
        boolean successful = false;

        try
        {
            // valueOf matches the constant name exactly, e.g. "AdMob" or "MobFox". Any other
            // string, or null, throws and is caught below, so the method returns false.
            IAdService adService = AdServiceFactory.CreateService(AdServiceFactory.Service.valueOf(adServer));

            if (adService != null)
            {
                adService.ConfigureBanner(appId, activity, resourceId);

                // True means only that ConfigureBanner returned. The AdMob and MobFox versions
                // catch their own errors, so the banner may still be absent.
                successful = true;
            }
        }
        catch (Exception ex)
        {
            Log.e("Ads", "Cannot create banner");
        }

        return successful;
    }
}
