/*
 * Notification target that starts WelcomeActivity only when it is its task's root, then always
 * finishes itself so no empty screen stays open.
 */
package com.ixlevo.ect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 固件升级通知的目标: 把应用的界面带到前台后关闭
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 应用没有在运行时, 从启动界面打开应用
        if (isTaskRoot()) {
            startActivity(new Intent(this, WelcomeActivity.class));
        }
        finish();
    }
}
