/*
 * Static helpers for Android screen geometry: notch size lookup, display size, conversion of
 * points between screen pixels and a fixed reference square of side 2048, view position queries,
 * keyboard hiding and action bar setup. The lookups read Ect.appContext, which must be initialized
 * before any method here that uses it is called. getScreenSize, rotatePoint and convertPointScale
 * form one path: convertPointScale scales by the orientation-adjusted size from getScreenSize and
 * calls rotatePoint to swap axes when the display is turned 90 or 270 degrees. The fullScreen flag
 * set through setFullScreen makes getNotchSize report no notch.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlevo.ect.Ect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtils {
    /**
     * Natural, unrotated screen size in pixels, starting at 0. getScreenSize swaps them in
     * landscape rotations, so they must be assigned before it or convertPointScale is used.
     */
    public static int screenWidth, screenHeight;
    public static boolean hasNotch = false;
    /**
     * Set through setFullScreen. While true, getNotchSize returns {0, 0} without probing the
     * device.
     */
    public static boolean fullScreen = false;

    /**
     * applyDimension gives a float pixel count, and the added 0.5 makes a caller's int cast round
     * to nearest. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static float dpToPx(int dp) {
        DisplayMetrics displayMetrics = Ect.appContext.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 0.5f;
    }

    /**
     * Returns {width, height} of the display cutout in pixels, chosen by Build.MANUFACTURER. Each
     * branch either reports a size or falls through to the {0, 0} at the end, so callers get zeros
     * when no notch is detected or a vendor lookup fails.
     */
    public static int[] getNotchSize() {
        int[] ret = new int[]{0, 0};
        if (fullScreen) {
            return ret;
        }
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            boolean hasNotchHuawei = false;
            // The outer Throwable catch stops linkage errors from escaping. The inner catch-all
            // Exception keeps the initial message, which is then logged.
            try {
                String error = "hasNotchAtHuawei Exception";
                try {
                    ClassLoader cl = Ect.appContext.getClassLoader();
                    // The vendor class is loaded by name through reflection, so there is no
                    // compile-time dependency on it, and devices without it hit
                    // ClassNotFoundException.
                    Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                    hasNotchHuawei = (Boolean) get.invoke(HwNotchSizeUtil);
                    // lookup succeeded, nothing to log
                    error = null;
                } catch (ClassNotFoundException e) {
                    error = "hasNotchAtHuawei ClassNotFoundException";
                } catch (NoSuchMethodException e) {
                    error = "hasNotchAtHuawei NoSuchMethodException";
                } catch (Exception e) {
                }
                if (error != null) {
                    Log.e("e", error);
                }
            } catch (Throwable throwable) {
            }
            // The vendor is asked for a size only after it reports a notch; otherwise control
            // reaches the final {0, 0}.
            if (hasNotchHuawei) {
                int[] huaweiSize = {0, 0};
                try {
                    String error = "getNotchSizeAtHuawei Exception";
                    try {
                        ClassLoader cl = Ect.appContext.getClassLoader();
                        Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                        Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                        // On success the vendor array is returned at once, so the log below runs
                        // only after a failure, and the zero array is returned instead.
                        return (int[]) get.invoke(HwNotchSizeUtil);
                    } catch (ClassNotFoundException e) {
                        error = "getNotchSizeAtHuawei ClassNotFoundException";
                    } catch (NoSuchMethodException e) {
                        error = "getNotchSizeAtHuawei NoSuchMethodException";
                    } catch (Exception e) {
                    }
                    Log.e("Notch", error);
                } catch (Throwable throwable) {
                }
                return huaweiSize;
            }
        } else if (isOnePlus()) {
            return new int[]{0, 80};
        } else if (isXiaomi()) {
            // Rows are checked from most to least specific. A model string containing "8" and
            // "lite" yields 296 x 82, while one containing "8" and none of the listed words falls
            // to the bare "8" row and yields 560 x 89. Anything unmatched returns {0, 0}. The
            // table repeats getNotchSizeByModel.
            if (Build.MODEL.toLowerCase().contains("8") && Build.MODEL.toLowerCase().contains("se")) {
                ret[0] = 540;
                ret[1] = 85;
            } else if (Build.MODEL.toLowerCase().contains("8") && Build.MODEL.toLowerCase().contains("explorer")) {
                ret[0] = 560;
                ret[1] = 89;
            } else if (Build.MODEL.toLowerCase().contains("8") && Build.MODEL.toLowerCase().contains("ud")) {
                ret[0] = 560;
                ret[1] = 89;
            } else if (Build.MODEL.toLowerCase().contains("8") && Build.MODEL.toLowerCase().contains("lite")) {
                ret[0] = 296;
                ret[1] = 82;
            } else if (Build.MODEL.toLowerCase().contains("poco") && Build.MODEL.toLowerCase().contains("f1")) {
                ret[0] = 588;
                ret[1] = 86;
            } else if (Build.MODEL.toLowerCase().contains("redmi") && Build.MODEL.toLowerCase().contains("6") && Build.MODEL.toLowerCase().contains("pro")) {
                ret[0] = 352;
                ret[1] = 89;
            } else if (Build.MODEL.toLowerCase().contains("8")) {
                ret[0] = 560;
                ret[1] = 89;
            }
            return ret;
        } else if ("oppo".equals(Build.MANUFACTURER) && Ect.appContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            return new int[]{324, 80};
        } else if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            boolean hasNotchVivo = false;
            try {
                String error = "hasNotchAtVIVO Exception";
                try {
                    ClassLoader cl = Ect.appContext.getClassLoader();
                    Class FtFeature = cl.loadClass("android.util.FtFeature");
                    Method getMethod = FtFeature.getMethod("isFeatureSupport", int.class);
                    // The int argument is a feature flag passed unchanged to the vendor method. A
                    // true result selects the fixed dp size below.
                    hasNotchVivo = (Boolean) getMethod.invoke(FtFeature, 0x00000020);
                    // lookup succeeded, nothing to log
                    error = null;
                } catch (ClassNotFoundException e) {
                    error = "hasNotchAtVIVO ClassNotFoundException";
                } catch (NoSuchMethodException e) {
                    error = "hasNotchAtVIVO NoSuchMethodException";
                } catch (Exception e) {
                }
                if (error != null) {
                    Log.e("Notch", error);
                }
            } catch (Throwable throwable) {
            }
            if (hasNotchVivo) {
                // The size is fixed in dp and converted through dpToPx, so it scales with density.
                // For example, 100 dp at density 3 gives 300.5, which truncates to 300.
                return new int[]{(int) dpToPx(100), (int) dpToPx(27)};
            }
        } else if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            boolean hasNotchMeizu = false;
            try {
                // Reads a static boolean field, hence the null receiver in get. Any reflection
                // failure leaves the flag false.
                Class c = Class.forName("flyme.config.FlymeFeature");
                Field get = c.getDeclaredField("IS_FRINGE_DEVICE");
                hasNotchMeizu = (boolean) get.get(null);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hasNotchMeizu) {
                // getIdentifier returns 0 when a system dimension does not exist, so a missing
                // dimension leaves that side at 0 instead of throwing.
                int resId_h = Ect.appContext.getResources().getIdentifier("fringe_height", "dimen", "android");
                int height = 0;
                if (resId_h > 0) {
                    height = Ect.appContext.getResources().getDimensionPixelSize(resId_h);
                }

                int resId_w = Ect.appContext.getResources().getIdentifier("fringe_width", "dimen", "android");
                int width = 0;
                if (resId_w > 0) {
                    width = Ect.appContext.getResources().getDimensionPixelSize(resId_w);
                }
                return new int[]{width, height};
            }
        }

        return ret;
    }

    /**
     * Starts from getMetrics, which can exclude system decoration areas, then overwrites the
     * result with getRealSize called through reflection. If that call fails, the metrics size is
     * returned.
     */
    public static Point getRealDisplaySize() {
        Point result = new Point();
        WindowManager wm = (WindowManager) Ect.appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        result.x = dm.widthPixels;
        result.y = dm.heightPixels;

        try {
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);

            result.x = realSize.x;
            result.y = realSize.y;
        } catch (Exception e) {
        }

        return result;
    }

    public static Point getScreenSize() {
        Point ret = new Point();
        WindowManager wm = (WindowManager) Ect.appContext.getSystemService(Context.WINDOW_SERVICE);
        // At 90 or 270 degrees the natural width and height trade places, so x reports the current
        // horizontal extent.
        int rotate = wm.getDefaultDisplay().getRotation();
        if (rotate == Surface.ROTATION_90 || rotate == Surface.ROTATION_270) {
            ret.x = screenHeight;
            ret.y = screenWidth;
        } else {
            ret.x = screenWidth;
            ret.y = screenHeight;
        }
        return ret;
    }

    /**
     * Maps between the current screen axes and the reference square of side 2048, treating 90 and
     * 270 degrees alike. The two directions are inverses: (100, 300) becomes (2048 - 300, 100) =
     * (1748, 100), and (1748, 100) maps back to (100, 2048 - 1748) = (100, 300). At 0 or 180
     * degrees a copy of pt is returned unchanged.
     */
    public static Point rotatePoint(Point pt, boolean toReference) {
        WindowManager wm = (WindowManager) Ect.appContext.getSystemService(Context.WINDOW_SERVICE);
        int rotate = wm.getDefaultDisplay().getRotation();
        Point ret = new Point(pt);
        if (rotate == Surface.ROTATION_90 || rotate == Surface.ROTATION_270) {
            if (toReference) {
                ret.x = 2048 - pt.y;
                ret.y = pt.x;
            } else {
                ret.x = pt.y;
                ret.y = 2048 - pt.x;
            }
        }
        return ret;
    }

    /**
     * All four edges are inclusive, unlike Rect.contains, which excludes the right and bottom
     * edges.
     */
    public static boolean isPointInRect(Point location, Rect bound) {
        return location.x >= bound.left
                && location.x <= bound.right
                && location.y >= bound.top
                && location.y <= bound.bottom;
    }

    public static void hideKeyboard(AppCompatActivity activity) {
        // peekDecorView returns null before the window's decor is created. In that case there is
        // no window token, and nothing is hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Going to the reference square it scales and then rotates; coming back it rotates and then
     * scales, so rotatePoint always works in the 2048 space. On a 1080 x 2340 screen at rotation
     * 0, (540, 1170) becomes (1024, 1024) and maps back to (540, 1170). The forward direction
     * truncates while the reverse rounds, so a round trip can shift a point by one pixel.
     */
    public static Point convertPointScale(Point pt, boolean toReference) {
        if (pt == null) {
            return null;
        }

        Point screen_size = getScreenSize();
        if (toReference) {
            float x = pt.x * 2048.0f / screen_size.x;
            float y = pt.y * 2048.0f / screen_size.y;
            return rotatePoint(new Point((int) x, (int) y), true);
        }
        pt = rotatePoint(pt, false);
        float x = (float) pt.x * screen_size.x / 2048.0f;
        float y = (float) pt.y * screen_size.y / 2048.0f;
        return new Point(Math.round(x), Math.round(y));
    }

    public static void setActivityFullScreen(AppCompatActivity activity) {
        // The platform throws if requestWindowFeature runs after the content view is set, so this
        // method must be called before setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static Point getViewLayoutSize(View view) {
        Point ret = null;
        if (view != null) {
            ViewGroup.LayoutParams layout_params = view.getLayoutParams();
            // These are layout parameters, not measured sizes, so either value can be the negative
            // MATCH_PARENT or WRAP_CONTENT constant rather than pixels.
            ret = new Point(layout_params.width, layout_params.height);
        }
        return ret;
    }

    public static Point getViewCenter(View view) {
        if (view == null) {
            return null;
        }

        int[] view_pos = new int[2];
        view.getLocationOnScreen(view_pos);
        // Coordinates are on-screen pixels, and integer halving drops the odd pixel. For example,
        // a 101-pixel-wide view at x 20 gives 20 + 50 = 70.
        return new Point(view_pos[0] + view.getWidth() / 2, view_pos[1] + view.getHeight() / 2);
    }

    /**
     * Requires a non-null view. The Rect is in on-screen coordinates, with right and bottom one
     * past the last pixel.
     */
    public static Rect getViewBounds(View view) {
        int[] view_pos = new int[2];
        view.getLocationOnScreen(view_pos);
        return new Rect(view_pos[0], view_pos[1], view_pos[0] + view.getWidth(), view_pos[1] + view.getHeight());
    }

    /**
     * Uses the same model-string table as the manufacturer branch of getNotchSize, but without the
     * manufacturer or fullScreen checks. Returns {0, 0} when no row matches.
     */
    public static int[] getNotchSizeByModel() {
        int[] ret = new int[2];
        if (Build.MODEL.toLowerCase().contains("8") && Build.MODEL.toLowerCase().contains("se")) {
            ret[0] = 540;
            ret[1] = 85;
        } else if (Build.MODEL.toLowerCase().contains("8") && Build.MODEL.toLowerCase().contains("explorer")) {
            ret[0] = 560;
            ret[1] = 89;
        } else if (Build.MODEL.toLowerCase().contains("8") && Build.MODEL.toLowerCase().contains("ud")) {
            ret[0] = 560;
            ret[1] = 89;
        } else if (Build.MODEL.toLowerCase().contains("8") && Build.MODEL.toLowerCase().contains("lite")) {
            ret[0] = 296;
            ret[1] = 82;
        } else if (Build.MODEL.toLowerCase().contains("poco") && Build.MODEL.toLowerCase().contains("f1")) {
            ret[0] = 588;
            ret[1] = 86;
        } else if (Build.MODEL.toLowerCase().contains("redmi") && Build.MODEL.toLowerCase().contains("6") && Build.MODEL.toLowerCase().contains("pro")) {
            ret[0] = 352;
            ret[1] = 89;
        } else if (Build.MODEL.toLowerCase().contains("8")) {
            ret[0] = 560;
            ret[1] = 89;
        }
        return ret;
    }

    public static boolean isOnePlus() {
        return "oneplus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void setHintTextSize(EditText editText, int size) {
        // The hint must already be set. Its text is wrapped in a span so that only the hint
        // changes size, not the text the user types.
        SpannableString s = new SpannableString(editText.getHint().toString());
        // true makes size a dip value, scaled by screen density.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
        s.setSpan(sizeSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(s);
    }

    public static void setActionBarMode(AppCompatActivity activity, int layoutId) {
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            // Only sets the custom view. It is displayed only if DISPLAY_SHOW_CUSTOM is already
            // among the action bar's display options.
            supportActionBar.setCustomView(layoutId);
        }
    }

    public static void setFullScreen(boolean full) {
        fullScreen = full;
        Log.d("e", "setFullScreen: " + full);
    }

    public static void configureActionBar(AppCompatActivity activity, int layoutId) {
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            // setDisplayOptions replaces every option with DISPLAY_SHOW_CUSTOM alone, which hides
            // the title. The up arrow is turned back on afterwards, so this order matters.
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // ActionBar elevation is given in pixels, not dp.
            supportActionBar.setElevation(100 * 1.0f);
            supportActionBar.setCustomView(layoutId);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
