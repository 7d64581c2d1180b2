/*
 * Connects the Vungle SDK to the Enhance framework and fans its events out to an interstitial
 * listener and a rewarded-ad listener. Initialization gathers the configured placement ids, starts
 * the SDK with them, and installs an event listener only once initialization succeeds. That
 * listener turns SDK ad events into Listener callbacks on whichever subscribers are set at the
 * moment of the event. The static instance and the m_configured flag are shared state: ad-type
 * classes reach this object through getInstance and check isConfigured before relying on it.
 * Lifecycle pauses and resumes are forwarded to the SDK only while configured.
 */
package com.sysafen.thirdparty.common;

import android.annotation.SuppressLint;
import android.app.Activity;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import fgl.android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A common class used to deliver SDK callbacks
 * to both interstitial ads/rewarded ads
 * providers.
 */
public class CommonVungle extends CommonSdk {

    /**
     * Callbacks have empty default bodies, so a subscriber overrides only the events it needs.
     * Events for every placement go to both registered listeners, so each subscriber has to
     * compare the placement id against its own.
     */
    public static abstract class Listener {
        public void onSdkInitialized() {
        }
        public void onAdAvailabilityChanged(String placementId, boolean available) {
        }
        public void onAdShowing(String placementId) {
        }
        public void onAdClicked(String placementId) {
        }
        public void onAdRewardGranted(String placementId) {
        }
        public void onAdClosed(String placementId) {
        }
        public void onAdFailedToShow(String placementId) {
        }
    }

    /**
     * Get the singleton instance of this class.
     * @return the singleton instance
     */
    public static CommonVungle getInstance() {
        // Returns the first instance constructed, or null if none exists yet, so callers must be
        // ready for null.
        return m_instance;
    }

    /**
     * The first constructed instance wins; later instances still work but cannot be reached
     * through getInstance.
     */
    public CommonVungle() {
        if (m_instance == null)
            m_instance = this;
    }

    @Override
    @SuppressLint("Range")
    protected void initializeSdkImpl() {
        // The app id comes from Enhance metadata, while both placement ids, the rewarded one
        // included, are read through InterstitialAdSdk metadata.
        final String vungleAppId = Enhance.getStringMetadata("enhance.vungle.app_id");

        // register both the interstitial and rewarded placements with the SDK
        final String vungleInterstitialsPlacementId = InterstitialAdSdk.getStringMetadata("enhance.vungle.interstitial.placement_id");
        final String vungleRewardedVideoAdsPlacementId = InterstitialAdSdk.getStringMetadata("enhance.vungle.rewarded.placement_id");
        // Only ids that are present are passed to the SDK; for example, if only the interstitial
        // id is set, the array has one element.
        List<String> placements = new ArrayList<String>();
        if (vungleInterstitialsPlacementId != null) {
        	placements.add(vungleInterstitialsPlacementId);
        }

        if (vungleRewardedVideoAdsPlacementId != null) {
        	placements.add(vungleRewardedVideoAdsPlacementId);
        }

        String[] placementsArray = new String[placements.size()];
        int index =0;
        for (String s : placements) {
        	placementsArray[index] = s;
        	index++;
        }

        // The SDK starts only when at least one ad type is enabled and an app id exists; the
        // placements array can still be empty if neither placement id is set.
        if ((InterstitialAdSdk.getBooleanMetadata("enhance.vungle.interstitial.enabled") ||
                RewardedAdSdk.getBooleanMetadata("enhance.vungle.rewarded.enabled")) &&
                vungleAppId != null) {

            try {
                logDebug("initialize SDK");

                final VunglePub vunglePub = VunglePub.getInstance();
                // This is set before the asynchronous init reports back, so isAdPlayable and
                // lifecycle forwarding already reach the SDK while init is pending. It stays true
                // if a later step in this block throws, and only onFailure resets it.
                m_configured = true;

                vunglePub.init(Enhance.getForegroundActivity(), vungleAppId, placementsArray, new VungleInitListener() {
                    @Override
                    public void onSuccess() {
                        // Ad events are wired up only after a successful init, so no listener sees
                        // an ad event before onSdkInitialized.
                        vunglePub.clearAndSetEventListeners(getEventListener());
                        if (m_interstitialsListener != null)
                            m_interstitialsListener.onSdkInitialized();
                        if (m_rewardedAdsListener != null)
                            m_rewardedAdsListener.onSdkInitialized();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        //Initialization has failed
                        m_configured = false;
                        logError("Vungle initialization failed: " + throwable, throwable);
                    }
                });

                // This runs right after the init request, whatever its eventual outcome.
                vunglePub.getGlobalAdConfig().setSoundEnabled(true);
            } catch (Exception e) {
                // Catching Error as well as Exception keeps any SDK failure from escaping
                // initialization; the failure is only logged.
                logError("exception initializing Vungle: " + e.toString(), e);
            } catch (Error e) {
                logError("error initializing Vungle: " + e.toString(), e);
            }
        } else {
            logDebug("not configured");
        }
    }

    /**
     * Together with the next overrides, this declares that the SDK needs data consent, has opt-in
     * confirmed automatically and prefers the API consent type.
     */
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
     * Checks if an ad is available to play.
     * @param placementId the placement ID of the ad to check.
     * @return true or false, depending on whether an ad is available to play or not.
     */
    public boolean isAdPlayable(String placementId) {
    	// Returns false when not configured or when the SDK call throws, so callers cannot tell
    	// "no ad" from a failure.
    	boolean result = false;
        try {
        	if (m_configured){
        		VunglePub vunglePub = VunglePub.getInstance();
        		result = vunglePub.isAdPlayable(placementId);
        	}
        } catch (Exception e) {
            logError("exception in isAdPlayable: " + e.toString(), e);
        } catch (Error e) {
            logError("error in isAdPlayable: " + e.toString(), e);
        }
        
        return result;
    }

    @Override
    public boolean isConfigured() {
        return m_configured;
    }


    /**
     * Set interest in retrieving state information and callbacks for interstitial ads.
     * To revoke interest, set to null.
     * @param listener the callback to use
     */
    public void setInterstitialsListener(Listener listener) {
        m_interstitialsListener = listener;
    }

    /**
     * Set interest in retrieving state information and callbacks for rewarded ads.
     * To revoke interest, set to null.
     * @param listener the callback to use
     */
    public void setRewardedAdsListener(Listener listener) {
        m_rewardedAdsListener = listener;
    }

    @Override
    public String getSdkName() {
        return "Vungle";
    }

    @Override
    public String getSdkVersion() {
        String version;
        try {
            // The prefix is stripped when present, so "VungleDroid/<n>" becomes "<n>"; any other
            // value is returned unchanged.
            version = VunglePub.VERSION;

            //isolating version only
            String vungleSubstring = "VungleDroid/";

            if(version.startsWith(vungleSubstring)) {
                version = version.substring(vungleSubstring.length());
            }
        } catch (Exception e) {
                logVersionError("exception getting version: " + e.toString(), e);
                // Any failure reading the version falls back to "0.0.0".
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

    @Override
    public void activityOnPause(Activity activity) {
        // Lifecycle calls reach the SDK only while m_configured is true, including the window
        // while init is still pending.
        if (m_configured) {
            try {
                logDebug("onPause");
                final VunglePub vunglePub = VunglePub.getInstance();
                vunglePub.onPause();
            } catch (Exception e) {
                logError("exception in VunglePub.onPause: " + e.toString(), e);
            } catch (Error e) {
                logError("error in VunglePub.onPause: " + e.toString(), e);
            }
        }
    }

    @Override
    public void activityOnResume(Activity activity) {
        if (m_configured) {
            try {
                logDebug("onResume");
                final VunglePub vunglePub = VunglePub.getInstance();
                vunglePub.onResume();
            } catch (Exception e) {
                logError("exception in VunglePub.onResume: " + e.toString(), e);
            } catch (Error e) {
                logError("error in VunglePub.onResume: " + e.toString(), e);
            }
        }
    }

    /**
     * A fresh listener object is built on each call. It reads the listener fields at event time,
     * so setting or clearing a subscriber after init takes effect immediately.
     */
    private VungleAdEventListener getEventListener() {
        return new VungleAdEventListener() {
            @Override
            public void onAdEnd(
                    @NonNull String placementReferenceId, boolean wasSuccessfulView,
                    boolean wasCallToActionClicked) {
                // Callbacks fire in a fixed order: click, then reward, then close. For example, a
                // completed view without a click gives the rewarded listener onAdRewardGranted
                // followed by onAdClosed, while the interstitial listener gets only onAdClosed.
                logDebug("onAdEnd"
                        + ", wasCallToActionClicked: "
                        + wasCallToActionClicked
                        + ", wasViewSuccessful: "
                        + wasSuccessfulView);
                if (wasCallToActionClicked) {
                    if (m_interstitialsListener != null)
                        m_interstitialsListener.onAdClicked(placementReferenceId);
                    if (m_rewardedAdsListener != null)
                        m_rewardedAdsListener.onAdClicked(placementReferenceId);
                }
                // Only the rewarded listener is told about a reward.
                if (wasSuccessfulView) {
                    if (m_rewardedAdsListener != null)
                        m_rewardedAdsListener.onAdRewardGranted(placementReferenceId);
                }
                if (m_interstitialsListener != null)
                    m_interstitialsListener.onAdClosed(placementReferenceId);
                if (m_rewardedAdsListener != null)
                    m_rewardedAdsListener.onAdClosed(placementReferenceId);
            }

            @Override
            public void onAdStart(@NonNull String placementReferenceId) {
                // A start event is reported as showing to both listeners; they decide for
                // themselves whether it concerns them.
                if (m_interstitialsListener != null)
                    m_interstitialsListener.onAdShowing(placementReferenceId);
                if (m_rewardedAdsListener != null)
                    m_rewardedAdsListener.onAdShowing(placementReferenceId);
            }

            @Override
            public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
                if (m_interstitialsListener != null)
                    m_interstitialsListener.onAdFailedToShow(placementReferenceId);
                if (m_rewardedAdsListener != null)
                    m_rewardedAdsListener.onAdFailedToShow(placementReferenceId);
            }

            @Override
            public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
                // The availability value is forwarded unchanged to both listeners, whichever
                // branch runs.
                logDebug("onAdAvailabilityUpdate: " + isAdAvailable);
                if (isAdAvailable){
                    if (m_interstitialsListener != null) {
                        m_interstitialsListener.onAdAvailabilityChanged(placementReferenceId, true);
                    }
                    if (m_rewardedAdsListener != null){
                        m_rewardedAdsListener.onAdAvailabilityChanged(placementReferenceId, true);
                    }
                }
                else {
                    if (m_interstitialsListener != null) {
                        m_interstitialsListener.onAdAvailabilityChanged(placementReferenceId, false);
                    }
                    if (m_rewardedAdsListener != null){
                        m_rewardedAdsListener.onAdAvailabilityChanged(placementReferenceId, false);
                    }
                }
            }

        };
    }

	/**
	 * The singleton reference plus the shared state read by the listener callbacks and the ad-type
	 * classes.
	 */
	static CommonVungle m_instance;
    Listener m_rewardedAdsListener;
    Listener m_interstitialsListener;
    boolean m_configured;
}
