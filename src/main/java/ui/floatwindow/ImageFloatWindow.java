/*
 * Draggable floating icon window. When an icon resource is given, bindViews shows it and sizes the
 * image to width times scale by height times scale. onTouch tracks raw screen coordinates:
 * movement of more than 10 px on either axis moves the window by that amount, and a release within
 * 30 px of the press on both axes and under 300 ms counts as a tap passed to the listener's
 * onTouch. Every release while shown also calls onTouchEnd. The listener is cast to FloatMenu, so
 * it must be of that type.
 */
package ui.floatwindow;

import app.util.DrawableUtil;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.device.FloatWindowTouchListener;
import app.keyset.FloatMenu;

import com.ixlevo.ect.R;

/**
 * 具有图像的悬浮窗
 */
public class ImageFloatWindow extends FloatWindow {
    public ImageView imageView;
    public String name;
    public FloatWindowTouchListener listener;
    public int deltaX, deltaY;
    public float lastX, lastY;
    public float rawX, rawY;
    public float downX, downY;
    public long downTime;

    public ImageFloatWindow(String name, Integer resID, boolean fullscreen) {
        // One resource serves all three icons at scale 1; the fullscreen argument is passed as
        // touchModal, not noLimits, and the window is not focusable.
        super(resID, resID, resID, 120, 120, 1f, fullscreen, false, false, 1f, false, true);
        // name is set only after the superclass constructor, so it is still null while bindViews
        // runs.
        this.name = name;
    }

    public ImageFloatWindow(String name, Integer resID, Integer iconResOne, Integer iconResTwo, float scale, boolean fullscreen) {
        super(resID, iconResOne, iconResTwo, 120, 120, scale, fullscreen, false, false, 1f, false, true);
        this.name = name;
    }

    /**
     * Returns the size written by bindViews; when iconRes was null, the layout's own values come
     * back unchanged.
     */
    public Size getImageSize() {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        return new Size(layoutParams.width, layoutParams.height);
    }

    /**
     * 获取imageview在屏幕中的位置
     *
     * @return point
     */
    public Point getScreenPosition() {
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    public Size getScaledIconSize() {
        // Intrinsic drawable size times scale, truncated: a 96 by 96 icon at scale 1.5 gives 144
        // by 144.
        int width = DrawableUtil.getDrawable(iconRes).getIntrinsicWidth();
        int height = DrawableUtil.getDrawable(iconRes).getIntrinsicHeight();
        return new Size((int) (width * scale), (int) (height * scale));
    }

    public Size getScaledIconSizeOne() {
        int width = DrawableUtil.getDrawable(iconResOne).getIntrinsicWidth();
        int height = DrawableUtil.getDrawable(iconResOne).getIntrinsicHeight();
        return new Size((int) (width * scale), (int) (height * scale));
    }

    public Size getScaledIconSizeTwo() {
        int width = DrawableUtil.getDrawable(iconResTwo).getIntrinsicWidth();
        int height = DrawableUtil.getDrawable(iconResTwo).getIntrinsicHeight();
        return new Size((int) (width * scale), (int) (height * scale));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_float_window;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindViews() {
        // Runs inside the superclass constructor, where iconRes, width, height and scale are
        // already set.
        imageView = findView(R.id.imageView);
        if (iconRes != null) {
            imageView.setImageResource(iconRes);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = (int) (width * scale);
            // With the 120 by 120 base and scale 0.8, the image becomes 96 by 96.
            layoutParams.height = (int) (height * scale);
            imageView.setLayoutParams(layoutParams);
        }
        imageView.setOnTouchListener(this::onTouch);
    }

    /**
     * 拖动时移动窗口，短按时触发点击回调
     *
     * @param event 触屏事件
     * @return true
     */
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Raw coordinates are screen-based, so they stay steady while the window itself moves
        // under the finger.
        rawX = event.getRawX();
        rawY = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // lastX and lastY are the drag anchor; downX, downY and downTime are kept for the
                // tap test on release.
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = event.getRawX();
                downY = event.getRawY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the last applied position, not the previous event, so
                // small moves add up: steps of 4, 4 and 4 px give 12 on the third and move the
                // window 12 px.
                deltaX = (int) (rawX - lastX);
                deltaY = (int) (rawY - lastY);
                if (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10) {
                    lastX = rawX;
                    lastY = rawY;

                    move(deltaX, deltaY, true);
                    if (listener != null) {
                        if ((FloatMenu) listener == null) throw null;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Drift of more than 10 px that was not yet applied is moved on release; smaller
                // drift is dropped.
                deltaX = (int) (rawX - lastX);
                deltaY = (int) (rawY - lastY);
                if (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10) {
                    move(deltaX, deltaY, true);
                }
                // The tap test uses total travel from the press: a 20 px drag within 200 ms still
                // counts as a tap, even though the window may have moved.
                if (Math.abs(rawX - downX) < 30 && Math.abs(rawY - downY) < 30 &&
                        System.currentTimeMillis() - downTime < 300) {
                    if (listener != null) {
                        ((FloatMenu) listener).onTouch(this, event);
                    }
                }
                // Runs after any tap callback and only while the window is shown.
                if (listener != null && shown) {
                    ((FloatMenu) listener).onTouchEnd(this, event);
                }
                break;
        }
        // Every event is consumed so the image view keeps getting the whole gesture.
        return true;
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void onFirstShow() {

    }

    @Override
    public void onDismiss() {
        if (listener != null) {
            if ((FloatMenu) listener == null) throw null;
        }
    }
}
