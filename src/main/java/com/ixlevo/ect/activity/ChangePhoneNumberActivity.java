/*
 * Moves the signed-in account to a new phone number in two steps: request a verification code for
 * the new number, then submit the number with that code. Both requests run on an IO thread. Their
 * observers run on the main thread and hand results to ChangePhoneCodeCallback or
 * ChangePhoneNumberSubmitCallback, each given this activity. The gettingCode and submitting flags
 * are set before each request and block repeat taps; this class only ever sets them to true.
 */
package com.ixlevo.ect.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.activity.BaseActivity;
import app.activity.ChangePhoneCodeCallback;
import app.activity.ChangePhoneNumberSubmitCallback;
import app.api.user.ApiClient;
import app.api.user.NewPhoneNumberObserver;
import app.api.user.ValidationCodeObserver;
import app.map.AppState;
import app.text.StringHelper;
import app.util.ScreenUtils;
import app.util.SystemUtils;

import com.ixlevo.ect.R;

/**
 * 修改手机号码
 */
public class ChangePhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    public EditText mobileInput;
    public EditText validCodeInput;
    public Button getCodeButton;
    public TextView errorInfo;
    public ProgressBar progressBar;
    /**
     * Created in onCreate on the main thread, so the delayed clears from showTipText run on the UI
     * thread.
     */
    public Handler handler;

    /**
     * 重新获取验证码倒计时
     */
    public int countdown = 60;

    /**
     * 验证码发送标志
     */
    public boolean gettingCode = false;

    /**
     * 提交修改标志
     */
    public boolean submitting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);

        // 设置action bar
        ScreenUtils.configureActionBar(this, R.layout.activity_change_phone_number_actionbar);

        handler = new Handler();
        mobileInput = findViewById(R.id.id_change_phone_mobile);
        validCodeInput = findViewById(R.id.id_change_phone_valid_code);
        getCodeButton = findViewById(R.id.id_change_phone_get_valid_code);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.id_change_phone_submit).setOnClickListener(this);
        errorInfo = findViewById(R.id.id_change_phone_error_info);
        progressBar = findViewById(R.id.id_change_phone_progress);
        ScreenUtils.setHintTextSize(mobileInput, 12);
        ScreenUtils.setHintTextSize(validCodeInput, 12);
    }

    @Override
    public void onClick(View v) {
        // The number is checked before the switch, so both buttons are refused with the same tip
        // when it is invalid. For example, a ten-digit entry never reaches either request.
        String mobile = StringHelper.getTrimmedText(mobileInput);
        if (!SystemUtils.isPhoneNumber(mobile)) {
            SystemUtils.showTipText(handler, errorInfo, "请检查输入的手机号码是否正确", null);
            mobileInput.requestFocus();
            return;
        }
        ApiClient client = ApiClient.instance;

        switch (v.getId()) {
            case R.id.id_change_phone_get_valid_code:
                // 防止再次发送验证码
                if (gettingCode) {
                    break;
                }
                progressBar.setVisibility(View.VISIBLE);
                // Set before subscribing, so a second tap while the request is in flight hits the
                // guard above.
                gettingCode = true;
                client.api.getNewPhoneNumberVerificationCode(mobile).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ValidationCodeObserver(client, new ChangePhoneCodeCallback(this)));
                break;
            case R.id.id_change_phone_submit:
                // 防止再次提交
                if (submitting) {
                    break;
                }
                String validationCode = StringHelper.getTrimmedText(validCodeInput);
                // Only the length is checked here. Exactly four characters pass; for example, 123
                // or 12345 are refused with a tip.
                if (validationCode.length() != 4) {
                    SystemUtils.showTipText(handler, errorInfo, "请检查输入的验证码", null);
                    validCodeInput.requestFocus();
                    break;
                }
                progressBar.setVisibility(View.VISIBLE);
                submitting = true;
                // Sends the current number from AppState together with the new number and the
                // code. The submit callback also receives the new number.
                client.api.changeNewPhoneNumber(AppState.userPhoneNumber, mobile, validationCode)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NewPhoneNumberObserver(client, new ChangePhoneNumberSubmitCallback(this, mobile)));
                break;
            default:
                break;
        }
    }

    /**
     * 显示获取验证码倒计时
     */
    public final void tickCountdown() {
        ChangePhoneCodeCallback.countdown(this);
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
