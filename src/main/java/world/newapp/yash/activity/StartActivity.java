/*
 * Serves as the home screen. It initializes Unity Ads, sets up the toolbar and the navigation
 * drawer, and offers buttons to open the editor (MainActivity), open the gallery
 * (MyCreationActivity), or open a store link. The editor and gallery buttons first show an
 * interstitial ad when one is ready, recording the chosen destination in pendingAction. The
 * AdsListener registered in onResume opens that destination once the ad finishes or fails; when no
 * ad is ready, the destination opens at once. Back does not leave directly but asks for
 * confirmation first.
 */
package world.newapp.yash.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import world.newapp.yash.R;
import world.newapp.yash.config.AppConfig;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    private Button startButton, galleryButton, moreButton;
    NavigationView navigationView;
    private View navHeader;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * Passed to UnityAds.initialize; because it is false, initialization runs outside test mode.
     */
    private boolean testMode = false;
    private String bannerPlacement = "Banner_Android";
    private String interstitialPlacement = "Interstitial_Android";
    /**
     * Holds "start" or "galary" while an interstitial started here is on screen and null
     * otherwise. The listener compares it case-insensitively against exactly those literals.
     */
    private String pendingAction;
    /**
     * Non-null while registered with UnityAds. It is cleared after it handles one finish or error,
     * so that onResume registers a fresh listener.
     */
    AdsListener adsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists and again on every recreation, always with AppConfig.appId.
        UnityAds.initialize(this, AppConfig.appId, testMode);
        setContentView(R.layout.testmani);
        initButtons();
        toolbar = findViewById(R.id.toolbar);
        // The toolbar must become the action bar before initNavigation, because the drawer toggle
        // is built with it.
        setSupportActionBar(toolbar);
        initNavigation();
    }

    private void initButtons() {
        startButton = findViewById(R.id.llyStart);
        startButton.setOnClickListener(this);
        galleryButton = findViewById(R.id.llyGallery);
        galleryButton.setOnClickListener(this);
        moreButton = findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this);
    }

    public void initNavigation() {
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Only home and share close the drawer. Privacy, more and about start
                        // another screen and leave the drawer as it is. The method returns true
                        // for every item.
                        switch (menuItem.getItemId()) {
                            case R.id.home:
                                drawerLayout.closeDrawers();
                                break;
                            case R.id.share:
                                // Any failure to start the chooser is ignored, and the drawer is
                                // still closed afterwards.
                                try {
                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + AppConfig.playStoreUrl + "\n\n");
                                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                                } catch (Exception e) {
                                }

                                drawerLayout.closeDrawers();
                                break;
                            case R.id.pri:
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyPolicyUrl));
                                startActivity(intent);
                                break;
                            case R.id.more:
                                // Tries marketSearchUrl first and falls back to playStoreLink only
                                // when no activity can handle the first URL.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(AppConfig.marketSearchUrl)));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(AppConfig.playStoreLink)));
                                }
                                break;
                            case R.id.about:
                                Intent aboutIntent = new Intent(StartActivity.this, Activitybout.class);
                                startActivity(aboutIntent);
                                break;

                        }
                        return true;
                    }
                });
        navHeader = navigationView.getHeaderView(0);
        // The item listener above reads drawerLayout only when an item is selected, and by then
        // this assignment has run.
        drawerLayout = findViewById(R.id.drawer);
        // The overridden callbacks only call super, so the toggle behaves as the stock one.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState must follow addDrawerListener so the toolbar's drawer icon matches the
        // drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Never calls super, so the activity ends only through the YES button of the dialog.
        showExitDialog();
    }

    public void showExitDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alertDialog.setMessage("Are you sure, You want to exit from App.");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes only this activity; the NO button merely dismisses the dialog.
                        finish();
                    }
                });
        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.create().show();
    }

    @Override
    public void onClick(View view) {
        if (view == startButton) {
            // pendingAction is set before show so that the listener knows where to go when the
            // ad's finish or error callback arrives.
            if (UnityAds.isReady(interstitialPlacement)) {
                pendingAction = "start";
                UnityAds.show(this, interstitialPlacement);
            } else {
                Intent editorIntent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(editorIntent);
            }
        } else if (view == galleryButton) {
            if (UnityAds.isReady(interstitialPlacement)) {
                // This spelling must match the literal checked in AdsListener, or the gallery
                // would never open after an ad.
                pendingAction = "galary";
                UnityAds.show(this, interstitialPlacement);
            } else {
                Intent myCreationIntent = new Intent(StartActivity.this, MyCreationActivity.class);
                startActivity(myCreationIntent);
            }
        } else if (view == moreButton) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AppConfig.marketSearchUrl)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AppConfig.playStoreLink)));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so that it cannot start activities from this screen after it is
        // destroyed.
        UnityAds.removeListener(adsListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers only when none is held. Repeated resumes therefore add no duplicates, and
        // returning after an ad-driven navigation registers a new listener.
        if (adsListener == null) {
            adsListener = new AdsListener();
            UnityAds.addListener(adsListener);
        }
    }

    /**
     * Is an inner class so that it can read pendingAction and start activities from this screen.
     * Finish and error are handled the same way: open the recorded destination, unregister, then
     * clear both fields.
     */
    class AdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // An ad that this screen did not show, with no pendingAction, opens nothing.
            if (pendingAction == null)
                return;
            // placementId and finishState are ignored, so a skipped ad navigates just as a
            // completed one does.
            if (pendingAction.equalsIgnoreCase("start")) {
                Intent editorIntent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(editorIntent);
            } else if (pendingAction.equalsIgnoreCase("galary")) {
                Intent myCreationIntent = new Intent(StartActivity.this, MyCreationActivity.class);
                startActivity(myCreationIntent);
            }
            // Each listener handles one navigation only and then removes itself; the following
            // fields are reset so that onResume re-registers.
            UnityAds.removeListener(adsListener);
            adsListener = null;
            pendingAction = null;
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Handling an error like a finish means a failing ad still takes the user to the
            // chosen screen.
            if (pendingAction == null)
                return;
            if (pendingAction.equalsIgnoreCase("start")) {
                Intent editorIntent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(editorIntent);
            } else if (pendingAction.equalsIgnoreCase("galary")) {
                Intent myCreationIntent = new Intent(StartActivity.this, MyCreationActivity.class);
                startActivity(myCreationIntent);
            }
            UnityAds.removeListener(adsListener);
            adsListener = null;
            pendingAction = null;
        }
    }

}
