/*
 * Stand-in for the Unity Ads SDK (not served here). It serves no ads: no placement is ready until
 * a test's own call to setReady marks it; showing a ready placement tells each listener that the
 * ad started and finished.
 */
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {

    public enum FinishState { COMPLETED }

    /** The stand-in never fails, so it raises no error. */
    public enum UnityAdsError { }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> readyPlacements = new HashSet<>();

    /**
     * The real SDK starts loading ads here. This stub does nothing, so a placement becomes ready
     * only through setReady.
     */
    public static void initialize(Activity activity, String gameId, boolean testMode) {
    }

    /** For tests only: marks a placement ready, or not. */
    public static void setReady(String placementId, boolean ready) {
        if (ready) {
            readyPlacements.add(placementId);
        } else {
            readyPlacements.remove(placementId);
        }
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        // Listeners remove themselves while they are told, so a copy is walked.
        for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
            listener.onUnityAdsStart(placementId);
        }
        for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }
}
