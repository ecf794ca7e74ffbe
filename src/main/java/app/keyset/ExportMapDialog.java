/*
 * Saves the map text held in content under a user-chosen name, with the name serving as its own
 * SharedPreferences file and also recorded in a shared list file. Confirm trims the name, rejects
 * an empty one, one with a path separator, the list file's name and any name AppState reports as
 * already exported. It then writes content under "value", adds the name to the "filename" set in
 * map_export_file_list, closes the dialog and reports success. Any other click, including one on
 * the dialog background, only closes it. content and mapService are set from outside.
 */
package app.keyset;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArraySet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.map.AppState;
import app.text.StringHelper;
import ui.floatwindow.FloatWindow;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.service.MapService;

import java.io.File;
import java.util.Set;

public class ExportMapDialog extends FloatWindow implements View.OnClickListener {
    public static final String TAG = ExportMapDialog.class.getSimpleName();
    public MapService mapService;
    public EditText fileNameInput;
    public String content;

    public ExportMapDialog(boolean modal, boolean landscape, boolean fullscreen, float alpha) {
        // Passes focusable true, so FLAG_NOT_FOCUSABLE is left off and the name field can take
        // keyboard input.
        super(null, null, null, 120, 120, 1.0f, modal, landscape, fullscreen, alpha, true, true);
        // The superclass constructor has already run createWindow; this second call inflates a
        // fresh view and binds it again, so fileNameInput refers to the new view.
        createWindow();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_export_map;
    }

    @Override
    public void bindViews() {
        fileNameInput = this.findView(R.id.id_export_file_name);
        RelativeLayout dialogLayout = this.findView(R.id.id_export_dialog);
        // Background clicks reach the else branch of onClick and close the dialog.
        if (dialogLayout != null) {
            dialogLayout.setOnClickListener(this);
        }
        Button exportButton = this.findView(R.id.id_export_confirm);
        exportButton.setOnClickListener(this);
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
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.id_export_confirm) {
            String fileName = StringHelper.getTrimmedText(fileNameInput);
            if (fileName.isEmpty()) {
                mapService.showInfoDialog("文件名不能为空");
                return;
            }
            // The name is a preferences file of its own: it can't hold a path separator, and the
            // list file's name would be cleared by the list write below.
            if (fileName.contains(File.separator) || fileName.equals("map_export_file_list")) {
                mapService.showInfoDialog("文件名不可用");
                return;
            }
            Log.d(TAG, "onClick: 导出:" + fileName);
            Log.d(TAG, "onClick: " + content);
            // A taken name is refused, so an export never overwrites an earlier one.
            if (AppState.isMapFileExported(fileName)) {
                Log.d(TAG, "onClick: 文件名已经存在");
                if (mapService != null) {
                    mapService.showInfoDialog("文件名已经存在");
                }
            } else {
                SharedPreferences.Editor editor = Ect.appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
                editor.putString("value", content);
                // apply writes asynchronously, so the file may not be on disk yet when the dialog
                // closes.
                editor.apply();
                SharedPreferences preferences = Ect.appContext.getSharedPreferences("map_export_file_list", Context.MODE_PRIVATE);
                Set<String> fileNameList = preferences.getStringSet("filename", null);
                // The set is null when no export has been recorded yet, so a new set starts the
                // list.
                if (fileNameList == null) {
                    fileNameList = new ArraySet<>();
                }
                fileNameList.add(fileName);
                SharedPreferences.Editor listEditor = preferences.edit();
                // Clearing first leaves the list file holding only the "filename" key after the
                // write.
                listEditor.clear();
                listEditor.putStringSet("filename", fileNameList);
                listEditor.apply();
                if (mapService != null) {
                    mapService.closeExportMapDialog();
                    mapService.showInfoDialog("导出成功");
                }
            }
        } else {
            Log.d(TAG, "onClick: close");
            if (mapService != null) {
                mapService.closeExportMapDialog();
            }
        }
    }

}
