/*
 * Tests InterstitialVungle's load, show and reload cycle against VunglePub, and its failure paths.
 * startInterstitial leaves a ready ad. Tests then either call sdkListener() directly for
 * synchronous events or swap the SDK with useSdk, and compare the host's event log from events().
 */
package com.sysafen.thirdparty.interstitial;

import static com.sysafen.thirdparty.common.VungleHost.*;
import static org.junit.Assert.*;

import com.sysafen.thirdparty.common.CommonVungle;
import com.vungle.publisher.VunglePub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InterstitialVungleTest {

    private InterstitialVungle startInterstitial() throws Exception {
        start(fullConfig());
        InterstitialVungle interstitial = new InterstitialVungle();
        interstitial.initialize();
        idle();
        return interstitial;
    }

    @Test
    public void loadsShowsAndLoadsAgain() throws Exception {
        InterstitialVungle interstitial = startInterstitial();
        assertTrue(interstitial.showInterstitialAd());
        idle();

        // AdConfig's sound flag starts false, so "sound on" shows the adapter enabled sound on the
        // config it played with.
        assertTrue(sdkLog().contains("playAd INTERSTITIAL-1, sound on"));
        // After the completed show, the adapter is expected to report unavailable and then load
        // again, ending ready.
        assertEquals(Arrays.asList("onInterstitialLoading", "onInterstitialReady",
                "onInterstitialShowing", "onInterstitialCompleted",
                "onInterstitialUnavailable", "onInterstitialLoading", "onInterstitialReady"), events());
    }

    @Test
    public void clickCountsAndOtherEventsAreIgnored() throws Exception {
        InterstitialVungle interstitial = startInterstitial();
        // A start before any show is expected to be ignored, so no onInterstitialShowing appears.
        sdkListener().onAdStart(INTERSTITIAL);
        interstitial.showInterstitialAd();
        sdkListener().onAdStart(REWARDED);
        // This end carries a click, giving clicked then completed. The start and end that playAd
        // posted arrive only at idle, after the show has ended, and add nothing. The reload's
        // answer gives the last ready.
        sdkListener().onAdEnd(INTERSTITIAL, false, true);
        idle();

        assertEquals(Arrays.asList("onInterstitialLoading", "onInterstitialReady",
                "onInterstitialClicked", "onInterstitialCompleted",
                "onInterstitialUnavailable", "onInterstitialLoading", "onInterstitialReady"), events());
    }

    @Test
    public void anAdThatCanNotPlayFailsTheShow() throws Exception {
        InterstitialVungle interstitial = startInterstitial();
        // This SDK claims every placement is playable but has loaded none, so its playAd posts
        // onUnableToPlayAd. The show still returns true and fails once idle delivers that answer.
        useSdk(new VunglePub() {
            @Override
            public boolean isAdPlayable(String placementId) {
                return true;
            }
        });
        assertTrue(interstitial.showInterstitialAd());
        idle();

        assertEquals(Arrays.asList("onInterstitialLoading", "onInterstitialReady",
                "onInterstitialFailedToShow"), events());
    }

    @Test
    public void loadsOnceWhileAnAnswerIsPending() throws Exception {
        start(fullConfig());
        InterstitialVungle interstitial = new InterstitialVungle();
        interstitial.initialize();
        CommonVungle.Listener listener = interstitial.getListener();
        listener.onSdkInitialized();
        // Both calls come before idle, so the first load's answer is still pending when the second
        // arrives.
        listener.onSdkInitialized();
        idle();

        assertEquals(1, Collections.frequency(events(), "onInterstitialLoading"));
    }

    @Test
    public void anAdCachedAtInitializeIsReadyAtOnce() throws Exception {
        start(fullConfig());
        idle();
        // loadAd marks the placement playable at once, and its availability answer is never idled.
        // initialize is therefore expected to report ready without loading.
        VunglePub.getInstance().loadAd(INTERSTITIAL);
        InterstitialVungle interstitial = new InterstitialVungle();
        interstitial.initialize();

        assertEquals(Collections.singletonList("onInterstitialReady"), events());
        assertTrue(interstitial.showInterstitialAd());
    }

    @Test
    public void showFailsBeforeSetUpOrSuccessOrWithNothingReady() throws Exception {
        assertFalse(new InterstitialVungle().showInterstitialAd());

        start(fullConfig());
        InterstitialVungle interstitial = new InterstitialVungle();
        interstitial.initialize();
        // No idle has run yet, so the init answer has not arrived and nothing is loaded.
        assertFalse(interstitial.showInterstitialAd());

        idle();
        assertTrue(interstitial.showInterstitialAd());
        // The previous show used up the ad and no reload has run.
        assertFalse(interstitial.showInterstitialAd());
        // Each of the three false results is expected to report a failed show.
        assertEquals(3, Collections.frequency(events(), "onInterstitialFailedToShow"));
    }
}
