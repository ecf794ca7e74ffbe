/*
 * Floating page for the steps of one macro key: show turns staged click and swipe items from
 * AppState.secondaryItems into numbered markers, Add creates more markers up to freeSlots, and
 * Save writes every marker back as an item. Save and Cancel both close the page and return to the
 * key-set page. The caller sets mapService, macroName, keyCode, keyFunc and freeSlots before show.
 * Markers exist only while the page is shown; onDismiss removes them. Step order is the marker
 * number, written by saveSteps and read back through Native in show.
 */
package app.keyset;

import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.map.AppState;
import app.util.ScreenUtils;
import ui.floatwindow.FloatWindow;

import com.ixlevo.ect.Native;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.MacroClick;
import com.ixlevo.ect.pojo.MacroSwipe;
import com.ixlevo.ect.pojo.MapItem;
import com.ixlevo.ect.service.MapService;
import com.ixlevo.ect.window.MapConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 宏录制悬浮窗：每个宏动作是屏幕上一个带序号的 MacroMarker。
 * The steps are read from and written back to AppState.secondaryItems; KeySetPage saves them
 * into the map together with the macro itself.
 */
public class MacroConfigPage extends FloatWindow implements View.OnClickListener {
    public static final String TAG = MacroConfigPage.class.getSimpleName();

    /**
     * Must be set before show; markers take their size and the screen offset from its mapConfig.
     */
    public MapService mapService;
    // 宏按键在映射表中的位置
    public int macroIndex;
    // 已有的宏信息（类型8），没有时为 null
    public MapItem macroItem;
    public String macroName;
    /**
     * keyCode and keyFunc are written into every saved step.
     */
    public int keyCode;
    public int keyFunc;
    // 打开时映射表的空闲数量，新增的宏动作不能超过它
    public int freeSlots;

    public FrameLayout rootLayout;
    public LinearLayout panel;
    /**
     * Kept in number order: a marker's index is its position in this list when created.
     */
    public List<MacroMarker> markers = new ArrayList<>();
    /**
     * Markers added since the last show, checked against freeSlots.
     */
    public int addedCount;

    public MacroConfigPage(boolean touchModal, boolean landscape, boolean noLimits, float alpha) {
        super(touchModal, landscape, noLimits, alpha);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_macro_config;
    }

    @Override
    public void bindViews() {
        rootLayout = findView(R.id.id_macro_config_root);
        panel = findView(R.id.id_macro_config_panel);
        findClickableView(R.id.id_macro_config_add, this);
        findClickableView(R.id.id_macro_config_save, this);
        findClickableView(R.id.id_macro_config_cancel, this);
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void onFirstShow() {

    }

    /**
     * The page is reused, so each show draws the staged steps of the key set just before it.
     */
    @Override
    public void show(int x, int y, boolean fullscreen) {
        super.show(x, y, fullscreen);
        Log.d(TAG, "show: " + macroName + " index:" + macroIndex + " macro:" + macroItem);
        // The add limit counts again from zero each time the page opens.
        addedCount = 0;
        List<MapItem> steps = new ArrayList<>();
        for (MapItem item : AppState.secondaryItems.values()) {
            // Steps are the type 6 and 7 items whose keyUse is non-zero.
            if ((item.getType() == 6 || item.getType() == 7) && item.getKeyUse() != 0) {
                steps.add(item);
            }
        }
        // 按宏动作顺序排列
        steps.sort((o1, o2) -> stepOrder(o1) - stepOrder(o2));
        for (MapItem item : steps) {
            Object step = item.getMapObject();
            Point location;
            if (item.getType() == 6) {
                location = new Point(((MacroClick) step).getStartX(), ((MacroClick) step).getStartY());
            } else {
                location = new Point(((MacroSwipe) step).getStartX(), ((MacroSwipe) step).getStartY());
            }
            // Stored points are converted with false here and with true in saveSteps; x is then
            // shifted by screenOffset[1] into rootLayout coordinates.
            location = ScreenUtils.convertPointScale(location, false);
            MacroMarker marker = addMarker(location.x - mapService.mapConfig.screenOffset[1], location.y);
            // Keeping the table index makes a later save rewrite the same slot instead of taking a
            // new one.
            marker.indexOfConfig = item.getTableIndex();
            marker.type = item.getType();
            if (item.getType() == 6) {
                marker.clickMacro = (MacroClick) step;
            } else {
                marker.swipeMacro = (MacroSwipe) step;
            }
        }
    }

    public final int stepOrder(MapItem item) {
        if (item.getType() == 6) {
            // The order comes from the native item behind getPtr, the number saveSteps stored from
            // marker.index.
            return Native.getMacroClickMacroIndex(item.getPtr());
        }
        return Native.getMacroSwipeMacroIndex(item.getPtr());
    }

    /**
     * A new marker is numbered after the existing ones and starts as a click step.
     */
    public final MacroMarker addMarker(float x, float y) {
        MapConfig mapConfig = mapService.mapConfig;
        // Numbered by list size: three loaded steps get 0 to 2 and the next added marker gets 3.
        MacroMarker marker = new MacroMarker(markers.size(), rootLayout, macroName, x, y,
                mapConfig.keyButtonWidth, mapConfig.keyButtonHeight, 2, mapConfig.screenOffset);
        marker.listener = this;
        // show replaces this type and step object for loaded items.
        marker.type = 6;
        marker.clickMacro = new MacroClick();
        markers.add(marker);
        return marker;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_macro_config_add) {
            // Example: with freeSlots 2, two adds pass and the third shows the no-space dialog;
            // markers loaded in show do not count.
            if (addedCount >= freeSlots) {
                mapService.showInfoDialog("设备空间不足");
                return;
            }
            addedCount++;
            addMarker(rootLayout.getWidth() / 2f, rootLayout.getHeight() / 2f);
            return;
        }
        KeySetPage keySetPage = mapService.keySetPage;
        if (id == R.id.id_macro_config_save) {
            // The count shown on the key-set page is the number of markers.
            saveSteps();
            if (keySetPage != null) {
                keySetPage.macroCountText.setText(String.valueOf(markers.size()));
            }
        }
        // 保存或取消后回到按键设置
        dismiss();
        // Cancel skips saveSteps, so AppState is unchanged and the new markers go in onDismiss.
        if (keySetPage != null) {
            keySetPage.rootLayout.setVisibility(View.VISIBLE);
        }
        mapService.showMapConfigViews();
    }

    /**
     * Each marker becomes a macro click (6) or macro swipe (7) item at the marker's position, with
     * the marker number as its step order; a new step takes a free table index.
     */
    public final void saveSteps() {
        for (MacroMarker marker : markers) {
            int tableIndex = marker.indexOfConfig;
            if (tableIndex == -1) {
                // A new step takes a free index; if none is left, the loop stops and this and
                // every later marker stay unsaved.
                tableIndex = AppState.findFreeKeyIndex();
            }
            if (tableIndex == -1) {
                Log.d(TAG, "saveSteps: 设置键数量超过表大小");
                break;
            }
            // The marker's screen centre goes back to the stored scale, the inverse of the
            // conversion in show.
            Point point = ScreenUtils.convertPointScale(marker.getLocation(), true);
            MapItem item;
            if (marker.type == 7) {
                MacroSwipe swipe = marker.swipeMacro;
                // marker.index becomes the step order that stepOrder reads back.
                long ptr = Native.buildMacroSwipeCmd(tableIndex, keyCode, keyFunc, marker.index, swipe.getIntervalTime(),
                        swipe.getActionTime(), swipe.getHpMode(), point.x, point.y, swipe.getHdPix());
                item = new MapItem(7, ptr);
            } else {
                MacroClick click = marker.clickMacro;
                long ptr = Native.buildMacroClickCmd(tableIndex, keyCode, keyFunc, marker.index, click.getIntervalTime(),
                        click.getActionTime(), point.x, point.y);
                item = new MapItem(6, ptr);
            }
            // Recording the index makes a second save reuse the slot.
            marker.indexOfConfig = tableIndex;
            AppState.putSecondaryItem(tableIndex, item);
        }
    }

    @Override
    public void onDismiss() {
        // Removing the views and emptying the list lets the next show number markers from 0.
        for (MacroMarker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void resetOtherButtons(MacroMarker marker) {
        // Shrinks every marker except the given one back to normal size.
        for (MacroMarker other : markers) {
            if (other != marker) {
                other.restoreSize();
            }
        }
    }

    // 拖动时隐藏按钮栏，松开后显示
    public void onMacroPressed(MacroMarker marker) {
        panel.setVisibility(View.INVISIBLE);
    }

    public void onMacroReleased(MacroMarker marker) {
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the action editor for one step, filled with the step's current values.
     */
    public void showMacroConfig(MacroMarker marker) {
        // The action page is made once on mapService and reused, so every field it shows is
        // refilled here before show.
        if (mapService.macroActionPage == null) {
            mapService.macroActionPage = new MacroActionPage(true, false, true, 0.9f);
        }
        MacroActionPage page = mapService.macroActionPage;
        page.mapService = mapService;
        page.marker = marker;
        page.keyName.setText(macroName);
        page.macroType = marker.type;
        page.updateMenuType(marker.type);
        // Swipe steps also load direction and distance; click steps load only interval and action
        // time.
        if (marker.type == 7) {
            page.intervalSeekBar.setProgress(marker.swipeMacro.getIntervalTime());
            page.delaySeekBar.setProgress(marker.swipeMacro.getActionTime());
            page.swipeDirection = marker.swipeMacro.getHpMode();
            page.highlightDirection(page.swipeDirection);
            page.swipeSeekBar.setProgress(marker.swipeMacro.getHdPix());
        } else {
            page.intervalSeekBar.setProgress(marker.clickMacro.getIntervalTime());
            page.delaySeekBar.setProgress(marker.clickMacro.getActionTime());
        }
        page.show(0, 0, true);
    }
}
