/*
 * Window-insets listener for a ViewPager that lets the pager apply insets itself, then dispatches
 * the same insets to every child and reports, per side, the smallest inset any child left. The
 * rect field is reused on each call rather than allocated.
 */
package ui.pager.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class PagerInsetsListener implements OnApplyWindowInsetsListener {
    public final ViewPager pager;
    public final Rect insetsRect;


    public PagerInsetsListener(ViewPager pager) {
        this.pager = pager;
        this.insetsRect = new Rect();
    }


    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsCompat) {
        // If the applied insets are consumed, they are returned as is and the children are not
        // visited.
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, insetsCompat);
        if (applied.isConsumed()) {
            return applied;
        } else {
            Rect rect = this.insetsRect;
            rect.left = applied.getSystemWindowInsetLeft();
            rect.top = applied.getSystemWindowInsetTop();
            rect.right = applied.getSystemWindowInsetRight();
            rect.bottom = applied.getSystemWindowInsetBottom();
            int index = 0;

            // every child gets the same insets; keep the smallest value of each side
            for (int childCount = this.pager.getChildCount(); index < childCount; ++index) {
                View child = this.pager.getChildAt(index);
                // Each child gets a fresh conversion of the pager's insets, not what the previous
                // child returned.
                WindowInsets insets = applied.toWindowInsets();
                WindowInsets childInsets = child.dispatchApplyWindowInsets(insets);
                // A child that consumes insets returns different ones, and those are copied and
                // measured instead.
                if (!childInsets.equals(insets)) {
                    insets = new WindowInsets(childInsets);
                }
                WindowInsetsCompat childCompat = WindowInsetsCompat.toWindowInsetsCompat(insets);

                rect.left = Math.min(childCompat.getSystemWindowInsetLeft(), rect.left);
                rect.top = Math.min(childCompat.getSystemWindowInsetTop(), rect.top);
                rect.right = Math.min(childCompat.getSystemWindowInsetRight(), rect.right);
                rect.bottom = Math.min(childCompat.getSystemWindowInsetBottom(), rect.bottom);
            }

            // Example: system top inset 24 and one child consumes its top and returns 0, so the
            // pager reports top 0.
            return applied.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
