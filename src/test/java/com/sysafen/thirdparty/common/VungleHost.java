package com.sysafen.thirdparty.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.sysafen.enhance.Enhance;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The Enhance host's part in the tests and the example: an app whose meta-data they set, and CommonVungle
 * created and initialized first, on fresh singletons.
 */
public class VungleHost {
    public static final String APP_ID = "app-1";
    public static final String INTERSTITIAL = "INTERSTITIAL-1";
    public static final String REWARDED = "REWARDED-1";

    /** An app id, both placements, both types enabled. */
    public static Bundle fullConfig() {
        Bundle metaData = new Bundle();
        metaData.putString("enhance.vungle.app_id", APP_ID);
        metaData.putString("enhance.vungle.interstitial.placement_id", INTERSTITIAL);
        metaData.putString("enhance.vungle.rewarded.placement_id", REWARDED);
        metaData.putBoolean("enhance.vungle.interstitial.enabled", true);
        metaData.putBoolean("enhance.vungle.rewarded.enabled", true);
        return metaData;
    }

    public static CommonVungle start(Bundle metaData) throws Exception {
        CommonVungle.m_instance = null;
        sdkField("m_instance").set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getApplicationInfo().metaData = metaData;
        Enhance.setForegroundActivity(activity);
        CommonVungle common = new CommonVungle();
        common.initialize();
        return common;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ad events that the adapters reported to the host, in order. */
    public static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Vungle"))
            if (item.msg.matches("on(Interstitial|RewardedAd)\\w+"))
                events.add(item.msg);
        return events;
    }

    /** What the Vungle SDK stand-in logged. */
    public static List<String> sdkLog() {
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VunglePub"))
            log.add(item.msg);
        return log;
    }

    /** The ad-event listener that CommonVungle attached to the SDK. */
    @SuppressWarnings("unchecked")
    public static VungleAdEventListener sdkListener() throws Exception {
        return ((List<VungleAdEventListener>) sdkField("m_eventListeners").get(VunglePub.getInstance())).get(0);
    }

    /** Puts sdk in the place of the SDK stand-in, with the listener that CommonVungle attached. */
    public static void useSdk(VunglePub sdk) throws Exception {
        sdk.clearAndSetEventListeners(sdkListener());
        sdkField("m_instance").set(null, sdk);
    }

    private static Field sdkField(String name) throws Exception {
        Field field = VunglePub.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
