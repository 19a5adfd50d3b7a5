package com.zenvilio.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.millennialmedia.android.MMSDK;

/**
 * Serves both banner and interstitial. It registers itself as the interstitial's listener, so one
 * instance handles one interstitial at a time.
 */
public class AdMobSetup
    extends AdListener
    implements IAdService, IPremiumAdService
{
    //
    // Members
    //
    private InterstitialAd mManager = null;
    private boolean mAutoShowPremium = false;
    /**
     * Set when the last interstitial load failed. Only initializePremiumAd clears it;
     * requestPremiumAd does not.
     */
    private boolean mFailedAd = false;

    //
    // Property Getters
    //
    private boolean getAutoShowPremium()
    {
        return mAutoShowPremium;
    }
    private void setAutoShowPremium(boolean value)
    {
        mAutoShowPremium = value;
    }

    private boolean getFailedAd()
    {
        return mFailedAd;
    }
    private void setFailedAd(boolean value)
    {
        mFailedAd = value;
    }

    private InterstitialAd getManager()
    {
        return mManager;
    }
    private void setManager(InterstitialAd value)
    {
        mManager = value;
    }

    //
    // IAdService Implementation
    //
    @Override
    public void ConfigureBanner(String appId, Activity parent, int placeholder)
    {
        try
        {
            ViewGroup layout = parent.findViewById(placeholder);

            // Initialize
            MobileAds.initialize(parent, appId);

            // Create the adView
            AdView adMobView = new AdView(parent);
            adMobView.setAdSize(AdSize.SMART_BANNER);
            adMobView.setAdUnitId(appId);

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading the banner.
            adMobView.loadAd(adRequest);


            MMSDK.initialize(parent);
            layout.addView(adMobView);
        }
        catch (Exception ex)
        {
            // Every failure is logged and swallowed, including a placeholder id that is missing or
            // not a ViewGroup. Callers get no signal.
            Log.e("AML", "Unable to create AdMobLayout", ex);
        }
    }

    //
    // IPremiumAdService Implementation
    //
    /**
     * Clean up / Release the manager.
     */
    @Override
    public void release()
    {
    }

    /**
     * Has a premium ad been downloaded and is ready to display?
     *
     * @return Boolean reflecting whether the premium ad is ready to be displayed.
     */
    @Override
    public boolean isPremiumReady()
    {
        InterstitialAd adView = getManager();

        // A failed load counts as ready, so a caller polling this stops waiting once loading has
        // ended either way.
        return (adView != null && (getFailedAd() || adView.isLoaded()));
    }

    /**
     * Show the downloaded Ad to the user, if it was downloaded.
     *
     * @return Boolean indicating whether an ad was available for showing.
     */
    @Override
    public boolean showPremium()
    {
        // After a failed load nothing is shown but true is returned. False means only that the ad
        // is still loading or that no manager exists.
        boolean successful = true;      // True until shown otherwise

        if (!getFailedAd())
        {
            if (isPremiumReady())
            {
                getManager().show();
            }
            else
            {
                successful = false;
            }
        }

        return successful;
    }

    @Override
    public void initializePremiumAd(String appId, Activity parent, boolean showOnLoad)
    {
        setAutoShowPremium(showOnLoad);
        setFailedAd(false);

        // Create the interstitial.
        InterstitialAd adView = new InterstitialAd(parent);
        adView.setAdUnitId(appId);
        // Load results arrive through this object's onAd* overrides.
        adView.setAdListener(this);
        setManager(adView);
    }

    @Override
    public void requestPremiumAd()
    {
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        InterstitialAd adView = getManager();
        // Precondition: initializePremiumAd has run. Otherwise the manager is null and this
        // throws.
        adView.loadAd(adRequest);
    }

    //
    // AdListener Implementation
    //
    @Override
    public void onAdClosed()
    {
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        setFailedAd(true);
    }

    @Override
    public void onAdLeftApplication()
    {

    }

    @Override
    public void onAdOpened()
    {

    }

    @Override
    public void onAdLoaded()
    {
        // Should we show the ad as soon as we have it?
        if (getAutoShowPremium())
        {
            showPremium();
        }
    }
}
