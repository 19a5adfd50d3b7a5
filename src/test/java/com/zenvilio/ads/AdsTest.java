/*
 * Checks the ad layer under Robolectric: the factory builds banners by service name, banners are
 * sized by screen width and density, premium ads go through request, ready and show, failures are
 * handled per service, and the percentage house-ad custom event either loads or fails. Every test
 * instance has an Activity whose content view is a LinearLayout with id PLACEHOLDER, and banners
 * are expected to be added to it. The banner helper rebuilds an activity under given device
 * qualifiers. assertLoadsThenShows idles the main looper so that a requested load can complete.
 */
package com.zenvilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adsdk.sdk.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The id of the layout that holds the banners; every CreateBanner and ConfigureBanner call
     * gets it so the service can locate its container.
     */
    private static final int PLACEHOLDER = 42;
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final LinearLayout placeholder = new LinearLayout(activity);

    {
        // This runs after the field initializers, so activity and placeholder already exist, and
        // the layout is in place before any test method runs.
        placeholder.setId(PLACEHOLDER);
        activity.setContentView(placeholder);
    }

    @Test
    public void createBannerPutsTheNamedServicesViewInThePlaceholder() {
        // Each accepted name is expected to append one view in call order, while "Millenial" and
        // null return false and add nothing, so the final count is 2.
        assertTrue(AdServiceFactory.CreateBanner("AdMob", "unit", activity, PLACEHOLDER));
        assertTrue(placeholder.getChildAt(0) instanceof AdView);
        assertTrue(AdServiceFactory.CreateBanner("MobFox", "unit", activity, PLACEHOLDER));
        assertTrue(placeholder.getChildAt(1) instanceof com.adsdk.sdk.banner.AdView);
        assertFalse(AdServiceFactory.CreateBanner("Millenial", "unit", activity, PLACEHOLDER));
        assertFalse(AdServiceFactory.CreateBanner(null, "unit", activity, PLACEHOLDER));
        assertEquals(2, placeholder.getChildCount());
    }

    private View banner(IAdService service, String widthQualifier) {
        // The qualifiers have to be set before the activity is built because its configuration is
        // read at creation. The fresh layout then reports the size the service picked for that
        // width and density.
        RuntimeEnvironment.setQualifiers(widthQualifier);
        Activity sized = Robolectric.setupActivity(Activity.class);
        LinearLayout layout = new LinearLayout(sized);
        layout.setId(PLACEHOLDER);
        sized.setContentView(layout);
        service.ConfigureBanner("unit", sized, PLACEHOLDER);
        View banner = layout.getChildAt(0);
        // The test expects every configured banner to appear here as a TextView reading "Ad".
        assertEquals("Ad", ((TextView) banner).getText().toString());
        return banner;
    }

    @Test
    public void millenialBannerSizeFollowsTheScreenWidth() {
        // Layout params are in pixels. At mdpi the density is 1, so an 800dp screen gets 728x90
        // and a 500dp screen gets 480x60.
        View wide = banner(new MillenialSetup(), "w800dp-mdpi");
        assertEquals(728, wide.getLayoutParams().width);
        assertEquals(90, wide.getLayoutParams().height);
        View medium = banner(new MillenialSetup(), "w500dp-mdpi");
        assertEquals(480, medium.getLayoutParams().width);
        assertEquals(60, medium.getLayoutParams().height);
        View small = banner(new MillenialSetup(), "w400dp-hdpi"); // 320x50 dp at density 1.5
        assertEquals(480, small.getLayoutParams().width);
        assertEquals(75, small.getLayoutParams().height);
    }

    @Test
    public void mobFoxBannerSizeFollowsTheScreenWidth() {
        // The expected width equals the whole screen: 360dp at density 3 is 1080 px.
        View banner = banner(new MobFoxSetup(), "w360dp-xxhdpi"); // 1080 px at density 3: 90 dp high
        assertEquals(1080, banner.getLayoutParams().width);
        assertEquals(270, banner.getLayoutParams().height);
    }

    /**
     * One request cycle. Nothing can show before the request or straight after it, because the
     * load only completes when queued main-looper work runs. After idling, a service set to show
     * on load reports not ready. Otherwise the service reports ready, showPremium returns true
     * once, and it then reports not ready.
     */
    private static void assertLoadsThenShows(IPremiumAdService service, boolean showOnLoad) {
        assertFalse(service.showPremium());
        service.requestPremiumAd();
        assertFalse(service.isPremiumReady());
        assertFalse(service.showPremium());
        ShadowLooper.idleMainLooper();
        assertEquals(!showOnLoad, service.isPremiumReady());
        if (!showOnLoad) {
            assertTrue(service.showPremium());
            assertFalse(service.isPremiumReady());
        }
    }

    @Test
    public void premiumAdsLoadThenShowOnceOrShowOnLoad() {
        // AdMob and MobFox come from the factory and MillenialSetup is built directly. Each
        // instance runs one cycle with showOnLoad false, is re-initialized, and runs another with
        // true.
        IPremiumAdService[] services = {AdServiceFactory.CreatePremiumService(AdServiceFactory.Service.AdMob),
                AdServiceFactory.CreatePremiumService(AdServiceFactory.Service.MobFox), new MillenialSetup()};
        for (IPremiumAdService service : services) {
            assertFalse(service.isPremiumReady());
            service.initializePremiumAd("unit", activity, false);
            assertLoadsThenShows(service, false);
            service.initializePremiumAd("unit", activity, true);
            assertLoadsThenShows(service, true);
        }
    }

    @Test
    public void failedPremiumLoadCountsAsDoneUntilItsServiceClearsIt() {
        // The cast only works if the factory returns an AdMobSetup. The failure callback is called
        // directly, and a failed load is then expected to count as ready and showable. A new
        // request leaves that state in place, and only initializePremiumAd clears it, for AdMob
        // and for Millenial alike.
        AdMobSetup adMob = (AdMobSetup) AdServiceFactory.CreatePremiumService(AdServiceFactory.Service.AdMob);
        adMob.initializePremiumAd("unit", activity, false);
        adMob.requestPremiumAd();
        adMob.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        assertTrue(adMob.isPremiumReady());
        assertTrue(adMob.showPremium());
        adMob.requestPremiumAd();
        assertTrue(adMob.isPremiumReady());
        adMob.initializePremiumAd("unit", activity, false);
        assertFalse(adMob.isPremiumReady());

        MillenialSetup millenial = new MillenialSetup();
        millenial.initializePremiumAd("unit", activity, false);
        millenial.requestPremiumAd();
        ((RequestListener) millenial).requestFailed(null, new MMException());
        assertTrue(millenial.isPremiumReady());
        assertTrue(millenial.showPremium());
        millenial.requestPremiumAd();
        assertTrue(millenial.isPremiumReady());
        millenial.initializePremiumAd("unit", activity, false);
        assertFalse(millenial.isPremiumReady());

        // MobFox behaves differently. A request before any initialization is made first,
        // re-initializing after a failure leaves the service ready, and it is the next
        // requestPremiumAd that clears the state.
        IPremiumAdService mobFox = AdServiceFactory.CreatePremiumService(AdServiceFactory.Service.MobFox);
        mobFox.requestPremiumAd();
        mobFox.initializePremiumAd("unit", activity, false);
        mobFox.requestPremiumAd();
        ((AdListener) mobFox).noAdFound();
        assertTrue(mobFox.isPremiumReady());
        assertTrue(mobFox.showPremium());
        mobFox.initializePremiumAd("unit", activity, false);
        assertTrue(mobFox.isPremiumReady());
        mobFox.requestPremiumAd();
        assertFalse(mobFox.isPremiumReady());
    }

    @Test
    public void mobFoxReleaseDropsTheLoadedAd() {
        IPremiumAdService mobFox = AdServiceFactory.CreatePremiumService(AdServiceFactory.Service.MobFox);
        // release is called on a service that was never initialized. After a load has completed,
        // release has to drop the ad so that isPremiumReady turns false.
        mobFox.release();
        mobFox.initializePremiumAd("unit", activity, false);
        mobFox.requestPremiumAd();
        ShadowLooper.idleMainLooper();
        assertTrue(mobFox.isPremiumReady());
        mobFox.release();
        assertFalse(mobFox.isPremiumReady());
    }

    /**
     * Records every banner callback as a string in the order it arrives, and keeps the view from
     * onAdLoaded, so a test can compare the whole sequence.
     */
    private static class RecordingListener implements CustomEventBannerListener {
        final List<String> events = new ArrayList<>();
        View loaded;

        public void onAdLoaded(View view) { loaded = view; events.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdLeftApplication() { events.add("left"); }
    }

    private static RecordingListener requestHouseAd(PercentageHouseAds houseAds, String serverParameter) {
        RecordingListener listener = new RecordingListener();
        // The server parameter is a JSON string carrying publisherId and percentage; the mediation
        // request and extras are null. Idling lets the asynchronous load deliver its callback
        // before the listener is returned.
        houseAds.requestBannerAd(RuntimeEnvironment.getApplication(), listener, serverParameter,
                AdSize.SMART_BANNER, null, null);
        ShadowLooper.idleMainLooper();
        return listener;
    }

    @Test
    public void houseAdsLoadOnTheirShareAndForwardTheBannersEvents() {
        PercentageHouseAds houseAds = new PercentageHouseAds();
        // A percentage of 100 puts every request inside the share, so an AdView is expected to
        // load. The test calls only opened, closed and left, yet "clicked" is expected before
        // "opened", so onAdOpened has to report a click as well as the open.
        RecordingListener listener = requestHouseAd(houseAds, "{\"publisherId\":\"unit\",\"percentage\":100}");
        assertTrue(listener.loaded instanceof AdView);
        houseAds.onAdOpened();
        houseAds.onAdClosed();
        houseAds.onAdLeftApplication();
        assertEquals(List.of("loaded", "clicked", "opened", "closed", "left"), listener.events);
        houseAds.onDestroy();
    }

    @Test
    public void houseAdsFailOnBadParametersAndOutsideTheirShare() {
        // Each parameter is expected to give exactly one failure with the internal error code:
        // text that is not JSON, a missing publisherId, a missing percentage, and a percentage of
        // 0, which leaves no share. The parameter is used as the assertion message so a failure
        // names its case.
        String failed = "failed " + AdRequest.ERROR_CODE_INTERNAL_ERROR;
        for (String parameter : new String[]{"not json", "{\"percentage\":100}", "{\"publisherId\":\"unit\"}",
                "{\"publisherId\":\"unit\",\"percentage\":0}"}) {
            PercentageHouseAds houseAds = new PercentageHouseAds();
            assertEquals(parameter, List.of(failed), requestHouseAd(houseAds, parameter).events);
            houseAds.onDestroy();
        }
    }
}
