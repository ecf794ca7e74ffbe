/*
 * Does its whole job in onCreate: it turns the downloaded APK into a shareable Uri, opens it with
 * the package-archive type, and finishes so the user is left in the installer.
 */
package com.ixlevo.ect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import app.activity.BaseActivity;

import java.io.File;

/**
 * 安装已下载的新版本应用 files/app/ect.apk, 交给系统安装程序后关闭
 */
public class AppUpdateActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File apkFile = new File(new File(getFilesDir(), "app"), "ect.apk");
        // The installer cannot read a raw path in private storage. A content Uri from the app's
        // FileProvider, whose authority is the package name plus .fileprovider, makes the file
        // reachable.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the Uri. NEW_TASK starts the installer in its own
        // task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
