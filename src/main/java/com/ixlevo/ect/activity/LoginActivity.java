/*
 * Signs a user in with name and password, and links to registration and password recovery. Submit
 * checks both fields, hides the keyboard, shows progress and sends the login on an IO thread. The
 * result arrives on the main thread at LoginResultCallback, which holds this activity. The
 * register link puts this activity into AppState.activities before opening RegisterActivity, and
 * onDestroy takes it out again. The shared list therefore holds this screen only while it exists.
 */
package com.ixlevo.ect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.activity.BaseActivity;
import app.activity.LoginResultCallback;
import app.api.user.ApiClient;
import app.api.user.LoginObserver;
import app.map.AppState;
import app.text.StringHelper;
import app.util.ScreenUtils;
import app.util.SystemUtils;

import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.DataLogin;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public EditText userNameInput;
    public EditText passwordInput;
    public View registerLink;
    public TextView errorInfo;
    public ProgressBar progressBar;
    /**
     * Created on the main thread in onCreate; showTipText uses it to clear the error text two
     * seconds later.
     */
    public Handler handler;

    /**
     * 登录请求标志
     */
    public boolean loggingIn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // 设置action bar
        ScreenUtils.configureActionBar(this, R.layout.activity_login_actionbar);

        handler = new Handler();
        userNameInput = findViewById(R.id.id_login_user_name);
        passwordInput = findViewById(R.id.id_login_password);
        errorInfo = findViewById(R.id.id_login_error_info);
        progressBar = findViewById(R.id.id_login_progress);
        registerLink = findViewById(R.id.id_login_register);
        registerLink.setOnClickListener(this);
        findViewById(R.id.id_login_submit).setOnClickListener(this);
        findViewById(R.id.id_login_forgot_password).setOnClickListener(this);
        ScreenUtils.setHintTextSize(userNameInput, 12);
        ScreenUtils.setHintTextSize(passwordInput, 12);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_login_submit: {
                // 防止重复登录
                if (loggingIn) {
                    break;
                }
                String userName = StringHelper.getTrimmedText(userNameInput);
                String password = StringHelper.getTrimmedText(passwordInput);
                // Both fields are required. If either is empty after trimming, the tip is shown
                // and nothing is sent.
                if (userName.isEmpty() || password.isEmpty()) {
                    SystemUtils.showTipText(handler, errorInfo, "请输入用户名和密码", null);
                    break;
                }

                DataLogin login = new DataLogin();
                login.setUserName(userName);
                login.setPassword(password);

                ScreenUtils.hideKeyboard(this);
                progressBar.setVisibility(View.VISIBLE);
                // Set after the checks, so a rejected form does not block the next attempt.
                loggingIn = true;
                ApiClient client = ApiClient.instance;
                client.api.login(login).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LoginObserver(client, new LoginResultCallback(this)));
                break;
            }
            case R.id.id_login_register: {
                // 注册成功后由RegisterSubmitCallback结束本界面
                AppState.activities.add(this);
                Intent intent = new Intent(this, RegisterActivity.class);
                // RegisterActivity receives a source extra with the value login.
                intent.putExtra("source", "login");
                startActivity(intent);
                break;
            }
            case R.id.id_login_forgot_password: {
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing here covers every way the screen ends, including back navigation and being
        // finished by another class.
        AppState.activities.remove(this);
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
