/*
 * Base for overlay windows added straight through WindowManager. Each constructor stores size,
 * icons, scale and flags, then calls createWindow, which inflates getLayoutId(), builds the
 * LayoutParams from those flags and calls the subclass's bindViews and onCreated, all before the
 * subclass constructor body and field initializers run. show adds the view or updates it, sets
 * shown and calls onFirstShow once, move changes the offset, fadeTo animates the view's alpha, and
 * dismiss removes the view and calls onDismiss. Exceptions from adding or removing the window are
 * swallowed, so a failed show leaves shown unchanged.
 */
package ui.floatwindow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ixlevo.ect.Ect;

public abstract class FloatWindow {
    public View view;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public ValueAnimator alphaAnimator;

    public Integer iconRes;

    public Integer iconResOne;

    public Integer iconResTwo;

    /**
     * Copied into layoutParams at creation, but show always replaces both with MATCH_PARENT or
     * WRAP_CONTENT.
     */
    public int width;
    public int height;

    public float scale;

    /**
     * Cleared by the first show that adds or updates the window without throwing.
     */
    public boolean firstShow = true;
    public boolean shown = false;

    /**
     * Despite the name, it does not control FLAG_NOT_TOUCH_MODAL, which createWindow always sets.
     */
    public boolean touchModal;

    public boolean landscape;

    /**
     * When true, createWindow adds FLAG_FULLSCREEN.
     */
    public boolean noLimits;

    public float alpha;

    /**
     * When false, createWindow adds FLAG_NOT_FOCUSABLE, so views such as text fields can't take
     * keyboard input.
     */
    public boolean focusable;

    public boolean touchable;

    /**
     * The view must be inflated before bindViews runs, because findView reads it. An existing
     * windowManager is reused. Each call replaces both view and layoutParams, so references held
     * from an earlier call stop matching the window.
     */
    public final void createWindow() {
        Log.d("c", "==window name:" + this.getClass().getSimpleName());
        view = LayoutInflater.from(Ect.appContext).inflate(getLayoutId(), null);
        if (windowManager == null) {
            windowManager = (WindowManager) Ect.appContext.getSystemService(Context.WINDOW_SERVICE);
        }
        layoutParams = new WindowManager.LayoutParams();
        // Android O and later need TYPE_APPLICATION_OVERLAY for overlay windows; older releases
        // use TYPE_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        layoutParams.format = PixelFormat.RGBA_8888;
        // These flags are always on: touches outside the window go to windows behind it, and the
        // window is told of outside touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (!focusable) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (!touchable) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }

        // Short-edge cutout mode needs API 28, so older releases keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (noLimits)
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (!touchModal)  // 允许窗口移出屏幕范围
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (landscape)
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        layoutParams.alpha = alpha;
    // Top-left gravity makes layoutParams.x and y plain offsets from the screen's top-left corner,
    // which move and show rely on.
    layoutParams.gravity = Gravity.START | Gravity.TOP;
    layoutParams.width = width;
    layoutParams.height = height;
    // bindViews runs before onCreated, so onCreated can use the views it found.
    bindViews();
    onCreated();
}

    public FloatWindow(boolean touchModal, boolean landscape, boolean noLimits, float alpha) {
        // No icons, 120 by 120, scale 1, not focusable and touchable.
        this(null, null, null, 120, 120, 1.0f, touchModal, landscape, noLimits, alpha, false, true);
    }

    public FloatWindow(boolean touchModal, boolean landscape, boolean noLimits, float alpha, boolean focusable, boolean touchable) {
        this(null, null, null, 120, 120, 1.0f, touchModal, landscape, noLimits, alpha, focusable, touchable);
    }

    public FloatWindow(Integer resID, Integer resIdOne, Integer resIdTwo, int w, int h, float scale, boolean touchModal, boolean landscape, boolean noLimits, float alpha, boolean focusable, boolean touchable) {
        this.iconRes = resID;
        this.iconResOne = resIdOne;
        this.iconResTwo = resIdTwo;
        this.width = w;
        this.height = h;
        this.scale = scale;
        this.touchModal = touchModal;
        this.landscape = landscape;
        this.noLimits = noLimits;
        this.alpha = alpha;
        this.focusable = focusable;
        this.touchable = touchable;
        createWindow();
    }

    /**
     * shown is cleared and onDismiss called even when the view was never attached; if removal
     * throws, both are skipped.
     */
    public void dismiss() {
        if (view != null) {
            try {
                if (view.isAttachedToWindow()) {
                    windowManager.removeViewImmediate(view);
                }

                shown = false;
                onDismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Looks up the id in the inflated view, so it only works after createWindow; the result takes
     * the type the caller assigns it to and is null when the id is absent.
     */
    public final <E extends View> E findView(int id) {
        try {
            return view.findViewById(id);
        } catch (ClassCastException exception) {
            throw exception;
        }
    }

    /**
     * The id must exist in the layout, since the listener is set without a null check.
     */
    public final <E extends View> E findClickableView(int id, View.OnClickListener listener) {
        E view = findView(id);
        view.setOnClickListener(listener);
        return view;
    }

    public abstract int getLayoutId();

    public abstract void bindViews();

    public abstract void onCreated();

    public abstract void onFirstShow();

    public abstract void onDismiss();

    /**
     * Returns the offset held by the window's layout parameters, or 0 when there is no view.
     */
    public int getX() {
        if (view != null) {
            return layoutParams.x;
        }
        return 0;
    }

    /**
     * Same rule as getX, for the vertical offset.
     */
    public int getY() {
        if (view != null) {
            return layoutParams.y;
        }
        return 0;
    }

    /**
     * 调整窗口透明度
     * 此方法可实现渐变效果
     *
     * @param alpha 透明度值 range 0-1
     */
    public void fadeTo(float alpha) {
        // A running fade is cancelled first so two animators don't set alpha at once.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        // Starts from the view's current alpha, so a fade begun during another one continues from
        // where it stopped; this changes the view's alpha, not layoutParams.alpha.
        alphaAnimator = ValueAnimator.ofFloat(view.getAlpha(), alpha);
        alphaAnimator.addUpdateListener(animation -> view.setAlpha((Float) animation.getAnimatedValue()));
        alphaAnimator.setDuration(200);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.start();
    }

    /**
     * 移动窗口位置
     *
     * @param x        移动后位置x，窗口左上角
     * @param y        移动后位置y，窗口左上角
     * @param relative 是否为相对当前位置的偏移
     */
    public void move(int x, int y, boolean relative) {
        // Relative example: at (100, 100), move(10, -5, true) gives (110, 95); a detached window
        // only stores the offset, and the next show overwrites it with its own x and y.
        if (view != null) {
            if (relative) {
                layoutParams.x += x;
                layoutParams.y += y;
            } else {
                layoutParams.x = x;
                layoutParams.y = y;
            }
            if (view.isAttachedToWindow()) {
                windowManager.updateViewLayout(view, layoutParams);
            }
        }
    }

    public void show(int x, int y, boolean fullscreen) {
        // Fullscreen fills the parent, otherwise the window wraps its content; the width and
        // height set at creation are not used either way.
        if (fullscreen) {
            layoutParams.width = layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.x = x;
        layoutParams.y = y;
        try {
            // Adding an attached view would throw, so a repeated show just updates position and
            // size.
            if (!view.isAttachedToWindow()) {
                windowManager.addView(view, layoutParams);
            } else {
                windowManager.updateViewLayout(view, layoutParams);
            }
            // shown and the first-show callback are set only after the add or update returns
            // without an exception.
            shown = true;
            if (firstShow) {
                firstShow = false;
                onFirstShow();
            }
        } catch (Exception e) {

        }
    }
}
