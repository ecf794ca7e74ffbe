/*
 * Lists saved key-map exports and, when one is picked, loads its JSON from the SharedPreferences
 * file of that name to rebuild the selected key-map items in AppState. Each exported entry has a
 * type code that picks the class it is parsed into and the slot it is stored in. Afterwards the
 * dialog closes, and the map configuration is closed and shown again. Tapping the view with id
 * id_import_dialog closes the dialog without importing.
 */
package app.keyset;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.map.AppState;
import ui.floatwindow.FloatWindow;
import com.google.gson.Gson;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.Click;
import com.ixlevo.ect.pojo.DirKey;
import com.ixlevo.ect.pojo.ExportData;
import com.ixlevo.ect.pojo.FlyMouse;
import com.ixlevo.ect.pojo.MacroClick;
import com.ixlevo.ect.pojo.MacroInfo;
import com.ixlevo.ect.pojo.MacroSwipe;
import com.ixlevo.ect.pojo.MapData;
import com.ixlevo.ect.pojo.MapItem;
import com.ixlevo.ect.pojo.MouseConfig;
import com.ixlevo.ect.pojo.MouseRotate;
import com.ixlevo.ect.pojo.Swipe;
import com.ixlevo.ect.service.MapService;

import java.util.List;

public class ImportMapDialog  extends FloatWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    public MapService mapService;
    /**
     * Holds names in list order, so onItemClick maps a row position back to an export name.
     */
    public String[] mapNames;
    public ImportMapDialog(boolean touchModal, boolean landscape, boolean noLimits, float alpha) {
        super(touchModal, landscape, noLimits, alpha);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_import_map;
    }

    @Override
    public void bindViews() {
        findView(R.id.id_import_dialog).setOnClickListener(this);
        ListView listView = findView(R.id.id_import_data);
        // When no names are returned, the list gets no adapter or click listener, so nothing can
        // be picked.
        mapNames = AppState.getMapExportFiles();
        if(mapNames != null) {
            ListAdapter adapter = new ArrayAdapter<String>(Ect.appContext, R.layout.export_item, AppState.getMapExportFiles());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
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
    public void onClick(View v) {
        if(v.getId() == R.id.id_import_dialog) {
            if(mapService != null) {
                mapService.closeImportMapDialog();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An out-of-range position skips loading, but the configuration is still closed and
        // reopened below.
        if(mapNames != null && position < mapNames.length) {
            String name = mapNames[position];
            // Every existing item is reset to key use 0 first, so items missing from the export do
            // not keep their previous key use.
            for(int i = 0; i < AppState.getTableCount(); i++) {
                MapItem item = AppState.getMapItem(i);
                if(item != null) {
                    item.setKeyUse(0);
                }
            }
            // Each export lives in its own preferences file named after it, with the JSON stored
            // under the key "value".
            SharedPreferences sharedPreferences = Ect.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            String dataJson = sharedPreferences.getString("value", null);
            ExportData exportData =  new Gson().fromJson(dataJson, ExportData.class);
            List<MapData> mapDataList = exportData.getData();
            if(mapDataList != null) {
                for(MapData data: mapDataList) {
                    // Types 1–3 and 6–9 go into the slot given by the parsed object's own index.
                    // Type 4 always goes to slot 1 and type 5 to slot 0. A later entry with the
                    // same slot replaces an earlier one. Unknown types and entries that parse to
                    // null are skipped.
                    switch (data.getType()){
                        case 1:{
                            Click click = Click.fromJson(data.getJsonData());
                            if(click != null) {
                                MapItem item = MapItem.fromMapData(click);
                                AppState.putSelectedItem(click.getIndex(), item);
                            }
                            break;
                        }
                        case 2:{
                            MouseConfig config = MouseConfig.fromJson(data.getJsonData());
                            if(config != null) {
                                MapItem item = MapItem.fromMapData(config);
                                AppState.putSelectedItem(config.getIndex(), item);
                            }
                            break;
                        }
                        case 3: {
                            Swipe swipe = Swipe.fromJson(data.getJsonData());
                            if(swipe != null) {
                                MapItem item = MapItem.fromMapData(swipe);
                                AppState.putSelectedItem(swipe.getIndex(), item);
                            }
                            break;
                        }
                        case 4:{
                            MouseRotate rotate = MouseRotate.fromJson(data.getJsonData());
                            if(rotate != null) {
                                MapItem item = MapItem.fromMapData(rotate);
                                AppState.putSelectedItem(1, item);
                            }
                            break;
                        }
                        case 5:{
                            DirKey dirKey = DirKey.fromJson(data.getJsonData());
                            if(dirKey != null) {
                                MapItem item = MapItem.fromMapData(dirKey);
                                AppState.putSelectedItem(0, item);
                            }
                            break;
                        }
                        case 6:{
                            MacroClick click = MacroClick.fromJson(data.getJsonData());
                            if(click != null) {
                                MapItem item = MapItem.fromMapData(click);
                                AppState.putSelectedItem(click.getIndex(), item);
                            }
                            break;
                        }
                        case 7:{
                            MacroSwipe swipe = MacroSwipe.fromJson(data.getJsonData());
                            if(swipe != null) {
                                MapItem item = MapItem.fromMapData(swipe);
                                AppState.putSelectedItem(swipe.getIndex(), item);
                            }
                            break;
                        }
                        case 8:{
                            MacroInfo macroInfo = MacroInfo.fromJson(data.getJsonData());
                            if(macroInfo != null) {
                                MapItem item = MapItem.fromMapData(macroInfo);
                                AppState.putSelectedItem(macroInfo.getIndex(), item);
                            }
                            break;
                        }
                        case 9:{
                            FlyMouse flyMouse = FlyMouse.fromJson(data.getJsonData());
                            if(flyMouse != null) {
                                MapItem item = MapItem.fromMapData(flyMouse);
                                AppState.putSelectedItem(flyMouse.getIndex(), item);
                            }
                            break;
                        }
                    }


                }
            }
        }
        // The reopen uses showMapConfig(false), the same call the floating menu's openApp makes.
        if(mapService != null) {
            mapService.closeImportMapDialog();
            mapService.closeMapConfig();
            mapService.showMapConfig(false);
        }
    }
}
