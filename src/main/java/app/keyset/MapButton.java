/*
 * Draggable key icon added to parentLayout when constructed: a press enlarges it by activeScale
 * around its centre, moving past 10 px drags it under the finger, and releases and quick taps are
 * reported to the MapConfig in parent, which must be set before the first touch. restoreSize
 * undoes the enlargement; remove detaches the icon, after which hide does nothing. Raw touch
 * coordinates are screen values, so dragging subtracts notchSize[1].
 */
package app.keyset;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.KeyMapping;

import com.ixlevo.ect.pojo.KeyMouseValue;
import com.ixlevo.ect.window.MapConfig;

/**
 * 映射按键：parentLayout 中可拖动的按键图标。
 * The icon is placed by translation, so (x, y) given to the constructor is its centre in
 * parentLayout's coordinates; notchSize[1] is the x offset from screen to parentLayout.
 */
public class MapButton {
    public FrameLayout parentLayout;
    public ImageView icon;
    public String buttonName;
    public int width, height;
    /**
     * Factor applied to width and height while selected; 2 doubles them.
     */
    public int activeScale;
    public int[] notchSize;
    // 映射表中的位置，-1 表示尚未占用
    public int indexOfConfig = -1;
    public KeyMouseValue keyCodeFunc;
    public MapConfig parent;
    /**
     * Here modified and fromDevice appear only in toString; active is true while the icon is
     * enlarged.
     */
    public boolean modified, fromDevice, isSaved, active;
    /**
     * clickX/clickY are the finger's offset inside the icon, startX/startY and
     * touchStartX/touchStartY the raw press point, and stopX/stopY the latest raw point.
     */
    public float clickX, clickY, startX, startY, stopX, stopY, distanceX, distanceY;
    public float touchStartX, touchStartY;
    public long touchStartTime;

    public MapButton(FrameLayout parentLayout, String buttonName, float x, float y, int width,
                     int height, int activeScale, int[] notchSize) {
        this.parentLayout = parentLayout;
        this.buttonName = buttonName;
        this.width = width;
        this.height = height;
        this.activeScale = activeScale;
        this.notchSize = notchSize;
        this.icon = new ImageView(parentLayout.getContext());
        icon.setImageResource(KeyMapping.keyImages.get(buttonName));
        parentLayout.addView(icon, new FrameLayout.LayoutParams(width, height));
        // Example: x = 200 and width = 80 give translationX 160, which puts the icon's centre at
        // 200.
        icon.setTranslationX(x - width / 2f);
        icon.setTranslationY(y - height / 2f);
        setupTouch();
    }

    /**
     * 图标中心在屏幕上的位置
     */
    public Point getLocation() {
        int[] location = new int[2];
        icon.getLocationOnScreen(location);
        ViewGroup.LayoutParams lp = icon.getLayoutParams();
        // Uses the current layout size, so the centre stays correct while the icon is enlarged.
        return new Point(location[0] + lp.width / 2, location[1] + lp.height / 2);
    }

    public void hide() {
        if (null != icon) {
            icon.setVisibility(View.INVISIBLE);
        }
    }

    public void remove() {
        if (null != parentLayout) {
            parentLayout.removeView(icon);
        }
        // With both nulled, hide afterwards does nothing.
        this.icon = null;
        this.parentLayout = null;
    }

    /**
     * Shrinks an enlarged icon back to its normal size around the same centre.
     */
    public void restoreSize() {
        if (active) {
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            // Example: width 80 with activeScale 2 gives a layout width of 160, so dw is 40 and
            // adding it moves the left edge back while the centre stays put.
            int dw = (lp.width - width) / 2;
            int dh = (lp.height - height) / 2;
            lp.width = width;
            lp.height = height;
            icon.setLayoutParams(lp);
            icon.setTranslationX(icon.getTranslationX() + dw);
            icon.setTranslationY(icon.getTranslationY() + dh);
            active = false;
        }
    }

    /**
     * Press enlarges the icon, a drag moves it, and the release or a tap is handed to MapConfig.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupTouch() {
        icon.setOnTouchListener((v, event) -> {
            // The latest raw point is stored on every event before the action is handled.
            stopX = event.getRawX();
            stopY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    parent.deselectOthers(this);
                    clickX = event.getX();
                    clickY = event.getY();
                    startX = event.getRawX();
                    startY = event.getRawY();
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                    touchStartTime = System.currentTimeMillis();
                    if (!active) {
                        // 选中时按 activeScale 放大，中心不变
                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                        lp.width = width * activeScale;
                        lp.height = height * activeScale;
                        v.setLayoutParams(lp);
                        int dw = (lp.width - width) / 2;
                        int dh = (lp.height - height) / 2;
                        v.setTranslationX(v.getTranslationX() - dw);
                        v.setTranslationY(v.getTranslationY() - dh);
                        active = true;
                        // The icon grew and moved left and up by dw and dh, so the finger's offset
                        // inside it grows by the same amounts; without this the first drag would
                        // jump by dw, dh.
                        clickX += dw;
                        clickY += dh;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distance is measured from the press point, which does not move during the
                    // drag, so once past 10 px every later move drags.
                    distanceX = Math.abs(stopX - startX);
                    distanceY = Math.abs(stopY - startY);
                    if (distanceX > 10f || distanceY > 10f) {
                        // Keeps the grabbed point under the finger; raw x is a screen value, so
                        // notchSize[1] turns it into parentLayout's x.
                        v.setTranslationX(event.getRawX() - clickX - notchSize[1]);
                        v.setTranslationY(event.getRawY() - clickY);
                        parent.confirmButton(this);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Runs on every release, before the tap test.
                    parent.onMapButtonUp(this);
                    distanceX = Math.abs(stopX - touchStartX);
                    distanceY = Math.abs(stopY - touchStartY);
                    // 短按且几乎没有移动视为点击
                    if (distanceX < 30f && distanceY < 30f
                            && System.currentTimeMillis() - touchStartTime < 300L) {
                        // A tap needs under 30 px from the press and under 300 ms: a 20 px slip in
                        // 200 ms counts, a 40 px one does not.
                        parent.handleButtonClick(this);
                    }
                    break;
            }
            // Returning true consumes the press so move and up events keep arriving.
            return true;
        });
    }

    @Override
    public String toString() {
        return "MapButton{" +
                "buttonName='" + buttonName + '\'' +
                ", indexOfConfig=" + indexOfConfig +
                ", modified=" + modified +
                ", fromDevice=" + fromDevice +
                '}';
    }
}
