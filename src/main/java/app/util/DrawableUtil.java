package app.util;

import android.graphics.drawable.Drawable;

import com.ixlevo.ect.Ect;

/**
 * Loads drawables through the application context, for code that has no Context of its own.
 */
public class DrawableUtil {
    public static Drawable getDrawable(int resId) {
        // Uses the application theme. Ect.appContext must already be set.
        return Ect.appContext.getDrawable(resId);
    }
}
