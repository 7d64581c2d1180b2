/*
 * Drives the three Vungle adapters under Robolectric the way the Enhance host would, and prints
 * what they report. Meta-data goes into the foreground activity through VungleHost.start, which
 * builds and initializes CommonVungle before the interstitial and rewarded adapters are
 * initialized. VunglePub posts its answers to the main looper, so each idle() call delivers the
 * pending init result, load answers or a show's start and end events. Only after that delivery
 * does the next step run. Two rounds of shows follow, then a pause and resume.
 */
package com.sysafen.thirdparty;

import static com.sysafen.thirdparty.common.VungleHost.idle;
import static com.sysafen.thirdparty.common.VungleHost.start;

import android.os.Bundle;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;
import com.sysafen.thirdparty.common.CommonVungle;
import com.sysafen.thirdparty.interstitial.InterstitialVungle;
import com.sysafen.thirdparty.rewarded.RewardedVungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the Enhance host's part for the three adapters, under Robolectric, and prints
 * what they do. Run it with {@code mvn -q test -Dtest=VungleExample}; a system property named as a
 * meta-data key sets that key, and an empty one leaves it unset. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VungleExample {
    /**
     * Each pair is a meta-data key and its default. The flags are strings, and
     * CommonSdk.getBooleanMetadata accepts only the exact text "true".
     */
    private static final String[][] META_DATA = {
            {"enhance.vungle.app_id", "example-app"},
            {"enhance.vungle.interstitial.placement_id", "INTERSTITIAL-1"},
            {"enhance.vungle.rewarded.placement_id", "REWARDED-1"},
            {"enhance.vungle.interstitial.enabled", "true"},
            {"enhance.vungle.rewarded.enabled", "true"}};

    @Test
    public void run() throws Exception {
        // Sends Robolectric's captured Log output to standard output, so the adapters' event lines
        // and the SDK's log lines print among the println output.
        ShadowLog.stream = System.out;
        Bundle metaData = new Bundle();
        for (String[] entry : META_DATA) {
            String value = System.getProperty(entry[0], entry[1]);
            // For example, -Denhance.vungle.app_id= yields "", so the app id stays unset and
            // CommonVungle stays unconfigured.
            if (!value.isEmpty())
                metaData.putString(entry[0], value);
        }
        // the foreground activity gets this meta-data, and CommonVungle is created and initialized first
        CommonVungle common = start(metaData);
        InterstitialVungle interstitial = new InterstitialVungle();
        RewardedVungle rewarded = new RewardedVungle();
        interstitial.initialize();
        rewarded.initialize();
        // Runs the posted init success and load answers, so the ads are ready before the summary
        // and the first show.
        idle();
        CommonSdk[] sdks = {common, interstitial, rewarded};
        for (CommonSdk sdk : sdks)
            System.out.println(sdk.getClass().getSimpleName() + ": " + sdk.getSdkName()
                    + ", id " + sdk.getSdkId() + ", version " + sdk.getSdkVersion()
                    + "; consent required " + sdk.requiresDataConsent()
                    + ", opt-in auto-confirmed " + sdk.autoConfirmDataConsentOptIn()
                    + ", type " + sdk.getRecommendedDataConsentType());

        RewardCallback callback = new RewardCallback() {
            @Override
            public void onRewardGranted(int amount, RewardType type) {
                System.out.println("reward granted: " + amount + " " + type);
            }
            @Override
            public void onRewardDeclined() {
                System.out.println("closed without reward");
            }
            @Override
            public void onRewardUnavailable() {
                System.out.println("no rewarded ad could be shown");
            }
        };
        for (int i = 1; i <= 2; i++) {
            System.out.println("show interstitial " + i + ": " + interstitial.showInterstitialAd());
            // playAd has already used up the ad and no reload has run yet, so this call prints
            // false.
            if (i == 1)
                System.out.println("show interstitial again at once, nothing ready: "
                        + interstitial.showInterstitialAd());
            idle();
            System.out.println("show rewarded " + i + ", available: " + rewarded.isAvailable(Placement.ANY));
            // The outcome comes through the callback once idle() delivers the show's events.
            // VunglePub reports a successful view, so each round is expected to print a granted
            // reward.
            rewarded.showRewardedAd(callback, Placement.ANY);
            idle();
        }
        common.activityOnPause(Enhance.getForegroundActivity());
        common.activityOnResume(Enhance.getForegroundActivity());
    }
}
