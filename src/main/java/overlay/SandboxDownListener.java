package overlay;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told of a touch down on the editing area that hits no overlay.
 */
public interface SandboxDownListener {

    /**
     * The event is the down, in the coordinates of the full-size view.
     */
    void onSandboxDown(View view, MotionEvent event);
}
