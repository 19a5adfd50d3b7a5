/*
 * Connects an ad SDK to both ad interfaces. It places a banner into a layout slot of an activity
 * and drives a full-screen premium ad through an AdManager. The premium flow needs
 * initializePremiumAd first and then requestPremiumAd. The SDK then calls adLoadSucceeded or
 * noAdFound on this object, and these callbacks share the auto-show and failure flags with
 * showPremium and isPremiumReady.
 */
package com.zenvilio.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;
import com.adsdk.sdk.banner.AdView;
import com.millennialmedia.android.MMSDK;

public class MobFoxSetup implements IAdService, IPremiumAdService, AdListener
{
    //
    // Members
    //
    public AdManager mManager = null;
    /**
     * Set from showOnLoad. When it is true, adLoadSucceeded displays the ad as soon as it arrives.
     */
    private boolean mAutoShowPremium = false;
    /**
     * Set by noAdFound and cleared only by requestPremiumAd when a manager exists, so it survives
     * a new initializePremiumAd.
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

    private AdManager getManager()
    {
        return mManager;
    }
    private void setManager(AdManager value)
    {
        mManager = value;
    }

    //
    // IPremiumAdService Implementation
    //
    @Override
    public boolean isPremiumReady()
    {
        AdManager manager = getManager();

        // Ready means a manager exists and either its ad has loaded or the last request found
        // none. With no manager this is false even after a failure.
        return (manager != null && (getFailedAd() || manager.isAdLoaded()));
    }

    @Override
    public boolean showPremium()
    {
        boolean successful = true;      // True until shown otherwise

        // After a recorded failure nothing is shown and the method still returns true. Otherwise
        // it shows the ad if ready and returns false if not.
        if (!getFailedAd())
        {
            if (isPremiumReady())
            {
                getManager().showAd();
            }
            else
            {
                successful = false;
            }
        }

        return successful;
    }

    /**
     * Get the suggested banner height - based on width and density.
     * @param width Banner width, in pixels.
     * @param density Estimated Density.
     * @return Banner height, in pixels.
     */
    private int getBannerHeight(int width, float density)
    {
        // Converts pixels to dp, rounding to nearest: 1080 px at density 3.0 gives 360.5, cut to
        // 360.
        int dpw = (int) ((width / density) + 0.5);
        int dph;

        // Picks a dp height by width band. 360 dp is past every bound, so it gets 90.
        if (dpw < 120)
        {
            dph = 20;
        }
        else if (dpw < 168)
        {
            dph = 28;
        }
        else if (dpw < 216)
        {
            dph = 36;
        }
        else if (dpw < 320)
        {
            dph = 50;
        }
        else
        {
            dph = 90;
        }

        // Converts back to pixels with rounding, so 90 dp at density 3.0 gives 270 px. A 480 px
        // screen at density 2.0 is 240 dp, which gives 50 dp and 100 px.
        return (int) ((dph * density) + 0.5);
    }

    @Override
    public void ConfigureBanner(String appId, Activity parent, int placeholder)
    {
        try
        {
            // The placeholder must be a LinearLayout. A missing or differently typed view raises
            // an exception, which the catch below logs.
            LinearLayout layout = parent.findViewById(placeholder);
            AdView adView = new AdView(parent, "http://my.mobfox.com/request.php", appId, true, true);
            adView.setWidth(layout.getWidth());

            MMSDK.initialize(parent);

            // Get display dimensions
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = parent.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;


            // Set the layout parameters
            int widthInPixels = width;
            int heightInPixels = getBannerHeight(width, metrics.density);
            // The slot spans the screen width, its height picked from that width in dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthInPixels, heightInPixels);
            params.gravity = Gravity.CENTER;
            layout.addView(adView, params);
        }
        catch (Exception ex)
        {
            // Setup failures are only logged, so the caller gets no signal.
            Log.e("AML", "Unable to create AdMobLayout", ex);
        }
    }

    @Override
    public void initializePremiumAd(String appId, Activity parent, boolean showOnLoad)
    {
        setAutoShowPremium(showOnLoad);

        AdManager manager = new AdManager(parent, "http://my.mobfox.com/vrequest.php", appId, true);
        manager.setListener(this);
        setManager(manager);
    }

    @Override
    public void requestPremiumAd()
    {
        AdManager manager = getManager();

        // Without an earlier initializePremiumAd this does nothing and leaves the failure flag as
        // it was.
        if (manager != null)
        {
            setFailedAd(false);

            // Start the ad service
            getManager().requestAd();
        }
    }

    //
    // AdListener Implementation
    //
    @Override
    public void adClicked()
    {
    }

    @Override
    public void adClosed(Ad ad, boolean connectionEstablished)
    {
    }

    @Override
    public void adLoadSucceeded(Ad ad)
    {
        // Should we show the ad as soon as we have it?
        if (getAutoShowPremium())
        {
            showPremium();
        }
    }

    @Override
    public void adShown(Ad ad, boolean fullScreen)
    {
    }

    @Override
    public void noAdFound()
    {
        // Marks the failure, so isPremiumReady reports true and showPremium returns true without
        // showing anything.
        setFailedAd(true);
    }

    /**
     * Clean up / Release the manager.
     */
    @Override
    public void release()
    {
        // Releases the SDK manager but keeps the reference, so isPremiumReady still sees a manager
        // afterwards.
        if (mManager != null)
        {
            mManager.release();
        }
    }
}
