/*
 * Stand-in for the Enhance host's base of interstitial adapters (not served by any registry).
 * The host logs each interstitial event that an adapter reports.
 */
package com.sysafen.enhance.sdks.implementation;

public abstract class InterstitialAdSdk extends CommonSdk {

    public abstract boolean showInterstitialAd();

    public abstract boolean showInterstitialAd(String identifier);

    public abstract void forceHide();

    protected void onInterstitialReady() {
        logDebug("onInterstitialReady");
    }

    protected void onInterstitialUnavailable() {
        logDebug("onInterstitialUnavailable");
    }

    protected void onInterstitialLoading() {
        logDebug("onInterstitialLoading");
    }

    protected void onInterstitialShowing() {
        logDebug("onInterstitialShowing");
    }

    protected void onInterstitialClicked() {
        logDebug("onInterstitialClicked");
    }

    protected void onInterstitialCompleted() {
        logDebug("onInterstitialCompleted");
    }

    protected void onInterstitialFailedToShow() {
        logDebug("onInterstitialFailedToShow");
    }
}
