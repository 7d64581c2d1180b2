/*
 * Stand-in for the Vungle ads SDK 5 (an ad service's SDK, not on Maven Central). It serves no real
 * ads: a placement given at init loads at once, and playing a loaded ad uses it up and reports a
 * start and a successful view. Its answers are posted to the main looper, as the SDK's arrive.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class VunglePub {

    public static final String VERSION = "VungleDroid/5.3.2";

    public static synchronized VunglePub getInstance() {
        if (m_instance == null)
            m_instance = new VunglePub();
        return m_instance;
    }

    /**
     * Answers the listener on the main looper: a failure without an app id or placements, else
     * success.
     */
    public void init(Context context, final String appId, String[] placements,
            final VungleInitListener listener) {
        Log.d(TAG, "init " + appId + " " + Arrays.toString(placements));
        m_placements = Arrays.asList(placements);
        final boolean valid = appId != null && !appId.isEmpty() && placements.length > 0;
        post(() -> {
            if (valid)
                listener.onSuccess();
            else
                listener.onFailure(new IllegalArgumentException("an app id and a placement are needed"));
        });
    }

    public void clearAndSetEventListeners(VungleAdEventListener... listeners) {
        m_eventListeners.clear();
        Collections.addAll(m_eventListeners, listeners);
    }

    public AdConfig getGlobalAdConfig() {
        return m_globalAdConfig;
    }

    /**
     * A placement given at init becomes playable; the listeners hear whether it is.
     */
    public void loadAd(final String placementId) {
        final boolean available = m_placements.contains(placementId);
        if (available)
            m_playable.add(placementId);
        postToListeners(listener -> listener.onAdAvailabilityUpdate(placementId, available));
    }

    public boolean isAdPlayable(String placementId) {
        return m_playable.contains(placementId);
    }

    /**
     * Uses up a playable ad and reports its start and a successful view, or that it can't play.
     */
    public void playAd(final String placementId, AdConfig config) {
        if (!m_playable.remove(placementId)) {
            postToListeners(listener -> listener.onUnableToPlayAd(placementId, "no ad loaded"));
            return;
        }
        boolean soundEnabled = (config != null ? config : m_globalAdConfig).m_soundEnabled;
        Log.d(TAG, "playAd " + placementId + ", sound " + (soundEnabled ? "on" : "off"));
        postToListeners(listener -> listener.onAdStart(placementId));
        postToListeners(listener -> listener.onAdEnd(placementId, true, false));
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void postToListeners(Consumer<VungleAdEventListener> event) {
        post(() -> {
            for (VungleAdEventListener listener : m_eventListeners)
                event.accept(listener);
        });
    }

    private static final String TAG = "VunglePub";
    private static VunglePub m_instance;
    private final List<VungleAdEventListener> m_eventListeners = new ArrayList<>();
    private final Set<String> m_playable = new HashSet<>();
    private final AdConfig m_globalAdConfig = new AdConfig();
    private List<String> m_placements = Collections.emptyList();
}
