/*
 * Connects Vungle rewarded video ads to the RewardedAdSdk base class. Setup reads the placement id
 * and enable flag from metadata, then registers a listener on the shared CommonVungle object.
 * Plain boolean flags hold the state: configured, initialized, ready, whether a load is still
 * pending, and whether an ad is playing. Listener callbacks change these flags and call fetchAd
 * after SDK init, after a close and after a failed show, so a new ad is requested after each play.
 * showRewardedAd checks readiness, then calls playAd on the UI thread of the foreground activity.
 */
package com.sysafen.thirdparty.rewarded;

import android.app.Activity;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;
import com.sysafen.thirdparty.common.CommonVungle;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

public class RewardedVungle extends RewardedAdSdk {
    /**
     * Placement id from metadata; listener events carrying any other id are ignored.
     */
    String adPlacement;
    boolean m_isConfigured;
    boolean m_isInitialized;
    boolean m_isReady;
    /**
     * Starts true so the first fetchAd may load. fetchAd clears it when it calls loadAd, and only
     * onAdAvailabilityChanged sets it back, so a second load is not requested while one is still
     * unanswered.
     */
    boolean m_isStateKnown = true;
    boolean m_isShowing;
    /**
     * Placement from the last showRewardedAd call that passed the availability checks; it is
     * reported with the later showing, click and failed-to-show events.
     */
    Placement m_shownPlacement;

    @Override
    protected void initializeSdkImpl() {
        // Read before the enabled check, so the field is set even when rewarded ads are disabled.
        adPlacement = getStringMetadata("enhance.vungle.rewarded.placement_id");
        if (getBooleanMetadata("enhance.vungle.rewarded.enabled") &&
                CommonVungle.getInstance() != null &&
                CommonVungle.getInstance().isConfigured()) {
            logDebug("rewarded: initialize");
            try {
                // init rewarded ad handlers
                CommonVungle.getInstance().setRewardedAdsListener(getListener());
                // A cached ad marks the adapter as initialized and ready at once, so fetchAd and
                // showRewardedAd can work without waiting for onSdkInitialized.
                if (CommonVungle.getInstance().isAdPlayable(adPlacement)) {
                    m_isInitialized = true;
                    logDebug("rewarded: an ad is already cached");
                    m_isReady = true;
                    onRewardedAdReady(Placement.ANY);
                }
                // Reached only if nothing above threw; otherwise m_isConfigured stays false and
                // every show attempt reports a failure.
                m_isConfigured = true;
                logDebug("rewarded: configured");
            } catch (Exception ex) {
                logDebug("exception initializing Vungle: " + ex.toString());
                ex.printStackTrace();
            } catch (Error er) {
                logDebug("error initializing Vungle: " + er.toString());
                er.printStackTrace();
            }
        } else {
            logDebug("rewarded ads not configured");
        }
    }

    /**
     * This adapter needs data consent, opts in automatically, and asks for the API consent type.
     */
    @Override
    public boolean requiresDataConsent() {
        return true;
    }

    @Override
    protected void onDataConsentStatusChange(DataConsent.Status oldConsentStatus, DataConsent.Status newConsentStatus) {
    }

    @Override
    public boolean autoConfirmDataConsentOptIn() {
        return true;
    }

    @Override
    public DataConsent.Type getRecommendedDataConsentType() {
        return DataConsent.Type.API;
    }

    /**
     * Does nothing until both configured and initialized, or while an ad is playing. It first
     * clears a stale ready flag, then requests a load if no ad is ready and no earlier load is
     * pending.
     */
    private void fetchAd() {
        if (m_isConfigured && m_isInitialized) {
            if (m_isShowing) {
                logDebug("Ad is showing. Ignore ad load call.");
                return;
            }
            VunglePub vunglePub = VunglePub.getInstance();
            if (vunglePub != null) {
                try {
                    // The ready flag can outlive the cached ad; when the SDK no longer reports it
                    // as playable, listeners are told it is unavailable before a reload.
                    if (m_isReady && !vunglePub.isAdPlayable(adPlacement)) {
                        m_isReady = false;
                        onRewardedAdUnavailable(Placement.ANY);
                    }
                } catch (Exception ex) {
                    logError("exception in Vungle", ex);
                } catch (Error er) {
                    logError("error in Vungle", er);
                }
            }

            if (m_isStateKnown && vunglePub != null && !m_isReady) {
                try {
                    // Cleared before loadAd, so repeated fetchAd calls cannot stack loads before
                    // an availability event arrives.
                    m_isStateKnown = false;
                    onRewardedAdLoading();
                    vunglePub.loadAd(adPlacement);
                } catch (Exception ex) {
                    logError("exception in Vungle", ex);
                } catch (Error er) {
                    logError("error in Vungle", er);
                }
            }
        }
    }

    @Override
    public boolean isAvailable(Placement placement) {
        try {
            // The placement argument is ignored: readiness is one flag shared by all placements.
            return (m_isConfigured && m_isReady);
        } catch (Exception ex) {
        } catch (Error er) {
        }
        return false;
    }

    @Override
    public void showRewardedAd(RewardCallback callbacks, Placement placement) {
        initCallbacks(callbacks, placement);
        if (m_isConfigured) {
            try {
                final Activity adActivity = Enhance.getForegroundActivity();
                // A show needs three things: a foreground activity, the ready flag, and the SDK
                // still reporting the ad as playable. If getInstance returned null, the call would
                // throw, and the catch below would report a failure.
                if (adActivity != null && m_isReady && VunglePub.getInstance().isAdPlayable(adPlacement)) {
                    logDebug("rewarded: show");
                    // Stored before the Runnable is posted, because the listener callbacks report
                    // this placement.
                    m_shownPlacement = placement;
                    adActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Set on the UI thread just before playing. The listener ignores
                                // show, click, reward, close and failed-play events while this is
                                // false.
                                m_isShowing = true;
                                AdConfig adConfig = new AdConfig();
                                adConfig.setSoundEnabled(true);
                                VunglePub.getInstance().playAd(adPlacement, adConfig);
                            } catch (Exception ex) {
                                logError("exception in VunglePub.playAd: " + ex.toString(), ex);
                                // Resetting the flag makes the listener ignore any later events
                                // from this failed attempt.
                                m_isShowing = false;
                                onRewardedAdFailedToShow(m_shownPlacement);
                            } catch (Error er) {
                                logError("error in VunglePub.playAd: " + er.toString(), er);
                                m_isShowing = false;
                                onRewardedAdFailedToShow(m_shownPlacement);
                            }
                        }
                    });
                } else {
                    logDebug("no rewarded ad is currently available");
                    onRewardedAdFailedToShow(placement);
                }
            } catch (Exception ex) {
                logError("exception showing Vungle rewarded ad: " + ex.toString(), ex);
                onRewardedAdFailedToShow(placement);
            } catch (Error er) {
                logError("error showing Vungle rewarded ad: " + er.toString(), er);
                onRewardedAdFailedToShow(placement);
            }
        } else {
            logDebug("not configured");
            onRewardedAdFailedToShow(placement);
        }
    }

    CommonVungle.Listener getListener() {
        return new CommonVungle.Listener() {
            @Override
            public void onSdkInitialized() {
                // Once the SDK finishes its own init, loading can start.
                m_isInitialized = true;
                fetchAd();
            }

            @Override
            public void onAdAvailabilityChanged(String placementReferenceId, boolean isAvailable) {
                if (placementReferenceId.equals(adPlacement)) {
                    logDebug("rewarded: onAdAvailabilityChanged, isAvailable: " + isAvailable);
                    if (isAvailable) {
                        // Setting m_isStateKnown in both branches allows fetchAd to request a load
                        // again. Readiness is reported for Placement.ANY because it is not tracked
                        // per placement.
                        m_isReady = true;
                        m_isStateKnown = true;
                        onRewardedAdReady(Placement.ANY);
                    } else {
                        m_isReady = false;
                        m_isStateKnown = true;
                        onRewardedAdUnavailable(Placement.ANY);
                    }
                }
            }

            @Override
            public void onAdShowing(String placementReferenceId) {
                if (placementReferenceId.equals(adPlacement) && m_isShowing) {
                    logDebug("rewarded: onAdShowing");
                    onRewardedAdShowing(m_shownPlacement);
                }
            }

            @Override
            public void onAdClicked(String placementReferenceId) {
                if (placementReferenceId.equals(adPlacement) && m_isShowing) {
                    logDebug("rewarded: onAdClicked");
                    onRewardedAdClicked(m_shownPlacement);
                }
            }

            @Override
            public void onAdRewardGranted(String placementReferenceId) {
                if (placementReferenceId.equals(adPlacement)) {
                    if (m_isShowing) {
                        logDebug("rewarded: onAdRewardGranted: grant reward");
                        // The reward is always reported as amount 0 of type ITEM.
                        onRewardedAdGranted(0, RewardType.ITEM);
                    } else {
                        logDebug("rewarded: onAdRewardGranted: ad isn't showing");
                    }
                }
            }

            @Override
            public void onAdClosed(String placementReferenceId) {
                if (placementReferenceId.equals(adPlacement)) {
                    if (m_isShowing) {
                        logDebug("rewarded: onAdClosed");
                        // Cleared before fetchAd, since fetchAd returns early while m_isShowing is
                        // true; in the other order, no new ad would be requested.
                        m_isShowing = false;
                        onRewardedAdCompleted();
                        fetchAd();
                    }
                }
            }

            @Override
            public void onAdFailedToShow(String placementReferenceId) {
                if (placementReferenceId.equals(adPlacement) && m_isShowing) {
                    logDebug("rewarded: onAdFailedToShow");
                    // Same order as in onAdClosed: the flag is cleared first so fetchAd can
                    // reload.
                    m_isShowing = false;
                    onRewardedAdFailedToShow(m_shownPlacement);
                    fetchAd();
                }
            }
        };
    }

    @Override
    public void forceHide() {
    }

    @Override
    public String getSdkId() {
        return "vungle";
    }

    @Override
    public String getSdkName() {
        return "Vungle";
    }

    @Override
    public String getSdkVersion() {
        try {
            String version = VunglePub.VERSION;
            // Drops the 12-character "VungleDroid/" prefix, so "VungleDroid/x.y.z" becomes
            // "x.y.z"; any other value is returned as it is.
            if (version.startsWith("VungleDroid/")) version = version.substring(12);
            return version;
        } catch (Exception ex) {
            logVersionError("exception getting version: " + ex.toString(), ex);
        } catch (Error er) {
            logVersionError("error getting version: " + er.toString(), er);
        }
        // Fallback returned when reading the version threw.
        return "0.0.0";
    }
}
