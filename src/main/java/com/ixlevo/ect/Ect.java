/*
 * Application subclass that sets up process-wide state in onCreate: it publishes the application
 * context in a static field, sets a hidden ActivityThread flag through reflection, makes sure four
 * working directories exist under getFilesDir() and finally installs CrashLogHandler for uncaught
 * exceptions. Errors in the reflection and directory steps are printed or logged and don't stop
 * startup.
 */
package com.ixlevo.ect;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import app.map.CrashLogHandler;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Ect extends Application {

    public static final String logTag = Ect.class.getSimpleName();
    /**
     * Null until onCreate runs; it holds the application context, not an Activity.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        try {
            Class packageParserPackageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = packageParserPackageClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Invokes the static currentActivityThread with a null receiver and sets
        // mHiddenApiWarningShown to true on the object it returns. If the class, method or field
        // is absent on the running platform, the exception is printed and onCreate goes on.
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method activityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            activityThreadMethod.setAccessible(true);
            Object activityThread = activityThreadMethod.invoke(null);

            Field hiddenApiWarningField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            hiddenApiWarningField.setAccessible(true);
            hiddenApiWarningField.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Created when missing or when the path is not a directory; if a plain file holds the
        // path, mkdirs returns false and only an error is logged. The three blocks below follow
        // the same rule.
        File firmwareDir = new File(getFilesDir(), "firmwares");
        if (!firmwareDir.exists() || !firmwareDir.isDirectory()) {
            if (!firmwareDir.mkdirs()) {
                Log.e(logTag, "createDirectory: " + "创建固件工作目录错误");
            }
        }


        File gameConfigDir = new File(getFilesDir(), "game_config");
        if (!gameConfigDir.exists() || !gameConfigDir.isDirectory()) {
            if (!gameConfigDir.mkdirs()) {
                Log.e(logTag, "createDirectory: " + "创建游戏配置工作目录错误");
            }
        }

        File userPhotoDir = new File(getFilesDir(), "user_photo");
        if (!userPhotoDir.exists() || !userPhotoDir.isDirectory()) {
            if (!userPhotoDir.mkdirs()) {
                Log.e(logTag, "createDirectory: " + "创建用户头像目录失败");
            }
        }

        File appWorkDir = new File(getFilesDir(), "app");
        if (!appWorkDir.exists() || !appWorkDir.isDirectory()) {
            if (!appWorkDir.mkdirs()) {
                Log.e(logTag, "createDirectory: " + "创建App目录失败");
            }
        }

        // Set last, so an exception thrown earlier in onCreate never reaches CrashLogHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onLowMemory() {
        Log.d(logTag, "onLowMemory: ");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d(logTag, "onTrimMemory: ");
        super.onTrimMemory(level);
    }
}
