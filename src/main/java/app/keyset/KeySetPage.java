/*
 * Runs a floating settings panel that sets what one mapped button does: a tap, a shooting mouse
 * link, a swipe, a macro, or fly-mouse movement. initData reads the button's saved MapItem from
 * AppState through Native getters and sets the matching menu, tab, highlight and seek bar values.
 * onClick and the seek bar callbacks then change the page's fields, and saveValue writes them
 * back. When the action type is unchanged, saveValue edits the native item in place; otherwise it
 * releases the old item and builds a new one. Between initData and saveValue, macro actions are
 * staged in AppState.secondaryItems. onKey and onMouse capture either a stop key or the key for a
 * copied macro, and the latter ends in copyMacro.
 */
package app.keyset;

import android.content.res.Configuration;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import app.map.AppState;
import app.device.CompletionCallback;
import app.device.KeyMouseListener;
import ui.floatwindow.FloatWindow;
import app.util.KeyMapping;
import app.util.ScreenUtils;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.Native;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.KeyData;
import com.ixlevo.ect.pojo.KeyMouseValue;
import com.ixlevo.ect.pojo.MapItem;
import com.ixlevo.ect.pojo.MouseData;
import com.ixlevo.ect.service.MapService;
import com.ixlevo.ect.window.MapConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按键功能设置悬浮窗：点击、射击、滑屏、宏、飞鼠。
 */
public class KeySetPage extends FloatWindow implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, KeyMouseListener, CompletionCallback {
    public static final String TAG = KeySetPage.class.getSimpleName();

    /**
     * Set by initData and used for dialogs, key capture, the macro page and closing this panel, so
     * initData must run before any click is handled.
     */
    public MapService mapService;
    /**
     * Supplies the button list, root view and button sizes that copyMacro needs when it creates
     * the button for a copied macro.
     */
    public MapConfig mapConfig;

    /**
     * Button being edited; its indexOfConfig picks the AppState slot, and saveValue may assign a
     * free slot to it. copyMacro replaces it with the new copied button.
     */
    public MapButton currentButton;

    // 当前操作类型
    public int actionType; // 0:点击 1:射击 2:滑屏 3:宏 4:飞鼠

    /**
     * Root of this panel; the macro edit click hides it through mapService.keySetPage instead of
     * closing the page.
     */
    public LinearLayout rootLayout;
    public TextView keyNameText; // 当前设置的键名

    public int clickMode; // 0:普通 1:连点 2:急速 3:上下车
    public int shotMode;  // 0:鼠标关联 1:辅助射击 2:关闭辅助射击
    public int swipeDirection; // 滑屏方向index(0-7)

    // 连续点击
    public SeekBar continuousSeekBar;
    public TextView continuousValue;
    // 鼠标关联
    public SeekBar shotMouseLeftRightSeekBar, shotMouseUpDownSeekBar;
    public TextView shotMouseLeftRightValue, shotMouseUpDownValue;
    // 辅助射击
    public SeekBar shotAuxLeftRightSeekBar, shotAuxUpDownSeekBar, shotAuxShotSeekBar;
    public TextView shotAuxLeftRightValue, shotAuxUpDownValue, shotAuxShotValue;
    public Switch autoRelaSwitch;
    // 飞鼠
    public SeekBar flyLeftRightSeekBar, flyUpDownSeekBar;
    public TextView flyLeftRightValue, flyUpDownValue;
    // 滑屏
    public LinearLayout swipeUpLayout, swipeDownLayout, swipeLeftLayout, swipeRightLayout,
            swipeLeftUpLayout, swipeRightUpLayout, swipeLeftDownLayout, swipeRightDownLayout;
    public ImageView swipeUpIcon, swipeDownIcon, swipeLeftIcon, swipeRightIcon,
            swipeLeftUpIcon, swipeRightUpIcon, swipeLeftDownIcon, swipeRightDownIcon;
    public SeekBar swipeRangeSeekBar, swipeDelaySeekBar;
    public TextView swipeRangeValue, swipeDelayValue;
    // 宏
    public TextView macroDownButton, macroUpButton, macroLoopButton, macroCountText;
    public Button stopKeyButton;
    /**
     * Capture flags set by the stop-key and copy clicks and read by onKey and onMouse; onComplete
     * clears both when the wait window closes.
     */
    public boolean waitingStopKey = false;
    public boolean waitingMacroKey = false;

    /**
     * Key captured for a copied macro; copyMacro writes its code and function into the new macro
     * and its staged actions.
     */
    public String recordedKeyName;
    public KeyMouseValue recordedKeyValue;
    /**
     * Stop key for a macro; saveValue writes zero code and function when it is null.
     */
    public String stopKeyName;
    public KeyMouseValue stopKeyValue;

    public int macroTriggerMode; // 0:下 1:上 2:循环

    // 原有配置
    public int oldKeyCode;
    public int oldKeyFunc;
    public int oldType;

    // 主菜单
    public ArrayList<LinearLayout> menuLayouts;
    public ArrayList<ImageView> menuIcons;
    public ArrayList<LinearLayout> menuContents;
    // 点击模式页签
    public ArrayList<TextView> clickModeButtons;
    public ArrayList<LinearLayout> clickModeContents;
    // 射击模式页签
    public ArrayList<TextView> shotModeButtons;
    public ArrayList<LinearLayout> shotModeContents;
    /**
     * Set by copyMacro. It makes initData keep the staged macro actions, makes saveValue give each
     * staged action a new slot, and makes cancel release the copied macro's slot.
     */
    public boolean isCopied = false;

    public KeySetPage(boolean touchModal, boolean landscape, boolean noLimits, float alpha) {
        super(touchModal, landscape, noLimits, alpha);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_config_key;
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void onFirstShow() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void bindViews() {
        rootLayout = findView(R.id.id_key_set_root);
        keyNameText = findView(R.id.id_key_set_key_name);
        findView(R.id.id_key_set_save).setOnClickListener(this);
        findView(R.id.id_key_set_cancel).setOnClickListener(this);
        autoRelaSwitch = findView(R.id.swichBtn);

        // --- 主菜单 ---
        int[] menuIds = {R.id.id_key_set_click, R.id.id_key_set_shot, R.id.id_key_set_swipe,
                R.id.id_key_set_macro, R.id.id_key_set_fly_mouse};
        int[] iconIds = {R.id.id_key_set_click_icon, R.id.id_key_set_shot_icon, R.id.id_key_set_swipe_icon,
                R.id.id_key_set_macro_icon, R.id.id_key_set_fly_mouse_icon};
        int[] contentIds = {R.id.id_key_set_click_content, R.id.id_key_set_shot_content, R.id.id_key_set_swipe_content,
                R.id.id_key_set_macro_content, R.id.id_key_set_fly_mouse_content};
        menuLayouts = new ArrayList<>();
        menuIcons = new ArrayList<>();
        menuContents = new ArrayList<>();
        // The five main menu entries; each one's layout, icon and content panel are stored at the
        // same index.
        int i = 0;
        while (i < 5) {
            menuLayouts.add(findView(menuIds[i]));
            menuLayouts.get(i).setOnClickListener(this);
            menuIcons.add(findView(iconIds[i]));
            menuContents.add(findView(contentIds[i]));
            i++;
        }

        // --- 点击模式页签 ---
        int[] clickModeIds = {R.id.id_key_set_click_common, R.id.id_key_set_click_continuous,
                R.id.id_key_set_click_quickness, R.id.id_key_set_click_up_down_car};
        int[] clickModeContentIds = {R.id.id_key_set_click_common_content, R.id.id_key_set_click_continuous_content,
                R.id.id_key_set_click_quickness_content, R.id.id_key_set_click_up_down_car_content};
        clickModeButtons = new ArrayList<>();
        clickModeContents = new ArrayList<>();
        // The click tabs are stored in the order common, continuous, quickness, up-down car, so an
        // index here equals clickMode.
        int i2 = 0;
        while (i2 < 4) {
            clickModeButtons.add(findView(clickModeIds[i2]));
            clickModeButtons.get(i2).setOnClickListener(this);
            clickModeContents.add(findView(clickModeContentIds[i2]));
            i2++;
        }

        // --- 连续点击 ---
        continuousSeekBar = findView(R.id.id_key_set_click_continuous_seekbar);
        continuousSeekBar.setOnSeekBarChangeListener(this);
        continuousValue = findView(R.id.id_key_set_click_continuous_value);
        // The label starts at the slider's current progress; after that, onProgressChanged keeps
        // it in step.
        continuousValue.setText(String.valueOf(continuousSeekBar.getProgress()));

        // --- 射击模式 - 关联鼠标 ---
        shotMouseLeftRightSeekBar = findView(R.id.id_key_set_shot_mouse_left_right_seekbar);
        shotMouseLeftRightSeekBar.setOnSeekBarChangeListener(this);
        shotMouseLeftRightValue = findView(R.id.id_key_set_shot_mouse_left_right_value);
        shotMouseLeftRightValue.setText(String.valueOf(shotMouseLeftRightSeekBar.getProgress()));
        shotMouseUpDownSeekBar = findView(R.id.id_key_set_shot_mouse_up_down_seekbar);
        shotMouseUpDownSeekBar.setOnSeekBarChangeListener(this);
        shotMouseUpDownValue = findView(R.id.id_key_set_shot_mouse_up_down_value);
        shotMouseUpDownValue.setText(String.valueOf(shotMouseUpDownSeekBar.getProgress()));

        // --- 射击模式页签 ---
        int[] shotModeIds = {R.id.id_key_set_shot_mouse, R.id.id_key_set_shot_aux, R.id.id_key_set_close_shot_aux};
        int[] shotModeContentIds = {R.id.id_key_set_shot_mouse_content, R.id.id_key_set_shot_aux_content, R.id.id_key_set_close_shot_aux_content};
        this.shotModeButtons = new ArrayList<>();
        this.shotModeContents = new ArrayList<>();
        // The shot tabs are stored in the order mouse link, aux, close aux, so an index here
        // equals shotMode.
        int i3 = 0;
        while (i3 < 3) {
            this.shotModeButtons.add(findView(shotModeIds[i3]));
            this.shotModeButtons.get(i3).setOnClickListener(this);
            this.shotModeContents.add(findView(shotModeContentIds[i3]));
            i3 = i3 + 1;
        }
        this.shotAuxLeftRightSeekBar = findView(R.id.id_key_set_shot_aux_left_right_seekbar);
        this.shotAuxLeftRightSeekBar.setOnSeekBarChangeListener(this);
        this.shotAuxLeftRightValue = findView(R.id.id_key_set_shot_aux_left_right_value);
        this.shotAuxLeftRightValue.setText(String.valueOf(this.shotAuxLeftRightSeekBar.getProgress()));
        this.shotAuxUpDownSeekBar = findView(R.id.id_key_set_shot_aux_up_down_seekbar);
        this.shotAuxUpDownSeekBar.setOnSeekBarChangeListener(this);
        this.shotAuxUpDownValue = findView(R.id.id_key_set_shot_aux_up_down_value);
        this.shotAuxUpDownValue.setText(String.valueOf(this.shotAuxUpDownSeekBar.getProgress()));
        this.shotAuxShotSeekBar = findView(R.id.id_key_set_shot_aux_shot_seekbar);
        this.shotAuxShotSeekBar.setOnSeekBarChangeListener(this);
        this.shotAuxShotValue = findView(R.id.id_key_set_shot_aux_shot_value);
        this.shotAuxShotValue.setText(String.valueOf(this.shotAuxShotSeekBar.getProgress()));
        this.flyLeftRightSeekBar = findView(R.id.id_key_set_fly_mouse_left_right_seekbar);
        this.flyLeftRightSeekBar.setOnSeekBarChangeListener(this);
        this.flyLeftRightValue = findView(R.id.id_key_set_fly_mouse_left_right_value);
        this.flyLeftRightValue.setText(String.valueOf(this.flyLeftRightSeekBar.getProgress()));
        this.flyUpDownSeekBar = findView(R.id.id_key_set_fly_mouse_up_down_seekbar);
        this.flyUpDownSeekBar.setOnSeekBarChangeListener(this);
        this.flyUpDownValue = findView(R.id.id_key_set_fly_mouse_up_down_value);
        this.flyUpDownValue.setText(String.valueOf(this.flyUpDownSeekBar.getProgress()));
        // Twenty ids in less/more pairs, one pair per seek bar. The loop bound of 20 matches the
        // array length, and onClick maps each id back to its slider through stepSeekBar.
        int[] seekButtonIds = {R.id.id_key_set_click_continuous_less,
                R.id.id_key_set_click_continuous_more, R.id.id_key_set_shot_mouse_left_right_less,
                R.id.id_key_set_shot_mouse_left_right_more,
                R.id.id_key_set_shot_mouse_up_down_less, R.id.id_key_set_shot_mouse_up_down_more,
                R.id.id_key_set_shot_aux_left_right_less,
                R.id.id_key_set_shot_aux_left_right_more, R.id.id_key_set_shot_aux_up_down_less,
                R.id.id_key_set_shot_aux_up_down_more, R.id.id_key_set_shot_aux_shot_less,
                R.id.id_key_set_shot_aux_shot_more, R.id.id_key_set_fly_mouse_left_right_less,
                R.id.id_key_set_fly_mouse_left_right_more,
                R.id.id_key_set_fly_mouse_up_down_less, R.id.id_key_set_fly_mouse_up_down_more,
                R.id.id_key_set_swipe_range_less, R.id.id_key_set_swipe_range_more,
                R.id.id_key_set_swipe_delay_less, R.id.id_key_set_swipe_delay_more};
        // Each less/more button gets this page as its click listener.
        int i4 = 0;
        while (i4 < 20) {
            findView(seekButtonIds[i4]).setOnClickListener(this);
            i4++;
        }
        // The eight direction cells are kept with their icons so highlightSwipeDirection can reset
        // and mark them.
        this.swipeUpLayout = findClickableView(R.id.id_key_set_swipe_up, this);
        this.swipeUpIcon = findView(R.id.id_key_set_swipe_up_icon);
        this.swipeDownLayout = findClickableView(R.id.id_key_set_swipe_down, this);
        this.swipeDownIcon = findView(R.id.id_key_set_swipe_down_icon);
        this.swipeLeftLayout = findClickableView(R.id.id_key_set_swipe_left, this);
        this.swipeLeftIcon = findView(R.id.id_key_set_swipe_left_icon);
        this.swipeRightLayout = findClickableView(R.id.id_key_set_swipe_right, this);
        this.swipeRightIcon = findView(R.id.id_key_set_swipe_right_icon);
        this.swipeLeftUpLayout = findClickableView(R.id.id_key_set_swipe_left_up, this);
        this.swipeLeftUpIcon = findView(R.id.id_key_set_swipe_left_up_icon);
        this.swipeRightUpLayout = findClickableView(R.id.id_key_set_swipe_right_up, this);
        this.swipeRightUpIcon = findView(R.id.id_key_set_swipe_right_up_icon);
        this.swipeLeftDownLayout = findClickableView(R.id.id_key_set_swipe_left_down, this);
        this.swipeLeftDownIcon = findView(R.id.id_key_set_swipe_left_down_icon);
        this.swipeRightDownLayout = findClickableView(R.id.id_key_set_swipe_right_down, this);
        this.swipeRightDownIcon = findView(R.id.id_key_set_swipe_right_down_icon);
        this.swipeRangeSeekBar = findView(R.id.id_key_set_swipe_range_seekbar);
        this.swipeRangeSeekBar.setOnSeekBarChangeListener(this);
        this.swipeRangeValue = findView(R.id.id_key_set_swipe_range_value);
        this.swipeRangeValue.setText(String.valueOf(this.swipeRangeSeekBar.getProgress()));
        this.swipeDelaySeekBar = findView(R.id.id_key_set_swipe_delay_seekbar);
        this.swipeDelaySeekBar.setOnSeekBarChangeListener(this);
        this.swipeDelayValue = findView(R.id.id_key_set_swipe_delay_value);
        // The delay label shows progress times 0.04 as seconds, so progress 25 reads "1.00".
        this.swipeDelayValue.setText(formatSeconds(((float) this.swipeDelaySeekBar.getProgress()) * 0.04f));
        this.macroDownButton = findClickableView(R.id.id_key_set_macro_down, this);
        this.macroUpButton = findClickableView(R.id.id_key_set_macro_up, this);
        this.macroLoopButton = findClickableView(R.id.id_key_set_macro_loop, this);
        this.macroCountText = findView(R.id.id_key_set_macro_config);
        // These three are looked up only so their clicks reach onClick by id; the returned views
        // are not kept.
        findClickableView(R.id.id_key_set_macro_edit, this);
        findClickableView(R.id.id_key_set_macro_copy, this);
        findClickableView(R.id.id_key_set_macro_import, this);
        this.stopKeyButton = findClickableView(R.id.id_key_set_macro_stop, this);
    }

    // 初始化数据
    public void initData(MapService mapService, MapButton button, MapConfig config) { // button 是当前设置按键
        // initData loads the saved mapping for button into the page. When AppState has no item at
        // its index, only the references and key name are set, and every other field and view
        // keeps its previous state. Each type branch returns, so only one menu is populated.
        this.mapService = mapService;
        this.currentButton = button;
        this.mapConfig = config;
        this.keyNameText.setText(button.buttonName);
        int indexOfConfig = button.indexOfConfig;
        Log.d(TAG, "==initData index:" + indexOfConfig);
        MapItem mapItem = AppState.getMapItem(indexOfConfig);
        if (mapItem != null) {
            // These are captured before the user changes anything, so saveValue can tell whether
            // the slot's type changed.
            this.oldType = mapItem.getType();
            this.oldKeyCode = Native.getMacroInfoKeyCode(mapItem.getPtr());
            this.oldKeyFunc = Native.getMacroInfoKeyFunc(mapItem.getPtr());
            switch (mapItem.getType()) {
                case 1:
                    // Native click modes 1 to 4 map to clickMode 0 to 3, the reverse of saveValue.
                    // Any other mode leaves clickMode unchanged and that tab is shown.
                    int mode = Native.getClickCmdDjMode(mapItem.getPtr());
                    this.actionType = 0;
                    switchMainMenu(0);
                    if (mode == 1) {
                        this.clickMode = 0;
                    } else if (mode == 2) {
                        this.clickMode = 1;
                    } else if (mode == 3) {
                        this.clickMode = 2;
                    } else if (mode == 4) {
                        this.clickMode = 3;
                    }
                    switchClickMode(this.clickMode);
                    if (this.clickMode == 1) {
                        // Only continuous mode has a count. A getter result of -1 is skipped, so
                        // the slider keeps its current value.
                        int count = Native.getClickLxdjCount(mapItem.getPtr());
                        if (count != -1 && this.continuousSeekBar != null) {
                            this.continuousSeekBar.setProgress(count);
                            return;
                        }
                        return;
                    }
                    return;
                case 2:
                    this.actionType = 1;
                    switchMainMenu(1);
                    int i;
                    // Fps mode 1 selects tab 0 and mode 3 selects tab 2, and both use the
                    // mouse-link sliders. Mode 2 selects the aux tab with its own sliders. Any
                    // other mode returns with only the main menu switched.
                    int cmdFpsMode = Native.getMouseConfigCmdFpsMode(mapItem.getPtr());
                    if (cmdFpsMode == 1) {
                        i = 0;
                    } else if (cmdFpsMode == 3) {
                        i = 2;
                    } else if (cmdFpsMode != 2) {
                        return;
                    } else {
                        this.shotMode = 1;
                        switchShotMode(1);
                        // cmdFpsMode is reused here to hold the X multiplier.
                        cmdFpsMode = Native.getMouseConfigMulX(mapItem.getPtr());
                        int mulY = Native.getMouseConfigMulY(mapItem.getPtr());
                        int fzsj = Native.getMouseConfigFzsj(mapItem.getPtr());
                        int autoRela = Native.getMouseConfigCmdAutoRela(mapItem.getPtr());
                        this.shotAuxLeftRightSeekBar.setProgress(cmdFpsMode);
                        this.shotAuxUpDownSeekBar.setProgress(mulY);
                        this.shotAuxShotSeekBar.setProgress(fzsj);
                        this.autoRelaSwitch.setChecked(autoRela == 1);
                        return;
                    }
                    this.shotMode = i;
                    switchShotMode(i);
                    // For modes 1 and 3, cmdFpsMode now holds X and i holds Y; they feed the
                    // mouse-link sliders.
                    cmdFpsMode = Native.getMouseConfigMulX(mapItem.getPtr());
                    i = Native.getMouseConfigMulY(mapItem.getPtr());
                    int autoRela = Native.getMouseConfigCmdAutoRela(mapItem.getPtr());
                    this.shotMouseLeftRightSeekBar.setProgress(cmdFpsMode);
                    this.shotMouseUpDownSeekBar.setProgress(i);
                    this.autoRelaSwitch.setChecked(autoRela == 1);
                    return;
                case 3:
                    this.actionType = 2;
                    switchMainMenu(2);
                    // Native swipe modes map back to direction indexes, the inverse of the table
                    // in saveValue; for example, mode 9 gives index 5 (right-up). An unknown mode
                    // keeps the previous swipeDirection.
                    switch (Native.getSwipeHpMode(mapItem.getPtr())) {
                        case 1:
                            this.swipeDirection = 0;
                            break;
                        case 2:
                            this.swipeDirection = 1;
                            break;
                        case 4:
                            this.swipeDirection = 2;
                            break;
                        case 5:
                            this.swipeDirection = 4;
                            break;
                        case 6:
                            this.swipeDirection = 6;
                            break;
                        case 8:
                            this.swipeDirection = 3;
                            break;
                        case 9:
                            this.swipeDirection = 5;
                            break;
                        case 10:
                            this.swipeDirection = 7;
                            break;
                        default:
                            break;
                    }
                    highlightSwipeDirection(this.swipeDirection);
                    // The swipe range is stored as the raw slider progress in both directions.
                    int hdPix = Native.getSwipeHdPix(mapItem.getPtr());
                    this.swipeRangeSeekBar.setProgress(hdPix);
                    int hdTime = Native.getSwipeHdTime(mapItem.getPtr());
                    Log.d(TAG, "initData: " + hdTime);
                    // saveValue stores the delay as progress × 40 ms, so this divides by 40. For
                    // example, 1000 ms / 0.04 / 1000 gives progress 25.
                    int delayProgress = (int) (hdTime / 0.04f / 1000.0f);
                    this.swipeDelaySeekBar.setProgress(delayProgress);
                    // The label is built from the progress the seek bar actually holds, so a value
                    // the bar clamps is shown as clamped.
                    this.swipeDelayValue.setText(formatSeconds(((float) this.swipeDelaySeekBar.getProgress()) * 0.04f));
                    return;
                case 8:
                    this.oldKeyCode = Native.getMacroInfoKeyCode(mapItem.getPtr());
                    this.oldKeyFunc = Native.getMacroInfoKeyFunc(mapItem.getPtr());
                    int triggerMode = Native.getMacroInfoTriggerMode(mapItem.getPtr());
                    this.actionType = 3;
                    switchMainMenu(3);

                    // Trigger modes 0 to 2 are copied as they are; any other value keeps the
                    // previous macroTriggerMode.
                    switch (triggerMode) {
                        case 0:
                            this.macroTriggerMode = 0;
                            break;
                        case 1:
                            this.macroTriggerMode = 1;
                            break;
                        case 2:
                            this.macroTriggerMode = 2;
                            break;
                        default:
                            break;
                    }
                    highlightMacroButton(this.macroTriggerMode);
                    // For a normal edit, the staging area is rebuilt from the macro's linked
                    // actions. For a copy, copyMacro has already rewritten the staging area, so it
                    // must not be cleared here.
                    if (!this.isCopied) {
                        // 关联的宏项
                        List<MapItem> linkedMacros = AppState.findLinkedMacroItems(mapItem);
                        // 宏动作数
                        this.macroCountText.setText(String.valueOf(linkedMacros.size()));

                        // 拷贝到宏项暂存区
                        AppState.clearSecondaryItems();
                        // Each staged entry is keyed by its own table index and holds the result
                        // of copy(); saveValue later writes these entries back.
                        for (MapItem macro : linkedMacros) {
                            AppState.putSecondaryItem(macro.getTableIndex(), macro.copy());
                        }
                    } else {
                        // 复制出的宏：显示暂存区中的宏项数
                        int counts = AppState.secondaryItems.size();
                        // An empty staging area shows "无" instead of 0.
                        this.macroCountText.setText(counts == 0 ? "无" : String.valueOf(counts));
                    }
                    // 停止宏的按键
                    int stopKeyCode = Native.getMacroInfoStopKeyCode(mapItem.getPtr());
                    int stopKeyFunc = Native.getMacroInfoStopKeyFunc(mapItem.getPtr());
                    // The stop key is read back from the item. When KeyMapping finds no name, the
                    // button shows "添加".
                    this.stopKeyValue = new KeyMouseValue(stopKeyCode, stopKeyFunc);
                    this.stopKeyName = KeyMapping.getKeyNameForFunc(stopKeyCode, stopKeyFunc);
                    this.stopKeyButton.setText(this.stopKeyName == null ? "添加" : this.stopKeyName);
                    return;
                case 9:
                    this.actionType = 4;
                    switchMainMenu(4);
                    // Fly-mouse items keep only the two multipliers here; saveValue recomputes the
                    // start point from the button's location.
                    int mulX = Native.getFlyMouseMulX(mapItem.getPtr());
                    int mulY2 = Native.getFlyMouseMulY(mapItem.getPtr());
                    this.flyLeftRightSeekBar.setProgress(mulX);
                    this.flyUpDownSeekBar.setProgress(mulY2);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * switchMainMenu shows the panel at index and marks its entry, hiding the rest; an index
     * outside 0 to 4 hides all five. Callers set actionType next to it, because saveValue reads
     * actionType, not the visible panel.
     */
    public final void switchMainMenu(int index) {
        Log.d(TAG, "==switchMainMenu:" + index);
        int i = 0;
        while (i < this.menuLayouts.size()) {
            boolean isSelected = i == index;
            // Only one entry in each tab group is shown at a time. Unselected panels are GONE, so
            // they take up no space.
            this.menuLayouts.get(i).setBackground(Ect.appContext.getDrawable(isSelected ? R.color.colorMenuSelected : R.color.colorPrimary));
            this.menuIcons.get(i).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            this.menuContents.get(i).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            i++;
        }
    }

    /**
     * switchClickMode works the same way for the four click tabs, with clickMode as the index; an
     * index outside 0 to 3 hides every tab's content.
     */
    public final void switchClickMode(int index) {
        int i = 0;
        while (i < this.clickModeButtons.size()) {
            boolean isSelected = i == index;
            this.clickModeButtons.get(i).setBackground(Ect.appContext.getDrawable(isSelected ? R.color.colorMenuSelected : R.color.colorPrimary));
            this.clickModeContents.get(i).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            i++;
        }
    }

    /**
     * switchShotMode does the same for the three shot tabs, with shotMode as the index.
     */
    public final void switchShotMode(int mode) {
        int i = 0;
        while (i < this.shotModeButtons.size()) {
            boolean isSelected = i == mode;
            this.shotModeButtons.get(i).setBackground(Ect.appContext.getDrawable(isSelected ? R.color.colorMenuSelected : R.color.colorPrimary));
            this.shotModeContents.get(i).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            i++;
        }
    }

    /**
     * highlightSwipeDirection marks one of eight cells. Index order is 0 up, 1 down, 2 left, 3
     * right, 4 left-up, 5 right-up, 6 left-down, 7 right-down, matching onClick. The reset only
     * runs for 0 to 7, so an out-of-range value leaves the previous highlight as it is.
     */
    public final void highlightSwipeDirection(int direction) {
        // 所有方向重置
        if (direction >= 0 && direction <= 7) {
            swipeUpLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuBackground));
            swipeDownLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuBackground));
            swipeLeftLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuBackground));
            swipeRightLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuBackground));
            swipeLeftUpLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuBackground));
            swipeRightUpLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuBackground));
            swipeLeftDownLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuBackground));
            swipeRightDownLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuBackground));
            swipeUpIcon.setVisibility(View.INVISIBLE);
            swipeDownIcon.setVisibility(View.INVISIBLE);
            swipeLeftIcon.setVisibility(View.INVISIBLE);
            swipeRightIcon.setVisibility(View.INVISIBLE);
            swipeLeftUpIcon.setVisibility(View.INVISIBLE);
            swipeRightUpIcon.setVisibility(View.INVISIBLE);
            swipeLeftDownIcon.setVisibility(View.INVISIBLE);
            swipeRightDownIcon.setVisibility(View.INVISIBLE);
        }
        switch (direction) {
            case 0:
                this.swipeUpLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                this.swipeUpIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.swipeDownLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                this.swipeDownIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.swipeLeftLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                this.swipeLeftIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.swipeRightLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                this.swipeRightIcon.setVisibility(View.VISIBLE);
                break;
            case 4:
                this.swipeLeftUpLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                this.swipeLeftUpIcon.setVisibility(View.VISIBLE);
                break;
            case 5:
                this.swipeRightUpLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                this.swipeRightUpIcon.setVisibility(View.VISIBLE);
                break;
            case 6:
                this.swipeLeftDownLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                this.swipeLeftDownIcon.setVisibility(View.VISIBLE);
                break;
            case 7:
                this.swipeRightDownLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                this.swipeRightDownIcon.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * highlightMacroButton resets all three trigger buttons and then selects the one for type 0, 1
     * or 2. Any other type leaves none selected.
     */
    public final void highlightMacroButton(int type) {
        this.macroDownButton.setBackground(Ect.appContext.getDrawable(R.color.colorPrimary));
        this.macroUpButton.setBackground(Ect.appContext.getDrawable(R.color.colorPrimary));
        this.macroLoopButton.setBackground(Ect.appContext.getDrawable(R.color.colorPrimary));

        TextView btn;
        switch (type) {
            case 0:
                btn = this.macroDownButton;
                break;
            case 1:
                btn = this.macroUpButton;
                break;
            case 2:
                btn = this.macroLoopButton;
                break;
            default:
                return;
        }
        btn.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.id_key_set_click_continuous_less) {
            // Integer sliders step by one position, and stepSeekBar keeps them within 1 to max.
            stepSeekBar(continuousSeekBar, continuousValue, false, 1, false);
            return;
        } else if (i == R.id.id_key_set_click_continuous_more) {
            stepSeekBar(continuousSeekBar, continuousValue, true, 1, false);
            return;
        } else if (i == R.id.id_key_set_click_quickness) {
            clickMode = 2;
            switchClickMode(2);
            return;
        } else if (i == R.id.id_key_set_click_up_down_car) {
            clickMode = 3;
            switchClickMode(3);
            return;
        } else if (i == R.id.id_key_set_click_common) {
            clickMode = 0;
            switchClickMode(0);
            return;
        } else if (i == R.id.id_key_set_click_continuous) {
            clickMode = 1;
            switchClickMode(1);
            return;
        } else if (i == R.id.id_key_set_shot) {
            // actionType is set together with the visible menu; saveValue acts on it.
            actionType = 1;
            switchMainMenu(1);
            return;
        } else if (i == R.id.id_key_set_save) {
            // A failed save returns here, so the panel stays open with the user's input.
            if (!saveValue()) {
                return;
            }
        } else if (i == R.id.id_key_set_cancel) {
            // After copyMacro, currentButton is the copied button, so cancel frees the copied
            // macro's slot.
            if (isCopied)
                AppState.releaseItem(currentButton.indexOfConfig);
        } else if (i == R.id.id_key_set_click) {
            actionType = 0;
            switchMainMenu(0);
            return;
        } else if (i == R.id.id_key_set_swipe) {
            actionType = 2;
            switchMainMenu(2);
            return;
        } else if (i == R.id.id_key_set_macro) {
            // A button that is not already a macro cannot become one if its name is in the macro
            // key set. Buttons that are already macros skip this check.
            if (oldType != 8) {
                // 该按键已被其他宏占用
                Set<String> macroKeysAll = AppState.getMacroKeySet();
                if (macroKeysAll.contains(currentButton.buttonName)) {
                    mapService.showInfoDialog("已有宏占用了该按键");
                    return;
                }
            }
            actionType = 3;
            switchMainMenu(3);
            return;
        } else if (i == R.id.id_key_set_fly_mouse) {
            actionType = 4;
            switchMainMenu(4);
            return;
        } else if (i == R.id.id_key_set_shot_mouse_left_right_less) {
            stepSeekBar(shotMouseLeftRightSeekBar, shotMouseLeftRightValue, false, 1, false);
            return;
        } else if (i == R.id.id_key_set_shot_mouse_left_right_more) {
            stepSeekBar(shotMouseLeftRightSeekBar, shotMouseLeftRightValue, true, 1, false);
            return;
        } else if (i == R.id.id_key_set_shot_mouse_up_down_less) {
            stepSeekBar(shotMouseUpDownSeekBar, shotMouseUpDownValue, false, 1, false);
            return;
        } else if (i == R.id.id_key_set_shot_mouse_up_down_more) {
            stepSeekBar(shotMouseUpDownSeekBar, shotMouseUpDownValue, true, 1, false);
            return;
        } else if (i == R.id.id_key_set_shot_aux_left_right_less) {
            stepSeekBar(shotAuxLeftRightSeekBar, shotAuxLeftRightValue, false, 1, false);
            return;
        } else if (i == R.id.id_key_set_shot_aux_left_right_more) {
            stepSeekBar(shotAuxLeftRightSeekBar, shotAuxLeftRightValue, true, 1, false);
            return;
        } else if (i == R.id.id_key_set_shot_aux_up_down_less) {
            stepSeekBar(shotAuxUpDownSeekBar, shotAuxUpDownValue, false, 1, false);
            return;
        } else if (i == R.id.id_key_set_shot_aux_up_down_more) {
            stepSeekBar(shotAuxUpDownSeekBar, shotAuxUpDownValue, true, 1, false);
            return;
        } else if (i == R.id.id_key_set_shot_aux_shot_less) {
            stepSeekBar(shotAuxShotSeekBar, shotAuxShotValue, false, 1, false);
            return;
        } else if (i == R.id.id_key_set_shot_aux_shot_more) {
            stepSeekBar(shotAuxShotSeekBar, shotAuxShotValue, true, 1, false);
            return;
        } else if (i == R.id.id_key_set_fly_mouse_left_right_less) {
            stepSeekBar(flyLeftRightSeekBar, flyLeftRightValue, false, 1, false);
            return;
        } else if (i == R.id.id_key_set_fly_mouse_left_right_more) {
            stepSeekBar(flyLeftRightSeekBar, flyLeftRightValue, true, 1, false);
            return;
        } else if (i == R.id.id_key_set_fly_mouse_up_down_less) {
            stepSeekBar(flyUpDownSeekBar, flyUpDownValue, false, 1, false);
            return;
        } else if (i == R.id.id_key_set_fly_mouse_up_down_more) {
            stepSeekBar(flyUpDownSeekBar, flyUpDownValue, true, 1, false);
            return;
        } else if (i == R.id.id_key_set_swipe_range_less) {
            stepSeekBar(swipeRangeSeekBar, swipeRangeValue, false, 1, false);
            return;
        } else if (i == R.id.id_key_set_swipe_range_more) {
            stepSeekBar(swipeRangeSeekBar, swipeRangeValue, true, 1, false);
            return;
        } else if (i == R.id.id_key_set_swipe_delay_less) {
            // The delay slider steps by 0.04 per position and shows seconds, matching
            // onProgressChanged.
            stepSeekBar(swipeDelaySeekBar, swipeDelayValue, false, 0.04f, true);
            return;
        } else if (i == R.id.id_key_set_swipe_delay_more) {
            stepSeekBar(swipeDelaySeekBar, swipeDelayValue, true, 0.04f, true);
            return;
        } else if (i == R.id.id_key_set_swipe_up) {
            // Each direction cell sets the index used by saveValue's swipe mode table and moves
            // the highlight.
            swipeDirection = 0;
            highlightSwipeDirection(0);
            return;
        } else if (i == R.id.id_key_set_swipe_left_up) {
            swipeDirection = 4;
            highlightSwipeDirection(4);
            return;
        } else if (i == R.id.id_key_set_swipe_left) {
            swipeDirection = 2;
            highlightSwipeDirection(2);
            return;
        } else if (i == R.id.id_key_set_swipe_left_down) {
            swipeDirection = 6;
            highlightSwipeDirection(6);
            return;
        } else if (i == R.id.id_key_set_swipe_down) {
            swipeDirection = 1;
            highlightSwipeDirection(1);
            return;
        } else if (i == R.id.id_key_set_swipe_right_down) {
            swipeDirection = 7;
            highlightSwipeDirection(7);
            return;
        } else if (i == R.id.id_key_set_swipe_right) {
            swipeDirection = 3;
            highlightSwipeDirection(3);
            return;
        } else if (i == R.id.id_key_set_swipe_right_up) {
            swipeDirection = 5;
            highlightSwipeDirection(5);
            return;
        } else if (i == R.id.id_key_set_macro_down) {
            // Trigger modes 0, 1 and 2 are stored as they are by saveValue.
            macroTriggerMode = 0;
            highlightMacroButton(0);
            return;
        } else if (i == R.id.id_key_set_macro_up) {
            macroTriggerMode = 1;
            highlightMacroButton(1);
            return;
        } else if (i == R.id.id_key_set_macro_loop) {
            macroTriggerMode = 2;
            highlightMacroButton(2);
            return;
        } else if (i == R.id.id_key_set_macro_edit) {
            // This panel is hidden, not closed, while the macro page is open.
            if(mapService.keySetPage!=null){
                LinearLayout root = mapService.keySetPage.rootLayout;
                if(root!=null){
                    root.setVisibility(View.GONE);
                }
            }

            // The button panel, every config button, the tips text and the exit and trash buttons
            // are hidden so the macro page is the only one shown.
            if(mapService.mapConfig!=null) {
                MapConfig mapConfig = mapService.mapConfig;
                if(!mapConfig.panelHidden)  mapConfig.hideButtons();
                for (MapButton btn : mapConfig.configButtons) {
                    btn.hide();
                }
                mapConfig.tipsText.setVisibility(View.GONE);
                mapConfig.exitButton.setVisibility(View.GONE);
                mapConfig.trashButton.setVisibility(View.GONE);
            }

            // The key and slot are read from the state initData loaded, not from the current
            // selections.
            String buttonName = currentButton.buttonName;
            int keyCode = oldKeyCode;
            int keyFunc = oldKeyFunc;
            int indexOfConfig = currentButton.indexOfConfig;

            //这里让悬浮窗显示
            if (mapService.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.d(MapService.TAG, "showMacroConfig: 竖屏状态不能打开悬浮窗");
                return;
            }

            // One MacroConfigPage is created the first time and then reused, so every field below is
            // set again before each show.
            if(mapService.macroConfigPage==null)
                mapService.macroConfigPage=new MacroConfigPage( true,false,true,0.9f);

            MacroConfigPage macroPage=mapService.macroConfigPage;
            macroPage.mapService = mapService;
            macroPage.macroIndex = indexOfConfig;
            MapItem macroItem = AppState.getMapItem(indexOfConfig);
            // The macro page receives the slot's item only when it is a macro (type 8); otherwise
            // it receives null.
            macroPage.macroItem = macroItem == null || macroItem.getType() != 8 ? null : macroItem;
            macroPage.macroName = buttonName;
            macroPage.keyCode = keyCode;
            macroPage.keyFunc = keyFunc;
            macroPage.freeSlots = AppState.countFreeSlots();
            mapService.macroConfigPage.show(0, 0, true);
            return;
        } else if (i == R.id.id_key_set_macro_copy) {
            Log.e(TAG, "saveAndCopy: ");
            // The copy needs free slots of at least twice the staged action count plus one. For
            // example, 3 staged actions need 7 free slots; with 5 free slots, 5 − 3 = 2 < 4, so
            // the dialog is shown.
            int freeKeys = AppState.countFreeSlots();
            int macroSize = AppState.secondaryItems.size();
            if (freeKeys - macroSize < macroSize + 1) {
                mapService.showInfoDialog("设备空间不足");
                return;
            }
            // 先保存当前配置，再等待新宏的按键
            if (saveValue()) {
                waitingMacroKey = true;
                mapService.showWaitKey(this);
                mapService.enableReadKeyMouse(true);
            }
            return;
        } else if (i == R.id.id_key_set_macro_stop) {
            // The next key or mouse button captured becomes the stop key; onKey and onMouse check
            // this flag before the copy flag.
            waitingStopKey = true;
            mapService.showWaitKey(this);
            mapService.enableReadKeyMouse(true);
            return;
        } else if (i == R.id.id_key_set_macro_import) {
            // Import has no action yet beyond the notice.
            mapService.showInfoDialog("即将推出");
            return;
        } else if (i == R.id.id_key_set_close_shot_aux) {
            shotMode = 2;
            switchShotMode(2);
            return;
        } else if (i == R.id.id_key_set_shot_mouse) {
            shotMode = 0;
            switchShotMode(0);
            return;
        } else if (i == R.id.id_key_set_shot_aux) {
            shotMode = 1;
            switchShotMode(1);
            return;
        } else {
            return;
        }
        // Only a successful save and a cancel reach this point. The panel closes, the map views
        // return, and the staging area is emptied.
        mapService.closeKeySetPage();
        mapService.showMapConfigViews();
        AppState.clearSecondaryItems();  // 关闭弹框并清空宏项暂存区
    }

    // 复制宏
    public final void copyMacro() {
        // copyMacro duplicates the current button's macro onto the key held in recordedKeyValue
        // and switches the page to a new button for it. It reads the source from AppState, so it
        // depends on the save done by the copy click; a missing source only logs.
        Log.d(TAG, "copyMacro: 复制宏");
        MapItem sourceItem = AppState.getMapItem(currentButton.indexOfConfig);
        if (sourceItem == null) {
            Log.e(TAG, "copyMacro: item==null 严重错误");
            return;
        }
        MapItem newMacroItem = sourceItem.copy();
        // 为复制的宏设置新的索引
        int newIndex = AppState.findFreeKeyIndex();
        Native.setMacroInfoKeyCode(newMacroItem.getPtr(),recordedKeyValue.getKeyCode());
        Native.setMacroInfoKeyFunc(newMacroItem.getPtr(), recordedKeyValue.getKeyFunc());
        Native.setMacroInfoTableIndex(newMacroItem.getPtr(),newIndex);

        // 保存新宏
        AppState.putSelectedItem(newIndex, newMacroItem);
        // Staged actions of type 6 get the key through the macro click setters, and type 7 through
        // the macro swipe setters; other types are left as they are. saveValue writes these staged
        // actions for the new macro.
        Map<Integer, MapItem> secondaryItems = AppState.secondaryItems;
        // 宏项的按键改为新按键
        for (int macroTableIndex : secondaryItems.keySet()) {
            MapItem macroItem = secondaryItems.get(macroTableIndex);
            if (macroItem != null) {
                if (macroItem.getType()==6) {
                    Native.setMacroClickKeyCode(macroItem.getPtr(),recordedKeyValue.getKeyCode());
                    Native.setMacroClickKeyFunc(macroItem.getPtr(), recordedKeyValue.getKeyFunc());
                }
                else if (macroItem.getType()==7) {
                    Native.setMacroSwipeKeyCode(macroItem.getPtr(),recordedKeyValue.getKeyCode());
                    Native.setMacroSwipeKeyFunc(macroItem.getPtr(), recordedKeyValue.getKeyFunc());
                }
            }
        }
        // 创建新的宏按钮
        MapButton newMacroButton = new MapButton(
                mapConfig.mapSetRoot,
                recordedKeyName,
                currentButton.icon.getLayoutParams().width/2+(int)currentButton.icon.getTranslationX(),
                currentButton.icon.getLayoutParams().height/2+(int)currentButton.icon.getTranslationY(),
                mapConfig.keyButtonWidth,
                mapConfig.keyButtonHeight,
                2,
                mapConfig.screenOffset);
        newMacroButton.keyCodeFunc=recordedKeyValue;
        newMacroButton.parent = mapConfig;
        newMacroButton.indexOfConfig =newIndex;
        newMacroButton.fromDevice=false;

        // 将按钮添加到 configButtons 列表
        mapConfig.configButtons.add(newMacroButton);
        // This must be set before initData, so the macro branch keeps the rewritten staging area
        // instead of rebuilding it from the source's linked actions.
        isCopied=true;
        // 用新按钮重新初始化
        initData(mapService,newMacroButton, mapConfig);
    }

    // 保存当前设置到映射表，失败返回 false
    public final boolean saveValue() {
        int buttonIndex = this.currentButton.indexOfConfig;
        // -1 means the button has no table slot yet, so the first free one is taken. A second -1
        // means the table is full.
        if (buttonIndex == -1) {
            // A button without a slot (-1) takes the first free one; if findFreeKeyIndex also
            // gives -1, the save fails below.
            buttonIndex = AppState.findFreeKeyIndex();
            Log.d(TAG, "saveValue: 使用表中第一个空项: index" + buttonIndex);
        }
        if (buttonIndex == -1) {
            Log.d(TAG, "saveValue: 设置键数量超过表大小");
            return false;
        }
        Log.d(TAG, "==saveValue index:" + buttonIndex);
        // The slot and saved flag are set on the button before the key check, so they stay set
        // even when that check returns false.
        this.currentButton.indexOfConfig = buttonIndex;
        this.currentButton.isSaved = true;
        if (this.currentButton.keyCodeFunc == null) {
            Log.d(TAG, "saveValue: 无键盘鼠标码");
            return false;
        }
        int keyCode = this.currentButton.keyCodeFunc.getKeyCode();
        int keyFunc = this.currentButton.keyCodeFunc.getKeyFunc();
        // The button's location, converted by ScreenUtils, is used as the touch point for new
        // commands and as the fly-mouse start point.
        Point clickPoint = ScreenUtils.convertPointScale(this.currentButton.getLocation(), true);
        switch (this.actionType) {
            case 0:{
                Log.d(TAG, "saveValue: 点击");
                MapItem sameItem = AppState.getMapItem(buttonIndex);
                // A slot holding another type is released; a macro's keys are released through
                // releaseMacroKeys before the item itself.
                if (oldType != 1) {
                    Log.d(TAG, "saveValue: 删除原不同类型的对象");
                    if (sameItem != null) {
                        if(sameItem.getType() == 8) AppState.releaseMacroKeys(sameItem);
                        AppState.releaseItem(buttonIndex);
                    }
                }

                MapItem item;
                // clickMode 0 to 3 becomes native mode 1 to 4, the reverse of initData. The
                // in-place path changes only the mode (and the count for continuous); new commands
                // also get the key and the touch point.
                switch (this.clickMode) {
                    case 0:
                        Log.d(TAG, "saveValue: 普通点击");
                        if (oldType == 1) {
                            if(sameItem!=null && sameItem.getPtr()!=0) {
                                Native.setClickCmdDjMode(sameItem.getPtr(), 1);
                            }
                            return true;
                        } else {
                            long ptr=Native.buildClickCmd(buttonIndex, keyCode,keyFunc,1, clickPoint.x, clickPoint.y, 0);
                            item=new MapItem(1, ptr);
                        }
                        break;
                    case 1:
                        Log.d(TAG, "saveValue: 连续点击");
                        Log.d(TAG, "saveValue: 连续点击次数: " + continuousSeekBar.getProgress());
                        if (this.oldType == 1) {
                            if(sameItem!=null && sameItem.getPtr()!=0) {
                                Native.setClickCmdDjMode(sameItem.getPtr(), 2);
                                Native.setClickCmdLxdjCount(sameItem.getPtr(),continuousSeekBar.getProgress());
                            }
                            return true;
                        } else {
                            // Only continuous mode passes the slider count; the other modes pass
                            // 0.
                            long ptr=Native.buildClickCmd(buttonIndex, keyCode,keyFunc,2, clickPoint.x, clickPoint.y, continuousSeekBar.getProgress());
                            item=new MapItem(1, ptr);
                        }
                        break;
                    case 2:
                        Log.d(TAG, "saveValue: 急速点击");
                        if (this.oldType == 1) {
                            if(sameItem!=null && sameItem.getPtr()!=0) {
                                Native.setClickCmdDjMode(sameItem.getPtr(), 3);
                            }
                            return true;
                        } else {
                            long ptr=Native.buildClickCmd(buttonIndex, keyCode,keyFunc, 3, clickPoint.x, clickPoint.y, 0);
                            item=new MapItem(1, ptr);
                        }
                        break;
                    case 3:
                        Log.d(TAG, "saveValue: 上下车");
                        if (this.oldType == 1) {
                            if(sameItem!=null && sameItem.getPtr()!=0) {
                                Native.setClickCmdDjMode(sameItem.getPtr(), 4);
                            }
                            return true;
                        } else {
                            long ptr=Native.buildClickCmd(buttonIndex, keyCode,keyFunc, 4, clickPoint.x, clickPoint.y, 0);
                            item=new MapItem(1, ptr);
                        }
                        break;
                    default:
                        return true;
                }
                AppState.putSelectedItem(buttonIndex, item);
                return true;
            }
            case 1:{
                Log.d(TAG, "saveValue: 射击配置");
                MapItem sameItem = AppState.getMapItem(buttonIndex);
                if (oldType != 2) {
                    Log.d(TAG, "saveValue: 删除原不同类型的对象");
                    if (sameItem != null) {
                        if(sameItem.getType() == 8) AppState.releaseMacroKeys(sameItem);
                        AppState.releaseItem(buttonIndex);
                    }
                }

                MapItem item;
                // shotMode 0 and 2 share the mouse-link sliders and differ only in fps mode: 0
                // gives 1 and 2 gives 3. Their auto-rela value is always written as 1.
                switch (this.shotMode) {
                    case 0:
                    case 2:
                        Log.d(TAG, "saveValue: 鼠标关联");
                        Log.d(TAG, "saveValue: 左右灵敏度: " + this.shotMouseLeftRightSeekBar.getProgress());
                        Log.d(TAG, "saveValue: 上下灵敏度: " + this.shotMouseUpDownSeekBar.getProgress());
                        if (this.oldType == 2) {
                            if(sameItem!=null && sameItem.getPtr()!=0) {
                                Native.setMouseConfigCmdFpsMode(sameItem.getPtr(), this.shotMode == 0 ? 1 : 3);
                                Native.setMouseConfigCmdMulPixX(sameItem.getPtr(), this.shotMouseLeftRightSeekBar.getProgress());
                                Native.setMouseConfigCmdMulPixY(sameItem.getPtr(), this.shotMouseUpDownSeekBar.getProgress());
                                Native.setMouseConfigCmdAutoRela(sameItem.getPtr(),1 );
                            }
                            return true;
                        } else {
                            long ptr=Native.buildMouseConfigCmd(buttonIndex, keyCode,keyFunc,this.shotMode == 0 ? 1 : 3,this.shotMouseLeftRightSeekBar.getProgress(), this.shotMouseUpDownSeekBar.getProgress(),0,1,clickPoint.x, clickPoint.y);
                            item=new MapItem(2, ptr);
                        }
                        break;
                    case 1:
                        Log.d(TAG, "saveValue: 辅助射击");
                        Log.d(TAG, "saveValue: 左右灵敏度: " + this.shotAuxLeftRightSeekBar.getProgress());
                        Log.d(TAG, "saveValue: 上下灵敏度: " + this.shotAuxUpDownSeekBar.getProgress());
                        Log.d(TAG, "saveValue: 辅助射击: " + this.shotAuxShotSeekBar.getProgress());
                        if (this.oldType == 2) {
                            if(sameItem!=null && sameItem.getPtr()!=0) {
                                // The aux mode writes fps mode 2 and takes the auto-rela value
                                // from the switch instead of a constant.
                                Native.setMouseConfigCmdFpsMode(sameItem.getPtr(), 2);
                                Native.setMouseConfigCmdMulPixX(sameItem.getPtr(), this.shotAuxLeftRightSeekBar.getProgress());
                                Native.setMouseConfigCmdMulPixY(sameItem.getPtr(), this.shotAuxUpDownSeekBar.getProgress());
                                Native.setMouseConfigCmdAuxShoot(sameItem.getPtr(), this.shotAuxShotSeekBar.getProgress());
                                Native.setMouseConfigCmdAutoRela(sameItem.getPtr(), this.autoRelaSwitch.isChecked() ? 1 : 0);
                            }
                            return true;
                        } else {
                            long ptr=Native.buildMouseConfigCmd(buttonIndex, keyCode,keyFunc, 2,this.shotAuxLeftRightSeekBar.getProgress(),this.shotAuxUpDownSeekBar.getProgress(),this.shotAuxShotSeekBar.getProgress(),this.autoRelaSwitch.isChecked() ? 1 : 0, clickPoint.x, clickPoint.y);
                            item=new MapItem(2, ptr);
                        }
                        break;
                    default:
                        return true;
                }
                AppState.putSelectedItem(buttonIndex, item);
                return true;
            }
            case 2: {
                Log.d(TAG, "saveValue: 滑屏设置");
                MapItem sameItem = AppState.getMapItem(buttonIndex);
                if (oldType != 3) {
                    Log.d(TAG, "saveValue: 删除原不同类型的对象");
                    if (sameItem != null) {
                        if(sameItem.getType() == 8) AppState.releaseMacroKeys(sameItem);
                        AppState.releaseItem(buttonIndex);
                    }
                }
                MapItem item;
                // The direction index becomes the native swipe mode by the table below; any index
                // outside 0 to 7 gives mode 0.
                int hpMode;
//                1：上滑
//                2：下滑
//                4：左滑
//                8：右滑
//                5：左上滑
//                9：右上滑
//                6：左下滑
//                10：右下滑
                switch (this.swipeDirection) {
                    case 0:
                        Log.d(TAG, "saveValue: 上");
                        hpMode = 1;
                        break;
                    case 1:
                        Log.d(TAG, "saveValue: 下");
                        hpMode = 2;
                        break;
                    case 2:
                        Log.d(TAG, "saveValue: 左");
                        hpMode = 4;
                        break;
                    case 3:
                        Log.d(TAG, "saveValue: 右");
                        hpMode = 8;
                        break;
                    case 4:
                        Log.d(TAG, "saveValue: 左上");
                        hpMode = 5;
                        break;
                    case 5:
                        Log.d(TAG, "saveValue: 右上");
                        hpMode = 9;
                        break;
                    case 6:
                        Log.d(TAG, "saveValue: 左下");
                        hpMode = 6;
                        break;
                    case 7:
                        Log.d(TAG, "saveValue: 右下");
                        hpMode = 10;
                        break;
                    default:
                        hpMode = 0;
                        break;
                }
                Log.d(TAG, "saveValue: 滑屏幅度: " + this.swipeRangeSeekBar.getProgress());
                // These two strings are built only for the log.
                String delaySeconds = formatSeconds(((float) this.swipeDelaySeekBar.getProgress()) * 0.04f);
                String delayMillis = formatSeconds((((float) this.swipeDelaySeekBar.getProgress()) * 0.04f) * 1000);
                Log.d(TAG, "saveValue: 滑屏用时: " + delaySeconds + ", 毫秒: " + delayMillis);
                // The delay is stored in milliseconds as progress × 40, so progress 25 gives 1000;
                // initData divides by 40 to get it back.
                int hdTime = (int) (((float) this.swipeDelaySeekBar.getProgress()) * 40);
                if (this.oldType == 3) {
                    if(sameItem!=null && sameItem.getPtr()!=0) {
                        Native.setSwipeCmdHpMode(sameItem.getPtr(), hpMode);
                        Native.setSwipeCmdHdPix(sameItem.getPtr(), this.swipeRangeSeekBar.getProgress());
                        Native.setSwipeCmdHdTime(sameItem.getPtr(), hdTime);
                    }
                    return true;
                } else {
                    long ptr=Native.buildSwipeCmd(buttonIndex, keyCode,keyFunc,hpMode, clickPoint.x, clickPoint.y, this.swipeRangeSeekBar.getProgress(), hdTime);
                    item=new MapItem(3, ptr);
                    AppState.putSelectedItem(buttonIndex, item);
                    return true;
                }
            }
            case 3:{
                Log.d(TAG, "saveValue: 宏");
                // 检查是否至少有key_use != 0的macroItem
                Map<Integer, MapItem> secondaryItems = AppState.secondaryItems;
                int activeMacroCount = 0;
                for (int macroTableIndex : secondaryItems.keySet()) {
                    MapItem macroItem = secondaryItems.get(macroTableIndex);
                    if (macroItem != null && macroItem.getKeyUse() != 0) {
                        activeMacroCount++;
                    }
                }
                if (activeMacroCount == 0) {
                    mapService.showInfoDialog("宏动作不能为0个");
                    return false;
                }

                MapItem sameItem = AppState.getMapItem(buttonIndex);

                // Replacing a non-macro releases the old item without releaseMacroKeys, since that
                // item was not a macro.
                if (oldType != 8) { // 原来不是宏：释放原对象
                    Log.d(TAG, "saveValue: 删除原不同类型对象");
                    if (sameItem != null) {
                        AppState.releaseItem(buttonIndex);
                    }
                }
                // Editing an existing macro updates its total, trigger and stop key; a missing
                // stop key is written as 0/0.
                if (oldType == 8) { // 如果原来的就是宏现在修改
                    if (sameItem != null&& sameItem.getPtr()!=0) {
                        Native.setMacroInfoMacroTotal(sameItem.getPtr(), activeMacroCount);
                        Native.setMacroInfoTriggerMode(sameItem.getPtr(), macroTriggerMode);
                        Native.setMacroInfoStopKeyCode(sameItem.getPtr(),stopKeyValue==null?0:stopKeyValue.getKeyCode());
                        Native.setMacroInfoStopKeyFunc(sameItem.getPtr(),stopKeyValue==null? 0:stopKeyValue.getKeyFunc());
                    }
                } else {
                    long macroItemPtr = Native.buildMacroInfoCmd(
                            buttonIndex, keyCode,keyFunc,activeMacroCount, macroTriggerMode,stopKeyValue==null?0:stopKeyValue.getKeyCode(),stopKeyValue==null?0:stopKeyValue.getKeyFunc());
                    // 创建宏项
                    MapItem mapItem = new MapItem(8, macroItemPtr);
                    AppState.putSelectedItem(buttonIndex, mapItem);
                }

                // 保存所有宏项，复制状态下分配新编号
                for (int macroTableIndex : secondaryItems.keySet()) {
                    MapItem macroItem = secondaryItems.get(macroTableIndex);
                    if (macroItem != null) {
                        // 如果处于复制状态，需要分配新的编号
                        if (isCopied) {
                            int newMacroTableIndex = AppState.findFreeKeyIndex(); // 分配新的宏表索引
                            macroItem = macroItem.copy();
                            // A null copy is skipped and that action is not stored.
                            if(macroItem == null) continue;
                            macroItem.setTableIndex(newMacroTableIndex); // 更新表索引
                            AppState.putSelectedItem(newMacroTableIndex, macroItem);
                        } else { // 保持原有index
                            AppState.putSelectedItem(macroItem.getTableIndex(), macroItem.copy());
                        }
                    }
                }
                return true;
            }
            case 4:{
                MapItem sameItem = AppState.getMapItem(buttonIndex);
                Log.d(TAG, "saveValue: 飞鼠设置 oldType："+oldType+" oldItem:"+sameItem);
                if (oldType != 9) {
                    Log.d(TAG, "saveValue: 删除原不同类型的对象");
                    if (sameItem != null) {
                        if(sameItem.getType() == 8) AppState.releaseMacroKeys(sameItem);
                        AppState.releaseItem(buttonIndex);
                    }
                }
                Log.d(TAG, "saveValue: 飞鼠设置 startX："+clickPoint.x+" startY:"+clickPoint.y);
                // The in-place path also rewrites the start point, so a button that has been moved
                // takes effect.
                if (oldType == 9) {
                    if(sameItem!=null && sameItem.getPtr()!=0) {
                        Native.setFlyMouseCmdMulPixX(sameItem.getPtr(), this.flyLeftRightSeekBar.getProgress());
                        Native.setFlyMouseCmdMulPixY(sameItem.getPtr(), this.flyUpDownSeekBar.getProgress());
                        Native.setFlyMouseCmdStartX(sameItem.getPtr(),clickPoint.x);
                        Native.setFlyMouseCmdStartY(sameItem.getPtr(),clickPoint.y);
                    }
                    return true;
                } else {
                    long ptr=Native.buildFlyMouseCmd(buttonIndex, keyCode,keyFunc,this.flyLeftRightSeekBar.getProgress(), this.flyUpDownSeekBar.getProgress(),clickPoint.x,clickPoint.y);
                    MapItem item = new MapItem(9, ptr);
                    AppState.putSelectedItem(buttonIndex, item);
                    return true;
                }
            }
        }
        // Reached only when actionType is outside 0 to 4; it returns true without writing
        // anything.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.id_key_set_click_continuous_seekbar:
                updateSeekValue(continuousSeekBar, continuousValue, 1, false);
                return;
            case R.id.id_key_set_fly_mouse_left_right_seekbar:
                updateSeekValue(flyLeftRightSeekBar, flyLeftRightValue, 1, false);
                return;
            case R.id.id_key_set_fly_mouse_up_down_seekbar:
                updateSeekValue(flyUpDownSeekBar, flyUpDownValue, 1, false);
                return;
            case R.id.id_key_set_shot_aux_left_right_seekbar:
                updateSeekValue(shotAuxLeftRightSeekBar, shotAuxLeftRightValue, 1, false);
                return;
            case R.id.id_key_set_shot_aux_shot_seekbar:
                updateSeekValue(shotAuxShotSeekBar, shotAuxShotValue, 1, false);
                return;
            case R.id.id_key_set_shot_aux_up_down_seekbar:
                updateSeekValue(shotAuxUpDownSeekBar, shotAuxUpDownValue, 1, false);
                return;
            case R.id.id_key_set_shot_mouse_left_right_seekbar:
                updateSeekValue(shotMouseLeftRightSeekBar, shotMouseLeftRightValue, 1, false);
                return;
            case R.id.id_key_set_shot_mouse_up_down_seekbar:
                updateSeekValue(shotMouseUpDownSeekBar, shotMouseUpDownValue, 1, false);
                return;
            case R.id.id_key_set_swipe_delay_seekbar:
                updateSeekValue(swipeDelaySeekBar, swipeDelayValue, 0.04f, true);
                return;
            case R.id.id_key_set_swipe_range_seekbar:
                updateSeekValue(swipeRangeSeekBar, swipeRangeValue, 1, false);
                return;
            default:
                break;
        }
    }

    // 按钮微调进度条，step 为每格对应的数值
    public final void stepSeekBar(SeekBar seekBar, TextView valueText, boolean increase, float step, boolean isSwipeMode) {
        if (seekBar == null) {
            return;
        }
        int i;


        int max = seekBar.getMax();
        float minProgress = 1.0f * step;
        float maxProgress = ((float) seekBar.getMax()) * step;
        int progress = seekBar.getProgress();
        if (increase) {
            if (!isSwipeMode) {
                i = progress + 1;
                if (((float) i) * step <= ((float) max)) {
                    progress = i;
                }
            } else if (((float) (progress + 1)) * step <= maxProgress) {
                progress++;
            }
        } else if (isSwipeMode) {
            if (((float) (progress - 1)) * step >= minProgress) {
                progress--;
            }
        } else if (((float) (progress - 1)) * step >= 1) {
            progress--;
        }
        // When the value changes, setProgress also triggers onProgressChanged, which writes the
        // same label; the explicit write below covers a press that hits a bound and leaves
        // progress unchanged.
        seekBar.setProgress(progress);
        float value = ((float) progress) * step;
        valueText.setText(isSwipeMode ? formatSeconds(value) : String.valueOf((int) value));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onKey(KeyData keyData) {
        String keyName = KeyMapping.getKeyDataName(keyData);
        KeyMouseValue keyValue = KeyMapping.toKeyValue(keyData);
        // A key with no name or value is ignored, and capture keeps waiting.
        if(keyName==null || keyValue==null) return;
        // The stop key is checked first, so if both flags are set, the stop key takes the key.
        if (waitingStopKey) {
            stopKeyName =keyName;
            stopKeyValue = keyValue;
            stopKeyButton.setText(keyName);
            waitingStopKey=false;
        }else if(waitingMacroKey) {
            // A name already used by a macro shows a dialog and returns, with capture and key
            // reading still on so another key can be pressed.
            if( AppState.getMacroKeySet().contains(keyName)) {
                mapService.showInfoDialog("已存在相同键名的宏");
                return;
            }
            recordedKeyName = keyName;
            recordedKeyValue = keyValue;
            waitingMacroKey = false;
            keyNameText.setText(keyName);
            // The flag is cleared and the name shown before copyMacro, which then reinitialises
            // the page for the new button.
            copyMacro();
        }else{
            return;
        }
        // Reached only after a successful capture; it stops key reading and closes the wait
        // window.
        mapService.enableReadKeyMouse(false);
        mapService.closeWaitKey();
    }

    @Override
    public void onComplete() {
        Log.e(TAG, "onWaitKeyWindowClose: ");
        waitingStopKey = false;
        waitingMacroKey =false;
        mapService.enableReadKeyMouse(false);
    }

    @Override
    public void onMouse(MouseData mouseData) {
        String keyName = KeyMapping.getMouseName(mouseData);
        KeyMouseValue keyValue = KeyMapping.mouseToKeyValue(mouseData);
        if(keyName==null || keyValue==null) return;
        if (waitingStopKey) {
            stopKeyName =keyName;
            stopKeyValue = keyValue;
            stopKeyButton.setText(keyName);
            waitingStopKey=false;
        }else if(waitingMacroKey) {
            if( AppState.getMacroKeySet().contains(keyName)) {
                mapService.showInfoDialog("已存在相同键名的宏");
                return;
            }
            recordedKeyName = keyName;
            recordedKeyValue = keyValue;
            waitingMacroKey = false;
            keyNameText.setText(keyName);
            copyMacro();
        }else{
            return;
        }
        mapService.enableReadKeyMouse(false);
        mapService.closeWaitKey();
    }

    /**
     * updateSeekValue shows progress × multiplier, either as seconds with two decimals or as a
     * truncated integer. For example, progress 25 with 0.04 gives "1.00", and progress 7 with 1
     * gives "7".
     */
    public final void updateSeekValue(SeekBar seekBar, TextView valueText, float multiplier, boolean formatFloat) {
        if (seekBar == null) {
            return;
        }
        float progress = ((float) seekBar.getProgress()) * multiplier;
        valueText.setText(formatFloat ? formatSeconds(progress) : String.valueOf((int) progress));
    }

    /**
     * formatSeconds uses the "#0.00" pattern: at least one integer digit and exactly two decimals,
     * with the default locale's separator. For example, 0.04f gives "0.04" and 1.0f gives "1.00".
     */
    public final String formatSeconds(float time) {
        return new DecimalFormat("#0.00").format(time);
    }
}
