/*
 * Stand-in for the Enhance host's rewarded-ad callback (not served by any registry): the game
 * hands one in with each show and hears the show's outcome through it.
 */
package com.sysafen.enhance.sdks.implementation.rewarded;

public interface RewardCallback {

    void onRewardGranted(int amount, RewardType type);

    /** The ad closed and no reward was granted. */
    void onRewardDeclined();

    /** No ad could be shown. */
    void onRewardUnavailable();
}
