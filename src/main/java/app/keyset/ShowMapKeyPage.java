/*
 * After the root layout is first measured, places a 70 px icon on the page for each usable map
 * item in AppState, at its start point converted by ScreenUtils.convertPointScale. The listener
 * removes itself on its first call, so icons are added only once. Items without an image id or a
 * convertible point are skipped. onDismiss drops the list of icons.
 */
package app.keyset;

import android.graphics.Point;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.map.AppState;
import app.util.KeyMapping;
import app.util.ScreenUtils;
import ui.floatwindow.FloatWindow;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.MapItem;

import java.util.ArrayList;
import java.util.List;

public class ShowMapKeyPage extends FloatWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public FrameLayout rootLayout;
    public List<ImageView> icons;

    public ShowMapKeyPage() {
        super(true, false, true, 1f, false, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_map_key;
    }

    @Override
    public void bindViews() {
        this.rootLayout = findView(R.id.id_show_map_key_root);
        this.icons = new ArrayList<>();
        this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void onFirstShow() {

    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first, so later layout passes, including those caused by the
        // addView calls below, do not add the icons again.
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Without hardware info, no icons are placed.
        if (AppState.hardwareInfo == null) {
            return;
        }
        for (int index = 0; index < AppState.getTableCount(); index++) {
            final MapItem item = AppState.getMapItem(index);
            if (item == null || item.getKeyUse() == 0 || item.getType() == 8) {
                continue;
            }
            final Integer imageResId = KeyMapping.getItemImageId(item);
            if (imageResId == null) {
                continue;
            }
            final ImageView icon = new ImageView(Ect.appContext);
            icon.setImageResource(imageResId);
            final Point point = KeyMapping.getStartPoint(item);
            final Point point2 = ScreenUtils.convertPointScale(point, false);
            // Skipped before the view is added, so an item whose point cannot be converted leaves
            // no icon on the page.
            if (point2 == null) {
                continue;
            }
            // The icon is added before its LayoutParams are read, because a view without a parent
            // has none.
            rootLayout.addView(icon);
            final ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
            // The size is in raw pixels, and the point becomes the icon's top-left corner.
            iconParams.width = 70;
            iconParams.height = 70;
            icon.setLayoutParams(iconParams);
            icon.setTranslationX(point2.x);
            icon.setTranslationY(point2.y);
            this.icons.add(icon);
        }
    }

    @Override
    public void onDismiss() {
        // Only the references are dropped; no view is removed from rootLayout here.
        this.icons.clear();
    }
}
