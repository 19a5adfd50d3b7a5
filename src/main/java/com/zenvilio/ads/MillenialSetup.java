package com.zenvilio.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

/**
 * Millennial Media adapter. It registers itself as the interstitial's request listener.
 */
public class MillenialSetup
        implements IAdService, IPremiumAdService, RequestListener
{
    //
    // Constants
    //
    private static final int BANNER_AD_WIDTH = 320;		    // Default Banner Ad Width
    /**
     * Sizes are in dp. ConfigureBanner tries them from widest to narrowest.
     */
    private static final int BANNER_AD_HEIGHT = 50;		    // Default Banner Ad Height
    private static final int IAB_LEADERBOARD_WIDTH = 728;	// Millennial Banner Ad Width
    private static final int IAB_LEADERBOARD_HEIGHT = 90;	// Millennial Banner Ad Height
    private static final int MED_BANNER_WIDTH = 480;		// Millennial Banner Ad Width
    private static final int MED_BANNER_HEIGHT = 60;		// Millennial Banner Ad Height

    //
    // Members
    //
    private MMInterstitial mManager = null;
    private boolean mAutoShowPremium = false;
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

    private MMInterstitial getManager()
    {
        return mManager;
    }
    private void setManager(MMInterstitial value)
    {
        mManager = value;
    }

    //
    // IAdService Implementation
    //
    @Override
    public void ConfigureBanner(String appId, Activity parent, int placeholder)
    {
        //
        // Initialize the Millennial Media SDK
        //
        MMSDK.initialize(parent);

        // The placeholder must be a LinearLayout. Nothing here catches a failed cast or a missing
        // view.
        LinearLayout layout = parent.findViewById(placeholder);
        MMAdView adView = new MMAdView(parent);
        adView.setApid(appId);
        MMRequest request = new MMRequest();
        adView.setMMRequest(request);
        adView.setId(MMSDK.getDefaultAdId());

        // Default banner size
        int width = BANNER_AD_WIDTH;
        int height = BANNER_AD_HEIGHT;

        // Determine which banner size we should use based on the current device resolution
        if (canFit(IAB_LEADERBOARD_WIDTH, parent))
        {
            width = IAB_LEADERBOARD_WIDTH;
            height = IAB_LEADERBOARD_HEIGHT;
        }
        else if (canFit(MED_BANNER_WIDTH, parent))
        {
            width = MED_BANNER_WIDTH;
            height = MED_BANNER_HEIGHT;
        }

        // The ad view takes dp, while the layout params below need pixels.
        adView.setWidth(width);
        adView.setHeight(height);

        // Set the layout parameters
        int widthInPixels = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        width, parent.getResources()
                                .getDisplayMetrics());
        int heightInPixels = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        height, parent.getResources()
                                .getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                widthInPixels, heightInPixels);
        params.gravity = Gravity.CENTER;
        adView.setLayoutParams(params);

        layout.addView(adView);
        // The request starts only after size, layout params and parent are all set.
        adView.getAd();
    }

    /**
     * Helper method to determine whether or not the given banner width
     * can fit inside a device's current display metrics
     *
     * @param width Banner width, in dp.
     * @param activity Activity whose display metrics are used.
     * @return <code>true</code> if the passed in width will fit inside the
     * display area of a given activity, <code>false</code> otherwise.
     */
    private boolean canFit(int width, Activity activity)
    {

        // Get the necessary pixels to represent specified width based on given activity
        int requiredWidth = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, activity
                        .getResources().getDisplayMetrics());

        // Get the current screen pixel width based on given activity
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int currentWidth = metrics.widthPixels;

        // This compares against the whole display width, not the placeholder's width, so padding
        // and margins are not counted.
        return currentWidth >= requiredWidth;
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
        MMInterstitial adView = getManager();

        // A failed load counts as ready, so a caller polling this stops waiting once loading has
        // ended either way.
        return (adView != null && (getFailedAd() || adView.isAdAvailable()));
    }

    /**
     * Show the downloaded Ad to the user, if it was downloaded.
     *
     * @return Boolean indicating whether an ad was available for showing.
     */
    @Override
    public boolean showPremium()
    {
        // After a failed load nothing is displayed but true is returned.
        boolean successful = true;      // True until shown otherwise

        if (!getFailedAd())
        {
            if (isPremiumReady())
            {
                getManager().display();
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

        // Setup interstitial
        MMInterstitial adView = new MMInterstitial(parent);
        adView.setMMRequest(new MMRequest());
        adView.setApid(appId);
        adView.setListener(this);
        setManager(adView);
    }

    @Override
    public void requestPremiumAd()
    {
        // Precondition: initializePremiumAd has run. Otherwise the manager is null and this
        // throws.
        getManager().fetch();
    }

    //
    // RequestListener Implementation
    //
    @Override
    public void MMAdOverlayLaunched(MMAd mmAd)
    {

    }

    @Override
    public void MMAdRequestIsCaching(MMAd mmAd)
    {

    }

    @Override
    public void requestCompleted(MMAd mmAd)
    {
        // Should we show the ad as soon as we have it?
        if (getAutoShowPremium())
        {
            showPremium();
        }
    }

    @Override
    public void requestFailed(MMAd mmAd, MMException e)
    {
        // Stays set until initializePremiumAd runs again. fetch() does not clear it.
        setFailedAd(true);
    }
}
