/*
 * Checks the start screen. Its Start and My Creation buttons open their screens at once when no ad
 * is ready, and only after a ready ad has finished otherwise. An ad shown without a tap opens
 * nothing, the drawer shares the store link and opens the about screen, and back asks before
 * leaving. UnityAds keeps its ready state and listeners in static fields, so tearDown clears the
 * placement after destroying the activity built in setUp.
 */
package world.newapp.yash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import world.newapp.yash.activity.Activitybout;
import world.newapp.yash.activity.MainActivity;
import world.newapp.yash.activity.MyCreationActivity;
import world.newapp.yash.activity.StartActivity;
import world.newapp.yash.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private ActivityController<StartActivity> controller;
    private StartActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // readyPlacements is a static set, so a placement left ready here would change the next
        // test's path.
        UnityAds.setReady("Interstitial_Android", false);
    }

    private String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started; the ad tests rely on this.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void startAndMyCreationOpenAtOnceWithoutAnAd() {
        activity.findViewById(R.id.llyStart).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
        activity.findViewById(R.id.llyGallery).performClick();
        assertEquals(MyCreationActivity.class.getName(), nextStarted());
    }

    @Test
    public void startAndMyCreationOpenOnlyOnceTheReadyAdFinishes() {
        UnityAds.setReady("Interstitial_Android", true);
        // If onUnityAdsStart never runs, the value stays "none yet" and assertNull fails, so the
        // test also proves that an ad was shown.
        final String[] startedWhileAdShowed = {"none yet"};
        IUnityAdsListener watcher = new IUnityAdsListener() {
            public void onUnityAdsReady(String placementId) {
            }

            public void onUnityAdsStart(String placementId) {
                // Records what had been started when the ad began; null means the tap waited for
                // the ad.
                startedWhileAdShowed[0] = nextStarted();
            }

            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            }

            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            }
        };
        UnityAds.addListener(watcher);
        try {
            activity.findViewById(R.id.llyStart).performClick();
            // UnityAds.show tells each listener of the start and then the finish before it
            // returns, so by here the ad is over and MainActivity can only have opened from the
            // finish call.
            assertNull(startedWhileAdShowed[0]);
            assertEquals(MainActivity.class.getName(), nextStarted());

            // Back on this screen, it listens again for the next ad.
            controller.pause().resume();
            startedWhileAdShowed[0] = "none yet";
            activity.findViewById(R.id.llyGallery).performClick();
            assertNull(startedWhileAdShowed[0]);
            assertEquals(MyCreationActivity.class.getName(), nextStarted());
        } finally {
            // The listener list is static, so the watcher is removed even when an assert fails.
            UnityAds.removeListener(watcher);
        }
    }

    @Test
    public void anAdEndingBeforeAnyTapOpensNothing() {
        UnityAds.setReady("Interstitial_Android", true);
        // As when the editor shows its ad on save.
        UnityAds.show(activity, "Interstitial_Android");
        // No tap came first, so the ad's finish opens nothing.
        assertNull(nextStarted());
        // The placement is still ready, so this tap also goes through an ad, and only the screen
        // for this tap opens.
        activity.findViewById(R.id.llyGallery).performClick();
        assertEquals(MyCreationActivity.class.getName(), nextStarted());
    }

    @Test
    public void drawerSharesTheStoreLinkAndOpensAbout() {
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must contain the store address, not merely equal it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(AppConfig.playStoreUrl));

        navigation.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(Activitybout.class.getName(), nextStarted());
    }

    @Test
    public void backAsksBeforeLeaving() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button posted, so finishing is checked only after it has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
