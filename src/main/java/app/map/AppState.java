/*
 * Holds the process-wide key-mapping state in static fields and saves settings, login details,
 * download results and device versions to SharedPreferences. Key mapping uses three maps keyed by
 * table index: putMapItem fills mapItems, copySelectedItems replaces selectedItems with copies of
 * it, and secondaryItems holds a second layer. The lookups, free-slot searches and macro-linking
 * methods all read selectedItems. Each shown path that replaces or removes a MapItem releases it
 * first, so a stored item must not be used after it leaves a map. hardwareInfo must be set before
 * putMapItem stores anything or any table-count loop runs, because the table count is zero without
 * it.
 */
package app.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.ArraySet;
import android.util.Log;
import android.util.Size;

import app.util.KeyMapping;
import app.util.SystemUtils;
import app.text.StringHelper;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.Native;
import com.ixlevo.ect.pojo.AppInfo;
import com.ixlevo.ect.pojo.HardwareInfo;
import com.ixlevo.ect.pojo.MapItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppState {

    /**
     * Log tag used by every log call here and passed to MapItem.displayInfo.
     */
    public static final String TAG = "b";

    public static boolean ready;

    // 按键尺寸信息
    public static Size keyButtonSize;

    // 界面实例
    public static List<AppCompatActivity> activities = new ArrayList<>();

    // 设备硬件信息
    public static HardwareInfo hardwareInfo;

    // 数据是否加载完毕
    public static boolean loaded = false;

    /**
     * Primary table written by putMapItem, which checks the index against the hardware table
     * count; copySelectedItems copies it into selectedItems.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, MapItem> mapItems = new ConcurrentHashMap<>();

    /**
     * Working table read by getMapItem, the free-slot methods and the macro lookups; as a
     * ConcurrentHashMap it accepts no null key or value.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, MapItem> selectedItems = new ConcurrentHashMap<>();

    /**
     * Second layer per table index; findFreeKeyIndex treats a slot as free only if the entry here,
     * when present, also has keyUse 0.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, MapItem> secondaryItems = new ConcurrentHashMap<>();

    //用户信息
    public static String token, userName, userNickName, userSlogon, userGender, userPhoneNumber;

    /**
     * Clears the "selected_app" file before writing, so afterwards it holds exactly this list,
     * with app name as key and package name as value; two apps with the same name keep only the
     * last. apply() writes asynchronously, and the method returns true whatever the write's
     * outcome.
     */
    public static boolean saveSelectedApps(List<AppInfo> infoList) {
        SharedPreferences sp = Ect.appContext.getSharedPreferences("selected_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        for (AppInfo info : infoList) {
            edit.putString(info.getName(), info.getPackageName());
        }
        edit.apply();
        return true;
    }

    /**
     * 保存记住登录用户信息
     *
     * @param userName   用户名
     * @param token      token令牌
     * @param userSlogon 用户签名
     */
    public static void saveUserInfo(String userName, String userNickName, String token, String userSlogon, Boolean userGender, String userPhoneNumber) {
        // The static fields change at once, before the asynchronous write below finishes.
        AppState.userName = userName;
        AppState.userNickName = userNickName;
        AppState.token = token;
        AppState.userSlogon = userSlogon;
        // Gender is kept as the text "true" or "false", or null when none is given; for example
        // Boolean.FALSE becomes "false".
        AppState.userGender = userGender == null ? null : userGender.booleanValue() + "";
        AppState.userPhoneNumber = userPhoneNumber;
        SharedPreferences loginInfo_sp = Ect.appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginInfo_sp.edit();
        // Passing null to putString removes the key, so a null argument erases the stored value
        // and loadUserInfo later reads null for it.
        editor.putString("token", token);
        editor.putString("userName", userName);
        editor.putString("userNickName", userNickName);
        editor.putString("userSlogon", userSlogon);
        editor.putString("userGender", AppState.userGender);
        editor.putString("userPhoneNumber", userPhoneNumber);
        editor.apply();
    }

    /**
     * Keeps only the latest result; getAppDownloadResult reads it back and reports false when
     * nothing was stored.
     */
    public static void saveAppDownloadResult(boolean success) {
        SharedPreferences sp = Ect.appContext.getSharedPreferences("app_download_result", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("result", success);
        edit.apply();
        Log.d(TAG, "setDownloadAppResult: 升级apk下载: " + success);
    }

    /**
     * getFirmwareDownloadResult returns null until this has been called.
     */
    public static void saveFirmwareDownloadResult(String result) {
        SharedPreferences sp = Ect.appContext.getSharedPreferences("firmware_download_result", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("result", result);
        edit.apply();
    }

    /**
     * The in-memory value is replaced even with null; only a non-null value is written to the
     * "device_list" file.
     */
    public static void setHardwareInfo(HardwareInfo hardwareInfo) {
        Log.d(TAG, "setHardwareInfo: " + hardwareInfo);
        AppState.hardwareInfo = hardwareInfo;
        if (hardwareInfo != null) {
            SharedPreferences sharedPreferences = Ect.appContext.getSharedPreferences("device_list", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // Keys are prefixed by the hex form of the device UUID bytes, or by the literal "uuid"
            // when the device reports none, so each device keeps its own firmware and hardware
            // versions.
            String uuidSpliceVersionParamName = hardwareInfo.getUuid() != null
                    ? SystemUtils.bytesToHex(hardwareInfo.getUuid(), hardwareInfo.getUuid().length)
                    : "uuid";
            // The two keys become "<prefix>#verion" and "<prefix>#hardware"; readers must use the
            // same spelling.
            edit.putString(StringHelper.concat(uuidSpliceVersionParamName, "#verion"), hardwareInfo.getFirmwareVersion());
            edit.putString(uuidSpliceVersionParamName + "#hardware", hardwareInfo.getHardwareVersion());
            edit.apply();
        }
    }

    /**
     * Stored in the default preferences file, which clearCache empties through its
     * "<package>_preferences" name.
     */
    public static void setSyncConfig(boolean enabled) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Ect.appContext);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("com.ixlevo.ect.SYNC_CONFIG", enabled);
        edit.apply();
    }

    /**
     * False when no export list has ever been stored.
     */
    public static boolean isMapFileExported(String fileName) {
        SharedPreferences sp = Ect.appContext.getSharedPreferences("map_export_file_list", Context.MODE_PRIVATE);
        Set<String> filenames = sp.getStringSet("filename", null);
        return filenames != null && filenames.contains(fileName);
    }

    /**
     * Empties each named preferences file through an editor, then deletes every file in the
     * shared_prefs directory beside packageCacheDir, plus the contents of its firmwares and
     * game_config subdirectories; those directories themselves remain.
     */
    public static void clearCache(File packageCacheDir) {
        String[] preferenceNames = {
                Ect.appContext.getPackageName() + "_preferences",
                "user_info", "selected_app", "device_list", "map_export_file_list", "firmware_download_result",
                "app_download_result"
        };
        for (String name : preferenceNames) {
            SharedPreferences sp = Ect.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.clear();
            edit.apply();
        }
        // shared_prefs is looked up in the parent of packageCacheDir, so packageCacheDir is
        // expected to sit directly inside the app's data directory.
        File sharedPrefsDir = new File(packageCacheDir.getParent(), "shared_prefs");
        for (File file : sharedPrefsDir.listFiles()) {
            SystemUtils.deleteFileOrDirectory(file);
        }
        for (File file : new File(packageCacheDir, "firmwares").listFiles()) {
            SystemUtils.deleteFileOrDirectory(file);
        }
        for (File file : new File(packageCacheDir, "game_config").listFiles()) {
            SystemUtils.deleteFileOrDirectory(file);
        }
    }

    public static String getAppVersionName() {
        String pName = Ect.appContext.getPackageName();
        // Returned when the package lookup fails.
        String versionName = "0.1";
        try {
            PackageInfo pInfo = Ect.appContext.getPackageManager().getPackageInfo(pName, 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean getAppDownloadResult() {
        SharedPreferences sp = Ect.appContext.getSharedPreferences("app_download_result", Context.MODE_PRIVATE);
        return sp.getBoolean("result", false);
    }

    public static String getFirmwareDownloadResult() {
        SharedPreferences sp = Ect.appContext.getSharedPreferences("firmware_download_result", Context.MODE_PRIVATE);
        return sp.getString("result", null);
    }

    /**
     * Returns null, not an empty array, when no list has been stored; the array order follows the
     * set's iteration order.
     */
    public static String[] getMapExportFiles() {
        SharedPreferences sp = Ect.appContext.getSharedPreferences("map_export_file_list", Context.MODE_PRIVATE);
        Set<String> filenames = sp.getStringSet("filename", null);
        if (filenames == null) {
            return null;
        }
        String[] files = new String[filenames.size()];
        return filenames.toArray(files);
    }

    /**
     * Joins the names saved by saveSelectedApps with single spaces; an empty store gives "".
     */
    public static String getSelectedAppNames()  {
        StringBuilder sb = new StringBuilder();
        SharedPreferences sp = Ect.appContext.getSharedPreferences("selected_app", Context.MODE_PRIVATE);
        Set<String> names = sp.getAll().keySet();
        for (String str : names) {
            sb.append(str).append(" ");
        }
        return sb.toString().trim();
    }

    /**
     * Reads and clears the flag in one call: the first call returns true and stores false, so
     * every later call returns false until the preferences are cleared.
     */
    public static boolean checkFirstBoot() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Ect.appContext);
        boolean res = sp.getBoolean("com.ixlevo.ect.FIRST_BOOT", true);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("com.ixlevo.ect.FIRST_BOOT", false);
        edit.apply();
        return res;
    }

    public static boolean isSyncConfig() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Ect.appContext);
        return sp.getBoolean("com.ixlevo.ect.SYNC_CONFIG", false);
    }

    /**
     * For each stored name-to-package entry, picks the first AppInfo with that package; stored
     * apps absent from the list are dropped, a null list gives an empty list, and the result
     * follows the stored map's iteration order rather than the input order.
     */
    public static List<AppInfo> filterSelectedApps(List<AppInfo> mAppInfoList) {
        if (mAppInfoList == null) {
            return new ArrayList<>();
        }
        SharedPreferences sp = Ect.appContext.getSharedPreferences("selected_app", Context.MODE_PRIVATE);
        // The cast assumes every value in "selected_app" is a String, as saveSelectedApps writes
        // them.
        Map<String, String> map = (Map<String, String>) sp.getAll();
        Log.d(TAG, "readSelectedGame: " + map);
        ArrayList<AppInfo> infoList = new ArrayList<>();
        for (String key : map.keySet()) {
            for (AppInfo entry : mAppInfoList) {
                String value = map.get(key);
                if (value != null && value.equals(entry.getPackageName())) {
                    infoList.add(entry);
                    break;
                }
            }
        }
        return infoList;
    }

    /**
     * Restores the static user fields from "user_info"; any key never stored, or stored as null,
     * comes back as null.
     */
    public static void loadUserInfo() {
        SharedPreferences preferences = Ect.appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        token = preferences.getString("token", null);
        userName = preferences.getString("userName", null);
        userNickName = preferences.getString("userNickName", null);
        userSlogon = preferences.getString("userSlogon", null);
        userGender = preferences.getString("userGender", null);
        userPhoneNumber = preferences.getString("userPhoneNumber", null);
    }

    /**
     * Releases the item before removing it; with no entry at this index the remove does nothing.
     */
    public static void releaseItem(int tableIndex) {
        // 原始按键数据
        if (selectedItems == null) {
            return;
        }
        MapItem mapItem = selectedItems.get(tableIndex);
        if (mapItem != null) {
            mapItem.release();
        }
        selectedItems.remove(tableIndex);
    }

    /**
     * Calls before hardwareInfo is set and indexes outside 0 to tableCount-1 are ignored, so
     * nothing is released or stored.
     */
    public static void putMapItem(int index, MapItem item) {
        if (hardwareInfo == null || mapItems == null) {
            return;
        }
        if (index < 0 || index >= hardwareInfo.getTableCount()) {
            return;
        }
        // 释放之前的数据
        MapItem mapItem = mapItems.get(index);
        if (mapItem != null) {
            mapItem.release();
        }

        mapItems.put(index, item);
    }

    /**
     * A null index returns early, since the concurrent map accepts no null key.
     */
    public static void putSelectedItem(Integer tableIndex, MapItem item) {
        if (tableIndex == null) {
            return;
        }
        // 原始按键数据
        if (selectedItems == null) {
            return;
        }
        MapItem mapItem = selectedItems.get(tableIndex);
        if (mapItem != null) {
            mapItem.release();
        }
        selectedItems.put(tableIndex, item);
    }

    public static void putSecondaryItem(Integer tableIndex, MapItem item) {
        // 原始按键数据
        MapItem mapItem = secondaryItems.get(tableIndex);
        if (mapItem != null) {
            mapItem.release();
        }
        secondaryItems.put(tableIndex, item);
    }

    /**
     * Only a type-8 item has linked children; for each linked type-6 or type-7 child it sets
     * keyUse to 0 on the selectedItems entry at that child's table index, leaving the items in the
     * table.
     */
    public static void releaseMacroKeys(MapItem mainItem) {
        // 类型 8：宏，6：宏点击，7：宏滑动
        if (mainItem.getType() == 8) {
            List<MapItem> items = findLinkedMacroItems(mainItem);
            for (MapItem item : items) {
                if ((item != null && item.getType() == 6)
                || (item != null && item.getType() == 7)) {
                    int tableIndex = item.getTableIndex();
                    resetKeyUse(tableIndex);
                }
            }
        }
    }

    /**
     * Marks the slot as unused without releasing or removing it, which is the state
     * findFreeKeyIndex tests.
     */
    public static void resetKeyUse(int keyIndex) {
        // 原始按键数据
        if (selectedItems == null) {
            return;
        }
        MapItem mapItem = selectedItems.get(keyIndex);
        if (mapItem != null) {
            mapItem.setKeyUse(0);
        }
    }

    /**
     * Releases every entry before clearing so none leaves the map unreleased.
     */
    public static void clearSecondaryItems() {
        for (Integer index : secondaryItems.keySet()) {
            MapItem item = secondaryItems.get(index);
            if (item != null) {
                item.release();
            }
        }
        secondaryItems.clear();
    }

    /**
     * A null map is ignored; otherwise each entry is released and the map emptied, which is how
     * copyMap prepares its target.
     */
    public static void releaseAll(Map<Integer, MapItem> items) {
        if (items != null) {
            for (Integer index : items.keySet()) {
                MapItem item = items.get(index);
                if (item != null) {
                    item.release();
                }
            }
            items.clear();
        }
    }

    /**
     * Releases target's current entries, then stores the result of item.copy() for each non-null
     * source entry under the same key.
     */
    public static void copyMap(Map<Integer, MapItem> source, Map<Integer, MapItem> target) {
        if (source == null) {
            return;
        }
        if (target != null) {
            // 释放之前的内存
            releaseAll(target);
        } else {
            target = new HashMap<>();
        }
        for (Integer key : source.keySet()) {
            MapItem item = source.get(key);
            if (item != null) {
                target.put(key, item.copy());
            }
        }
    }

    public static void displayMapItem(MapItem mapItem) {
        Log.d(TAG, "==displayMapInfo: ---------------------");
        if (mapItem != null) {
            mapItem.displayInfo(TAG);
        }
    }

    /**
     * Afterwards selectedItems holds copies of mapItems' entries and its previous items have been
     * released.
     */
    public static void copySelectedItems() {
        // 保存到备份的键位数据中
        copyMap(mapItems, selectedItems);
    }

    /**
     * Returns the linked child with the lowest macro index, or null when the item is not a macro
     * or has no linked children.
     */
    public static MapItem getFirstMacroItem(MapItem item) {
        if (item.getType() == 8) {
            List<MapItem> items = findLinkedMacroItems(item);
            if (!items.isEmpty()) {
                return items.get(0);
            }
        }
        return null;
    }

    /**
     * Scans from index 2 upward, so slots 0 and 1 are never returned; a slot is free when every
     * entry it has in selectedItems or secondaryItems has keyUse 0. Returns -1 with no hardware
     * info, a full table or no free slot.
     */
    public static int findFreeKeyIndex() {
        // 找到一个无键值的映射索引
        int keyIndex = -1;
        if (hardwareInfo == null) {
            return keyIndex;
        }
        // 按键映射如果全满了，就不再处理后面的
        if (selectedItems.size() < hardwareInfo.getTableCount()) {
            for (int index = 2; index < getTableCount(); index++) {
                MapItem originItem = selectedItems.get(index);
                MapItem custom = secondaryItems.get(index);
                if (originItem != null) {
                    int originKeyUse = originItem.getKeyUse();
                    if (custom == null) {
                        if (originKeyUse == 0) {
                            keyIndex = index;
                            break;
                        }
                    }
                    else {
                        if (originKeyUse == 0 && custom.getKeyUse() == 0) {
                            keyIndex = index;
                            break;
                        }
                    }
                }
                else {
                    if (custom == null) {
                        keyIndex = index;
                        break;
                    }
                    else if (custom.getKeyUse() == 0) {
                        keyIndex = index;
                        break;
                    }
                }
            }
        }
        return keyIndex;
    }

    /**
     * Free slots are the table count minus stored items, with slots 0 and 1 counted as taken even
     * when empty, matching findFreeKeyIndex, which never returns them.
     */
    public static int countFreeSlots() {
        int tableCount = getTableCount();
        if (tableCount == 0) {
            return 0;
        }
        int takeUps = selectedItems.size();
        // Example: table count 10 and selectedItems holding keys 0, 4 and 5; takeUps is 3 plus 1
        // for the missing slot 1, giving 6 free slots.
        if (selectedItems.get(0) == null) {
            takeUps++;
        }
        if (selectedItems.get(1) == null) {
            takeUps++;
        }
        return tableCount - takeUps;
    }

    /**
     * Collects the key names of all type-8 macro items in selectedItems, read from native data at
     * each item's pointer; the set keeps each name once and pairs with no name mapping are
     * skipped.
     */
    public static Set<String> getMacroKeySet() {
        Set<String> keySet = new ArraySet<>();
        if (selectedItems == null || selectedItems.isEmpty()) {
            return keySet;
        }
        for (int index = 0; index < getTableCount(); index++) {
            MapItem item = getMapItem(index);
            if (item != null && item.getType() == 8) {
                long dataPtr = item.getPtr();
                byte keyCode = Native.getMacroInfoKeyCode(dataPtr);
                byte keyFunc = Native.getMacroInfoKeyFunc(dataPtr);
                String keyLabel = KeyMapping.getKeyNameForFunc(keyCode, keyFunc);
                if (keyLabel != null) {
                    keySet.add(keyLabel);
                }
            }
        }
        return keySet;
    }

    /**
     * A child belongs to the macro when it is a type-6 click or type-7 swipe whose key code and
     * function, read natively, match the macro's and whose keyUse is nonzero; the macro itself is
     * excluded by comparing native pointers.
     */
    public static List<MapItem> findLinkedMacroItems(MapItem mainItem) {
        // 查找依赖的子项Item
        List<MapItem> items = new ArrayList<>();
        if (mainItem == null || mainItem.getType() != 8) {
            return items;
        }
        long dataPtr = mainItem.getPtr();
        byte relatedKeyCode = Native.getMacroInfoKeyCode(dataPtr);
        byte relatedKeyFunc = Native.getMacroInfoKeyFunc(dataPtr);
        for (int index = 0; index < getTableCount(); index++) {
            // 排除mainItem，找出跟mainItem依赖项相关的子项
            MapItem fragmentItem = getMapItem(index);
            if (fragmentItem != null && fragmentItem.getPtr() != mainItem.getPtr()) {
                boolean added = false;
                // 找出与mainItem相同key的按键
                if (fragmentItem.getType() == 6) {
                    byte macroClickKeyCode = Native.getMacroClickKeyCode(fragmentItem.getPtr());
                    byte macroClickKeyFunc = Native.getMacroClickKeyFunc(fragmentItem.getPtr());
                    int macroClickKeyUse = Native.getMacroClickKeyUse(fragmentItem.getPtr());
                    if (relatedKeyCode == macroClickKeyCode
                            && relatedKeyFunc == macroClickKeyFunc
                            && macroClickKeyUse != 0) {
                        added = true;
                    }
                }
                else if (fragmentItem.getType() == 7) {
                    byte macroSwipeKeyCode = Native.getMacroSwipeKeyCode(fragmentItem.getPtr());
                    byte macroSwipeKeyFunc = Native.getMacroSwipeKeyFunc(fragmentItem.getPtr());
                    int macroSwipeKeyUse = Native.getMacroSwipeKeyUse(fragmentItem.getPtr());
                    if (relatedKeyCode == macroSwipeKeyCode && relatedKeyFunc == macroSwipeKeyFunc
                            && macroSwipeKeyUse != 0) {
                        added = true;
                    }
                }
                if (added) {
                    items.add(fragmentItem);
                }
            }
        }
        // 排序按 macroIndex 升序排列
        items.sort((o1, o2) -> {
            long dataPtr1 = o1.getPtr();
            long dataPtr2 = o2.getPtr();
            // Only type-6 and type-7 items are added above, so each item's macro index is read
            // natively and the default 0 stays unused.
            int macro1 = 0;
            if (o1.getType() == 6) {
                macro1 = Native.getMacroClickMacroIndex(dataPtr1);
            }
            else if (o1.getType() == 7) {
                macro1 = Native.getMacroSwipeMacroIndex(dataPtr1);
            }
            int macro2 = 0;
            if (o2.getType() == 6) {
                macro2 = Native.getMacroClickMacroIndex(dataPtr2);
            }
            else if (o2.getType() == 7) {
                macro2 = Native.getMacroSwipeMacroIndex(dataPtr2);
            }
            return macro1 - macro2;
        });
        return items;
    }

    /**
     * Reads selectedItems, not mapItems, so lookups see the working copy.
     */
    public static MapItem getMapItem(Integer tableIndex) {
        if (selectedItems == null) {
            return null;
        }
        return selectedItems.get(tableIndex);
    }

    public static List<AppCompatActivity> getActivities() {
        return activities;
    }

    /**
     * Zero without hardware info, which makes every index-driven loop in this class run no
     * iterations.
     */
    public static int getTableCount() {
        return hardwareInfo != null ? hardwareInfo.getTableCount() : 0;
    }

    /**
     * True once setHardwareInfo has stored a non-null value, since mapItems is created with the
     * class.
     */
    public static boolean isMapInitialized()  {
        return hardwareInfo != null && mapItems != null;
    }
}
