/*
 * Shows every image returned by ImageFiles.listImageFiles in a swipeable pager with a dot
 * indicator, starts on the index passed as "pos", and shares whichever page is showing. onCreate
 * runs initViews and then setupPager, and setupPager fills imagePaths before handing it to
 * SlidePagerAdapter. The list is therefore in place before any click can read it. Each share
 * button first copies the path of the current page into the path field and then builds a
 * FileProvider content URI for that file. The direct-share and installed-app check work the same
 * way as in PreviewActivity.
 */
package world.newapp.yash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import world.newapp.yash.R;
import world.newapp.yash.adapter.SlidePagerAdapter;
import world.newapp.yash.config.AppConfig;
import world.newapp.yash.storage.ImageFiles;

public class SlideActivity extends Activity implements View.OnClickListener {

    private ImageView saveButton, cancelButton;
    private TextView title;
    private LinearLayout facebookLayout, whatsAppLayout, hikeLayout, instagramLayout, moreLayout;
    /**
     * This is static, so a second instance of this activity overwrites the position of the first.
     */
    private static int position;
    /**
     * Its current item is used as an index into imagePaths, so the adapter must present pages in
     * the same order as that list.
     */
    private ViewPager viewPager;
    /**
     * Holds absolute paths in the order listImageFiles returned them; if listing fails it stays
     * empty or partly filled.
     */
    private List<String> imagePaths;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide);
        initViews();
        setupPager();
    }

    private void loadImages() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // This is a second read of "pos", after initViews, and it yields the same value.
                // Bundle.getInt returns 0 when the key is absent, so the pager then opens on the
                // first page.
                position = extras.getInt("pos");
            }
            imagePaths = new ArrayList<String>();
            File[] files = ImageFiles.listImageFiles(SlideActivity.this);
            // If the listing returns null, files.length throws, and the catch below leaves
            // imagePaths as the empty list created just above.
            Log.d("Files", "Size: " + files.length);
            for (int i = 0; i < files.length; i++) {
                Log.d("===Files", "FileName:" + files[i].getName());
                // Absolute paths are stored so that new File(path) in the share code points at the
                // same file the pager displays.
                imagePaths.add(files[i].getAbsolutePath());
            }
        } catch (Exception e) {
            // Every exception is only logged; setupPager goes on with whatever imagePaths holds at
            // that point.
            Log.d("===Exp", e.toString());
        }
    }

    private void initViews() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("pos");
            // path comes from the intent only until a share button replaces it with the current
            // page.
            path = extras.getString("path");
        }
        saveButton = findViewById(R.id.imgSave);
        cancelButton = findViewById(R.id.imgCancel);
        title = findViewById(R.id.textView);
        title.setText(getString(R.string.app_name));
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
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

    private void setupPager() {
        loadImages();
        viewPager = findViewById(R.id.pager);
        // The adapter receives this same list instance, so page n shows imagePaths.get(n).
        viewPager.setAdapter(new SlidePagerAdapter(SlideActivity.this, imagePaths));
        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        // This is called after the adapter is attached. ViewPager clamps the index to the valid
        // page range, so a "pos" beyond the last image opens the last page.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == saveButton) {
            finish();
        } else if (view == cancelButton) {
            finish();
        } else if (view == facebookLayout) {
            // For example, on the third page getCurrentItem() returns 2, so the image shared is
            // imagePaths.get(2) rather than the path from the intent.
            path = imagePaths.get(viewPager.getCurrentItem());
            shareToApp("com.facebook.katana", "Facebook");
        } else if (view == whatsAppLayout) {
            path = imagePaths.get(viewPager.getCurrentItem());
            shareToApp("com.whatsapp", "WhatsApp");
        } else if (view == hikeLayout) {
            path = imagePaths.get(viewPager.getCurrentItem());
            shareToApp("com.bsb.hike", "Hike");
        } else if (view == instagramLayout) {
            path = imagePaths.get(viewPager.getCurrentItem());
            shareToApp("com.instagram.android", "Instagram");
        } else if (view == moreLayout) {
            // Like the per-app buttons, "more" shares the page currently showing.
            path = imagePaths.get(viewPager.getCurrentItem());
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.putExtra(Intent.EXTRA_TEXT, AppConfig.playStoreUrl);
            i.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this,
                            "world.newapp.yash.fileprovider",
                            new File(path)));
            startActivity(Intent.createChooser(i, "Share Image"));
        }
    }

    // Shares the image at path directly to the given app, if it is installed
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
            // setPackage was called just above, so this chooser offers only that package's
            // targets.
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_LONG).show();
        }
    }


    private Boolean isAppInstalled(String packageName, Context context) {
        try {
            // The package info is discarded; only whether the lookup throws NameNotFoundException
            // decides the result.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
