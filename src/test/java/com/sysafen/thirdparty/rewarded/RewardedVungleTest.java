/*
 * Tests RewardedVungle: how each show's outcome reaches the caller's RewardCallback, and which
 * events reach the host. The callback records outcomes in order, and startRewarded leaves a ready
 * ad. Tests feed synchronous SDK events through sdkListener() or swap the SDK with useSdk.
 */
package com.sysafen.thirdparty.rewarded;

import static com.sysafen.thirdparty.common.VungleHost.*;
import static org.junit.Assert.*;

import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedVungleTest {
    private final List<String> outcomes = new ArrayList<>();
    private final RewardCallback callback = new RewardCallback() {
        @Override
        public void onRewardGranted(int amount, RewardType type) {
            outcomes.add("granted " + amount + " " + type);
        }
        @Override
        public void onRewardDeclined() {
            outcomes.add("declined");
        }
        @Override
        public void onRewardUnavailable() {
            outcomes.add("unavailable");
        }
    };

    private RewardedVungle startRewarded() throws Exception {
        start(fullConfig());
        RewardedVungle rewarded = new RewardedVungle();
        rewarded.initialize();
        idle();
        return rewarded;
    }

    @Test
    public void aFullViewGrantsTheReward() throws Exception {
        RewardedVungle rewarded = startRewarded();
        assertTrue(rewarded.isAvailable(Placement.ANY));
        rewarded.showRewardedAd(callback, Placement.ANY);
        idle();

        // VunglePub reports a successful view with no click, which is expected to grant an amount
        // of 0 of type ITEM.
        assertEquals(Collections.singletonList("granted 0 ITEM"), outcomes);
        // Granted must come before completed. RewardedAdSdk.onRewardedAdCompleted declines only
        // when no grant was recorded, so the reverse order would add "declined".
        assertEquals(Arrays.asList("onRewardedAdLoading", "onRewardedAdReady",
                "onRewardedAdShowing", "onRewardedAdGranted", "onRewardedAdCompleted",
                "onRewardedAdUnavailable", "onRewardedAdLoading", "onRewardedAdReady"), events());
    }

    @Test
    public void aSkippedViewGrantsNothingButCompletes() throws Exception {
        RewardedVungle rewarded = startRewarded();
        // An end before any show is expected to be ignored.
        sdkListener().onAdEnd(REWARDED, true, false);
        // The start and end that playAd posts are never idled here, so only the direct calls below
        // count.
        rewarded.showRewardedAd(callback, Placement.ANY);
        // An end for the interstitial placement is expected to be ignored.
        sdkListener().onAdEnd(INTERSTITIAL, true, false);
        // An unsuccessful view with a click gives clicked, then completed, which declines because
        // nothing was granted. The reload starts but its answer is never idled, so there is no
        // final ready.
        sdkListener().onAdEnd(REWARDED, false, true);

        assertEquals(Collections.singletonList("declined"), outcomes);
        assertEquals(Arrays.asList("onRewardedAdLoading", "onRewardedAdReady",
                "onRewardedAdClicked", "onRewardedAdCompleted",
                "onRewardedAdUnavailable", "onRewardedAdLoading"), events());
    }

    @Test
    public void aPlayThatThrowsFailsTheShow() throws Exception {
        RewardedVungle rewarded = startRewarded();
        // This SDK claims the placement is playable and throws from playAd. With no idle, the
        // "unavailable" outcome must come synchronously, and no exception may escape the show.
        useSdk(new VunglePub() {
            @Override
            public boolean isAdPlayable(String placementId) {
                return true;
            }
            @Override
            public void playAd(String placementId, AdConfig config) {
                throw new IllegalStateException("no ad view");
            }
        });
        rewarded.showRewardedAd(callback, Placement.ANY);

        assertEquals(Collections.singletonList("unavailable"), outcomes);
    }

    @Test
    public void showFailsBeforeSetUpOrWithNothingReady() throws Exception {
        // Neither a never-initialized adapter nor the one below, whose init answer is still
        // pending without idle, has an ad to show.
        new RewardedVungle().showRewardedAd(callback, Placement.ANY);

        start(fullConfig());
        RewardedVungle rewarded = new RewardedVungle();
        rewarded.initialize();
        rewarded.showRewardedAd(callback, Placement.ANY);
        assertFalse(rewarded.isAvailable(Placement.ANY));

        // Each show reports exactly one "unavailable" through the callback.
        assertEquals(Arrays.asList("unavailable", "unavailable"), outcomes);
    }
}
