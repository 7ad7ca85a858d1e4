package overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sandbox.view.SandboxView;
import world.newapp.yash.R;
import world.newapp.yash.helper.TextShadow;
import world.newapp.yash.helper.TextStyle;
import world.newapp.yash.storage.ImageFiles;

/**
 * Puts pictures and text over the editor's photo. Each overlay is a view in the editor's llyMain,
 * above the photo and the effect, so it is part of the saved image. Touching an overlay selects it
 * (a frame) and drags it; two fingers scale it.
 */
public class OverlayController {

    /** The folder that ImageFiles.listImageFiles reads, so that My Creation lists what is saved. */
    private static final String SAVE_FOLDER = "Selfie With Bhojpuri";

    private final Context context;
    private final FrameLayout container;
    /**
     * One frame is shared by every overlay. Only one overlay wears it at a time, because selecting
     * clears it from all the others first.
     */
    private final GradientDrawable frame = new GradientDrawable();
    private SandboxDownListener listener;

    public OverlayController(Context context) {
        this.context = context;
        // The context has to be the editor Activity that holds llyMain, or this cast fails.
        container = ((Activity) context).findViewById(R.id.llyMain);
        frame.setStroke(3, Color.YELLOW);
        // Above the photo and the effect, below every overlay: it sees a touch down that hits no
        // overlay, tells the listener, and lets the touch go on to the photo.
        container.addView(new View(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onSandboxDown(this, event);
                }
                // Since the down is not consumed, this view gets no more events of that touch. It
                // sees only downs.
                return false;
            }
        }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setListener(SandboxDownListener listener) {
        this.listener = listener;
    }

    public void addDrawable(Drawable drawable) {
        // The new overlay is added last, so it draws above the earlier ones. It starts unselected.
        deselectAll();
        container.addView(new Overlay(drawable), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * Draws the text with the style's typeface, size, colour, shader and shadow into a picture,
     * and adds that picture as an overlay.
     */
    public void addText(Activity activity, TextStyle style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(style.getTypeface());
        paint.setTextSize(style.getSize());
        paint.setColor(style.getColor());
        paint.setShader(style.getShader());
        float margin = 0;
        TextShadow shadow = style.getShadow();
        if (shadow != null) {
            paint.setShadowLayer(shadow.getRadius(), shadow.getDx(), shadow.getDy(),
                    shadow.getColor());
            // The bitmap gets this much room on every side, so the shadow is not cut off. For
            // radius 4, dx 3, dy -5 it is 4 + 5 = 9 px.
            margin = shadow.getRadius() + Math.max(Math.abs(shadow.getDx()),
                    Math.abs(shadow.getDy()));
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so descent - ascent is the full line height. With ascent -45,
        // descent 12 and margin 9, the height is 57 + 18 = 75. Empty text with no shadow gives a
        // width of 0, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(
                (int) Math.ceil(paint.measureText(style.getText()) + 2 * margin),
                (int) Math.ceil(metrics.descent - metrics.ascent + 2 * margin),
                Bitmap.Config.ARGB_8888);
        // A baseline at margin - ascent puts the top of the ascent exactly at margin.
        new Canvas(bitmap).drawText(style.getText(), margin, margin - metrics.ascent, paint);
        addDrawable(new BitmapDrawable(activity.getResources(), bitmap));
    }

    public void clearFocus() {
        deselectAll();
    }

    /** Takes every selection frame away, as before a save. */
    public void deselectAll() {
        // Only Overlay children lose their background. The touch-catching view keeps its own.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof Overlay) {
                container.getChildAt(i).setBackground(null);
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG into the saved-images folder and returns its path, or null when
     * it cannot be written.
     */
    public String saveImage(Activity activity, Bitmap bitmap) {
        File file = ImageFiles.createImageFile(activity, SAVE_FOLDER);
        // With no file to write to, nothing is written and null is returned.
        if (file == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 of 100. A failed compress also gives null.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
                    ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    private class Overlay extends ImageView {
        private final SandboxView.Gesture gesture = new SandboxView.Gesture();

        Overlay(Drawable drawable) {
            super(context);
            setImageDrawable(drawable);
            // The 6 px padding lets the 3 px frame stroke show around the picture rather than over
            // it.
            setPadding(6, 6, 6, 6);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A down selects this overlay alone and raises it above the other children of llyMain.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                deselectAll();
                setBackground(frame);
                bringToFront();
            }
            // Followed in the container's coordinates, which do not move with the overlay.
            MotionEvent inContainer = MotionEvent.obtain(event);
            // getMatrix carries this view's translation and scale about its pivot. Adding left and
            // top then gives the point in llyMain.
            inContainer.transform(getMatrix());
            inContainer.offsetLocation(getLeft(), getTop());
            gesture.track(inContainer);
            // The copy came from obtain, so it goes back to the pool.
            inContainer.recycle();
            setTranslationX(getTranslationX() + gesture.dx);
            setTranslationY(getTranslationY() + gesture.dy);
            // The zoom multiplies the current scale, which is about the view's pivot.
            setScaleX(getScaleX() * gesture.zoom);
            setScaleY(getScaleY() * gesture.zoom);
            // The touch is consumed, so its moves and a second finger come back here.
            return true;
        }
    }
}
