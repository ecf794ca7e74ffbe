/*
 * Shows and edits the signed-in user's profile: photo, nickname and phone number, plus a logout
 * button. Values come from AppState. onResume refreshes the phone number and photo each time the
 * screen comes back. A new photo goes through several steps. The camera thumbnail is saved to the
 * cache and uploaded with ApiClient.uploadLogo. saveProfileFrom then takes the server's path for
 * the image and updates the user record. Only when that update succeeds does the cached file move
 * to files/user_photo and appear on screen. A nickname change updates AppState and the user_info
 * preferences only when the server reports success.
 */
package com.ixlevo.ect.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.activity.BaseActivity;
import app.activity.MyProfileLogoutCallback;
import app.activity.MyProfileUploadLogoCallback;
import app.api.user.ApiClient;
import app.api.user.ChangeNickNameObserver;
import app.api.user.LogoutObserver;
import app.api.user.UpdateUserObserver;
import app.map.AppState;
import app.map.PermissionHelper;
import app.text.StringHelper;
import app.util.ScreenUtils;
import app.util.SystemUtils;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.DataRegister;
import com.ixlevo.ect.pojo.ResultChangeNickName;
import com.ixlevo.ect.pojo.ResultUpdateUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 我的资料: 头像, 昵称, 手机号码, 退出登录
 */
public class MyProfileActivity extends BaseActivity implements View.OnClickListener {
    public ImageView userIcon;
    public EditText nickNameInput;
    public TextView phoneNumberView;
    public TextView errorInfo;
    public ProgressBar progressBar;
    /**
     * Created on the main thread; the tip timers and both network callbacks use it through
     * showTipText.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        // 设置action bar
        ScreenUtils.configureActionBar(this, R.layout.activity_my_profile_actionbar);

        handler = new Handler();
        userIcon = findViewById(R.id.id_my_profile_icon);
        nickNameInput = findViewById(R.id.id_my_profile_nick_name);
        phoneNumberView = findViewById(R.id.id_my_profile_phone_number);
        errorInfo = findViewById(R.id.id_my_profile_error_info);
        progressBar = findViewById(R.id.id_my_profile_progress);
        userIcon.setOnClickListener(this);
        findViewById(R.id.id_my_profile_change_nick_name).setOnClickListener(this);
        findViewById(R.id.id_my_profile_change_phone_number).setOnClickListener(this);
        findViewById(R.id.id_my_profile_logout).setOnClickListener(this);
        nickNameInput.setText(AppState.userNickName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从修改手机号码界面返回时刷新
        phoneNumberView.setText("手机号码: " + AppState.userPhoneNumber);
        showUserPhoto();
    }

    /**
     * 显示本地保存的头像
     */
    public final void showUserPhoto() {
        // This is the same file saveProfileFrom moves a new photo into. If it does not exist, the
        // view keeps whatever image it already shows.
        File photoFile = new File(new File(getFilesDir(), "user_photo"), "user_photo.jpg");
        if (photoFile.exists()) {
            // decodeFile returns null for a file it cannot decode, which leaves the view without
            // an image.
            userIcon.setImageBitmap(BitmapFactory.decodeFile(photoFile.getPath()));
        }
    }

    @Override
    public void onClick(View v) {
        ApiClient client = ApiClient.instance;
        switch (v.getId()) {
            case R.id.id_my_profile_icon: {
                // 拍照作为新头像
                if (PermissionHelper.checkCameraPermission(this)) {
                    // Request code 125 is matched in onActivityResult. With no output Uri given,
                    // the camera returns only a small thumbnail bitmap in the data extra.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 125);
                }
                break;
            }
            case R.id.id_my_profile_change_nick_name: {
                // The callback below reads this value and stores it only after the server accepts
                // the change.
                final String nickName = StringHelper.getTrimmedText(nickNameInput);
                if (nickName.isEmpty()) {
                    SystemUtils.showTipText(handler, errorInfo, "请输入昵称", null);
                    break;
                }
                progressBar.setVisibility(View.VISIBLE);
                client.api.changeNickName(AppState.userName, nickName).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ChangeNickNameObserver(client, new ApiClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                ResultChangeNickName res = (ResultChangeNickName) result;
                                progressBar.setVisibility(View.GONE);
                                // Code 0 means success. Only then are the in-memory nickname and
                                // the saved preference changed. Any other code leaves both
                                // unchanged and shows res.getMsg().
                                if (res.getCode() == 0) {
                                    AppState.userNickName = nickName;
                                    // apply writes in the background. AppState already holds the
                                    // new name, so code in this process sees it at once.
                                    Ect.appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                                            .putString("userNickName", nickName).apply();
                                    SystemUtils.showTipText(handler, errorInfo, "昵称修改成功", null);
                                } else {
                                    SystemUtils.showTipText(handler, errorInfo, res.getMsg(), null);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Both outcomes hide the progress bar; any error shows one fixed
                                // message.
                                progressBar.setVisibility(View.GONE);
                                SystemUtils.showTipText(handler, errorInfo, "网络或服务器异常", null);
                            }
                        }));
                break;
            }
            case R.id.id_my_profile_change_phone_number: {
                startActivity(new Intent(this, ChangePhoneNumberActivity.class));
                break;
            }
            case R.id.id_my_profile_logout: {
                progressBar.setVisibility(View.VISIBLE);
                // Progress stays visible while the request runs; the result goes to
                // MyProfileLogoutCallback together with this activity.
                client.api.logout(AppState.userName).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LogoutObserver(client, new MyProfileLogoutCallback(this)));
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets only a completed camera capture with a returned intent continue; other request
        // codes, a cancelled capture and a null intent all return here.
        if (requestCode != 125 || resultCode != RESULT_OK || data == null) {
            return;
        }
        // 照片先存到缓存目录, 上传并保存资料成功后才替换本地头像
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        // The fixed name means each new capture overwrites any earlier photo still waiting in the
        // cache.
        File logoFile = new File(getCacheDir(), "user_photo.jpg");
        try (FileOutputStream stream = new FileOutputStream(logoFile)) {
            // JPEG at quality 90 on a 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error nothing is uploaded, and the progress bar is never shown.
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar shown here is hidden by the callbacks in saveProfileFrom on both
        // success and error.
        ApiClient.instance.uploadLogo(logoFile, new MyProfileUploadLogoCallback(this));
    }

    /**
     * 头像上传成功后, 以服务器返回的头像路径保存用户资料
     */
    public static void saveProfileFrom(MyProfileActivity activity, String logoPath) {
        // Rebuilds the whole profile from AppState and replaces only the logo, so the other fields
        // are sent with their current values.
        DataRegister register = new DataRegister();
        register.setUserName(AppState.userName);
        register.setNickName(AppState.userNickName);
        register.setLogo(logoPath);
        register.setMobile(AppState.userPhoneNumber);
        register.setSlogon(AppState.userSlogon);
        // A null gender is passed on as null instead of going through Boolean.valueOf.
        register.setMale(AppState.userGender == null ? null : Boolean.valueOf(AppState.userGender));

        ApiClient client = ApiClient.instance;
        client.api.updateUser(register).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpdateUserObserver(client, new ApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        ResultUpdateUser res = (ResultUpdateUser) result;
                        activity.progressBar.setVisibility(View.GONE);
                        // Only on code 0 is the cached photo moved and shown. On any other code
                        // the cached file stays put and the old photo remains.
                        if (res.getCode() == 0) {
                            File photoDir = new File(activity.getFilesDir(), "user_photo");
                            // mkdirs creates the photo folder on first use, because renameTo
                            // cannot move a file into a folder that does not exist.
                            photoDir.mkdirs();
                            new File(activity.getCacheDir(), "user_photo.jpg").renameTo(new File(photoDir, "user_photo.jpg"));
                            // Reads the file that was just moved, so the new photo appears without
                            // leaving the screen.
                            activity.showUserPhoto();
                            SystemUtils.showTipText(activity.handler, activity.errorInfo, "头像修改成功", null);
                        } else {
                            SystemUtils.showTipText(activity.handler, activity.errorInfo, res.getMsg(), null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        activity.progressBar.setVisibility(View.GONE);
                        SystemUtils.showTipText(activity.handler, activity.errorInfo, "网络或服务器异常", null);
                    }
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
