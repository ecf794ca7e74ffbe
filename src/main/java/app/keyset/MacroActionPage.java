/*
 * Floating panel that edits one macro marker as either a click or a swipe with a direction and a
 * distance, plus an interval and a delay. bindViews looks up every control and routes taps to
 * onClick and slider moves to onProgressChanged, which keep the number labels in step with the
 * sliders. Tab taps set macroType and swap the visible panel through updateMenuType. Direction
 * taps set swipeDirection and recolour the grid through highlightDirection. Save copies the slider
 * positions and the direction into the marker's click or swipe object, and both save and cancel
 * ask mapService to close the page.
 */
package app.keyset;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ui.floatwindow.FloatWindow;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.MacroClick;
import com.ixlevo.ect.pojo.MacroSwipe;
import com.ixlevo.ect.service.MapService;

import java.text.DecimalFormat;

public class MacroActionPage extends FloatWindow implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = MacroActionPage.class.getSimpleName();

    /**
     * Not assigned anywhere in this class; onClick calls it on both save and cancel, so it must be
     * set before either button is tapped.
     */
    public MapService mapService;

    public TextView keyName;

    public TextView cancelButton;
    public TextView saveButton;

    public ImageView intervalMinus, intervalPlus;
    public SeekBar intervalSeekBar;
    public TextView intervalValue;

    public ImageView delayMinus, delayPlus;
    public SeekBar delaySeekBar;
    public TextView delayValue;

    public LinearLayout clickMenu, swipeMenu;
    public ImageView clickMenuIcon, swipeMenuIcon;

    public LinearLayout clickLayout, swipeLayout;

    public LinearLayout swipeUpLayout;
    public LinearLayout swipeDownLayout;
    public LinearLayout swipeLeftLayout;
    public LinearLayout swipeRightLayout;
    public LinearLayout swipeLeftUpLayout;
    public LinearLayout swipeRightUpLayout;
    public LinearLayout swipeLeftDownLayout;
    public LinearLayout swipeRightDownLayout;

    public ImageView swipeUpIcon;
    public ImageView swipeDownIcon;
    public ImageView swipeLeftIcon;
    public ImageView swipeRightIcon;
    public ImageView swipeLeftUpIcon;
    public ImageView swipeRightUpIcon;
    public ImageView swipeLeftDownIcon;
    public ImageView swipeRightDownIcon;

    public ImageView swipeMinus, swipePlus;
    public SeekBar swipeSeekBar;
    public TextView swipeValue;

    // 0 = none chosen yet; 1, 2, 4, 5, 6, 8, 9, 10 = the eight swipe directions
    public int swipeDirection = 0;

    // 6 = click macro, 7 = swipe macro
    public int macroType;

    /**
     * Marker being edited; save writes its type and macro object, so it must be assigned before
     * save is tapped.
     */
    public MacroMarker marker;

    /**
     * Built in bindViews; the "#0.000" pattern keeps three decimals, e.g. progress 20 gives 0.015
     * × 20 = 0.3, shown as "0.300".
     */
    public DecimalFormat decimalFormat;

    public MacroActionPage(boolean touchModal, boolean landscape, boolean noLimits, float alpha) {
        super(touchModal, landscape, noLimits, alpha);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_macro_action_key;
    }

    @Override
    public void bindViews() {
        keyName = findView(R.id.id_macro_action_key_name);

        cancelButton = findView(R.id.id_macro_action_cancel);
        saveButton = findView(R.id.id_macro_action_save);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        intervalMinus = findView(R.id.id_macro_interval_minus);
        intervalPlus = findView(R.id.id_macro_interval_plus);
        intervalMinus.setOnClickListener(this);
        intervalPlus.setOnClickListener(this);
        intervalSeekBar = findView(R.id.id_macro_interval_seekbar);
        intervalSeekBar.setOnSeekBarChangeListener(this);
        intervalValue = findView(R.id.id_macro_interval_value);

        delayMinus = findView(R.id.id_macro_delay_minus);
        delayPlus = findView(R.id.id_macro_delay_plus);
        delayMinus.setOnClickListener(this);
        delayPlus.setOnClickListener(this);
        delaySeekBar = findView(R.id.id_macro_delay_seekbar);
        delaySeekBar.setOnSeekBarChangeListener(this);
        delayValue = findView(R.id.id_macro_delay_value);

        clickMenu = findView(R.id.id_macro_action_click_menu);
        clickMenu.setOnClickListener(this);
        clickMenuIcon = findView(R.id.id_macro_action_click_menu_icon);

        swipeMenu = findView(R.id.id_macro_action_swipe_menu);
        swipeMenu.setOnClickListener(this);
        swipeMenuIcon = findView(R.id.id_macro_action_swipe_menu_icon);

        clickLayout = findView(R.id.id_macro_action_click);
        swipeLayout = findView(R.id.id_macro_action_swipe);

        swipeUpLayout = findView(R.id.id_macro_action_swipe_up);
        swipeDownLayout = findView(R.id.id_macro_action_swipe_down);
        swipeUpLayout.setOnClickListener(this);
        swipeDownLayout.setOnClickListener(this);
        swipeLeftLayout = findView(R.id.id_macro_action_swipe_left);
        swipeRightLayout = findView(R.id.id_macro_action_swipe_right);
        swipeLeftLayout.setOnClickListener(this);
        swipeRightLayout.setOnClickListener(this);
        swipeLeftUpLayout = findView(R.id.id_macro_action_swipe_left_up);
        swipeRightUpLayout = findView(R.id.id_macro_action_swipe_right_up);
        swipeLeftUpLayout.setOnClickListener(this);
        swipeRightUpLayout.setOnClickListener(this);
        swipeLeftDownLayout = findView(R.id.id_macro_action_swipe_left_down);
        swipeRightDownLayout = findView(R.id.id_macro_action_swipe_right_down);
        swipeLeftDownLayout.setOnClickListener(this);
        swipeRightDownLayout.setOnClickListener(this);

        // The direction icons get no listener; highlightDirection only toggles their visibility.
        swipeUpIcon = findView(R.id.id_macro_action_swipe_up_icon);
        swipeDownIcon = findView(R.id.id_macro_action_swipe_down_icon);
        swipeLeftIcon = findView(R.id.id_macro_action_swipe_left_icon);
        swipeRightIcon = findView(R.id.id_macro_action_swipe_right_icon);
        swipeLeftUpIcon = findView(R.id.id_macro_action_swipe_left_up_icon);
        swipeRightUpIcon = findView(R.id.id_macro_action_swipe_right_up_icon);
        swipeLeftDownIcon = findView(R.id.id_macro_action_swipe_left_down_icon);
        swipeRightDownIcon = findView(R.id.id_macro_action_swipe_right_down_icon);

        swipeMinus = findView(R.id.id_macro_action_swipe_minus);
        swipePlus = findView(R.id.id_macro_action_swipe_plus);
        swipeMinus.setOnClickListener(this);
        swipePlus.setOnClickListener(this);
        swipeSeekBar = findView(R.id.id_macro_action_swipe_seekbar);
        swipeSeekBar.setOnSeekBarChangeListener(this);
        swipeValue = findView(R.id.id_macro_action_swipe_value);

        // onClick and onProgressChanged both format through this, so neither can run before
        // bindViews.
        decimalFormat = new DecimalFormat("#0.000");
    }

    @Override
    public void onFirstShow() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCreated() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_macro_action_cancel:
                mapService.closeMacroActionPage();
                break;
            case R.id.id_macro_action_save:
                // type is written before the branch, so the marker records the tab shown at save
                // time. The macro object of the other kind is left on the marker untouched.
                marker.type = macroType;
                // Any macroType other than 6, including the field's default 0, takes the swipe
                // branch.
                if (macroType == 6) {
                    // Reuses the marker's existing object when it has one, so a later edit updates
                    // it in place rather than replacing it.
                    MacroClick click = marker.clickMacro != null ? marker.clickMacro :
                            new MacroClick();
                    // Raw slider steps are stored, not the seconds shown in the labels: progress
                    // 20 is saved as 20 while the label reads "0.300".
                    click.setIntervalTime(intervalSeekBar.getProgress());
                    click.setActionTime(delaySeekBar.getProgress());

                    marker.clickMacro = click;
                } else {
                    MacroSwipe swipe = marker.swipeMacro != null ? marker.swipeMacro :
                            new MacroSwipe();

                    swipe.setIntervalTime(intervalSeekBar.getProgress());
                    swipe.setActionTime(delaySeekBar.getProgress());
                    // The direction code is stored as it stands; with the field's default it can
                    // still be 0.
                    swipe.setHpMode(swipeDirection);
                    // Distance is the swipe bar's raw progress, the same integer swipeValue shows.
                    swipe.setHdPix(swipeSeekBar.getProgress());
                    marker.swipeMacro = swipe;
                }

                mapService.closeMacroActionPage();
                break;
            case R.id.id_macro_interval_minus:
                // SeekBar.setProgress clamps to the bar's range, so minus at 0 or plus at the
                // maximum leaves the value where it was. The label is then reformatted from the
                // clamped progress, e.g. 10 gives "0.150".
                intervalSeekBar.setProgress(intervalSeekBar.getProgress() - 1);
                intervalValue.setText(decimalFormat.format(0.015f * intervalSeekBar.getProgress()));
                break;
            case R.id.id_macro_interval_plus:
                intervalSeekBar.setProgress(intervalSeekBar.getProgress() + 1);
                intervalValue.setText(decimalFormat.format(0.015f * intervalSeekBar.getProgress()));
                break;
            case R.id.id_macro_delay_minus:
                delaySeekBar.setProgress(delaySeekBar.getProgress() - 1);
                delayValue.setText(decimalFormat.format(0.015f * delaySeekBar.getProgress()));
                break;
            case R.id.id_macro_delay_plus:
                delaySeekBar.setProgress(delaySeekBar.getProgress() + 1);
                delayValue.setText(decimalFormat.format(0.015f * delaySeekBar.getProgress()));
                break;
            case R.id.id_macro_action_click_menu:
                // Only switches the panel; the interval and delay sliders are shared by both
                // kinds, so their values carry over.
                macroType = 6;
                updateMenuType(macroType);
                break;
            case R.id.id_macro_action_swipe_menu:
                macroType = 7;
                updateMenuType(macroType);
                // The first time the swipe tab opens with no direction, it defaults to up (1). One
                // cell is then highlighted, and save has a direction to store.
                if (swipeDirection == 0) {
                    swipeDirection = 1;
                }
                highlightDirection(swipeDirection);
                break;
            case R.id.id_macro_action_swipe_minus:
                // The swipe distance label shows the integer progress with no scaling, unlike the
                // interval and delay labels.
                swipeSeekBar.setProgress(swipeSeekBar.getProgress() - 1);
                swipeValue.setText(String.valueOf(swipeSeekBar.getProgress()));
                break;
            case R.id.id_macro_action_swipe_plus:
                swipeSeekBar.setProgress(swipeSeekBar.getProgress() + 1);
                swipeValue.setText(String.valueOf(swipeSeekBar.getProgress()));
                break;
            // Direction codes combine flags for up 1, down 2, left 4 and right 8, so each diagonal
            // is a sum: left-up is 4 + 1 = 5 and right-down is 8 + 2 = 10.
            case R.id.id_macro_action_swipe_up:
                swipeDirection = 1;
                highlightDirection(swipeDirection);
                break;
            case R.id.id_macro_action_swipe_down:
                swipeDirection = 2;
                highlightDirection(swipeDirection);
                break;
            case R.id.id_macro_action_swipe_left:
                swipeDirection = 4;
                highlightDirection(swipeDirection);
                break;
            case R.id.id_macro_action_swipe_left_up:
                swipeDirection = 5;
                highlightDirection(swipeDirection);
                break;
            case R.id.id_macro_action_swipe_left_down:
                swipeDirection = 6;
                highlightDirection(swipeDirection);
                break;
            case R.id.id_macro_action_swipe_right:
                swipeDirection = 8;
                highlightDirection(swipeDirection);
                break;
            case R.id.id_macro_action_swipe_right_up:
                swipeDirection = 9;
                highlightDirection(swipeDirection);
                break;
            case R.id.id_macro_action_swipe_right_down:
                swipeDirection = 10;
                highlightDirection(swipeDirection);
                break;
        }
    }

    /**
     * First clears all eight cells to the menu background and hides their icons, then marks only
     * the cell for the given direction. A code with no case, such as 0 or 3, leaves every cell
     * cleared. The backgrounds are read through Ect.appContext, which must be non-null.
     */
    public final void highlightDirection(int direction) {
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

        switch (direction) {
            case 1:
                swipeUpLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                swipeUpIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                swipeDownLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                swipeDownIcon.setVisibility(View.VISIBLE);
                break;
            case 4:
                swipeLeftLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                swipeLeftIcon.setVisibility(View.VISIBLE);
                break;
            case 5:
                swipeLeftUpLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                swipeLeftUpIcon.setVisibility(View.VISIBLE);
                break;
            case 6:
                swipeLeftDownLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                swipeLeftDownIcon.setVisibility(View.VISIBLE);
                break;
            case 8:
                swipeRightLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                swipeRightIcon.setVisibility(View.VISIBLE);
                break;
            case 9:
                swipeRightUpLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                swipeRightUpIcon.setVisibility(View.VISIBLE);
                break;
            case 10:
                swipeRightDownLayout.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
                swipeRightDownIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 6 shows the click panel and marks its tab; every other value shows the swipe panel, so 0
     * behaves like 7. The hidden panel and its icon use GONE, so they take no layout space, and
     * the unselected tab goes back to colorPrimary.
     */
    public final void updateMenuType(int type) {
        if (type == 6) {
            clickLayout.setVisibility(View.VISIBLE);
            clickMenuIcon.setVisibility(View.VISIBLE);
            clickMenu.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
            swipeLayout.setVisibility(View.GONE);
            swipeMenuIcon.setVisibility(View.GONE);
            swipeMenu.setBackground(Ect.appContext.getDrawable(R.color.colorPrimary));
        } else {
            clickLayout.setVisibility(View.GONE);
            clickMenuIcon.setVisibility(View.GONE);
            clickMenu.setBackground(Ect.appContext.getDrawable(R.color.colorPrimary));
            swipeLayout.setVisibility(View.VISIBLE);
            swipeMenuIcon.setVisibility(View.VISIBLE);
            swipeMenu.setBackground(Ect.appContext.getDrawable(R.color.colorMenuSelected));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.id_macro_interval_seekbar:
                intervalValue.setText(decimalFormat.format(0.015f * seekBar.getProgress()));
                break;
            case R.id.id_macro_delay_seekbar:
                delayValue.setText(decimalFormat.format(0.015f * seekBar.getProgress()));
                break;
            case R.id.id_macro_action_swipe_seekbar:
                swipeValue.setText(String.valueOf(seekBar.getProgress()));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
