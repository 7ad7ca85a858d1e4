/*
 * Shows an alert titled with the app name. Its Rate button opens AppConfig.playStoreUrl with
 * ACTION_VIEW, and its Later button only closes it. Nothing is stored, so each call to show asks
 * again.
 */
package world.newapp.yash.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import world.newapp.yash.config.AppConfig;

/**
 * A small dialog that asks the user to rate the app in the store.
 */
public class PromoDialog {

    private final Activity activity;

    public PromoDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(AppConfig.appName)
                .setMessage("Enjoying the app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // When no app can open the link, the exception is caught and the tap
                            // does nothing instead of ending the app.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(AppConfig.playStoreUrl)));
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
