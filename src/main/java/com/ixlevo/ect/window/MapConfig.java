/*
 * Runs the floating key-mapping editor: on first layout it draws a draggable MapButton for each
 * enabled mapping slot read through Native, plus a palette of default buttons centred on template
 * views. The user drags palette buttons onto the screen, drops them on the trash to delete them,
 * or taps them to open detail dialogs. configButtons holds buttons placed on screen and tied to a
 * slot index, newButtons holds the palette copies, and confirmButton moves a button from the
 * second list to the first. Placing a button reserves a slot and stores a native command in
 * AppState's selected items; Save writes moved positions back, frees slots left without a button,
 * and sends over BLE only the slots whose selected item differs from AppState.mapItems. A dropped
 * undefined key waits for a real key or mouse press in onKey or onMouse, which builds a click
 * command, while onComplete cancels the wait.
 */
package com.ixlevo.ect.window;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.map.AppState;
import app.device.CompletionCallback;
import app.device.KeyMouseListener;
import app.keyset.DirectionKeyDialog;
import app.keyset.ExportMapDialog;
import app.keyset.ImportMapDialog;
import app.keyset.KeySetPage;
import app.keyset.MapButton;
import app.keyset.MapTestPage;
import app.keyset.MouseConfigPage;
import ui.floatwindow.FloatWindow;
import app.util.KeyMapping;
import app.util.ScreenUtils;

import com.google.gson.Gson;
import com.ixlevo.ect.Native;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.Click;
import com.ixlevo.ect.pojo.DirKey;
import com.ixlevo.ect.pojo.ExportData;
import com.ixlevo.ect.pojo.FlyMouse;
import com.ixlevo.ect.pojo.KeyData;
import com.ixlevo.ect.pojo.KeyMouseValue;
import com.ixlevo.ect.pojo.MacroClick;
import com.ixlevo.ect.pojo.MacroInfo;
import com.ixlevo.ect.pojo.MacroSwipe;
import com.ixlevo.ect.pojo.MapData;
import com.ixlevo.ect.pojo.MapItem;
import com.ixlevo.ect.pojo.MouseConfig;
import com.ixlevo.ect.pojo.MouseData;
import com.ixlevo.ect.pojo.MouseRotate;
import com.ixlevo.ect.pojo.Swipe;
import com.ixlevo.ect.service.BleService;
import com.ixlevo.ect.service.MapService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Implements the view click, global layout, KeyMouseListener and CompletionCallback interfaces
 * itself, so every callback acts on the same fields: the two button lists, waitingForKey and
 * pendingButton. Each of them expects the lists built by bindViews, which onDismiss empties and
 * sets to null.
 */
public class MapConfig extends FloatWindow implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, KeyMouseListener, CompletionCallback {
    public static final String TAG = MapConfig.class.getSimpleName();

    public ImageView mouseLeftButton;
    public ImageView mouseRightButton;
    public ImageView mouseWheelUpButton;
    public ImageView mouseWheelDownButton;
    public ImageView mouseUpKeyButton;
    public ImageView mouseDownKeyButton;
    public ImageView mouseMiddleButton;
    public ImageView leftShiftButton;
    public ImageView leftCtrlButton;
    public ImageView windowsKeyButton;
    public ImageView leftAltButton;
    public ImageView undefinedKeyButton;
    public ImageView wasdButton;
    public ImageView mouseConfigButton;
    /**
     * Pixel sizes measured from the template views in bindViews; the WASD size is also used for
     * the MouseRotate button, and the trash size is the base that updateTrashIcon restores or
     * doubles.
     */
    public int wasdButtonWidth, wasdButtonHeight;
    public int keyButtonWidth, keyButtonHeight;
    public int trashWidth, trashHeight;
    /**
     * Buttons placed on screen and tied to a mapping slot through indexOfConfig; Save writes
     * coordinates only for buttons in this list, and a slot with no button here is freed on Save.
     */
    public List<MapButton> configButtons;
    /**
     * Palette buttons drawn over the template views, at most one per name because addDefaultButton
     * skips a name already present; unlike configButtons they are hidden and shown together with
     * the settings panel.
     */
    public List<MapButton> newButtons;

    public LinearLayout settingWindow;
    public FrameLayout mapSetRoot;
    public LinearLayout mapSetBackground;
    public ImageView trashButton;
    public TextView tipsText;
    public ImageView exitButton;
    /**
     * True between an undefined key being dropped and a usable key or mouse press arriving; onKey
     * and onMouse return at once while it is false, and onComplete or a full slot table resets it.
     */
    public boolean waitingForKey;
    /**
     * The undefined-key button waiting for input; it is set whenever waitingForKey is set, and
     * onKey and onMouse use it without a null check.
     */
    public MapButton pendingButton;
    public MapService mapService;
    /**
     * Whether the settings panel is collapsed; onGlobalLayout re-applies it after a relayout, and
     * addDefaultButton hides new palette buttons while it is set.
     */
    public boolean panelHidden;
    /**
     * Notch size array set in onGlobalLayout; element 1 is subtracted from every x passed to a
     * MapButton here, so addDefaultButton and createButtonByDeviceData must not run before that
     * method.
     */
    public int[] screenOffset;

    public MapConfig(boolean canBack, boolean canDrag, boolean canTouch, float alpha) {
        super(canBack, canDrag, canTouch, alpha);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_config_main;
    }

    public void onCreated() {
    }

    /**
     * Resolves every view and wires the click handlers, then measures the template buttons once:
     * the mouse-left view gives the size for all single-key buttons, also published to
     * AppState.keyButtonSize, the WASD view gives the size for WASD and MouseRotate buttons, and
     * the trash view gives the base trash size. Buttons themselves are drawn later in
     * onGlobalLayout, triggered by the listener registered on settingWindow, because screen
     * positions are read there.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindViews() {
        // The lists are recreated on every bind because onDismiss sets them to null.
        configButtons = new ArrayList<>();
        newButtons = new ArrayList<>();
        mapSetRoot = findView(R.id.id_map_set_root);
        // The root takes clicks so that a tap on empty space reaches onClick and restores the size
        // of all placed buttons.
        mapSetRoot.setOnClickListener(this);
        mapSetBackground = findView(R.id.id_map_set_background);
        settingWindow = findView(R.id.id_setting_window);
        settingWindow.getViewTreeObserver().addOnGlobalLayoutListener(this);
        findView(R.id.id_save_button).setOnClickListener(this);
        findView(R.id.id_cancel_button).setOnClickListener(this);
        findView(R.id.id_map_key_test_button).setOnClickListener(this);
        findView(R.id.id_import_button).setOnClickListener(this);
        findView(R.id.id_export_button).setOnClickListener(this);
        trashButton = findView(R.id.id_hide_set_panel);
        trashButton.setOnClickListener(this);
        tipsText = findView(R.id.id_key_set_tips);
        panelHidden = false;
        exitButton = findView(R.id.id_exit_map_set);
        exitButton.setOnClickListener(this);
        mouseLeftButton = findView(R.id.id_mouse_left);
        mouseRightButton = findView(R.id.id_mouse_right);
        mouseWheelUpButton = findView(R.id.id_mouse_wheel_up);
        mouseWheelDownButton = findView(R.id.id_mouse_wheel_down);
        mouseUpKeyButton = findView(R.id.id_mouse_up_key);
        mouseDownKeyButton = findView(R.id.id_mouse_down_key);
        mouseMiddleButton = findView(R.id.id_mouse_middle);
        leftShiftButton = findView(R.id.id_keyboard_left_shift);
        leftCtrlButton = findView(R.id.id_keyboard_left_ctrl);
        leftAltButton = findView(R.id.id_keyboard_left_alt);
        windowsKeyButton = findView(R.id.id_keyboard_windows);
        undefinedKeyButton = findView(R.id.id_keyboard_undefined);
        wasdButton = findView(R.id.id_keyboard_wasd);
        mouseConfigButton = findView(R.id.id_mouse_config);
        Point viewSize = ScreenUtils.getViewLayoutSize(mouseLeftButton);
        keyButtonWidth = viewSize.x;
        keyButtonHeight = viewSize.y;
        AppState.keyButtonSize = new Size(keyButtonWidth, keyButtonHeight);
        viewSize = ScreenUtils.getViewLayoutSize(wasdButton);
        wasdButtonWidth = viewSize.x;
        wasdButtonHeight = viewSize.y;
        viewSize = ScreenUtils.getViewLayoutSize(trashButton);
        trashWidth = viewSize.x;
        trashHeight = viewSize.y;
    }

    /**
     * Empties and drops both lists; afterwards only removeButton checks for null lists, so the
     * window must be bound again before any other method that walks them runs.
     */
    @Override
    public void onDismiss() {
        if (null != configButtons) {
            configButtons.clear();
            configButtons = null;
        }
        if (null != newButtons) {
            newButtons.clear();
            newButtons = null;
        }
    }

    /**
     * Dispatches by view id: a tap on the empty root deselects all placed buttons, and the other
     * ids save, cancel, export, import, toggle the panel, open the key test page or return to the
     * floating menu.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_map_set_root) {
            deselectOthers(null);
        } else if (id == R.id.id_save_button) {
            Log.d(TAG, "onClick: 保存");
            // 更新按钮映射配置信息到数据表
            int[] notchSize = ScreenUtils.getNotchSizeByModel();
            // Walks every slot index; for each filled slot it looks for the placed button carrying
            // that index and stops at the first match.
            for (int keyIndex = 0; keyIndex < AppState.getTableCount(); keyIndex++) {
                MapItem mapData = AppState.getMapItem(keyIndex);
                if (null == mapData) continue;
                boolean found = false;
                for (MapButton button : configButtons) {
                    if (button.indexOfConfig != keyIndex) continue;
                    found = true;
                    // Only buttons flagged modified get a position written, and only for types 1
                    // to 5 and 9, which have start-coordinate setters; a matched type 8 slot has
                    // no case, so its native data is left as it is.
                    if (button.modified) {
                        Point location = ScreenUtils.convertPointScale(button.getLocation(), true);
                        // A null conversion skips the write, but the slot still counts as matched,
                        // so it is not freed below.
                        if (null == location) break;
                        switch (mapData.getType()) {
                            case 1:
                                if (ScreenUtils.isXiaomi() && ScreenUtils.hasNotch) {
                                    Native.setClickCmdStartX(
                                            mapData.getPtr(),
                                            location.x + notchSize[1]);
                                } else {
                                    Native.setClickCmdStartX(
                                            mapData.getPtr(),
                                            location.x);
                                }
                                Native.setClickCmdStartY(
                                        mapData.getPtr(),
                                        location.y);
                                break;
                            case 2:
                                if (ScreenUtils.isXiaomi() && ScreenUtils.hasNotch) {
                                    Native.setMouseConfigCmdStartX(
                                            mapData.getPtr(),
                                            location.x + notchSize[1]);
                                } else {
                                    Native.setMouseConfigCmdStartX(
                                            mapData.getPtr(),
                                            location.x);
                                }
                                Native.setMouseConfigCmdStartY(
                                        mapData.getPtr(),
                                        location.y);
                                break;
                            case 3:
                                if (ScreenUtils.isXiaomi() && ScreenUtils.hasNotch) {
                                    Native.setSwipeCmdStartX(
                                            mapData.getPtr(),
                                            location.x + notchSize[1]);
                                } else {
                                    Native.setSwipeCmdStartX(
                                            mapData.getPtr(),
                                            location.x);
                                }
                                Native.setSwipeCmdStartY(
                                        mapData.getPtr(),
                                        location.y);
                                break;
                            case 4:
                                if (ScreenUtils.isXiaomi() && ScreenUtils.hasNotch) {
                                    Native.setMouseRotateCmdStartX(
                                            mapData.getPtr(),
                                            location.x + notchSize[1]);
                                } else {
                                    Native.setMouseRotateCmdStartX(
                                            mapData.getPtr(),
                                            location.x);
                                }
                                Native.setMouseRotateCmdStartY(
                                        mapData.getPtr(),
                                        location.y);
                                break;
                            case 5:
                                if (ScreenUtils.isXiaomi() && ScreenUtils.hasNotch) {
                                    Native.setDirKeyCmdStartPixX(
                                            mapData.getPtr(),
                                            location.x + notchSize[1]);
                                } else {
                                    Native.setDirKeyCmdStartPixX(
                                            mapData.getPtr(),
                                            location.x);
                                }
                                Native.setDirKeyCmdStartPixY(
                                        mapData.getPtr(),
                                        location.y);
                                break;

                            case 9:
                                if (ScreenUtils.isXiaomi() && ScreenUtils.hasNotch) {
                                    Native.setFlyMouseCmdStartX(
                                            mapData.getPtr(),
                                            location.x + notchSize[1]);
                                } else {
                                    Native.setFlyMouseCmdStartX(
                                            mapData.getPtr(),
                                            location.x);
                                }
                                Native.setFlyMouseCmdStartY(
                                        mapData.getPtr(),
                                        location.y);
                                break;
                        }
                    }
                    break;
                }

                // A slot with no matching button has been removed from the screen. Macro click and
                // swipe slots (types 6 and 7) never get a button of their own, because
                // onGlobalLayout skips them, so they are excluded here instead of being freed.
                if (!found) {
                    if (mapData.getType() != 6 && mapData.getType() != 7) {
                        // 用完的key index清除掉
                        AppState.resetKeyUse(keyIndex);

                        if (mapData.getType() == 8) {
                            // 如果是关联按钮要查找并删除所有其他关联按钮
                            AppState.releaseMacroKeys(mapData);
                        }
                    }
                }
                Log.d(TAG, "==updateConfigMapLocationByScreenButton matched:" + found);
            }

            // 更新到硬件
            List<Integer> indexesToUpdate = new ArrayList<>();
            Map<Integer, MapItem> items = AppState.selectedItems;
            if (null != items) {
                for (Integer key : items.keySet()) {
                    MapItem localItem = AppState.selectedItems.get(key);
                    if (localItem == null) continue;
                    Log.d("b", "getNeedSaveDataKeyList: config data:");
                    AppState.displayMapItem(localItem);
                    // serverItem can be null when AppState.mapItems has no entry for the key; it
                    // is only logged and passed to equals.
                    MapItem serverItem = AppState.mapItems.get(key);
                    Log.d("b", "getNeedSaveDataKeyList: device data:");
                    AppState.displayMapItem(serverItem);
                    if (!localItem.equals(serverItem)) {
                        indexesToUpdate.add(key);
                    }
                }
            }
            Log.d(TAG, "==preparePushMapDataToDevice: 下传key列表: " + indexesToUpdate.toString());
            // When nothing differs there is no BLE traffic, only an info dialog.
            if (indexesToUpdate.isEmpty()) {
                mapService.showInfoDialog("无数据更新");
                return;
            }

            // Without a BLE service the save ends here with no message.
            BleService bleService = mapService.bleService;
            if (null != bleService) {
                Runnable task = () -> bleService.saveMap(indexesToUpdate);
                // The push runs on the BLE executor only while connectionState is 2. In any other
                // state the save is dropped and a reconnect is started, so the user has to save
                // again once the device is connected.
                if (bleService.connectionState == 2) {
                    ExecutorService executor = bleService.executorService;
                    // A missing or shut-down executor drops the task without a message, and the
                    // handler still returns without taking the reconnect path.
                    if (executor != null && !executor.isShutdown()) {
                        bleService.executorService.execute(task);
                    }
                    return;
                }
                Log.d(BleService.TAG, "saveMap: 设备未连接");
                bleService.resetConnection();
                bleService.tryConnect();
            }
        } else if (id == R.id.id_cancel_button) {
            // Cancel calls AppState.copySelectedItems, then closes and reopens this window, so the
            // reopened window draws its buttons again from AppState instead of keeping the
            // on-screen edits.
            Log.d(TAG, "onClick: 放弃");
            AppState.copySelectedItems();
            mapService.closeMapConfig();
            mapService.showMapConfig(false);
        } else if (id == R.id.id_export_button) {
            Log.d(TAG, "onClick: 导出");
            // Builds one MapData per filled slot, tagged with the slot's type and the JSON of its
            // map object; each cast assumes getMapObject holds the class that matches the type,
            // for example a Click for type 1 and a FlyMouse for type 9.
            ExportData exportData = new ExportData();
            exportData.setData(new ArrayList<>());
            for (int keyIndex = 0; keyIndex < AppState.getTableCount(); keyIndex++) {
                String jsonData;
                MapItem mapData = AppState.getMapItem(keyIndex);
                if (null == mapData) continue;
                MapData data = new MapData();
                // A type with no case here still adds an empty MapData entry to the export list.
                switch (mapData.getType()) {
                    case 1: {
                        Log.d(TAG, "exportMapData: 普通点击设置");
                        Click click = (Click) mapData.getMapObject();
                        Log.d(TAG, "exportMapData: " + click);
                        data.setType(1);
                        jsonData = click.toJson();
                        data.setJsonData(jsonData);
                    }
                    break;
                    case 2: {
                        Log.d(TAG, "exportMapData: 鼠标配置设置");
                        MouseConfig mouseConfig = (MouseConfig) mapData.getMapObject();
                        Log.d(TAG, "exportMapData: " + mouseConfig);
                        data.setType(2);
                        jsonData = mouseConfig.toJson();
                        data.setJsonData(jsonData);
                    }
                    break;
                    case 3: {
                        Log.d(TAG, "exportMapData: 滑屏设置");
                        Swipe swipe = (Swipe) mapData.getMapObject();
                        Log.d(TAG, "exportMapData: " + swipe);
                        data.setType(3);
                        jsonData = swipe.toJson();
                        data.setJsonData(jsonData);
                    }
                    break;
                    case 4: {
                        Log.d(TAG, "exportMapData: 鼠标旋转设置");
                        MouseRotate mouseRotate = (MouseRotate) mapData.getMapObject();
                        Log.d(TAG, "exportMapData: " + mouseRotate);
                        data.setType(4);
                        jsonData = mouseRotate.toJson();
                        data.setJsonData(jsonData);
                    }
                    break;
                    case 5: {
                        Log.d(TAG, "exportMapData: 方向键设置");
                        DirKey dirKey = (DirKey) mapData.getMapObject();
                        Log.d(TAG, "exportMapData: " + dirKey);
                        data.setType(5);
                        jsonData = dirKey.toJson();
                        data.setJsonData(jsonData);
                    }
                    break;

                    case 6: {
                        Log.d(TAG, "exportMapData: 宏点击");
                        MacroClick macroClick = (MacroClick) mapData.getMapObject();
                        Log.d(TAG, "exportMapData: " + macroClick);
                        data.setType(6);
                        jsonData = macroClick.toJson();
                        data.setJsonData(jsonData);
                    }
                    break;
                    case 7: {
                        Log.d(TAG, "exportMapData: 宏滑屏");
                        MacroSwipe macroSwipe = (MacroSwipe) mapData.getMapObject();
                        Log.d(TAG, "exportMapData: " + macroSwipe);
                        data.setType(7);
                        jsonData = macroSwipe.toJson();
                        data.setJsonData(jsonData);
                    }
                    break;
                    case 8: {
                        Log.d(TAG, "exportMapData: 宏信息");
                        MacroInfo macroInfo = (MacroInfo) mapData.getMapObject();
                        Log.d(TAG, "exportMapData: " + macroInfo);
                        data.setType(8);
                        jsonData = macroInfo.toJson();
                        data.setJsonData(jsonData);
                    }
                    break;
                    case 9: {
                        Log.d(TAG, "exportMapData: 飞鼠设置");
                        FlyMouse flyMouse = (FlyMouse) mapData.getMapObject();
                        Log.d(TAG, "exportMapData: " + flyMouse);
                        data.setType(9);
                        jsonData = flyMouse.toJson();
                        data.setJsonData(jsonData);
                    }
                    break;
                }
                exportData.getData().add(data);
            }
            Log.d(TAG, "exportMapData: " + exportData.getData().toString());
            if (null != mapService) {
                // The whole ExportData, list included, is serialised by Gson into one string that
                // becomes the dialog's content.
                String param = new Gson().toJson(exportData);
                // The export JSON has already been built by this point, but no dialog is opened in
                // portrait.
                if (mapService.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Log.d(MapService.TAG, "showExportDialog: 竖屏状态不能打开悬浮窗");
                    return;
                }
                // The export dialog is created once and kept on mapService; each opening
                // overwrites its content with the JSON built on this click.
                if (null == mapService.exportMapDialog) {
                    mapService.exportMapDialog = new ExportMapDialog(true, false, true, 0.9F);
                }
                ExportMapDialog exportDialog = mapService.exportMapDialog;
                exportDialog.mapService = mapService;
                exportDialog.content = param;
                exportDialog.show(0, 0, true);
            }
        } else if (id == R.id.id_import_button) {
            Log.d(TAG, "onClick: 导入");
            // Import only opens the shared dialog, which is also cached on mapService and shown in
            // landscape only.
            if (null != mapService) {
                if (mapService.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Log.d(MapService.TAG, "showImportDialog: 竖屏状态不能打开悬浮窗");
                    return;
                }
                if (null == mapService.importMapDialog) {
                    mapService.importMapDialog = new ImportMapDialog(true, false, true, 0.9F);
                }
                ImportMapDialog importDialog = mapService.importMapDialog;
                importDialog.mapService = mapService;
                importDialog.show(0, 0, true);
            }
        } else if (id == R.id.id_hide_set_panel) {
            // The trash view doubles as the panel toggle: the current visibility of settingWindow
            // decides the direction, and the icon switches to show the opposite action.
            if (settingWindow.getVisibility() == View.VISIBLE) {
                panelHidden = true;
                hideButtons();
                ((ImageView) view).setImageResource(R.drawable.window_display);
            } else {
                panelHidden = false;
                showButtons();
                ((ImageView) view).setImageResource(R.drawable.window_hidden);
            }
        } else if (id == R.id.id_map_key_test_button) {
            Log.d(TAG, "onClick: 按键测试");
            // The test page is reached by closing this window first, then reusing or creating the
            // MapTestPage cached on mapService.
            if (null != mapService) {
                mapService.closeMapConfig();
                mapService.toggleMapKeyPage();
                if (null == mapService.mapTestPage) {
                    mapService.mapTestPage = new MapTestPage(mapService);
                }
                mapService.mapTestPage.show(0, 0, true);
            }
        } else if (id == R.id.id_exit_map_set) {
            Log.d(TAG, "onClick: 显示悬浮菜单");
            mapService.closeMapConfig();
            mapService.showFloatMenu(false);
        }
    }

    /**
     * Runs once per bind: the listener is removed first, since adding the buttons below changes
     * the layout, and a second pass would draw every device button again. mapSetRoot at screen x 0
     * is taken as full-screen mode, and the notch size is read only after setFullScreen has been
     * called.
     */
    @Override
    public void onGlobalLayout() {
        settingWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        boolean openFullScreen = false;
        int[] mapSetRootLoc = new int[2];
        mapSetRoot.getLocationOnScreen(mapSetRootLoc);
        if (mapSetRootLoc[0] == 0) {
            openFullScreen = true;
        }
        ScreenUtils.setFullScreen(openFullScreen);
        screenOffset = ScreenUtils.getNotchSize();
        boolean hasWASD = false, hasMouseConfig = false;
        // Draws the device-saved slots first. Slots 0 and 1 are the fixed WASD and MouseRotate
        // positions, so a handled slot there stops the matching palette button from being added
        // below; for example, an enabled command in slot 0 sets hasWASD and no KeyWasd copy is
        // created.
        for (int keyIndex = 0; keyIndex < AppState.getTableCount(); keyIndex++) {
            MapItem mapData = AppState.getMapItem(keyIndex);
            if (null == mapData) continue;
            // 确保宏关联键不会进入这里
            if (mapData.getType() == 6
                    || mapData.getType() == 7) {
                Log.d(TAG, "onGlobalLayout: 跳过宏点击或宏滑屏");
                continue;
            }

            // 绘制硬件保存的映射数据
            Log.d(TAG, "onGlobalLayout: 绘制硬件保存的映射数据");
            boolean handled = createButtonByDeviceData(mapData, keyIndex);
            if (keyIndex == 0 && handled) {
                hasWASD = true;
            }
            if (keyIndex == 1 && handled) {
                hasMouseConfig = true;
            }
        }

        // 添加默认按钮

        if (mouseLeftButton != null) {
            // Each template view is replaced by a MapButton at its centre and then made invisible
            // but kept in the layout, so getViewCenter still finds its position when
            // addDefaultButton runs again after a drag.
            addDefaultButton("MouseLeftKey");
            mouseLeftButton.setVisibility(View.INVISIBLE);
        }
        if (mouseRightButton != null) {
            addDefaultButton("MouseRightKey");
            mouseRightButton.setVisibility(View.INVISIBLE);
        }
        if (mouseWheelUpButton != null) {
            addDefaultButton("MouseWheelUp");
            mouseWheelUpButton.setVisibility(View.INVISIBLE);
        }
        if (mouseWheelDownButton != null) {
            addDefaultButton("MouseWheelDown");
            mouseWheelDownButton.setVisibility(View.INVISIBLE);
        }
        if (mouseUpKeyButton != null) {
            addDefaultButton("MouseKeyUp");
            mouseUpKeyButton.setVisibility(View.INVISIBLE);
        }
        if (mouseDownKeyButton != null) {
            addDefaultButton("MouseKeyDown");
            mouseDownKeyButton.setVisibility(View.INVISIBLE);
        }
        if (mouseMiddleButton != null) {
            addDefaultButton("MouseMiddleKey");
            mouseMiddleButton.setVisibility(View.INVISIBLE);
        }
        if (leftShiftButton != null) {
            addDefaultButton("LeftShift");
            leftShiftButton.setVisibility(View.INVISIBLE);
        }
        if (leftCtrlButton != null) {
            addDefaultButton("LeftControl");
            leftCtrlButton.setVisibility(View.INVISIBLE);
        }
        if (leftAltButton != null) {
            addDefaultButton("LeftAlt");
            leftAltButton.setVisibility(View.INVISIBLE);
        }
        if (windowsKeyButton != null) {
            addDefaultButton("LeftWindows");
            windowsKeyButton.setVisibility(View.INVISIBLE);
        }
        if (undefinedKeyButton != null) {
            addDefaultButton("KeyUndefined");
            undefinedKeyButton.setVisibility(View.INVISIBLE);
        }

        if (wasdButton != null) {
            if (!hasWASD) {
                addDefaultButton("KeyWasd");
            }
            wasdButton.setVisibility(View.INVISIBLE);
        }
        if (mouseConfigButton != null) {
            if (!hasMouseConfig) {
                addDefaultButton("MouseRotate");
            }
            mouseConfigButton.setVisibility(View.INVISIBLE);
        }
        Log.d(TAG, "onGlobalLayout: newButtons.size: " + newButtons.size());
        Log.d(TAG, "onGlobalLayout: configButtons.size: " + configButtons.size());
        // A panel collapsed before this relayout is collapsed again by simulating a tap on the
        // toggle, which sees settingWindow visible and hides the panel and palette.
        if (panelHidden) {
            onClick(trashButton);
        }
    }

    /**
     * 按设备数据创建并登记配置按钮
     *
     * @return 按键未启用或键名无法识别时返回false
     */
    private boolean createButtonByDeviceData(MapItem mapData, int keyIndex) {
        // Each case reads its command through Native using the slot's pointer, returns false when
        // the key-use flag is 0, converts the stored start point with convertPointScale(…, false)
        // and shifts x left by screenOffset[1]. Key names come from KeyMapping, looked up by the
        // code and function read from the command. Types 6 and 7 have no case and leave button
        // null.
        long ptr = mapData.getPtr();
        Log.d(TAG, "==createButtonByDeviceData mapData.getType() :" + mapData.getType());
        MapButton button = null;
        switch (mapData.getType()) {
            case 1: {
                byte keyCode, keyFunc;
                if (Native.getClickKeyUse(ptr) == 0) return false;
                Log.d(TAG, "createButtonByDeviceData: 绘制普通点击==========================");
                int startX = Native.getClickStartX(ptr);
                int startY = Native.getClickStartY(ptr);
                Point location = new Point(startX, startY);
                location = ScreenUtils.convertPointScale(location, false);
                if (null == location) break;
                keyCode = Native.getClickKeyCode(ptr);
                keyFunc = Native.getClickKeyFunc(ptr);
                String keyName = KeyMapping.getKeyNameForFunc(keyCode, keyFunc);
                Log.d(TAG, "createButtonByDeviceData: index:"+keyIndex);
                Log.d(TAG, "createButtonByDeviceData: " + keyName
                        + "(" + keyCode + ", " + keyFunc + ")");
                if (keyName != null) {
                    button = new MapButton(mapSetRoot, keyName, location.x - screenOffset[1],
                            location.y, keyButtonWidth, keyButtonHeight,
                            2, screenOffset);
                    button.keyCodeFunc = new KeyMouseValue(keyCode, keyFunc);
                } else {
                    Log.d(TAG, "createButtonByDeviceData: keyName == null 不绘制");
                    return false;
                }
            }
            break;

            case 5: {
                if (Native.getDirKeyKeyUse(ptr) == 0) return false;
                Log.d(TAG, "createButtonByDeviceData: 绘制方向键============================");
                int startX = Native.getDirKeyStartX(ptr);
                int startY = Native.getDirKeyStartY(ptr);
                Point location = new Point(startX, startY);
                location = ScreenUtils.convertPointScale(location, false);
                if (null == location) break;
                // Dir-key and rotate buttons carry fixed names and the larger WASD size and get no
                // keyCodeFunc; their settings are edited in their own dialogs.
                button = new MapButton(mapSetRoot, "KeyWasd", location.x - screenOffset[1],
                        location.y, wasdButtonWidth, wasdButtonHeight,
                        2, screenOffset);
            }
            break;

            case 4: {
                if (Native.getMouseRotateKeyUse(ptr) == 0) return false;
                Log.d(TAG, "createButtonByDeviceData: 绘制鼠标旋转==========================");
                int startX = Native.getMouseRotateStartX(ptr);
                int startY = Native.getMouseRotateStartY(ptr);
                Point location = new Point(startX, startY);
                location = ScreenUtils.convertPointScale(location, false);
                if (null == location) break;
                button = new MapButton(mapSetRoot, "MouseRotate", location.x - screenOffset[1],
                        location.y, wasdButtonWidth, wasdButtonHeight,
                        2, screenOffset);
            }
            break;

            case 2: {
                byte keyCode;
                int keyFunc;
                if (Native.getMouseConfigKeyUse(ptr) == 0) return false;
                Log.d(TAG, "createButtonByDeviceData: 绘制鼠标配置==========================");
                int startX = Native.getMouseConfigCmdStartX(ptr);
                int startY = Native.getMouseConfigCmdStartY(ptr);
                Point location = new Point(startX, startY);
                location = ScreenUtils.convertPointScale(location, false);
                if (null == location) break;
                keyCode = Native.getMouseConfigKeyCode(ptr);
                keyFunc = Native.getMouseConfigCmdKeyFunc(ptr);
                String keyName = KeyMapping.getKeyNameForFunc(keyCode, keyFunc);
                Log.d(TAG, "createButtonByDeviceData: index:"+keyIndex);
                Log.d(TAG, "createButtonByDeviceData: " + keyName
                        + "(" + keyCode + ", " + keyFunc + ")" + "x:" + startX
                        + " y:" + startY);
                if (keyName != null) {
                    button = new MapButton(mapSetRoot, keyName, location.x - screenOffset[1],
                            location.y, keyButtonWidth, keyButtonHeight,
                            2, screenOffset);
                    button.keyCodeFunc = new KeyMouseValue(keyCode, keyFunc);
                } else {
                    Log.d(TAG, "createButtonByDeviceData: keyName == null 不绘制");
                    return false;
                }
            }
            break;

            case 3: {
                if (Native.getSwipeKeyUse(ptr) == 0) return false;
                Log.d(TAG, "createButtonByDeviceData: 绘制滑屏==============================");
                int startX = Native.getSwipeStartX(ptr);
                int startY = Native.getSwipeStartY(ptr);
                Point location = new Point(startX, startY);
                location = ScreenUtils.convertPointScale(location, false);
                if (null == location) break;
                int keyCode = Native.getSwipeKeyCode(ptr);
                int keyFunc = Native.getSwipeCmdKeyFunc(ptr);
                String keyName = KeyMapping.getKeyNameForFunc(keyCode, keyFunc);
                Log.d(TAG, "createButtonByDeviceData: index:"+keyIndex);
                Log.d(TAG, "createButtonByDeviceData: " + keyName
                        + "(" + keyCode + ", " + keyFunc + ")"
                        + " x:" + (location.x - screenOffset[1]) + "y:" + location.y);
                if (keyName != null) {
                    button = new MapButton(mapSetRoot, keyName, location.x - screenOffset[1],
                            location.y, keyButtonWidth, keyButtonHeight,
                            2, screenOffset);
                    button.keyCodeFunc = new KeyMouseValue(keyCode, keyFunc);
                } else {
                    Log.d(TAG, "createButtonByDeviceData: keyName == null 不绘制");
                    return false;
                }
            }
            break;

            case 8: {
                int keyCode, keyFunc;
                if (Native.getMacroInfoKeyUse(ptr) == 0) return false;
                Log.d(TAG, "createButtonByDeviceData: 绘制宏==============================");
                keyCode = Native.getMacroInfoKeyCode(ptr);
                keyFunc = Native.getMacroInfoKeyFunc(ptr);
                Log.d(TAG, "createButtonByDeviceData: " + keyCode + "," + keyFunc);
                // A macro-info slot has no position of its own: the button is drawn at the start
                // of the first linked macro item, read as a macro click when that item is type 6
                // and as a macro swipe otherwise. ptr is reassigned to that item for those reads,
                // and with no linked item no button is made.
                MapItem item = AppState.getFirstMacroItem(mapData);
                if (null == item) break;
                int type = item.getType();
                int startX, startY;
                ptr = item.getPtr();
                if (type == 6) {
                    startX = Native.getMacroClickStartX(ptr);
                    startY = Native.getMacroClickStartY(ptr);
                } else {
                    startX = Native.getMacroSwipeStartX(ptr);
                    startY = Native.getMacroSwipeStartY(ptr);
                }
                Point location = new Point(startX, startY);
                location = ScreenUtils.convertPointScale(location, false);
                if (null == location) break;
                String keyName;
                keyName = KeyMapping.getKeyNameForFunc(keyCode, keyFunc);
                Log.d(TAG, "createButtonByDeviceData: index: " + keyIndex);
                Log.d(TAG, "createButtonByDeviceData: " + keyName
                        + "(" + keyCode + ", " + keyFunc + ")");
                if (keyName != null) {
                    button = new MapButton(mapSetRoot, keyName, location.x - screenOffset[1],
                            location.y, keyButtonWidth, keyButtonHeight,
                            2, screenOffset);
                    button.keyCodeFunc = new KeyMouseValue(keyCode, keyFunc);
                } else {
                    Log.d(TAG, "createButtonByDeviceData: keyName == null 不绘制");
                    return false;
                }
            }
            break;

            case 9: {
                Log.d("ss", "createButtonByDeviceData mapData:" + mapData.toString());
                if (Native.getFlyMouseKeyUse(ptr) == 0) return false;
                Log.d(TAG, "createButtonByDeviceData: 绘制飞鼠配置==========================");
                int startX = Native.getFlyMouseCmdStartX(ptr);
                int startY = Native.getFlyMouseCmdStartY(ptr);
                Point location = new Point(startX, startY);
                location = ScreenUtils.convertPointScale(location, false);
                if (null == location) break;
                byte keyCode = Native.getFlyMouseKeyCode(ptr);
                byte keyFunc = Native.getFlyMouseKeyFunc(ptr);
                String keyName = KeyMapping.getKeyNameForFunc(keyCode, keyFunc);
                Log.d(TAG, "createButtonByDeviceData: index:"+keyIndex);
                Log.d(TAG, "createButtonByDeviceData: " + keyName
                        + "(" + keyCode + ", " + keyFunc + ")" + " p.x:" + startX
                        + " p.y:" + startY);
                if (keyName != null) {
                    button = new MapButton(mapSetRoot, keyName, location.x - screenOffset[1],
                            location.y, keyButtonWidth, keyButtonHeight,
                            2, screenOffset);
                    button.keyCodeFunc = new KeyMouseValue(keyCode, keyFunc);
                    Log.d(TAG, "createButtonByDeviceData :" + button.toString());
                } else {
                    Log.d(TAG, "createButtonByDeviceData: keyName == null 不绘制");
                    return false;
                }
            }
            break;
        }
        // Device buttons are marked fromDevice, so deleting one later only resets the slot's key
        // use, and dropping one after a drag does not build a new command.
        if (button != null) {
            button.parent = this;
            button.indexOfConfig = keyIndex;
            button.fromDevice = true;
            configButtons.add(button);
        }
        Log.d(TAG, "createButtonByDeviceData: configButtons.size: " + configButtons.size());
        Log.d(TAG, "createButtonByDeviceData: newButtons.size: " + newButtons.size());
        return true;
    }

    /**
     * Deletes a button when forced or when its location lies inside the trash bounds, and returns
     * whether it did. Buttons not from the device release their slot, device buttons only reset
     * key use; the slot is then looked up again, and if it still holds a type 8 item its linked
     * macro keys are released. Both lists are checked for null here, unlike in the other methods.
     */
    public final boolean removeButton(MapButton editor, boolean forceRemove) {
        String name = editor.buttonName;
        Log.d(TAG, "calcDeleteIcon: buttonName: " + name + ", always: " + forceRemove);
        boolean overTrash = ScreenUtils.isPointInRect(editor.getLocation(), ScreenUtils.getViewBounds(trashButton));
        // For example, a button at (100, 900) with trash bounds from (60, 860) to (140, 940) is
        // removed, while one at (100, 500) is kept and false is returned unless forceRemove is
        // set.
        if (forceRemove || overTrash) {
            int which = editor.indexOfConfig;
            if (!editor.fromDevice) {
                Log.e(TAG, "calcDeleteIcon: 直接删除");
                AppState.releaseItem(which);
            } else {
                AppState.resetKeyUse(which);
            }
            MapItem item = AppState.getMapItem(which);
            if (null != item && item.getType() == 8) {
                // 删除宏信息时,要去删除关联宏点击或宏滑屏
                Log.e(TAG, "calcDeleteIcon: 删除关联按钮");
                AppState.releaseMacroKeys(item);
            }
            if (null != newButtons) {
                newButtons.remove(editor);
            }
            if (null != configButtons) {
                configButtons.remove(editor);
            }
            editor.remove();
            return true;
        }
        return false;
    }

    /**
     * Adds one palette button for a known name at the centre of its template view, unless
     * newButtons already holds that name, compared without case. Mouse and modifier names get a
     * fixed KeyMouseValue; KeyUndefined, KeyWasd and MouseRotate get none, the last two being
     * sized like the WASD view. An unknown name matches no branch, so location stays null and
     * nothing is added.
     */
    public final void addDefaultButton(String buttonName) {
        Point location = null;
        KeyMouseValue keyCodeFunc = null;
        for (MapButton button : newButtons) {
            if (button.buttonName.equalsIgnoreCase(buttonName)) {
                return;
            }
        }
        if ("MouseLeftKey".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(mouseLeftButton);
            keyCodeFunc = new KeyMouseValue(1, 2);
        } else if ("MouseRightKey".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(mouseRightButton);
            keyCodeFunc = new KeyMouseValue(2, 2);
        } else if ("MouseMiddleKey".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(mouseMiddleButton);
            keyCodeFunc = new KeyMouseValue(4, 2);
        } else if ("MouseKeyDown".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(mouseDownKeyButton);
            keyCodeFunc = new KeyMouseValue(8, 2);
        } else if ("MouseKeyUp".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(mouseUpKeyButton);
            keyCodeFunc = new KeyMouseValue(16, 2);
        } else if ("MouseWheelUp".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(mouseWheelUpButton);
            keyCodeFunc = new KeyMouseValue(255, 4);
        } else if ("MouseWheelDown".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(mouseWheelDownButton);
            keyCodeFunc = new KeyMouseValue(1, 4);
        } else if ("LeftControl".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(leftCtrlButton);
            keyCodeFunc = new KeyMouseValue(1, 1);
        } else if ("LeftShift".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(leftShiftButton);
            keyCodeFunc = new KeyMouseValue(2, 1);
        } else if ("LeftAlt".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(leftAltButton);
            keyCodeFunc = new KeyMouseValue(4, 1);
        } else if ("LeftWindows".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(windowsKeyButton);
            keyCodeFunc = new KeyMouseValue(8, 1);
        } else if ("KeyUndefined".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(undefinedKeyButton);
        } else if ("KeyWasd".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(wasdButton);
        } else if ("MouseRotate".equalsIgnoreCase(buttonName)) {
            location = ScreenUtils.getViewCenter(mouseConfigButton);
        }

        // For example, a template centre at x 300 with screenOffset[1] of 80 places the button at
        // x 220.
        if (null != location) {
            MapButton button;
            if ("KeyWasd".equalsIgnoreCase(buttonName)
                    || "MouseRotate".equalsIgnoreCase(buttonName)) {
                button = new MapButton(mapSetRoot, buttonName, location.x - screenOffset[1],
                        location.y, wasdButtonWidth, wasdButtonHeight,
                        2, screenOffset);
            } else {
                button = new MapButton(mapSetRoot, buttonName, location.x - screenOffset[1],
                        location.y, keyButtonWidth, keyButtonHeight,
                        2, screenOffset);
                button.keyCodeFunc = keyCodeFunc;
            }
            button.parent = this;
            newButtons.add(button);
            // A button created while the panel is collapsed starts hidden, matching the rest of
            // the palette.
            if (panelHidden) {
                button.hide();
            }
        }
    }

    /**
     * Restores every placed button except the given one to its normal size; null restores all of
     * them, as the root tap does. Palette buttons in newButtons are not touched.
     */
    public void deselectOthers(MapButton editor) {
        for (MapButton button : configButtons) {
            if (button != editor) {
                button.restoreSize();
            }
        }
    }

    /**
     * Collapses the settings panel and the palette; placed buttons in configButtons stay visible.
     */
    public final void hideButtons() {
        settingWindow.setVisibility(View.INVISIBLE);
        for (MapButton button : newButtons) {
            button.hide();
        }
    }

    /**
     * The background is brought forward first and the palette icons after it, so the icons end up
     * drawn above the background; the other order would cover them. Buttons without an icon are
     * skipped.
     */
    public final void showButtons() {
        settingWindow.setVisibility(View.VISIBLE);
        for (MapButton button : newButtons) {
            if (null != button.icon) {
                button.icon.setVisibility(View.VISIBLE);
            }
        }
        mapSetBackground.bringToFront();
        for (MapButton button : newButtons) {
            if (null != button.icon) {
                button.icon.bringToFront();
            }
        }
    }

    /**
     * Completes an undefined-key placement from a mouse event: a free slot is taken, the pending
     * button is renamed and its icon swapped, a type 1 click command built at the button's
     * converted centre is stored as the selected item, and the wait ends. With no free slot the
     * pending button is removed and an info dialog is shown instead.
     */
    @Override
    public void onMouse(MouseData mouseData) {
        if (!waitingForKey) {
            return;
        }

        // A mouse event is ignored unless it maps to both a name and a key value, and the button
        // stays pending until a usable input arrives or onComplete cancels it.
        String keyName = KeyMapping.getMouseName(mouseData);
        if (keyName == null) return;

        KeyMouseValue kv = KeyMapping.mouseToKeyValue(mouseData);
        if (kv == null) return;

        // The free-slot check comes only after the input has been validated, so an unusable press
        // never removes the pending button.
        int freeKeyIndex = AppState.findFreeKeyIndex();
        if (freeKeyIndex == -1) {
            removeButton(pendingButton, true);
            mapService.closeWaitKey();
            mapService.showInfoDialog("设置键数量超过设备限制");
            pendingButton = null;
            waitingForKey = false;
            mapService.enableReadKeyMouse(false);
            return;
        }
        // indexOfConfig and modified are set so that Save finds this button for the slot and does
        // not free it.
        pendingButton.indexOfConfig = freeKeyIndex;
        pendingButton.modified = true;
        pendingButton.buttonName = keyName;
        int resId = KeyMapping.keyImages.get(keyName);
        pendingButton.icon.setImageResource(resId);
        pendingButton.keyCodeFunc = kv;
        Point center = pendingButton.getLocation();
        center = ScreenUtils.convertPointScale(center, true);
        long ptr = Native.buildClickCmd(
                freeKeyIndex,
                kv.getKeyCode(),
                kv.getKeyFunc(),
                1,
                center.x,
                center.y,
                0);
        MapItem mapItem = new MapItem(1, ptr);
        AppState.putSelectedItem(freeKeyIndex, mapItem);

        pendingButton = null;
        waitingForKey = false;
        mapService.enableReadKeyMouse(false);
        mapService.closeWaitKey();
    }

    /**
     * Same flow as onMouse but for keyboard input, with the name and value taken from KeyMapping's
     * key-data lookups; both handlers end by turning off key and mouse reading and closing the
     * wait dialog.
     */
    @Override
    public void onKey(KeyData keyData) {
        if (!waitingForKey) {
            return;
        }
        String keyName = KeyMapping.getKeyDataName(keyData);
        if (keyName == null) return;

        KeyMouseValue kv = KeyMapping.toKeyValue(keyData);
        if (kv == null) return;

        // findFreeKeyIndex returns -1 when no slot is left.
        int freeKeyIndex = AppState.findFreeKeyIndex();
        if (freeKeyIndex == -1) {
            removeButton(pendingButton, true);
            mapService.closeWaitKey();
            mapService.showInfoDialog("设置键数量超过设备限制");
            pendingButton = null;
            waitingForKey = false;
            mapService.enableReadKeyMouse(false);
            return;
        }

        pendingButton.indexOfConfig = freeKeyIndex;
        pendingButton.modified = true;
        pendingButton.buttonName = keyName;
        int resId = KeyMapping.keyImages.get(keyName);
        pendingButton.icon.setImageResource(resId);
        pendingButton.keyCodeFunc = kv;
        Point center = pendingButton.getLocation();
        center = ScreenUtils.convertPointScale(center, true);
        long ptr = Native.buildClickCmd(
                freeKeyIndex,
                kv.getKeyCode(),
                kv.getKeyFunc(),
                1,
                center.x,
                center.y,
                0);
        MapItem mapItem = new MapItem(1, ptr);
        AppState.putSelectedItem(freeKeyIndex, mapItem);

        pendingButton = null;
        waitingForKey = false;
        mapService.enableReadKeyMouse(false);
        mapService.closeWaitKey();
    }

    /**
     * Moves a palette button into configButtons the first time it is confirmed, so a new palette
     * copy can later be added under its name, then collapses the panel and shows the trash,
     * already enlarged if the button sits over it.
     */
    public void confirmButton(MapButton editor) {
        if (!configButtons.contains(editor)) {
            newButtons.remove(editor);
            configButtons.add(editor);
        }
        hideButtons();
        boolean overTrash = ScreenUtils.isPointInRect(editor.getLocation(), ScreenUtils.getViewBounds(trashButton));
        if (overTrash) {
            updateTrashIcon(true, true);
        } else {
            updateTrashIcon(true, false);
        }
    }

    /**
     * With showTrash the toggle view acts as the trash: base size, or twice trashWidth by
     * trashHeight when focused (48 by 48 becomes 96 by 96), and the tip switches to the delete
     * text. Without it the view returns to base size, the normal tip and the toggle icon for the
     * current panelHidden state.
     */
    public final void updateTrashIcon(boolean showTrash, boolean onFocus) {
        if (showTrash) {
            int w, h;
            ViewGroup.LayoutParams params;
            if (onFocus) {
                trashButton.setImageResource(R.drawable.trash_selected);
                w = trashWidth * 2;
                h = trashHeight * 2;
                params = trashButton.getLayoutParams();
                params.width = w;
                params.height = h;
            } else {
                trashButton.setImageResource(R.drawable.trash);
                w = trashWidth;
                h = trashHeight;
                params = trashButton.getLayoutParams();
                params.width = w;
                params.height = h;
            }
            trashButton.setLayoutParams(params);
            tipsText.setText(R.string.map_set_delete);
        } else {
            tipsText.setText(R.string.map_set_tips);
            trashButton.setImageResource(R.drawable.trash_selected);
            ViewGroup.LayoutParams params = trashButton.getLayoutParams();
            params.width = trashWidth;
            params.height = trashHeight;
            trashButton.setLayoutParams(params);
            if (panelHidden) {
                trashButton.setImageResource(R.drawable.window_display);
            } else {
                trashButton.setImageResource(R.drawable.window_hidden);
            }
        }
    }

    /**
     * Handles the end of a drag. Palette copies for ordinary names are topped up first; the button
     * is then removed if over the trash, given a slot and a native command on its first drop, or,
     * for KeyUndefined, left waiting for input. WASD and MouseRotate get a new palette copy only
     * when removed, so at most one of each is placed from the palette. Finally the panel is shown
     * again unless collapsed, and the trash reverts to the toggle.
     */
    public void onMapButtonUp(MapButton button) {
        String buttonName = button.buttonName;
        if (!buttonName.equalsIgnoreCase("KeyWasd") && !buttonName.equalsIgnoreCase("MouseRotate")) {
            addDefaultButton(buttonName);
        }
        if (!removeButton(button, false)) {
            if (!buttonName.equalsIgnoreCase("KeyUndefined")) {
                // A button already modified or loaded from the device is only moved here; its new
                // position reaches the device when Save writes modified buttons.
                if (!button.modified && !button.fromDevice) {
                    // 方向键和鼠标旋转固定使用0和1号位置
                    int freeKeyIndex;
                    // For example, dropping KeyWasd always uses slot 0, even when it is filled,
                    // while a LeftShift copy takes whatever findFreeKeyIndex returns, say 7.
                    if (buttonName.equalsIgnoreCase("KeyWasd")) {
                        freeKeyIndex = 0;
                    } else if (buttonName.equalsIgnoreCase("MouseRotate")) {
                        freeKeyIndex = 1;
                    } else {
                        freeKeyIndex = AppState.findFreeKeyIndex();
                    }
                    Log.d(TAG, "onMapButtonUp: freeIndex: " + freeKeyIndex);
                    // A full table undoes the drop: the button is deleted, its palette copy
                    // restored, and the method returns early after resetting the panel and trash
                    // itself.
                    if (freeKeyIndex == -1) {
                        Log.d(TAG, "onMapButtonUp: 设置键数量超过硬件限制");
                        removeButton(button, true);
                        addDefaultButton(buttonName);
                        if (null != mapService) {
                            mapService.showInfoDialog("设置键数量超过硬件限制");
                        }
                        if (!panelHidden) {
                            showButtons();
                        }
                        updateTrashIcon(false, false);
                        Log.d(TAG, "onMapButtonUp: newButtons.size: " + newButtons.size());
                        Log.d(TAG, "onMapButtonUp: configButtons.size: " + configButtons.size());
                        return;
                    }
                    button.indexOfConfig = freeKeyIndex;
                    // The start point is converted with the same true flag that Save uses before
                    // writing coordinates.
                    Point center = ScreenUtils.convertPointScale(button.getLocation(), true);
                    MapItem mapItem;
                    if (buttonName.equalsIgnoreCase("KeyWasd")) {
                        long ptr = Native.buildDirKeyCmd(1, 0, 0, center.x, center.y, 64, 0);
                        mapItem = new MapItem(5, ptr);
                    } else if (buttonName.equalsIgnoreCase("MouseRotate")) {
                        long ptr = Native.buildMouseRotateCmd(center.x, center.y, 64, 64);
                        mapItem = new MapItem(4, ptr);
                    } else {
                        long ptr = Native.buildClickCmd(
                                freeKeyIndex,
                                button.keyCodeFunc.getKeyCode(),
                                button.keyCodeFunc.getKeyFunc(),
                                1,
                                center.x,
                                center.y,
                                0);
                        mapItem = new MapItem(1, ptr);
                    }
                    // The command is stored under the slot in AppState's selected items, which
                    // Save later compares with AppState.mapItems.
                    AppState.putSelectedItem(freeKeyIndex, mapItem);
                }
            } else if (AppState.findFreeKeyIndex() == -1) {
                removeButton(button, true);
                mapService.showInfoDialog("设置键数量超过硬件限制");
                waitingForKey = false;
            } else {
                // 未定义键等待用户按下按键或鼠标
                waitingForKey = true;
                mapService.showWaitKey(this);
                mapService.enableReadKeyMouse(true);
                pendingButton = button;
            }
            // Every drop that did not delete the button marks it modified, device buttons
            // included, so Save rewrites their coordinates.
            button.modified = true;
        } else if ("KeyWasd".equalsIgnoreCase(buttonName)) {
            addDefaultButton("KeyWasd");
        } else if ("MouseRotate".equalsIgnoreCase(buttonName)) {
            addDefaultButton("MouseRotate");
        }
        if (!panelHidden) {
            showButtons();
        }
        updateTrashIcon(false, false);
    }

    /**
     * Opens the editor matching a tapped button; in portrait nothing opens. WASD and MouseRotate
     * are pinned to slots 0 and 1 and their dialogs are pre-filled from those slots' native
     * commands, other named keys open KeySetPage, and tapping a KeyUndefined button only tops up
     * its palette copy.
     */
    public void handleButtonClick(MapButton button) {
        // 判断是按键还是方向键或鼠标旋转
        String buttonName = button.buttonName;
        if (buttonName.equalsIgnoreCase("KeyWasd")) {
            Log.d(TAG, "onMapButtonClick: 方向键设置");
            MapService service = mapService;
            if (service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.d(MapService.TAG, "showDirKeyConfig: 竖屏状态不能打开悬浮窗");
            } else {
                if (null == service.directionKeyDialog) {
                    service.directionKeyDialog = new DirectionKeyDialog(true, false, true, 1.0F);
                }
                if (null == service.openedWindows) {
                    service.openedWindows = new ArrayList<>();
                }
                service.openedWindows.add(service.directionKeyDialog);
                button.indexOfConfig = 0;
                DirectionKeyDialog dialog = service.directionKeyDialog;
                dialog.mapService = service;
                dialog.directionButton = button;
                MapItem item = AppState.getMapItem(0);
                if (null != item) {
                    // Values of -1 count as absent and leave the seek bars where they are. The
                    // switch key is ticked only when its code and function map to a key name, and
                    // mode 1 or 2 checks the matching radio button, while any other mode checks
                    // neither.
                    int move = Native.getDirKeyMove(item.getPtr());
                    int delay = Native.getDirKeyDelay(item.getPtr());
                    int mode = Native.getDirKeyMode(item.getPtr());
                    byte bjKeyCode = Native.getDirKeyBJKeyCode(item.getPtr());
                    byte bjKeyFunc = Native.getDirKeyBJKeyFunc(item.getPtr());
                    dialog.keyValue = new KeyMouseValue(bjKeyCode, bjKeyFunc);
                    String bjKeyName = KeyMapping.getKeyNameForFunc(bjKeyCode, bjKeyFunc);
                    dialog.keyName = bjKeyName;
                    if (null != bjKeyName) {
                        dialog.switchKeyButton.setText(bjKeyName);
                        dialog.useSwitchKeyBox.setChecked(true);
                    } else {
                        dialog.useSwitchKeyBox.setChecked(false);
                    }
                    if (move != -1) {
                        SeekBar moveBar = dialog.radiusSeekBar;
                        if (null != moveBar) {
                            moveBar.setProgress(move);
                        }
                    }
                    if (delay != -1) {
                        SeekBar delayBar = dialog.delaySeekBar;
                        if (null != delayBar) {
                            delayBar.setProgress(delay);
                        }
                    }
                    RadioButton wasdMode = dialog.findView(R.id.id_direction_key_wasd);
                    RadioButton arrowMode = dialog.findView(R.id.id_direction_key_udlr);
                    if (null != wasdMode && mode == 1) {
                        wasdMode.setChecked(true);
                    }
                    if (null != arrowMode && mode == 2) {
                        arrowMode.setChecked(true);
                    }
                }
                service.directionKeyDialog.show(0, 0, true);
            }
        } else if (buttonName.equalsIgnoreCase("MouseRotate")) {
            Log.d(TAG, "onMapButtonClick: 鼠标配置");
            MapService service = mapService;
            if (service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.d(MapService.TAG, "showMouseRotateConfig: 竖屏状态不能打开悬浮窗");
            } else {
                if (null == service.mouseConfigPage) {
                    service.mouseConfigPage = new MouseConfigPage(true, false, true, 1.0F);
                }
                button.indexOfConfig = 1;
                MouseConfigPage page = service.mouseConfigPage;
                page.mapService = service;
                page.mouseButton = button;
                MapItem item = AppState.getMapItem(1);
                if (null != item) {
                    // The rotate multipliers follow the same -1 rule, and slot 1 being empty
                    // leaves the page as it was last shown.
                    int mulPixX = Native.getMouseRotateCmdMulPixX(item.getPtr());
                    int mulPixY = Native.getMouseRotateCmdMulPixY(item.getPtr());
                    if (mulPixX != -1) {
                        SeekBar xBar = page.leftRightSeekBar;
                        if (null != xBar) {
                            xBar.setProgress(mulPixX);
                        }
                    }
                    if (mulPixY != -1) {
                        SeekBar yBar = page.upDownSeekBar;
                        if (null != yBar) {
                            yBar.setProgress(mulPixY);
                        }
                    }
                }
                service.mouseConfigPage.show(0, 0, true);
            }
        } else {
            Log.d(TAG, "onMapButtonClick: 键鼠设置");
            Log.d(TAG, "onMapButtonClick: " + buttonName);
            if ("KeyUndefined".equalsIgnoreCase(buttonName)) {
                addDefaultButton(buttonName);
            } else {
                MapService service = mapService;
                Log.d(MapService.TAG, "==showKeyConfig :" + button.toString());
                if (service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Log.d(MapService.TAG, "showKeyConfig: 竖屏状态不能打开悬浮窗");
                } else {
                    if (null == service.keySetPage) {
                        service.keySetPage = new KeySetPage(true, false, true, 1.0F);
                    }
                    if (null == service.openedWindows) {
                        service.openedWindows = new ArrayList<>();
                    }
                    service.openedWindows.add(service.keySetPage);
                    service.keySetPage.initData(service, button, service.mapConfig);
                    service.keySetPage.show(0, 0, true);
                }
            }
        }

    }

    /**
     * On success every placed button is marked fromDevice, so later deletions reset key use and
     * later drops skip building a command; a failure only shows a message and leaves the flags
     * unchanged.
     */
    @Override
    public void onSaveMap(boolean success) {
        if (success) {
            for (MapButton button : configButtons) {
                button.fromDevice = true;
            }
            mapService.showInfoDialog("保存成功");
        } else {
            mapService.showInfoDialog("保存失败");
        }
    }

    public void onReady() {

    }

    @Override
    public void onFirstShow() {

    }

    /**
     * Ends any wait for input: reading is turned off and a still-pending undefined-key button is
     * deleted through removeButton; after onKey or onMouse has succeeded, pendingButton is already
     * null and nothing is removed.
     */
    @Override
    public void onComplete() {
        waitingForKey = false;
        mapService.enableReadKeyMouse(false);
        if (null != pendingButton) {
            removeButton(pendingButton, true);
            pendingButton = null;
        }
    }
}
