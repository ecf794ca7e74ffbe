/*
 * Main screen with three bottom tabs (strategy, device management, personal center) over a
 * NoSlideViewPager. onCreate scans installed non-system apps into appList and gives that list to
 * DeviceManagerFragment. It then selects tab 0 and asks for overlay, usage-access and notification
 * access. onStart rescans an empty list and runs PermissionHelper's location, storage and install
 * checks. Tab taps call resetTabs and then selectTab, which restyles the chosen tab, swaps the
 * action bar and moves the pager. Permission outcomes end in a toast or a log line.
 */
package com.ixlevo.ect.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.core.app.NotificationManagerCompat;

import app.map.AppState;
import app.map.PermissionHelper;
import app.activity.BaseActivity;
import app.activity.RouterPageChangeListener;
import app.activity.RouterPagerAdapter;
import app.devicemanager.DeviceManagerFragment;
import app.devicemanager.MineFragment;
import app.devicemanager.StrategyFragment;
import app.util.ScreenUtils;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.AppInfo;
import com.ixlevo.ect.widget.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class RouterActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = RouterActivity.class.getSimpleName();

    public LinearLayout strategyTab;   // 策略标签
    public LinearLayout deviceManageTab;   // 设备添加管理标签
    public LinearLayout mineTab;   // 个人中心标签

    public TextView strategyText;
    public TextView deviceManageText;
    public TextView mineText;

    public ImageView strategyImg;
    public ImageView deviceManageImg;
    public ImageView mineImg;

    public NoSlideViewPager viewPager;
    /**
     * Fragment order is strategy, device management, mine, matching page numbers 0, 1 and 2 in
     * selectTab.
     */
    public List<Fragment> fragments;

    // 已经扫描出来的所有app
    public List<AppInfo> appList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router);

        // 加载出所有本地应用
        loadInstalledApps();

        viewPager = findViewById(R.id.id_viewpager);
        strategyTab = findViewById(R.id.id_tab_strategy);
        deviceManageTab = findViewById(R.id.id_tab_device_manage);
        mineTab = findViewById(R.id.id_tab_mine);

        strategyImg = findViewById(R.id.id_strategy_img);
        deviceManageImg = findViewById(R.id.id_device_manage_img);
        mineImg = findViewById(R.id.id_mine_img);

        strategyText = findViewById(R.id.id_strategy_text);
        deviceManageText = findViewById(R.id.id_device_manage_text);
        mineText = findViewById(R.id.id_mine_text);

        strategyTab.setOnClickListener(this);
        deviceManageTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        fragments = new ArrayList<>();
        fragments.add(new StrategyFragment());
        DeviceManagerFragment deviceManagerFragment = new DeviceManagerFragment();
        // The fragment gets this same list object, so loadInstalledApps, which clears and refills
        // it in place, updates what the fragment sees.
        deviceManagerFragment.allApps = appList;
        fragments.add(deviceManagerFragment);
        fragments.add(new MineFragment());

        RouterPagerAdapter viewPagerAdapter = new RouterPagerAdapter(
                RouterActivity.this,
                getSupportFragmentManager()
        );
        viewPager.setAdapter(viewPagerAdapter);
        // 注册页面切换监听
        viewPager.addOnPageChangeListener(new RouterPageChangeListener(this));

        // 设置action bar
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar){
            // setDisplayOptions replaces all display flags, so only the custom view remains;
            // selectTab fills it per tab.
            actionBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setElevation(100.0F);
        }

        // 默认选中0
        selectTab(0);

        // 判定是否有开启悬浮窗的权限
        PermissionHelper.checkOverlayPermission(this);

        // 唤起使用情况访问权限授权页面
        UsageStatsManager usageStatsManager = (UsageStatsManager) Ect.appContext.getSystemService(USAGE_STATS_SERVICE);
        // Without usage access the query from time 0 to now returns an empty list, so null or
        // empty is treated as not yet granted.
        List<UsageStats> requestUsageStats =  usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());
        boolean needAuthorization = (null == requestUsageStats) || (requestUsageStats.size() == 0);
        if (needAuthorization){
            // 拉起隐私设置页面
            PackageManager packageManager = Ect.appContext.getPackageManager();
            Intent actionIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> infos = packageManager.queryIntentActivities(actionIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // The settings screen is opened only if some activity resolves the intent; request
            // code 121 is checked again in onActivityResult.
            if (infos.size() > 0){
                // 该意图有效
                startActivityForResult(actionIntent, 121);
            }
        }

        // 检查通知权限
        boolean openNotify = false;
        // From Android O, notifications count as on unless the app-wide importance is
        // IMPORTANCE_NONE; older versions ask areNotificationsEnabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManagerCompat.from(RouterActivity.this).getImportance();
            openNotify = importance != NotificationManager.IMPORTANCE_NONE;
        } else {
            openNotify = NotificationManagerCompat.from(RouterActivity.this).areNotificationsEnabled();
        }

        if (!openNotify) {
            // 没有打开通知开关则自动跳转到应用的通知页
            Intent intent = new Intent();

            // The app notification settings action exists only from O, so on older versions with
            // notifications off nothing is launched; the result returns as 124.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());

                startActivityForResult(intent, 124);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rescans only when the list is missing or empty; the list loaded in onCreate is kept
        // otherwise.
        if (null == appList || appList.isEmpty()) loadInstalledApps();
        PermissionHelper.checkLocationPermission(this);
        PermissionHelper.checkStoragePermission(this);
        PermissionHelper.checkInstallPermission(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both AppState collections are passed to releaseAll when this screen is destroyed.
        AppState.releaseAll(AppState.selectedItems);
        AppState.releaseAll(AppState.mapItems);
    }

    /**
     * 获取应用列表信息
     */
    public final void loadInstalledApps(){
        PackageManager packageManager = this.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (null == appList){
            appList = new ArrayList<>();
        }

        // Cleared and refilled in place rather than replaced, so the reference held by
        // DeviceManagerFragment stays current.
        appList.clear();
        for (PackageInfo packageInfo : packages){
            // 去除系统应用
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
            {
                // 非系统应用
                AppInfo appInfo = new AppInfo();
                // The label and icon are loaded from the package's resources through the
                // PackageManager; the label is trimmed.
                appInfo.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString().trim());
                appInfo.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
                appInfo.setPackageName(packageInfo.packageName);
                // 加入到app列表中
                appList.add(appInfo);
            }
        }
    }

    /**
     * 重置
     */
    public final void resetTabs(){
        // Returns all three icons and labels to the unselected look; selectTab only styles the
        // chosen tab, so onClick calls this first.
        strategyImg.setImageResource(R.drawable.strategy);
        deviceManageImg.setImageResource(R.drawable.device_manage);
        mineImg.setImageResource(R.drawable.mine);
        // The getColor overload with a theme argument needs API 23 or later; null uses no theme.
        int textColor = getResources().getColor(R.color.buttonNormal, null);
        strategyText.setTextColor(textColor);
        deviceManageText.setTextColor(textColor);
        mineText.setTextColor(textColor);
    }

    /**
     * 切换选项标签
     */
    public final void selectTab(int page){
        int textColor = getResources().getColor(R.color.colorPrimary, null);
        // Values other than 0, 1 or 2 change no styling or action bar, but they are still passed
        // to setCurrentItem.
        switch (page){
            case 0:{
                strategyImg.setImageResource(R.drawable.strategy_selected);
                strategyText.setTextColor(textColor);

                // 设置action bar
                ScreenUtils.setActionBarMode(this, R.layout.actionbar_game_strategy);
                break;
            }
            case 1:{
                deviceManageImg.setImageResource(R.drawable.device_manage_selected);
                deviceManageText.setTextColor(textColor);

                // 设置action bar
                ScreenUtils.setActionBarMode(this, R.layout.actionbar_device_manager);
                break;
            }
            case 2:{
                mineImg.setImageResource(R.drawable.mine_selected);
                mineText.setTextColor(textColor);

                // 设置action bar
                ScreenUtils.setActionBarMode(this, R.layout.actionbar_mine);
                break;
            }
        }

        viewPager.setCurrentItem(page);
    }

    /**
     * tab切换监听
     * @param v 被点击的标签
     */
    @Override
    public void onClick(View v) {
        // A null view returns before resetTabs, so the current highlight stays.
        if (null == v) return;

        // 选中前全部归零
        resetTabs();

        switch (v.getId()){
            case R.id.id_tab_strategy:{
                selectTab(0);
                break;
            }
            case R.id.id_tab_device_manage:{
                selectTab(1);
                break;
            }
            case R.id.id_tab_mine:{
                selectTab(2);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 权限被拒绝时提示用户
        String tip;
        // Each branch returns early when the access is now in place; otherwise it picks a tip
        // shown as a long toast.
        if (requestCode == 120) {
            // The overlay outcome is judged by calling canDrawOverlays now, not by resultCode.
            if (Settings.canDrawOverlays(this)) {
                return;
            }
            tip = "\u672a\u5f00\u542f\u60ac\u6d6e\u7a97\u6743\u9650 \u4e0d\u80fd\u8bbe\u7f6e\u6309\u952e\u6620\u5c04";
        } else if (requestCode == 119) {
            // For 119, only a RESULT_CANCELED outcome leads to the tip.
            if (resultCode != RESULT_CANCELED) {
                return;
            }
            tip = "\u62d2\u7edd\u542f\u52a8\u84dd\u7259 \u4e0d\u80fd\u8fde\u63a5\u8bbe\u5907";
        } else if (requestCode == 121) {
            // Matches the launch with code 121 in onCreate and repeats its check: any usage
            // entries found now count as granted.
            List<UsageStats> usageStats = ((UsageStatsManager) getSystemService(USAGE_STATS_SERVICE))
                    .queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0L, System.currentTimeMillis());
            if (usageStats != null && usageStats.size() != 0) {
                return;
            }
            tip = "\u62d2\u7edd\u4f7f\u7528\u60c5\u51b5\u8bbf\u95ee\u6743\u9650 \u90e8\u5206\u529f\u80fd\u53d7\u5f71\u54cd";
        } else if (requestCode == 124) {
            // Matches the launch with code 124 in onCreate; any importance above IMPORTANCE_NONE
            // counts as granted.
            if (NotificationManagerCompat.from(this).getImportance() != NotificationManager.IMPORTANCE_NONE) {
                return;
            }
            tip = "\u62d2\u7edd\u901a\u77e5\u680f\u6743\u9650 \u4e0d\u80fd\u4f7f\u7528\u901a\u77e5\u680f\u5524\u9192";
        } else {
            // Any code other than 127 returns silently. For 127 both codes are logged, and only a
            // cancelled result leads to the tip.
            if (requestCode != 127) {
                return;
            }
            Log.e(TAG, "onActivityResult: " + requestCode);
            Log.e(TAG, "onActivityResult: " + resultCode);
            if (resultCode != RESULT_CANCELED) {
                return;
            }
            tip = "\u62d2\u7edd\u5e94\u7528\u5b89\u88c5\u6743\u9650 \u4e0d\u80fd\u81ea\u52a8\u5347\u7ea7\u5e94\u7528";
        }
        Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 122: {
                // permissions and grantResults are parallel arrays, so index i pairs a name with
                // its outcome; results are only logged.
                for (int i = 0; i < permissions.length; i++) {
                    // 用户授予/禁用权限结果
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.d(TAG, "onRequestPermissionsResult: 获得位置权限");
                        } else {
                            Log.d(TAG, "onRequestPermissionsResult: 禁止位置权限");
                        }
                    }
                }
                break;
            }
            case 123:{
                // Same pairing as above, matched against the external-storage write permission.
                for (int i = 0; i < permissions.length; i++) {
                    // 用户授予/禁用权限结果
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.d(TAG, "onRequestPermissionsResult: 获得存储权限");
                        } else {
                            Log.d(TAG, "onRequestPermissionsResult: 禁止存储权限");
                        }
                    }
                }
                break;
            }
            case 127:{
                for (int i = 0; i < permissions.length; i++) {
                    // Same pairing, matched against the install-packages permission; only a log
                    // line is written either way.
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.d(TAG, "onRequestPermissionsResult: 获得安装权限");
                        } else {
                            Log.d(TAG, "onRequestPermissionsResult: 禁止安装权限");
                        }
                    }
                }
                break;
            }
        }
    }
}
