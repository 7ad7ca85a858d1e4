/*
 * Runs the photo editing screen. The user picks a base photo from the gallery or the camera,
 * layers an effect image, drawables, stickers and text over it, and saves the combined layout. A
 * picked photo is decoded, scaled by ImageScaleTask off the main thread, and placed in a
 * SandboxView inside canvasLayout. Overlays go through OverlayController, fed by results from
 * CeleActivity, StickerActivity and TextEffectActivity. Each gated action first sends a permission
 * request whose code is matched in onRequestPermissionsResult. Saving draws mainLayout into
 * captureBitmap, sometimes after a Unity Ads interstitial, and passes the saved path to
 * PreviewActivity.
 */
package world.newapp.yash.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import overlay.OverlayController;
import overlay.SandboxDownListener;
import world.newapp.yash.R;
import world.newapp.yash.adapter.EffectAdapter;
import world.newapp.yash.helper.FontUtils;
import world.newapp.yash.helper.ShareMessages;

/**
 * Listens for SandboxView touches, every toolbar button click and OverlayController events, so all
 * editing input comes back to this activity.
 */
public class MainActivity extends Activity implements sandbox.SandboxListener, View.OnClickListener, SandboxDownListener {

    private FrameLayout mainLayout;
    private FrameLayout canvasLayout;
    private OverlayController overlayManager;
    private RecyclerView effectRecycler;
    private LinearLayout galleryButton, kohliButton, effectButton, textButton,
            stickerButton;
    private ImageView saveButton, lockButton, backButton, effectView;
    private SeekBar opacitySeekBar;
    /**
     * Progress goes straight to setImageAlpha, which ImageView reads as 0 (transparent) to 255
     * (opaque), so only the effect layer fades and the photo below it does not.
     */
    private SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            effectView.setImageAlpha(progress);
        }
    };
    /**
     * Snapshot of mainLayout made by bm_forSave, written just before each save attempt.
     */
    private Bitmap captureBitmap;
    private String savedPath;
    /**
     * Set only after a photo reaches showBitmap from the gallery or camera path; while it is
     * false, save and lock show the add-photo dialog instead of acting.
     */
    private boolean hasImage;
    private sandbox.view.SandboxView sandboxView;
    private View currentView;
    /**
     * Gets the saved snapshot just before PreviewActivity is started.
     */
    public static Bitmap previewBitmap;
    public static Uri photoUri;
    private EffectAdapter effectAdapter;
    private RecyclerView.LayoutManager effectLayoutManager;
    /**
     * Parallel arrays filled by initEffectNames; position i in the effect list loads
     * effectImages[i].
     */
    public static String[] effectImages, effectIcons;
    /**
     * The same placement is checked with isReady and passed to show.
     */
    private String placementId = "Interstitial_Android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initViews shows the source dialog at once, but overlayManager is created on the next
        // line, before any dialog button or toolbar tap can be handled.
        initViews();
        initOverlayManager();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open effect panel first; only when the panel is already hidden does it
        // ask whether to leave.
        if (effectRecycler.getVisibility() == View.GONE) {
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    MainActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            alert.setMessage("Are you sure want to exit?")
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
            alert.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alert.create().show();

        } else {
            effectRecycler.setVisibility(View.GONE);
            opacitySeekBar.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        mainLayout = findViewById(R.id.llyMain);
        opacitySeekBar = findViewById(R.id.opacity);
        opacitySeekBar.setOnSeekBarChangeListener(opacityListener);

        backButton = findViewById(R.id.imgBack);
        saveButton = findViewById(R.id.imgSave);
        lockButton = findViewById(R.id.imgLockUnlock);
        effectView = findViewById(R.id.imgEffect);

        // Starts in the unlock state, matching the SandboxView that showBitmap adds in its enabled
        // state.
        lockButton.setBackgroundResource(R.drawable.btn_unlock_bg);

        galleryButton = findViewById(R.id.llyGallery);
        kohliButton = findViewById(R.id.llyKohli);
        effectButton = findViewById(R.id.llyEffect);
        textButton = findViewById(R.id.llyText);
        stickerButton = findViewById(R.id.llySnicker);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        kohliButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);

        initEffectNames();
        // Must run after opacitySeekBar is found above, because initEffectList hides it.
        initEffectList();
        showSourceDialog();

    }

    private void initOverlayManager() {
        overlayManager = new OverlayController(this);
        overlayManager.setListener(this);
    }

    /**
     * Builds 27 asset paths with a 1-based suffix, e.g. i = 0 gives "effect/h1.png" for the image
     * and "effect/h_1.png" for the icon.
     */
    private void initEffectNames() {
        effectImages = new String[27];
        effectIcons = new String[27];
        for (int i = 0; i < 27; i++) {
            effectImages[i] = "effect/h" + (i + 1) + ".png";
            effectIcons[i] = "effect/h_" + (i + 1) + ".png";
        }
    }

    /**
     * Entry point for choosing a base photo; each button first goes through its permission
     * request, and the picker or camera opens only once that request allows it.
     */
    public void showSourceDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_camera, null);

        alert.setMessage(ShareMessages.appName);
        alert.setView(view).setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestGalleryPermission();
                    }
                });
        alert.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestCameraPermission();
            }
        });
        alert.create().show();
    }

    /**
     * A tapped item loads effectImages[position] from assets into effectView, above the photo;
     * long presses do nothing.
     */
    private void initEffectList() {
        effectAdapter = new EffectAdapter(MainActivity.this);
        effectRecycler = findViewById(R.id.recyclerView);
        effectLayoutManager = new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false);
        effectRecycler.setLayoutManager(effectLayoutManager);
        effectRecycler.setAdapter(effectAdapter);
        effectRecycler.addOnItemTouchListener(new EffectAdapter.RecyclerItemClickListener(
                MainActivity.this, effectRecycler,
                new EffectAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        Drawable d = FontUtils.loadDrawableFromAssets(
                                MainActivity.this, effectImages[position]);
                        effectView.setImageDrawable(d);
                    }

                    @Override
                    public void onItemLongClick(View v, int position) {

                    }
                }));

        // The panel and its opacity bar start hidden and are always shown or hidden together.
        effectRecycler.setVisibility(View.GONE);
        opacitySeekBar.setVisibility(View.GONE);
    }

    /**
     * Request code 101; on runtime-permission platforms the gallery opens only from
     * onRequestPermissionsResult.
     */
    private void requestGalleryPermission() {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        } else {
            openGallery();
        }
    }

    /**
     * Request code 103; the camera also needs write access, checked once this grant arrives.
     */
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 103);
        } else {
            openCamera();
        }
    }

    /**
     * Request code 102; the save dialog appears only after this grant.
     */
    private void requestWritePermission() {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        } else {
            showSaveDialog();
        }
    }

    /**
     * Maps each granted code to its next step: 101 opens the gallery, 102 the save dialog, 103
     * checks write access, and 109 opens the camera; a denial stops the chain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request gives no results; otherwise each request here asks for exactly
        // one permission, whose result is grantResults[0].
        if (grantResults.length == 0)
            return;
        if (requestCode == 101 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else if (requestCode == 102 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
            showSaveDialog();
        } else if (requestCode == 103 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
            // Worked chain: camera granted (103) but write denied, so hasStoragePermission sends
            // request 109 and returns false; when 109 is granted the camera opens from the last
            // branch.
            if (hasStoragePermission()) {
                openCamera();
            }
        } else if (requestCode == 109 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    /**
     * Returns true when write access is already held or the platform has no runtime permissions;
     * otherwise it starts request 109 and returns false, leaving the camera to that callback.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 109);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The chosen image comes back to onActivityResult under code 104.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                104);
    }

    /**
     * An IOException from launchCameraIntent is dropped here, so the screen stays as it is.
     */
    void openCamera() {
        try {
            launchCameraIntent();
        } catch (IOException ex) {
        }
    }

    /**
     * Dispatches on request code: 104 gallery pick, 1 camera capture, 106 CeleActivity image, 108
     * text, 107 sticker; each branch acts only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.d("===fileUri222", photoUri+"");
        Log.d("===requestCode", requestCode + "-resultCode:" + resultCode);

        InputStream fis = null;
        if (resultCode == RESULT_OK
                && requestCode == 104) {

            try {
                if (data == null || data.getData() == null)
                    return;

                try {
                    Uri selectedimg = data.getData();

                    try {
                        fis = getContentResolver().openInputStream(
                                selectedimg);
                    } catch (FileNotFoundException e) {

                        e.printStackTrace();
                    }

                    Bitmap bitmap = BitmapFactory
                            .decodeStream(fis);
                    if (fis != null)
                        fis.close();
                    // Nothing is loaded when the Uri cannot be opened or decoded.
                    if (bitmap == null)
                        return;
                    // Scaling runs on the thread pool; ImageScaleTask passes its result to
                    // showBitmap back on the main thread.
                    new ImageScaleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Bitmap[]{bitmap});
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // This local shadows the static photoUri field; the Uri comes from the string
                // saved by launchCameraIntent.
                Uri photoUri = Uri.parse(cameraUriString);
                // Reads back the full-size image that the camera app wrote to the FileProvider
                // Uri.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        this.getContentResolver(), photoUri);
                showBitmap(bitmap);

                hasImage = true;
                MediaScannerConnection.scanFile(this, new String[]{photoUri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } catch (Exception e) {
                return;
            }
        } else if (resultCode == RESULT_OK && requestCode == 106) {
            // A missing id falls back to 0, the first entry of CeleActivity.imagePaths.
            int id = data.getIntExtra("id", 0);
            Drawable d = FontUtils.loadDrawableFromAssets(this,
                    CeleActivity.imagePaths[id]);
            overlayManager.addDrawable(d);
        } else if (resultCode == RESULT_OK && requestCode == 108) {
            // The text is read from a static field of TextEffectActivity rather than from an extra
            // in data.
            overlayManager.addText(this, TextEffectActivity.effectText);
        } else if (resultCode == RESULT_OK && requestCode == 107) {
            overlayManager.clearFocus();
            int id = data.getIntExtra("id", 0);
            // StickerType defaults to 1; any type other than 1, 2, 5 or 6 adds nothing.
            int type = data.getIntExtra("StickerType", 1);
            Drawable d;
            if (type == 1) {
                d = FontUtils.loadDrawableFromAssets(this, StickerActivity.sticker1Paths.get(id));
                overlayManager.addDrawable(d);
            } else if (type == 2) {
                d = FontUtils.loadDrawableFromAssets(this, StickerActivity.sticker2Paths.get(id));
                overlayManager.addDrawable(d);
            } else if (type == 5) {
                d = FontUtils.loadDrawableFromAssets(this, StickerActivity.sticker5Paths.get(id));
                overlayManager.addDrawable(d);
            }else if (type == 6) {
                d = FontUtils.loadDrawableFromAssets(this, StickerActivity.sticker6Paths.get(id));
                overlayManager.addDrawable(d);
            }
        }
    }

    /**
     * Removes whatever canvasLayout holds, so each new photo replaces the previous SandboxView
     * instead of stacking on it.
     */
    public void showBitmap(Bitmap bitmap) {
        canvasLayout = findViewById(R.id.layout);

        sandboxView = new sandbox.view.SandboxView(MainActivity.this, bitmap);
        currentView = sandboxView;
        sandboxView.setSandboxViewListener(MainActivity.this);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        currentView.setLayoutParams(layoutParams);

        // Logged before any layout pass, so both sizes read as 0 here.
        Log.d("MainActivity", "===width1:" + sandboxView.getWidth() + "-height1:" + sandboxView.getHeight());
        if (canvasLayout.getChildCount() > 0) {
            canvasLayout.removeAllViews();
        }
        canvasLayout.addView(currentView);
        sandboxView.setEnabled(true);
    }

    /**
     * If an ad is ready, saving is deferred to AdsListener once the ad ends; if not, the same save
     * steps run at once.
     */
    private void showSaveDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                MainActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        alert.setMessage("Do you want to save?").setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (UnityAds.isReady(placementId))
                            UnityAds.show(MainActivity.this, placementId);
                        else {
                            try {
                                // Overlays are deselected before mainLayout is drawn, so the
                                // capture shows the layout without a selected overlay.
                                overlayManager.deselectAll();
                                bm_forSave(mainLayout);
                                savedPath = overlayManager.saveImage(MainActivity.this,
                                        captureBitmap);
                                // A null path from saveImage leaves the user on this screen with
                                // nothing started.
                                if (savedPath != null) {
                                    previewBitmap = captureBitmap;

                                    Intent intent = new Intent(MainActivity.this,
                                            PreviewActivity.class);
                                    intent.putExtra("Path", savedPath);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap, 4 bytes per pixel, e.g. 1080 x
     * 1920 takes 8,294,400 bytes; the view must already be laid out, since createBitmap throws
     * IllegalArgumentException for a zero width or height.
     */
    public void bm_forSave(View w) {
        captureBitmap = Bitmap.createBitmap(w.getWidth(), w.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(captureBitmap);
        w.draw(canvas);
    }

    public void showAddPhotoDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                MainActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        alert.setMessage("Please add a Photo").setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alert.create().show();
    }

    /**
     * Registers one listener; AdsListener sets the field to null after an ad ends, so the next
     * resume registers a fresh one.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (adsListener == null) {
            adsListener = new AdsListener();
            UnityAds.addListener(adsListener);
        }
    }

    AdsListener adsListener;

    /**
     * The gallery, kohliButton, text and sticker taps deselect overlays and hide the effect panel
     * before going on; back simply finishes.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == saveButton) {
            effectRecycler.setVisibility(View.GONE);
            opacitySeekBar.setVisibility(View.GONE);
            if (hasImage) {
                requestWritePermission();
            } else {
                showAddPhotoDialog();
            }
        } else if (v == lockButton) {
            overlayManager.deselectAll();
            if (hasImage) {
                if (sandboxView != null) {
                    // Toggles the photo between enabled and disabled and swaps the button
                    // background to match.
                    if (sandboxView.isEnabled()) {
                        lockButton
                                .setBackgroundResource(R.drawable.btn_lock_bg);
                        sandboxView.setEnabled(false);
                    } else {
                        lockButton
                                .setBackgroundResource(R.drawable.btn_unlock_bg);
                        sandboxView.setEnabled(true);
                    }
                }
            } else {
                showAddPhotoDialog();
            }
        } else if (v == galleryButton) {
            overlayManager.deselectAll();
            effectRecycler.setVisibility(View.GONE);
            opacitySeekBar.setVisibility(View.GONE);
            showSourceDialog();

        } else if (v == kohliButton) {
            overlayManager.deselectAll();
            effectRecycler.setVisibility(View.GONE);
            opacitySeekBar.setVisibility(View.GONE);

            Intent intent = new Intent(this, CeleActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 106);

        } else if (v == effectButton) {
            overlayManager.deselectAll();
            // The effect button toggles the panel and its opacity bar together.
            if (effectRecycler.getVisibility() == View.VISIBLE) {
                effectRecycler.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.GONE);
            } else {
                effectRecycler.setVisibility(View.VISIBLE);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }

        } else if (v == textButton) {
            overlayManager.deselectAll();
            effectRecycler.setVisibility(View.GONE);
            opacitySeekBar.setVisibility(View.GONE);

            Intent intent = new Intent(this, TextEffectActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 108);
        } else if (v == stickerButton) {
            overlayManager.deselectAll();
            effectRecycler.setVisibility(View.GONE);
            opacitySeekBar.setVisibility(View.GONE);

            Intent intent = new Intent(this, StickerActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 107);
        }
    }

    /**
     * Kept between launching the camera and its result, because request code 1 reads the photo
     * back from this Uri.
     */
    String cameraUriString;

    /**
     * Does nothing when no installed app handles ACTION_IMAGE_CAPTURE.
     */
    private void launchCameraIntent() throws IOException {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile;
            try {
                String timeStamp = "JPEG_"
                        + new SimpleDateFormat("yyyyMMdd_HHmmss")
                        .format(new Date()) + "_";
                // The target is a file named "Camera" under the app's own DCIM folder, so every
                // capture writes to the same path.
                photoFile = new File(getExternalFilesDir(
                        Environment.DIRECTORY_DCIM), "Camera");
                photoFile.getParentFile().mkdirs();
            } catch (Exception ex) {
                return;
            }
            // getUriForFile throws IllegalArgumentException unless the authority and the path
            // match a FileProvider the app declares; the content Uri lets the camera app write the
            // file.
            Uri photoURI = FileProvider.getUriForFile(MainActivity.this,
                    "world.newapp.yash.fileprovider", photoFile);
            cameraUriString = photoURI.toString();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * A touch on the photo clears overlay focus and closes the effect panel if it is open.
     */
    @Override
    public void onSandboxTouch(View v, MotionEvent event) {
        overlayManager.clearFocus();
        if (effectRecycler.getVisibility() == View.VISIBLE) {
            effectRecycler.setVisibility(View.GONE);
            opacitySeekBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSandboxDown(View v, MotionEvent event) {
        overlayManager.clearFocus();
        if (effectRecycler.getVisibility() == View.VISIBLE) {
            effectRecycler.setVisibility(View.GONE);
            opacitySeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Scales so that the image fits inside maxWidth x maxHeight and keeps its aspect ratio.
     */
    public Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        final int width = bm.getWidth();
        final int height = bm.getHeight();
        Float finalWidth = Float.valueOf(maxWidth);
        Float finalHeight = Float.valueOf(maxHeight);

        // When the size already matches, both ratios are skipped and the target size is used as it
        // is.
        if (!(height == maxHeight && width == maxWidth)) {
            Float widthRatio = finalWidth / width;
            Float heightRatio = finalHeight / height;
            // The smaller ratio keeps both sides in bounds, e.g. 4000 x 3000 into 2000 x 1000
            // gives ratios 0.5 and 0.333, so the result is 1333 x 1000.
            Float ratio = widthRatio < heightRatio ? widthRatio : heightRatio;

            finalWidth = width * ratio;
            finalHeight = height * ratio;
        }
        // intValue truncates the fractional part, so a side can come out one pixel short.
        bm = Bitmap.createScaledBitmap(bm, finalWidth.intValue(),
                finalHeight.intValue(), true);

        return bm;
    }


    /**
     * A raw AsyncTask: doInBackground runs on a worker thread and onPostExecute runs on the main
     * thread, where views may be changed.
     */
    class ImageScaleTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return scaleAndCompress((Bitmap[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((Bitmap) result);

        }

        protected Bitmap scaleAndCompress(Bitmap... params) {
            Bitmap bm = params[0];
            // Halves each side with integer division, e.g. 3000 x 2001 asks for 1500 x 1000.
            int w = bm.getWidth() / 2;
            int h = bm.getHeight() / 2;
            bm = scaleBitmap(bm, w, h);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return bm;
        }

        /**
         * Only after a gallery photo has been shown here does hasImage turn true for this path.
         */
        protected void showResult(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            showBitmap(bitmap);

            hasImage = true;
        }
    }

    /**
     * Unregisters the ad listener when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnityAds.removeListener(adsListener);
    }

    /**
     * Unity Ads callbacks that carry out the save that showSaveDialog put off for the ad.
     */
    class AdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        /**
         * Saves whatever the FinishState is, skipped or completed, and for any placement.
         */
        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            try {
                overlayManager.deselectAll();
                bm_forSave(mainLayout);
                savedPath = overlayManager.saveImage(MainActivity.this,
                        captureBitmap);

                if (savedPath != null) {
                    previewBitmap = captureBitmap;

                    Intent intent = new Intent(MainActivity.this,
                            PreviewActivity.class);
                    intent.putExtra("Path", savedPath);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Unregisters itself and clears the field so that onResume can register a new
            // listener.
            UnityAds.removeListener(adsListener);
            adsListener = null;
        }

        /**
         * An ad error still runs the save, so the user does not lose the save because an ad
         * failed.
         */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            try {
                overlayManager.deselectAll();
                bm_forSave(mainLayout);
                savedPath = overlayManager.saveImage(MainActivity.this,
                        captureBitmap);

                if (savedPath != null) {
                    previewBitmap = captureBitmap;

                    Intent intent = new Intent(MainActivity.this,
                            PreviewActivity.class);
                    intent.putExtra("Path", savedPath);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            UnityAds.removeListener(adsListener);
            adsListener = null;
        }
    }
}
