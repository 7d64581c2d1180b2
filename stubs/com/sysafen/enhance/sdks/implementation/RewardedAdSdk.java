/*
 * Stand-in for the Enhance host's base of rewarded adapters (not served by any registry). It hands
 * a reward, a close without reward and a failed show to the caller's RewardCallback, and logs
 * every rewarded event.
 */
package com.sysafen.enhance.sdks.implementation;

import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;

public abstract class RewardedAdSdk extends CommonSdk {

    public abstract boolean isAvailable(Placement placement);

    public abstract void showRewardedAd(RewardCallback callback, Placement placement);

    public abstract void forceHide();

    /**
     * Keeps the caller's callback for the show that follows.
     */
    protected void initCallbacks(RewardCallback callback, Placement placement) {
        m_callback = callback;
        m_rewardGranted = false;
    }

    protected void onRewardedAdReady(Placement placement) {
        logDebug("onRewardedAdReady");
    }

    protected void onRewardedAdUnavailable(Placement placement) {
        logDebug("onRewardedAdUnavailable");
    }

    protected void onRewardedAdLoading() {
        logDebug("onRewardedAdLoading");
    }

    protected void onRewardedAdShowing(Placement placement) {
        logDebug("onRewardedAdShowing");
    }

    protected void onRewardedAdClicked(Placement placement) {
        logDebug("onRewardedAdClicked");
    }

    protected void onRewardedAdGranted(int amount, RewardType type) {
        logDebug("onRewardedAdGranted");
        m_rewardGranted = true;
        if (m_callback != null)
            m_callback.onRewardGranted(amount, type);
    }

    protected void onRewardedAdCompleted() {
        logDebug("onRewardedAdCompleted");
        if (!m_rewardGranted && m_callback != null)
            m_callback.onRewardDeclined();
    }

    protected void onRewardedAdFailedToShow(Placement placement) {
        logDebug("onRewardedAdFailedToShow");
        if (m_callback != null)
            m_callback.onRewardUnavailable();
    }

    private RewardCallback m_callback;
    private boolean m_rewardGranted;
}
