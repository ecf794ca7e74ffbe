package app.device;

import android.view.MotionEvent;

import ui.floatwindow.ImageFloatWindow;

/**
 * Receives taps on an ImageFloatWindow and the end of each touch on it.
 */
public interface FloatWindowTouchListener {
    /**
     * The window that was touched is passed in, so one listener can serve several windows.
     */
    void onTouch(ImageFloatWindow floatWindow, MotionEvent event);

    void onTouchEnd(ImageFloatWindow floatWindow, MotionEvent event);
}
