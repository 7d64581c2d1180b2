/* Stand-in for the Vungle ads SDK 5's ad-event callback (an ad service's SDK, not on Maven Central). */
package com.vungle.publisher;

public interface VungleAdEventListener {

    void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart(String placementReferenceId);

    void onUnableToPlayAd(String placementReferenceId, String reason);

    void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable);
}
