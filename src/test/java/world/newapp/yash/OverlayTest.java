/*
 * Checks that the editor's overlay pickers for stickers, photos and styled text each add exactly
 * one view on top of the main frame. It also checks that touches on that frame select, move, scale
 * and release an overlay. setUp records the frame's child count before any overlay, so each test
 * can expect exactly one more. pick and EditorDriver.returnFrom carry a picker's result back into
 * the editor, and topOverlay reads the newest child, which is the last one added.
 */
package world.newapp.yash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import world.newapp.yash.activity.CeleActivity;
import world.newapp.yash.activity.StickerActivity;
import world.newapp.yash.activity.TextEffectActivity;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    private EditorDriver editor;
    private FrameLayout main;
    /**
     * Child count of llyMain at the start; each test that adds an overlay expects exactly before +
     * 1 afterwards.
     */
    private int before;

    @Before
    public void setUp() {
        editor = new EditorDriver();
        main = editor.activity.findViewById(R.id.llyMain);
        before = main.getChildCount();
    }

    @After
    public void tearDown() {
        editor.close();
    }

    /** Picks the item at position in the picker's list, and hands the answer to the editor. */
    private Intent pick(Activity picker, int position) {
        EditorDriver.tapItem(picker.findViewById(R.id.recyclerView), position);
        // The picker must finish itself on a tap; otherwise there is no result to hand back.
        assertTrue(picker.isFinishing());
        // The result is delivered to the editor before the intent is returned, so the overlay is
        // already in place when callers inspect it.
        editor.returnFrom(picker);
        return shadowOf(picker).getResultIntent();
    }

    private ImageView topOverlay() {
        // Overlays are appended, so the last child is the newest; the cast fails if anything other
        // than an ImageView is on top.
        return (ImageView) main.getChildAt(main.getChildCount() - 1);
    }

    private void assertShows(ImageView overlay, String asset) throws IOException {
        Bitmap expected = BitmapFactory.decodeStream(editor.activity.getAssets().open(asset));
        // sameAs holds only when size, configuration and every pixel match the decoded asset.
        assertTrue(((BitmapDrawable) overlay.getDrawable()).getBitmap().sameAs(expected));
    }

    @Test
    public void stickerOfTheSecondCategoryIsAddedOverThePhoto() throws IOException {
        ActivityController<? extends Activity> stickers =
                editor.openPicker(R.id.llySnicker, 107, StickerActivity.class);
        // llyTwo switches the grid to the second sticker category; idling lets the list rebind
        // before a cell is read.
        stickers.get().findViewById(R.id.llyTwo).performClick();
        EditorDriver.idle();
        RecyclerView grid = stickers.get().findViewById(R.id.recyclerView);
        // Position 4 of the second category shows sticker_2/hello_5.png, so the asset names count
        // from 1 while list positions count from 0.
        assertShows((ImageView) grid.getLayoutManager().findViewByPosition(4), "sticker_2/hello_5.png");
        Intent result = pick(stickers.get(), 4);
        // The result reports the position as id and the category as StickerType, here 4 and 2.
        assertEquals(4, result.getIntExtra("id", -1));
        assertEquals(2, result.getIntExtra("StickerType", -1));
        assertEquals(before + 1, main.getChildCount());
        assertShows(topOverlay(), "sticker_2/hello_5.png");
        stickers.destroy();
    }

    @Test
    public void yashPhotoIsAddedOverThePhoto() throws IOException {
        ActivityController<? extends Activity> photos =
                editor.openPicker(R.id.llyKohli, 106, CeleActivity.class);
        // Position 2 comes back as id 2 and shows imagePaths[2], so position, id and array index
        // line up.
        assertEquals(2, pick(photos.get(), 2).getIntExtra("id", -1));
        assertEquals(before + 1, main.getChildCount());
        assertShows(topOverlay(), CeleActivity.imagePaths[2]);
        photos.destroy();
    }

    @Test
    public void styledTextIsDrawnInItsColourWithItsShadow() {
        ActivityController<? extends Activity> controller =
                editor.openPicker(R.id.llyText, 108, TextEffectActivity.class);
        Activity text = controller.get();
        // Done with an empty field shows a toast and keeps the screen open.
        text.findViewById(R.id.btnDone).performClick();
        assertEquals("Please enter a text", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        ((EditText) text.findViewById(R.id.edtText)).setText("Yash");
        LinearLayout colours = text.findViewById(R.id.llyColors);
        // This is the third colour swatch; the pixel count below expects it to draw pure red.
        colours.getChildAt(2).performClick();
        ((CheckBox) text.findViewById(R.id.chkShadow)).setChecked(true);
        text.findViewById(R.id.btnDone).performClick();
        assertTrue(text.isFinishing());
        editor.returnFrom(text);

        assertEquals(before + 1, main.getChildCount());
        Bitmap picture = ((BitmapDrawable) topOverlay().getDrawable()).getBitmap();
        // Exact red pixels count as text, and visible pixels with equal red and blue channels
        // count as shadow. Antialiased red edges have red above zero and blue at zero, so they
        // fall into neither count. Both counts must be positive.
        int red = 0, grey = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int pixel = picture.getPixel(x, y);
                if (pixel == Color.RED) {
                    red++;
                } else if (Color.alpha(pixel) > 0 && Color.red(pixel) == Color.blue(pixel)) {
                    grey++;
                }
            }
        }
        assertTrue(red > 0);
        assertTrue(grey > 0);
        controller.destroy();
    }

    @Test
    public void touchSelectsMovesAndScalesAnOverlayAndAMissReachesTheEditor() {
        ActivityController<? extends Activity> photos =
                editor.openPicker(R.id.llyKohli, 106, CeleActivity.class);
        pick(photos.get(), 0);
        // Idling lets layout run, so getLeft and getWidth give real positions; x and y are then
        // the overlay's centre.
        EditorDriver.idle();
        ImageView overlay = topOverlay();
        float x = overlay.getLeft() + overlay.getWidth() / 2f;
        float y = overlay.getTop() + overlay.getHeight() / 2f;

        // A drag that starts on the overlay selects it, which shows as a background, and
        // translates it by exactly 20 and 10.
        EditorDriver.drag(main, x, y, 20, 10);
        assertNotNull(overlay.getBackground());
        assertEquals(20, overlay.getTranslationX(), 0.01);
        assertEquals(10, overlay.getTranslationY(), 0.01);
        // The pinch is centred on the moved overlay, at x + 20 and y + 10, and is expected to
        // double its scale.
        EditorDriver.pinchOut(main, x + 20, y + 10, 40);
        assertEquals(2, overlay.getScaleX(), 0.01);

        // A tool button deselects before anything is saved; here it opens the effect panel.
        editor.activity.findViewById(R.id.llyEffect).performClick();
        assertNull(overlay.getBackground());
        // A press on the overlay's moved centre selects it again.
        EditorDriver.touch(main, MotionEvent.ACTION_DOWN, x + 20, y + 10);
        assertNotNull(overlay.getBackground());

        RecyclerView effects = editor.activity.findViewById(R.id.recyclerView);
        // The point (2,2) misses the overlay: the touch deselects it and passes on to the editor,
        // which closes the effect panel opened above.
        EditorDriver.touch(main, MotionEvent.ACTION_DOWN, 2, 2);
        assertNull(overlay.getBackground());
        assertEquals(View.GONE, effects.getVisibility());
        photos.destroy();
    }
}
