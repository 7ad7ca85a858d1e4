/*
 * Shows one image, taken from the "Path" extra of the launching intent, and lets the user share it
 * either to one chosen app or through the system chooser. onCreate builds the views, makes this
 * activity the click listener for every button, then shows a PromoDialog over the preview. Both
 * share routes turn the stored path into a content URI through the app's FileProvider authority
 * and grant the receiver read access. The path field must therefore hold a file that the provider
 * covers before any share button is pressed. Save and cancel both simply close the screen.
 */
package world.newapp.yash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import world.newapp.yash.R;
import world.newapp.yash.config.AppConfig;
import world.newapp.yash.helper.PromoDialog;

public class PreviewActivity extends Activity implements View.OnClickListener {

    private ImageView thumbnail, saveButton, cancelButton;
    private TextView title;
    private LinearLayout facebookLayout, whatsAppLayout, hikeLayout, instagramLayout, moreLayout;
    /**
     * Set once in initViews and read by both share routes; it stays null when the intent carries
     * no extras.
     */
    private String path;
    private String interstitialPlacement = "Interstitial_Android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initViews();
        // onCreate runs again whenever the activity is recreated, so the promo dialog appears on
        // every creation, not only on the first launch.
        new PromoDialog(PreviewActivity.this).show();
    }

    private void initViews() {

        thumbnail = findViewById(R.id.thumbnail);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The same string is used twice: parsed as a URI for display here, and wrapped in a
            // File when sharing.
            path = extras.getString("Path");
            Uri uri = Uri.parse(path);
            thumbnail.setImageURI(uri);
        }
        saveButton = findViewById(R.id.imgSave);
        cancelButton = findViewById(R.id.imgCancel);
        title = findViewById(R.id.textView);
        title.setText(getString(R.string.app_name));
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The save button is hidden, so in practice the user closes this screen with cancel or
        // back.
        saveButton.setVisibility(View.GONE);
        facebookLayout = findViewById(R.id.llyFb);
        whatsAppLayout = findViewById(R.id.llyWhatsApp);
        hikeLayout = findViewById(R.id.llyHike);
        instagramLayout = findViewById(R.id.llyInstagram);
        moreLayout = findViewById(R.id.llyMore);
        facebookLayout.setOnClickListener(this);
        whatsAppLayout.setOnClickListener(this);
        hikeLayout.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Neither save nor cancel writes anything; both only finish the activity.
        if (view == saveButton) {
            finish();
        } else if (view == cancelButton) {
            finish();
        } else if (view == facebookLayout) {
            shareToApp("com.facebook.katana", "Facebook");
        } else if (view == whatsAppLayout) {
            shareToApp("com.whatsapp", "WhatsApp");
        } else if (view == hikeLayout) {
            shareToApp("com.bsb.hike", "Hike");
        } else if (view == instagramLayout) {
            shareToApp("com.instagram.android", "Instagram");
        } else if (view == moreLayout) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");
            // Without this grant the receiving app could not open the FileProvider content URI it
            // is handed.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.putExtra(Intent.EXTRA_TEXT, AppConfig.playStoreUrl);
            i.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this,
                            "world.newapp.yash.fileprovider",
                            new File(path)));
            startActivity(Intent.createChooser(i, "Share Image"));
        }
    }

    /**
     * Builds the send intent first and only then checks the package. When the app is installed,
     * the chooser is limited to that package; otherwise a long toast appears, for example "Please
     * Install WhatsApp".
     */
    public void shareToApp(String packageName, String appName) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.playStoreUrl);
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this,
                        "world.newapp.yash.fileprovider",
                        new File(path)));
        shareIntent.setType("image/*");

        if (isAppInstalled(packageName, this)) {
            shareIntent.setPackage(packageName);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A lookup that throws NameNotFoundException means the app is absent.
     */
    private Boolean isAppInstalled(String packageName, Context context) {
        try {
            // The returned package info is discarded; the GET_META_DATA flag only widens what a
            // successful lookup returns.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
