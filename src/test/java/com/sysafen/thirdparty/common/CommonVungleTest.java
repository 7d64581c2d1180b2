/*
 * Tests CommonVungle, which reads the shared meta-data, starts the SDK and passes the SDK's
 * callbacks on to the interstitial and rewarded adapters. Each test starts from fresh singletons
 * through VungleHost.start. Results are checked through log lines: sdkLog() for the calls
 * VunglePub received, and events() for what the adapters reported to the host. The tests cover the
 * init conditions and the placement list given to the SDK. They also cover calls that wait for
 * configuration, the fan-out of ad events and the version text.
 */
package com.sysafen.thirdparty.common;

import static com.sysafen.thirdparty.common.VungleHost.*;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.sysafen.thirdparty.interstitial.InterstitialVungle;
import com.sysafen.thirdparty.rewarded.RewardedVungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonVungleTest {

    @Test
    public void startsSdkAndTellsRegisteredAdapters() throws Exception {
        CommonVungle common = start(fullConfig());
        new InterstitialVungle().initialize();
        new RewardedVungle().initialize();
        // The adapters are initialized before this idle, so both are registered when the init
        // success arrives. containsAll then tolerates the loading events that come between.
        idle();

        assertTrue(common.isConfigured());
        // VunglePub.init logs "init", the app id and Arrays.toString of the placements, with the
        // interstitial one first, as its first line.
        assertEquals("init app-1 [INTERSTITIAL-1, REWARDED-1]", sdkLog().get(0));
        assertTrue(events().containsAll(Arrays.asList("onInterstitialReady", "onRewardedAdReady")));
    }

    @Test
    public void staysUnconfiguredWithoutAppIdOrAnEnabledType() throws Exception {
        Bundle noAppId = fullConfig();
        noAppId.remove("enhance.vungle.app_id");
        Bundle noneEnabled = fullConfig();
        noneEnabled.putBoolean("enhance.vungle.interstitial.enabled", false);
        noneEnabled.remove("enhance.vungle.rewarded.enabled");
        for (Bundle metaData : Arrays.asList(noAppId, noneEnabled)) {
            // VunglePub.init logs before anything else, so the empty log below proves neither
            // start reached the SDK. A putBoolean false reads back as "false", which is not an
            // enabled flag.
            assertFalse(start(metaData).isConfigured());
        }
        assertTrue(sdkLog().isEmpty());
    }

    @Test
    public void passesOnlyThePlacementsThatAreSet() throws Exception {
        Bundle metaData = fullConfig();
        metaData.remove("enhance.vungle.interstitial.placement_id");
        start(metaData);
        assertEquals("init app-1 [REWARDED-1]", sdkLog().get(0));
    }

    @Test
    public void isAdPlayableAsksTheSdkOnceConfigured() throws Exception {
        CommonVungle common = start(fullConfig());
        new InterstitialVungle().initialize();
        idle();

        assertTrue(common.isAdPlayable(INTERSTITIAL));
        // Only the interstitial adapter was initialized, so only its placement is expected to have
        // been loaded. A CommonVungle that was never initialized answers false without a
        // placement.
        assertFalse(common.isAdPlayable(REWARDED));
        assertFalse(new CommonVungle().isAdPlayable(INTERSTITIAL));
    }

    @Test
    public void pauseAndResumeReachTheSdkOnceConfigured() throws Exception {
        new CommonVungle().activityOnPause(null);
        // VunglePub logs each onPause, so the empty log shows the unconfigured call never reached
        // the SDK.
        assertTrue(sdkLog().isEmpty());

        CommonVungle common = start(fullConfig());
        common.activityOnPause(null);
        common.activityOnResume(null);
        // Index 0 is the init line, so the two lifecycle calls follow at 1 and 2.
        assertEquals(Arrays.asList("onPause", "onResume"), sdkLog().subList(1, 3));
    }

    @Test
    public void adEventsReachBothListeners() throws Exception {
        CommonVungle common = start(fullConfig());
        List<String> heard = new ArrayList<>();
        common.setInterstitialsListener(recorder("interstitial", heard));
        common.setRewardedAdsListener(recorder("rewarded", heard));
        // The listeners are set after initialize but before idle, and they still hear the init
        // success that idle delivers.
        idle();

        // The SDK listener is called directly, so these events arrive synchronously without idle.
        sdkListener().onAdAvailabilityUpdate("p", true);
        sdkListener().onAdStart("p");
        // A successful view with a click: both listeners are expected to hear the click and the
        // close, but only the rewarded one hears the reward.
        sdkListener().onAdEnd("p", true, true);
        // An unsuccessful view without a click only closes.
        sdkListener().onAdEnd("q", false, false);
        assertEquals(Arrays.asList(
                "interstitial initialized", "rewarded initialized",
                "interstitial available p true", "rewarded available p true",
                "interstitial showing p", "rewarded showing p",
                "interstitial clicked p", "rewarded clicked p", "rewarded reward p",
                "interstitial closed p", "rewarded closed p",
                "interstitial closed q", "rewarded closed q"), heard);
    }

    @Test
    public void versionDropsThePrefix() {
        // VunglePub.VERSION is "VungleDroid/5.3.2", and each adapter reports it without the part
        // up to the slash.
        assertEquals("5.3.2", new CommonVungle().getSdkVersion());
        assertEquals("5.3.2", new InterstitialVungle().getSdkVersion());
        assertEquals("5.3.2", new RewardedVungle().getSdkVersion());
    }

    /**
     * Prefixes each callback with name, so the interleaving of both listeners shows in one list.
     */
    private static CommonVungle.Listener recorder(final String name, final List<String> heard) {
        return new CommonVungle.Listener() {
            @Override
            public void onSdkInitialized() {
                heard.add(name + " initialized");
            }
            @Override
            public void onAdAvailabilityChanged(String placementId, boolean available) {
                heard.add(name + " available " + placementId + " " + available);
            }
            @Override
            public void onAdShowing(String placementId) {
                heard.add(name + " showing " + placementId);
            }
            @Override
            public void onAdClicked(String placementId) {
                heard.add(name + " clicked " + placementId);
            }
            @Override
            public void onAdRewardGranted(String placementId) {
                heard.add(name + " reward " + placementId);
            }
            @Override
            public void onAdClosed(String placementId) {
                heard.add(name + " closed " + placementId);
            }
        };
    }
}
