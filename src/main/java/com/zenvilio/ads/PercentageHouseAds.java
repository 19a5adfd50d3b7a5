/*
 * Serves as a custom banner event for mobile ads mediation. On each request it reads a publisher
 * id and a percentage from the server parameter JSON. It loads a real banner for about that share
 * of requests and reports failure for the rest. As the banner's AdListener, this class forwards
 * its events to the mediation listener saved in requestBannerAd.
 */
package com.zenvilio.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PercentageHouseAds
        extends AdListener
        implements CustomEventBanner
{
    /**
     * Stays null until a request passes the percentage draw, which is why onDestroy checks it.
     */
    private AdView adView;
    /**
     * Saved first in requestBannerAd. Every listener callback below forwards to it.
     */
    private CustomEventBannerListener bannerListener;

    private static final String LOGTAG = "Ads";

    @Override
    public void onDestroy()
    {
        if (adView != null)
        {
            adView.destroy();
        }
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void requestBannerAd(Context context,
                                CustomEventBannerListener bannerListener,
                                String serverParameter,
                                AdSize adSize,
                                MediationAdRequest mediationAdRequest,
                                Bundle extra)
    {
        this.bannerListener = bannerListener;
        String publisherId;
        double percentage;

        try
        {
            // Expects a JSON object with a string publisherId and a numeric percentage. Bad JSON
            // or a missing key is logged and reported as an internal error.
            JSONObject data = new JSONObject(serverParameter);
            publisherId = data.getString("publisherId");
            percentage = data.getDouble("percentage");
        }
        catch (JSONException ex)
        {
            Log.w(LOGTAG, ex.getMessage());
            bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }

        // Draws a value in [0, 100). With percentage 30, a draw of 42.7 fails and 12.1 loads, so
        // about 30% of requests load. A percentage of 100 or more always loads, and a negative one
        // never does.
        double lotto = Math.random() * 100;

        if (lotto > percentage)
        {
            bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }
        else
        {
            // Create the adView
            adView = new AdView(context);
            adView.setAdSize(adSize);
            adView.setAdUnitId(publisherId);
            adView.setAdListener(this);

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading the banner.
            adView.loadAd(adRequest);
        }
    }

    /*** AdListener implementation ***/
    @Override
    public void onAdClosed()
    {
        bannerListener.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        bannerListener.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLeftApplication()
    {
        bannerListener.onAdLeftApplication();
    }

    @Override
    public void onAdOpened()
    {
        // Each open is reported to mediation as a click followed by an open, in that order.
        bannerListener.onAdClicked();
        bannerListener.onAdOpened();
    }

    @Override
    public void onAdLoaded()
    {
        // Passes the loaded AdView itself to mediation as the banner view.
        bannerListener.onAdLoaded(adView);
    }
}
