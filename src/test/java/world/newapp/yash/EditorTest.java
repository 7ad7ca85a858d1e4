/*
 * Drives the photo editor screen through an EditorDriver under Robolectric and checks what the
 * user sees. It covers the picked photo's drawn size, what an interrupted request or an unreadable
 * pick leaves behind, the camera route once permissions are granted, dragging, pinching and
 * locking the photo, and the effect panel with its opacity and back handling. Each test gets a
 * fresh driver in setUp and closes it in tearDown, so no screen or dialog carries over. The photo
 * under test is read back through photo() and measured with drawnArea.
 */
package world.newapp.yash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static world.newapp.yash.EditorDriver.drawnArea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import sandbox.view.SandboxView;
import world.newapp.yash.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private EditorDriver editor;
    private MainActivity activity;

    @Before
    public void setUp() {
        editor = new EditorDriver();
        activity = editor.activity;
    }

    @After
    public void tearDown() {
        editor.close();
    }

    /**
     * The view is looked up again on each call rather than cached, because picking a photo may put
     * a new child at index 0 of the layout; the cast assumes that child is a SandboxView.
     */
    private SandboxView photo() {
        return (SandboxView) ((FrameLayout) activity.findViewById(R.id.layout)).getChildAt(0);
    }

    @Test
    public void galleryPhotoIsShownAtHalfItsSize() throws IOException {
        // A 200 by 120 red picture goes in and is expected back at 100 by 60, half in each
        // direction; the delta of 1 allows for rounding at the edges of the drawn area.
        editor.pickPhoto(200, 120, Color.RED);
        Rect area = drawnArea(photo(), Color.RED);
        assertEquals(100, area.width(), 1);
        assertEquals(60, area.height(), 1);
    }

    @Test
    public void anInterruptedRequestOrAnUnreadablePickLeavesNoPhoto() {
        // The photo-source dialog shown at start: Gallery, whose request the system interrupts.
        EditorDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        EditorDriver.interruptRequest(activity, 101);

        // The Uri names a file in the cache folder that the test never creates, so nothing can be
        // read from it.
        editor.pick(Uri.fromFile(new File(activity.getCacheDir(), "gone.png")));
        // Null here means the failed read was handled without leaving a recorded failure from
        // background work.
        assertNull(editor.backgroundFailure);
        // Saving is the visible check that no photo was loaded: it answers with the same prompt as
        // when nothing was picked.
        activity.findViewById(R.id.imgSave).performClick();
        assertEquals("Please add a Photo", EditorDriver.latestDialogMessage());
    }

    /** Robolectric's getBitmap gives a blank bitmap; Android's decodes what the Uri holds. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Try-with-resources closes the stream once decoding ends; decodeStream returns null
            // for data it cannot decode, and an IOException from opening the Uri reaches the
            // caller.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    @Config(shadows = DecodingMedia.class)
    public void cameraPhotoIsShownOnceCameraAndStorageAreAllowed() throws IOException {
        // This component exists only in the shadow package manager; it is registered so that an
        // image-capture intent has an activity to resolve to.
        ComponentName camera = new ComponentName("test.camera", "test.camera.Capture");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents started with startActivity only match filters that carry
        // CATEGORY_DEFAULT, so without this line the capture intent would resolve to nothing.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, capture);

        // The photo-source dialog shown at start: Camera.
        EditorDriver.clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        EditorDriver.grantRequested(activity, 103);
        EditorDriver.grantRequested(activity, 109);
        // The capture intent is only looked for after both requests above are granted.
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 is the code the result is routed back with by receiveResult below.
        assertEquals(1, shot.requestCode);

        // The camera app writes its photo where it was told, then answers.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content scheme means the camera is given its output location through a content
        // provider rather than as a file path.
        assertEquals("content", output.getScheme());
        EditorDriver.writePng(activity.getContentResolver().openOutputStream(output), 80, 60, Color.BLUE);
        // The result carries no data intent, so the photo must be read from the EXTRA_OUTPUT
        // location written above.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Idling lets posted work finish before the drawn area is measured.
        EditorDriver.idle();
        // An 80-pixel-wide picture is drawn at its full width here, unlike the gallery case, which
        // halves it.
        assertEquals(80, drawnArea(photo(), Color.BLUE).width(), 1);
    }

    @Test
    public void lockNeedsAPhotoAndThenFixesIt() throws IOException {
        View lock = activity.findViewById(R.id.imgLockUnlock);
        // Before any photo exists, the lock button only raises the prompt.
        lock.performClick();
        assertEquals("Please add a Photo", EditorDriver.latestDialogMessage());

        editor.pickPhoto(100, 100, Color.RED);
        SandboxView photo = photo();
        Rect before = drawnArea(photo, Color.RED);
        RecyclerView effects = activity.findViewById(R.id.recyclerView);
        activity.findViewById(R.id.llyEffect).performClick();
        // Dragging 30 right and 10 down from (100,100) moves the drawn area by exactly that
        // offset, and the same touch hides the effect panel opened just before.
        EditorDriver.drag(photo, 100, 100, 30, 10);
        Rect dragged = drawnArea(photo, Color.RED);
        assertEquals(before.left + 30, dragged.left);
        assertEquals(before.top + 10, dragged.top);
        assertEquals(View.GONE, effects.getVisibility());
        EditorDriver.pinchOut(photo, 100, 100, 40);
        // Spreading two fingers by 40 at (100,100) is expected to double the width; the tolerance
        // of 2 covers rounding on both edges.
        assertEquals(2 * before.width(), drawnArea(photo, Color.RED).width(), 2);

        // Locking disables the view and swaps the button background; a drag while locked must
        // leave the drawn area unchanged.
        lock.performClick();
        assertFalse(photo.isEnabled());
        assertEquals(R.drawable.btn_lock_bg, shadowOf(lock.getBackground()).getCreatedFromResId());
        Rect locked = drawnArea(photo, Color.RED);
        EditorDriver.drag(photo, 100, 100, 30, 10);
        assertEquals(locked, drawnArea(photo, Color.RED));

        // A second press unlocks, so the button toggles between the two states.
        lock.performClick();
        assertTrue(photo.isEnabled());
        assertEquals(R.drawable.btn_unlock_bg, shadowOf(lock.getBackground()).getCreatedFromResId());
    }

    @Test
    public void effectIsShownAtTheChosenOpacityAndBackClosesThePanel() throws IOException {
        RecyclerView effects = activity.findViewById(R.id.recyclerView);
        SeekBar opacity = activity.findViewById(R.id.opacity);
        activity.findViewById(R.id.llyEffect).performClick();
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(View.VISIBLE, opacity.getVisibility());

        // Position 1 is the second item and maps to effect/h2.png; sameAs holds only when size,
        // configuration and every pixel match.
        EditorDriver.tapItem(effects, 1);
        ImageView effect = activity.findViewById(R.id.imgEffect);
        Bitmap second = BitmapFactory.decodeStream(activity.getAssets().open("effect/h2.png"));
        assertTrue(((BitmapDrawable) effect.getDrawable()).getBitmap().sameAs(second));
        // The seek bar value is applied directly as image alpha, so progress 100 gives alpha 100
        // out of 255.
        opacity.setProgress(100);
        assertEquals(100, effect.getImageAlpha());

        // The latest dialog is captured before back, so the next checks can show that closing the
        // panel raised no new dialog.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        activity.onBackPressed();
        assertEquals(View.GONE, effects.getVisibility());
        assertEquals(View.GONE, opacity.getVisibility());
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        // With the panel already closed, back asks to exit instead.
        activity.onBackPressed();
        assertEquals("Are you sure want to exit?", EditorDriver.latestDialogMessage());
    }
}
