/*
 * Numbered, draggable marker for one macro on an overlay, built on MapButton, with a TextView over
 * its icon that shows index + 1. The label's size and translation are copied from the icon at
 * creation, on restoreSize, on enlargement at touch-down and while dragging, so the two stay
 * aligned. Touches drive the listener: a press resets other buttons, a drag reports
 * onMacroPressed, and a release reports onMacroReleased and, for a quick tap, showMacroConfig.
 * type, clickMacro and swipeMacro hold what MacroActionPage saves.
 */
package app.keyset;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlevo.ect.pojo.MacroClick;
import com.ixlevo.ect.pojo.MacroSwipe;

public class MacroMarker extends MapButton {
    /**
     * Zero-based; the label shows index + 1, so index 0 reads "1".
     */
    public int index;
    /**
     * May be null; every touch callback checks it before calling.
     */
    public MacroConfigPage listener;
    /**
     * Copied from MacroActionPage.macroType on save; it marks which of clickMacro and swipeMacro
     * was last saved.
     */
    public int type;

    public TextView indexLabel;

    public MacroClick clickMacro;
    public MacroSwipe swipeMacro;

    public MacroMarker(int index, FrameLayout layout, String icon, float x, float y, int size,
                       int height, int activeScale, int[] notchSize) {
        // parentLayout, width, height and icon are all read below, so super must run first.
        super(layout, icon, x, y, size, height, activeScale, notchSize);
        this.index = index;
        this.indexLabel = new TextView(parentLayout.getContext());

        // Added after the icon, so in the FrameLayout the label draws on top of it.
        parentLayout.addView(indexLabel);

        // addView gives the label default layout params, so this is non-null and can be resized
        // directly.
        ViewGroup.LayoutParams lp = indexLabel.getLayoutParams();

        lp.width = this.width;
        lp.height = this.height;

        indexLabel.setLayoutParams(lp);
        indexLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        indexLabel.setGravity(Gravity.BOTTOM);
        indexLabel.setText(String.valueOf(index + 1));
        indexLabel.setTextColor(Color.WHITE);
        indexLabel.setTextSize(8);
        // Takes the icon's translation so the label sits exactly over it.
        indexLabel.setTranslationX(this.icon.getTranslationX());
        indexLabel.setTranslationY(this.icon.getTranslationY());
    }

    @Override
    public void remove() {
        if (null != parentLayout && null != indexLabel) {
            parentLayout.removeView(indexLabel);
        }

        if (null != parentLayout) {
            parentLayout.removeView(icon);
        }

        this.icon = null;
        this.parentLayout = null;
    }

    @Override
    public void restoreSize() {
        super.restoreSize();

        ViewGroup.LayoutParams iconLp = icon.getLayoutParams();
        ViewGroup.LayoutParams lp = indexLabel.getLayoutParams();

        lp.width = iconLp.width;
        lp.height = iconLp.height;

        indexLabel.setLayoutParams(lp);
        indexLabel.setTranslationX(icon.getTranslationX());
        indexLabel.setTranslationY(icon.getTranslationY());
        indexLabel.setTextSize(8);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setupTouch() {
        // The listener always returns true, so it consumes every touch on the icon.
        icon.setOnTouchListener((v, event) -> {
            // Updated on every event before the switch, so MOVE and UP measure against the latest
            // finger position.
            stopX = event.getRawX();
            stopY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (null != getListener()) {
                        getListener().resetOtherButtons(this);
                    }
                    clickX = event.getX();
                    clickY = event.getY();
                    startX = event.getRawX();
                    startY = event.getRawY();
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                    touchStartTime = System.currentTimeMillis();
                    if (!active) {
                        // enlarge the marker around its centre while it is being touched
                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                        lp.width = width * activeScale;
                        lp.height = height * activeScale;
                        v.setLayoutParams(lp);

                        // Half the growth on each side keeps the centre fixed: width 40 with
                        // activeScale 2 gives 80, dw = 20, and the view shifts 20 px left. clickX
                        // and clickY get the same 20 below, so the finger keeps its spot on the
                        // enlarged view.
                        int dw = (lp.width - width) / 2;
                        int dh = (lp.height - height) / 2;

                        v.setTranslationX(v.getX() - dw);
                        v.setTranslationY(v.getY() - dh);

                        ViewGroup.LayoutParams indexLabelLp = indexLabel.getLayoutParams();

                        indexLabelLp.width = lp.width;
                        indexLabelLp.height = lp.height;

                        indexLabel.setLayoutParams(indexLabelLp);
                        indexLabel.setTranslationX(icon.getTranslationX());
                        indexLabel.setTranslationY(icon.getTranslationY());
                        indexLabel.setTextSize(14);

                        active = true;

                        clickX += dw;
                        clickY += dh;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Measured from the press point, because startX and startY are set only on
                    // ACTION_DOWN. The marker moves only once the finger has travelled more than
                    // 10 px on either axis.
                    distanceX = Math.abs(stopX - startX);
                    distanceY = Math.abs(stopY - startY);
                    if (distanceX > 10f || distanceY > 10f) {
                        v.setTranslationX(event.getRawX() - clickX - notchSize[1]);
                        v.setTranslationY(event.getRawY() - clickY);

                        // The label takes the same offset as the icon, including the notchSize[1]
                        // term, so it stays over it while dragging.
                        indexLabel.setTranslationX(event.getRawX() - clickX -
                                notchSize[1]);
                        indexLabel.setTranslationY(event.getRawY() - clickY);

                        if (null != getListener()) {
                            getListener().onMacroPressed(this);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (null != getListener()) {
                        // Sent on every release, whether or not it turns out to be a tap.
                        getListener().onMacroReleased(this);
                    }
                    // Example: a finger that moved 12 px and lifted after 200 ms passes both
                    // limits, so the config page is shown; 40 px or 350 ms would not.
                    distanceX = Math.abs(stopX - touchStartX);
                    distanceY = Math.abs(stopY - touchStartY);
                    // a short touch without much movement counts as a tap
                    if (distanceX < 30f && distanceY < 30f && (System.currentTimeMillis()
                            - touchStartTime < 300L)) {
                        if (null != getListener()) {
                            getListener().showMacroConfig(this);
                        }
                    }
                    break;
            }
            return true;
        });
    }

    public final MacroConfigPage getListener() {
        return listener;
    }
}
