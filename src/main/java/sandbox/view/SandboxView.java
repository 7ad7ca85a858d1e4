package sandbox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import sandbox.SandboxListener;

/**
 * Shows a photo fitted inside the view. While enabled, one finger drags the photo and two fingers
 * pinch-zoom it, and each touch is passed on to the listener; disabled, it leaves touches alone.
 */
public class SandboxView extends View {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Gesture gesture = new Gesture();
    private SandboxListener listener;
    /**
     * The offsets are in view pixels from the centre. zoom multiplies the fit scale.
     */
    private float offsetX, offsetY, zoom = 1f;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    public void setSandboxViewListener(SandboxListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A photo larger than the view is shrunk to fit inside it; a smaller one keeps its size.
        float fit = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight()));
        // Translate, then scale, then draw centred on the origin. That way zoom is about the
        // photo's centre and the offset is not scaled. For example, a 2000x1000 photo in a
        // 1000x800 view gets fit 0.5.
        canvas.translate(getWidth() / 2f + offsetX, getHeight() / 2f + offsetY);
        canvas.scale(fit * zoom, fit * zoom);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view returns false, so the touch goes to whatever lies below or around
            // it.
            return false;
        }
        // Gesture gives changes since the last event, and this view adds them up.
        gesture.track(event);
        offsetX += gesture.dx;
        offsetY += gesture.dy;
        zoom *= gesture.zoom;
        invalidate();
        if (listener != null) {
            listener.onSandboxTouch(this, event);
        }
        return true;
    }

    /**
     * Follows the fingers that are down: after each event, dx and dy are how far their centre
     * moved and zoom is how much they spread apart.
     */
    public static class Gesture {
        public float dx, dy, zoom = 1f;
        private float lastX, lastY, lastSpan;

        public void track(MotionEvent event) {
            int action = event.getActionMasked();
            // A finger being lifted no longer counts, so the centre does not jump.
            int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            int count = 0;
            float x = 0, y = 0, span = 0;
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i != lifted) {
                    x += event.getX(i);
                    y += event.getY(i);
                    count++;
                }
            }
            // count is never 0 here, since at least one finger stays counted.
            x /= count;
            y /= count;
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i != lifted) {
                    span += Math.hypot(event.getX(i) - x, event.getY(i) - y);
                }
            }
            // span is the mean distance from the centre, so a single finger gives 0.
            span /= count;
            boolean moved = action == MotionEvent.ACTION_MOVE;
            // Only a move gives a change. A down, or a finger added or lifted, gives 0, so the
            // photo does not jump.
            dx = moved ? x - lastX : 0;
            dy = moved ? y - lastY : 0;
            // Zooming needs two fingers and a previous span above 0. A span going from 50 to 100
            // gives a zoom of 2.
            zoom = moved && count > 1 && lastSpan > 0 ? span / lastSpan : 1f;
            // These reset on every event, so the next move is measured against the fingers that
            // are down now.
            lastX = x;
            lastY = y;
            lastSpan = span;
        }
    }
}
