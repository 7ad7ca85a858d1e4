package sandbox;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told of each touch that a SandboxView handles.
 */
public interface SandboxListener {

    /**
     * This is called after the photo has been moved or zoomed for the event.
     */
    void onSandboxTouch(View view, MotionEvent event);
}
