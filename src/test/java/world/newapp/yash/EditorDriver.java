/*
 * Test helper that starts MainActivity under Robolectric and acts on it through views, dialogs and
 * results the way a user and the system would. Background tasks run inline, and a failure is saved
 * in backgroundFailure instead of being thrown. Main-looper work runs only when idle is called, so
 * helpers that click call idle before the test checks any state. openPicker must come before
 * returnFrom, because returnFrom answers the intent that openPicker recorded. Touch helpers build
 * MotionEvents by hand in the coordinates of the view they are sent to.
 */
package world.newapp.yash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.ads.UnityAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import world.newapp.yash.activity.MainActivity;

/** Drives the editor and its screens as a user would, for the tests. */
class EditorDriver {

    /**
     * setup takes the editor through create, start and resume, so its views exist as soon as the
     * driver is built.
     */
    final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();
    /** What made a background task fail, which would end the app on a device. */
    RuntimeException backgroundFailure;

    EditorDriver() {
        // ImageScaleTask then runs on the test's thread.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                // Kept rather than rethrown, so the test can check it after the action that
                // started the task.
                backgroundFailure = e;
            }
        });
        forgetFileProviderRoots();
    }

    /**
     * FileProvider keeps the folders it found in a static cache, which outlives a test while each
     * test has folders of its own.
     */
    static void forgetFileProviderRoots() {
        try {
            // sCache is a private field; if the library renames it, the lookup fails and surfaces
            // as an AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    void close() {
        controller.pause().stop().destroy();
        // The interstitial's ready flag outlives the activity, so it is reset to keep one test's
        // ad state from reaching the next.
        UnityAds.setReady("Interstitial_Android", false);
    }

    static void idle() {
        // Runs every task posted to the main looper so far, such as those posted by dialog clicks
        // and delivered results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickDialogButton(int which) {
        // which is one of AlertDialog.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    static String latestDialogMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Grants the activity's latest permission request and answers it, as the system does. */
    static void grantRequested(Activity activity, int requestCode) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Fails the test when the latest request used another code.
        assertEquals(requestCode, request.requestCode);
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // The request itself went to the system's permission screen, which answers here.
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).peekNextStartedActivityForResult()) != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
            // Dropping these starts means later reads of the next started activity see the
            // editor's own intents.
            shadowOf(activity).getNextStartedActivityForResult();
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_GRANTED});
        // Delivered under the key the platform uses for permission requests, so the activity's
        // onRequestPermissionsResult runs; the results array holds a single PERMISSION_GRANTED
        // entry, matching a request for one permission.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                requestCode, Activity.RESULT_OK, answer);
    }

    /** Answers the activity's permission request as the system does when it is interrupted. */
    static void interruptRequest(Activity activity, int requestCode) {
        // RESULT_CANCELED with no data reaches the activity as empty permission and result arrays.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                requestCode, Activity.RESULT_CANCELED, null);
    }

    static void writePng(OutputStream out, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closes the stream, so the caller hands over out.
        out.close();
    }

    /** Picks a one-colour PNG from the gallery, through the photo-source dialog. */
    void pickPhoto(int width, int height, int color) throws IOException {
        File file = new File(activity.getCacheDir(), "picked.png");
        // Written to the cache folder as picked.png, replacing any earlier pick, and handed over
        // as a file Uri.
        writePng(new FileOutputStream(file), width, height, color);
        pick(Uri.fromFile(file));
    }

    /** Picks what the Uri names from the gallery, through the photo-source dialog. */
    void pick(Uri photo) {
        activity.findViewById(R.id.llyGallery).performClick();
        // The driver expects a permission request under code 101, then a chooser under code 104
        // that wraps an intent for the media store's image list; the asserts fail the test
        // otherwise.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        grantRequested(activity, 101);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(104, picker.requestCode);
        Intent gallery = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        // receiveResult is given the intent that was started, so the result matches the editor's
        // pending request.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        idle();
    }

    private Intent pickerIntent;

    /** Opens a picker screen from the editor's button, as the editor starts it. */
    ActivityController<? extends Activity> openPicker(int buttonId, int requestCode,
                                                      Class<? extends Activity> picker) {
        activity.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        // Kept for returnFrom, which must answer the same intent the editor started.
        pickerIntent = started.intent;
        return Robolectric.buildActivity(picker, started.intent).setup();
    }

    /** Hands what the picker screen answered back to the editor. */
    void returnFrom(Activity picker) {
        // Fails when the picker finished without RESULT_OK, for example when no item was tapped.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK,
                shadowOf(picker).getResultIntent());
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single pointer whose down time and event time are both now.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One finger from (x, y) moved by (dx, dy). */
    static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Only one MOVE, so a Gesture sees the whole (dx, dy) in a single step.
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** Two fingers about (x, y), spread from span apart to twice that. */
    static void pinchOut(View view, float x, float y, float span) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // Both fingers share y, so each one's distance to the centre is half their x
            // separation.
            at[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // DOWN for finger 0, then POINTER_DOWN and later POINTER_UP for finger 1 with pointer
        // index 1 packed into the action, and one MOVE between them.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT};
        for (int step = 0; step < actions.length; step++) {
            // Fingers are span apart for the two downs and 2·span apart from the move on, so
            // Gesture's span goes from span/2 to span, a zoom of 2; for example, span 100 about x
            // 200 puts the fingers at 150 and 250, then at 100 and 300.
            float half = (step < 2 ? span : 2 * span) / 2;
            at[0].x = x - half;
            at[1].x = x + half;
            // The first event carries one pointer, the rest two.
            MotionEvent event = MotionEvent.obtain(now, now, actions[step], step == 0 ? 1 : 2,
                    fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // After POINTER_UP only finger 0 is left, at x minus span, so the closing UP is sent
        // there.
        touch(view, MotionEvent.ACTION_UP, x - span, y);
    }

    static void tapItem(RecyclerView list, int position) {
        // Idling first lets the list lay out its items, since findViewByPosition only returns
        // items that are laid out.
        idle();
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        // With no MOVE between down and up, the GestureDetector sees a tap and onItemClick is
        // reported on the up.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    /** The bounds of the pixels of a colour in what the view draws. */
    static Rect drawnArea(View view, int color) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Rect area = new Rect();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only an exact match counts, so blended edge pixels are left out.
                if (bitmap.getPixel(x, y) == color) {
                    // A union with the empty starting Rect sets it to this pixel, so a colour that
                    // is never drawn gives an empty Rect.
                    area.union(x, y, x + 1, y + 1);
                }
            }
        }
        return area;
    }
}
