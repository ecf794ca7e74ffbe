/*
 * Builds the account and settings page. On every resume it rebuilds a four-row menu and switches
 * the header between a login/register prompt and the signed-in user's photo, nickname and slogan,
 * based on AppState.token. Menu taps are dispatched by row position, so the order of rows added in
 * onResume and the cases in onItemClick must stay in step. The exit button either closes the
 * activity when no one is signed in, or calls the logout API on an IO thread and then reruns
 * onResume on the main thread to redraw the page.
 */
package app.devicemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.map.AppState;
import app.adapter.FunctionMenuAdapter;
import app.api.user.ApiClient;
import app.api.user.LogoutObserver;
import app.util.SystemUtils;

import com.ixlevo.ect.R;
import com.ixlevo.ect.activity.AboutActivity;
import com.ixlevo.ect.activity.AppUpdateActivity;
import com.ixlevo.ect.activity.LoginActivity;
import com.ixlevo.ect.activity.MyProfileActivity;
import com.ixlevo.ect.activity.RegisterActivity;
import com.ixlevo.ect.activity.ServiceCenterActivity;
import com.ixlevo.ect.pojo.FunctionConfigItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    public static final String TAG = MineFragment.class.getSimpleName();

    /**
     * Rebuilt from scratch in onResume; row indexes 0 to 3 map to the cases in onItemClick.
     */
    public List<FunctionConfigItem> menuItems = new ArrayList<>();

    /**
     * Set together in onResume; the update row acts as a link only when both indicate that a newer
     * APK is present.
     */
    public boolean updateAvailable = false;
    public String latestVersion = null;

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first because onResume runs on every return to this page and again after logout;
        // without this, rows would pile up.
        menuItems.clear();
        menuItems.add(new FunctionConfigItem(R.drawable.my_homepage,
                "我的主页", "", false, "", false));
        updateAvailable = AppState.getAppDownloadResult();
        // A downloaded update is looked for at app/ect.apk under internal files storage, and its
        // version name is read from that package file itself.
        File appDir = new File(getActivity().getFilesDir(), "app");
        File apkFile = new File(appDir, "ect.apk");
        if (apkFile.exists()) {
            latestVersion = SystemUtils.getApkVersionName(apkFile);
        } else {
            latestVersion = null;
        }
        // When both are set, the row shows the new version, an info icon and an arrow; if either
        // is missing, it shows the installed version with neither.
        if (updateAvailable && (latestVersion != null)) {
            menuItems.add(new FunctionConfigItem(R.drawable.version_update,
                    "版本更新", "", true, "更新版本: " + latestVersion, true));
        } else {
            menuItems.add(new FunctionConfigItem(R.drawable.version_update,
                    "版本更新", "", false, "当前版本: " + AppState.getAppVersionName(), false));
        }
        menuItems.add(new FunctionConfigItem(R.drawable.about,
                "关于星河乐园", "", false, "", true));
        menuItems.add(new FunctionConfigItem(R.drawable.service_center,
                "客服中心", "", false, "", true));

        // A fresh adapter is made on each resume over the same list, so the ListView shows the
        // rows just built.
        FunctionMenuAdapter functionMenuAdapter = new FunctionMenuAdapter(
                getContext(),
                R.layout.activity_function_config_item,
                menuItems);

        Activity activity = getActivity();
        if (activity != null) {
            ListView mineListView = activity.findViewById(R.id.id_mine_menu);
            if (mineListView != null) {
                mineListView.setAdapter(functionMenuAdapter);
                mineListView.setOnItemClickListener(this);
            }
        }

        // Header views are found through the activity rather than the fragment's own view, so they
        // must be present in the activity's current layout.
        activity = getActivity();
        if (activity != null) {
            String token = AppState.token;
            LinearLayout loginRegisterButtons = activity.findViewById(R.id.id_login_register_buttons);
            LinearLayout userInfo = activity.findViewById(R.id.id_user_info);
            ImageView userIcon = activity.findViewById(R.id.id_user_icon);
            userIcon.setOnClickListener(this);
            Button appExitButton = activity.findViewById(R.id.id_app_exit);
            appExitButton.setOnClickListener(this);
            activity.findViewById(R.id.id_login).setOnClickListener(this);
            activity.findViewById(R.id.id_sign_up).setOnClickListener(this);
            TextView userNikeNameView = activity.findViewById(R.id.id_user_nike_name);
            TextView userSlogonView = activity.findViewById(R.id.id_user_slogon);
            // A null or empty token means signed out: show the login and register buttons and the
            // default avatar, and make the bottom button quit the app.
            if ((token == null) || token.isEmpty()) {
                loginRegisterButtons.setVisibility(View.VISIBLE);
                userInfo.setVisibility(View.GONE);
                appExitButton.setText("退出应用");
                userIcon.setImageResource(R.drawable.default_user_icon);
            } else {
                loginRegisterButtons.setVisibility(View.GONE);
                userInfo.setVisibility(View.VISIBLE);
                // The signed-in avatar is read from user_photo/user_photo.jpg; if that file is
                // absent, the image view keeps whatever it showed before.
                File appRoot = new File(activity.getFilesDir(), "user_photo");
                File photoFile = new File(appRoot, "user_photo.jpg");
                if (photoFile.exists()) {
                    try {
                        FileInputStream stream = new FileInputStream(photoFile);
                        userIcon.setImageBitmap(BitmapFactory.decodeStream(stream));
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                userNikeNameView.setText(AppState.userNickName);
                userSlogonView.setText(AppState.userSlogon);
                appExitButton.setText("退出登录");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the host's options menu so no toolbar items show while this page is visible.
        menu.clear();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.id_user_icon: {
                // The profile opens only when the token is non-null; otherwise the tap does
                // nothing.
                if (AppState.token != null) {
                    intent = new Intent(getActivity(), MyProfileActivity.class);
                }
                break;
            }
            case R.id.id_login: {
                intent = new Intent(getActivity(), LoginActivity.class);
                break;
            }
            case R.id.id_sign_up: {
                intent = new Intent(getActivity(), RegisterActivity.class);
                break;
            }
            case R.id.id_app_exit: {
                // 未登录时退出应用, 已登录时退出登录并刷新界面
                if ((AppState.token == null) || AppState.token.isEmpty()) {
                    getActivity().finish();
                } else {
                    ApiClient client = ApiClient.instance;
                    // The request runs on an IO thread and its result is delivered on the main
                    // thread, which onResume needs because it touches views.
                    client.api.logout(AppState.userName).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LogoutObserver(client, new ApiClient.ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    // Success and failure both rerun onResume, so the page is
                                    // redrawn from whatever AppState holds after the call.
                                    onResume();
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    onResume();
                                }
                            }));
                }
                break;
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick: " + position);
        Intent intent = null;
        switch (position) {
            // Row 0, the home page, only shows a coming-soon toast built from its own title.
            case 0: {
                Toast.makeText(getContext(), menuItems.get(position).getText() + "即将推出",
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                // Mirrors the test used when building row 1, so the update screen opens only when
                // that row was shown as an update.
                if (updateAvailable && (latestVersion != null)) {
                    intent = new Intent(getActivity(),
                            AppUpdateActivity.class);
                }
                break;
            }
            case 2: {
                intent = new Intent(getActivity(),
                        AboutActivity.class);
                break;
            }
            case 3: {
                intent = new Intent(getActivity(),
                        ServiceCenterActivity.class);
                break;
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
