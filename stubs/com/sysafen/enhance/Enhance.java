/*
 * Stand-in for the Enhance host's entry class (the ad-mediation library that loads the adapters;
 * not served by any registry). It holds the foreground activity and reads the app's meta-data.
 */
package com.sysafen.enhance;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Enhance {

    /**
     * Sets the activity that the adapters show their ads over, and whose app's meta-data they read.
     * @param activity the activity in the foreground
     */
    public static void setForegroundActivity(Activity activity) {
        m_foregroundActivity = activity;
    }

    public static Activity getForegroundActivity() {
        return m_foregroundActivity;
    }

    /**
     * @param key the meta-data key
     * @return the key's value in the app's meta-data as a string, or null when it is unset or no
     * activity is in the foreground
     */
    public static String getStringMetadata(String key) {
        Activity activity = m_foregroundActivity;
        if (activity == null)
            return null;
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static Activity m_foregroundActivity;
}
