/*
 * Lists allApps; tapping one flips its place in the saved selection, closes the dialog and passes
 * the tapped app to listener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AppInfoAdapter;
import app.map.AppState;

import com.ixlevo.ect.pojo.AppInfo;

import java.util.List;

/**
 * 选择需要映射的游戏: 列出所有已安装的应用, 点击一个应用时未选中则加入, 已选中则移除,
 * 保存后关闭对话框并通知 listener
 */
public class AppSelectDialog extends AlertDialog implements AppInfoAdapter.OnAppClickListener {
    public final List<AppInfo> allApps;
    public final AppInfoAdapter.OnAppClickListener listener;

    public AppSelectDialog(Context context, List<AppInfo> allApps, AppInfoAdapter.OnAppClickListener listener) {
        super(context);
        this.allApps = allApps;
        this.listener = listener;
        // Set once, so the title shows the selection as it was when the dialog opened.
        setTitle("已选游戏: " + AppState.getSelectedAppNames());
        RecyclerView appList = new RecyclerView(context);
        appList.setLayoutManager(new LinearLayoutManager(context));
        appList.setAdapter(new AppInfoAdapter(allApps, this));
        setView(appList);
    }

    @Override
    public void onAppSelected(AppInfo app) {
        List<AppInfo> selectedApps = AppState.filterSelectedApps(allApps);
        // remove returns false when the app was not selected, which turns this one call into a
        // toggle.
        if (!selectedApps.remove(app)) {
            selectedApps.add(app);
        }
        // Saved before the listener runs, so the listener reads the new selection from AppState.
        AppState.saveSelectedApps(selectedApps);
        dismiss();
        if (listener != null) {
            listener.onAppSelected(app);
        }
    }
}
