/*
 * Provides interstitial ads on top of the shared CommonVungle object, which must already be
 * configured when initializeSdkImpl runs. Initialization registers a listener with CommonVungle;
 * the object becomes usable either at once, if an ad is already cached, or when the SDK reports it
 * is initialized. From then on, availability callbacks drive the ready flag, fetchAd requests new
 * ads, and showInterstitialAd plays one on the UI thread. The boolean fields form a small state
 * machine that the callbacks, fetchAd and the show path all read and update.
 */
package com.sysafen.thirdparty.interstitial;

import android.app.Activity;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.thirdparty.common.CommonVungle;
import com.vungle.publisher.VunglePub;

public class InterstitialVungle extends InterstitialAdSdk {

    @Override
    protected void initializeSdkImpl() {
        // The placement is read even when interstitials are disabled; every listener callback
        // compares event ids against it.
        adPlacement = InterstitialAdSdk
                .getStringMetadata("enhance.vungle.interstitial.placement_id");

        // Both a configured CommonVungle singleton and the enabled flag are required, so
        // CommonVungle must have initialized before this method runs.
        if (InterstitialAdSdk.getBooleanMetadata("enhance.vungle.interstitial.enabled")
                && CommonVungle.getInstance() != null
                && CommonVungle.getInstance().isConfigured()) {
            logDebug("interstitials: initialize");
            try {
                // The listener is registered before the cache check so that availability events
                // arriving in between are not lost.
                CommonVungle.getInstance().setInterstitialsListener(getListener());
                // An ad that is already cached lets this object count as initialized without
                // waiting for onSdkInitialized.
                if (CommonVungle.getInstance().isAdPlayable(adPlacement)) {
                    m_isInitialized = true;
                    logDebug("interstitials: an ad is already cached");
                    m_isReady = true;
                    onInterstitialReady();
                }

                // Configured is set even when nothing is cached; in that case m_isInitialized
                // comes later from onSdkInitialized.
                m_isConfigured = true;
                logDebug("interstitials: configured");
            } catch (Exception e) {
                // If registration or the cache check throws, m_isConfigured stays false and every
                // later show attempt reports failure.
                logDebug("exception initializing Vungle: " + e.toString());
                e.printStackTrace();
            } catch (Error e) {
                logDebug("error initializing Vungle: " + e.toString());
                e.printStackTrace();
            }
        } else {
            logDebug("interstitials not configured");
        }
    }

    @Override
    public boolean requiresDataConsent() {
        return true;
    }

    @Override
    protected void onDataConsentStatusChange(DataConsent.Status oldConsentStatus,
            DataConsent.Status newConsentStatus) {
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
     * Asks the SDK for a new ad only when configured, initialized, not showing, not ready, and no
     * earlier request is still waiting for an availability report.
     */
    private void fetchAd() {
        if (!m_isConfigured || !m_isInitialized) {
            return;
        }

        if (m_isShowing) {
            logDebug("Ad is showing. Ignore ad load call.");
        } else {
            VunglePub vunglePub = VunglePub.getInstance();
            if (vunglePub != null) {
                try {
                    // This clears a stale ready flag when the SDK no longer has the ad, and
                    // notifies the framework that the ad is unavailable.
                    if (m_isReady && !vunglePub.isAdPlayable(adPlacement)) {
                        m_isReady = false;
                        onInterstitialUnavailable();
                    }
                } catch (Exception e) {
                    logError("exception in Vungle", e);
                } catch (Error e) {
                    logError("error in Vungle", e);
                }
            }

            // m_isStateKnown allows one load at a time. The first call clears it and loads;
            // further calls do nothing until onAdAvailabilityChanged for this placement sets it
            // back to true.
            if (m_isStateKnown && vunglePub != null && !m_isReady) {
                try {
                    m_isStateKnown = false;
                    onInterstitialLoading();
                    vunglePub.loadAd(adPlacement);
                } catch (Exception e) {
                    logError("exception in Vungle", e);
                } catch (Error e) {
                    logError("error in Vungle", e);
                }
            }
        }
    }


    @Override
    public boolean showInterstitialAd() {
        // The identifier-less form delegates with null; the identifier is ignored in any case.
        return this.showInterstitialAd(null);
    }

    /**
     * Each callback acts only for this object's placement. Show-related events also require
     * m_isShowing, so events from plays this object did not start are ignored.
     */
    CommonVungle.Listener getListener() {
        return new CommonVungle.Listener() {
            @Override
            public void onSdkInitialized() {
                // Initialization alone is enough to start the first load through fetchAd.
                m_isInitialized = true;
                fetchAd();
            }

            @Override
            public void onAdAvailabilityChanged(String placementReferenceId,
                    boolean available) {
                // Both outcomes mark the state as known again, which lets fetchAd issue another
                // load if the ad is not ready.
                if (placementReferenceId.equals(adPlacement)) {
                    logDebug(
                            "interstitial: onAdAvailabilityChanged, isAvailable: " + available);
                    if (available) {
                        m_isReady = true;
                        m_isStateKnown = true;
                        onInterstitialReady();
                    } else {
                        m_isReady = false;
                        m_isStateKnown = true;
                        onInterstitialUnavailable();
                    }
                }
            }

            @Override
            public void onAdShowing(String placementReferenceId) {
                if (placementReferenceId.equals(adPlacement) && m_isShowing) {
                    logDebug("interstitial: onAdShowing");
                    onInterstitialShowing();
                }
            }

            @Override
            public void onAdClicked(String placementReferenceId) {
                if (placementReferenceId.equals(adPlacement) && m_isShowing) {
                    logDebug("interstitial: onAdClicked");
                    onInterstitialClicked();
                }
            }

            @Override
            public void onAdClosed(String placementReferenceId) {
                if (placementReferenceId.equals(adPlacement) && m_isShowing) {
                    // m_isShowing is cleared before fetchAd, because fetchAd skips loading while
                    // an ad is showing.
                    m_isShowing = false;
                    logDebug("interstitial: onAdClosed");
                    onInterstitialCompleted();
                    fetchAd();
                }
            }

            @Override
            public void onAdFailedToShow(String placementReferenceId) {
                if (placementReferenceId.equals(adPlacement) && m_isShowing) {
                    m_isShowing = false;
                    logDebug("interstitial: onAdFailedToShow");
                    onInterstitialFailedToShow();
                    fetchAd();
                }
            }
        };
    }

    @Override
    public boolean showInterstitialAd(String identifier) {
        // A show attempt always ends in either true or an onInterstitialFailedToShow call, never
        // silence.
        if (!m_isConfigured || !m_isInitialized) {
            logDebug("not configured");
            onInterstitialFailedToShow();
            return false;
        }

        try {
            final Activity adActivity = Enhance.getForegroundActivity();
            // The ready flag alone is not trusted; the SDK is asked again, since a cached ad can
            // expire.
            if (adActivity != null && m_isReady
                    && VunglePub.getInstance().isAdPlayable(adPlacement)) {
                logDebug("interstitial: show");
                adActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // m_isShowing is set just before playAd, on the UI thread, so the SDK
                            // start and end callbacks pass the m_isShowing filter.
                            m_isShowing = true;
                            VunglePub.getInstance()
                                    .playAd(adPlacement, null);
                        } catch (Exception e) {
                            logError("exception in VunglePub.playAd: "
                                    + e.toString(), e);
                            m_isShowing = false;
                            onInterstitialFailedToShow();
                        } catch (Error e) {
                            logError("error in VunglePub.playAd: " + e.toString(), e);
                            m_isShowing = false;
                            onInterstitialFailedToShow();
                        }
                    }
                });

                // True only means playback was scheduled; a later playAd failure is reported
                // through onInterstitialFailedToShow after this return.
                return true;
            } else {
                logDebug("no ad is currently ready");
                onInterstitialFailedToShow();
            }
        } catch (Exception e) {
            logError("exception showing Vungle ad: " + e.toString(), e);
            onInterstitialFailedToShow();
        } catch (Error e) {
            logError("error showing Vungle ad: " + e.toString(), e);
            onInterstitialFailedToShow();
        }

        return false;
    }

    @Override
    public void forceHide() {
    }

    @Override
    public String getSdkName() {
        return "Vungle";
    }

    @Override
    public String getSdkVersion() {
        String version;
        try {
            version = VunglePub.VERSION;

            //isolating version only
            String vungleSubstring = "VungleDroid/";

            if (version.startsWith(vungleSubstring)) {
                version = version.substring(vungleSubstring.length());
            }
        } catch (Exception e) {
            logVersionError("exception getting version: " + e.toString(), e);
            version = "0.0.0";
        } catch (Error e) {
            logVersionError("error getting version: " + e.toString(), e);
            version = "0.0.0";
        }

        return version;
    }

    @Override
    public String getSdkId() {
        return "vungle";
    }

    boolean m_isConfigured;
    boolean m_isInitialized;
    boolean m_isReady;
    boolean m_isShowing;
    /**
     * This starts true so that the first fetchAd is allowed to issue a load.
     */
    boolean m_isStateKnown = true;
    private String adPlacement;
}
