/*
 * Stand-in for the Enhance host's base of every adapter (not served by any registry): the host's
 * initialize call, the meta-data readers, logging, and what each adapter answers the host.
 */
package com.sysafen.enhance.sdks.implementation;

import android.app.Activity;
import android.util.Log;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;

public abstract class CommonSdk {

    /**
     * The host's call that starts the adapter.
     */
    public void initialize() {
        initializeSdkImpl();
    }

    protected abstract void initializeSdkImpl();

    public abstract boolean requiresDataConsent();

    protected abstract void onDataConsentStatusChange(DataConsent.Status oldConsentStatus,
            DataConsent.Status newConsentStatus);

    public abstract boolean autoConfirmDataConsentOptIn();

    public abstract DataConsent.Type getRecommendedDataConsentType();

    public abstract String getSdkName();

    public abstract String getSdkVersion();

    public abstract String getSdkId();

    public boolean isConfigured() {
        return false;
    }

    public void activityOnPause(Activity activity) {
    }

    public void activityOnResume(Activity activity) {
    }

    public static String getStringMetadata(String key) {
        return Enhance.getStringMetadata(key);
    }

    /**
     * @return true only when the key's value is true
     */
    public static boolean getBooleanMetadata(String key) {
        return "true".equals(Enhance.getStringMetadata(key));
    }

    protected void logDebug(String message) {
        Log.d(getSdkName(), message);
    }

    protected void logError(String message, Throwable throwable) {
        Log.e(getSdkName(), message, throwable);
    }

    protected void logVersionError(String message, Throwable throwable) {
        Log.e(getSdkName(), message, throwable);
    }
}
