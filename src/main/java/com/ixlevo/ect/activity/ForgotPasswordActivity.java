/*
 * Runs the password-recovery screen. The user types a phone number and the on-screen captcha, asks
 * for an SMS validation code, then submits that code with a new password typed twice. onCreate
 * makes this activity the focus and click listener of every input and button, and draws the first
 * captcha, whose text is kept in systemValidCode. onClick checks the inputs in a fixed order and
 * only then calls ApiClient, guarding each request with the validCodeSending or resetting flag.
 * tickCountdown drives the resend button label through the shared handler, and onDestroy empties
 * that handler.
 */
package com.ixlevo.ect.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.text.StringHelper;
import app.activity.BaseActivity;
import app.activity.ForgotPasswordCodeCallback;
import app.activity.ForgotPasswordResetCallback;
import app.api.user.ApiClient;
import app.api.user.ChangePasswordObserver;
import app.main.core.util.CaptchaHelper;
import app.util.ScreenUtils;
import app.util.SystemUtils;

import com.ixlevo.ect.R;

/**
 * 忘记密码
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    public ImageView mobileIcon;
    public EditText mobileInput;

    public ImageView randomCodeIcon;
    public EditText randomCodeInput;
    public ImageView randomCodeImage;

    public ImageView validCodeIcon;
    public EditText validCodeInput;
    public Button getValidCodeButton;

    public ImageView passwordIcon;
    public EditText passwordInput;

    public ImageView passwordAgainIcon;
    public EditText passwordAgainInput;

    public TextView errorInfo;

    public ProgressBar progress;

    /**
     * 系统生成的验证码, 与用户输入的必须相同
     */
    public String systemValidCode;

    /**
     * Created on the main thread in onCreate and shared by the error tips passed to
     * SystemUtils.showTipText and the countdown ticks, so onDestroy can drop all of them with one
     * call.
     */
    public Handler handler;

    /**
     * 重新获取验证码倒计时
     */
    public int countdown = 60;

    /**
     * 验证码发送标志
     */
    public boolean validCodeSending = false;

    /**
     * 修改密码标志
     */
    public boolean resetting = false;

    /**
     * Each EditText reports focus to onFocusChange. The captcha image and both buttons report to
     * the same onClick, which tells them apart by view id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // 设置ActionBar
        ScreenUtils.configureActionBar(this, R.layout.actionbar_forgot_pasword);

        mobileIcon = findViewById(R.id.id_forgot_mobile_icon);
        mobileInput = findViewById(R.id.id_forgot_mobile);
        mobileInput.setOnFocusChangeListener(this);

        randomCodeIcon = findViewById(R.id.id_forgot_random_code_icon);
        randomCodeInput = findViewById(R.id.id_forgot_random_code);
        randomCodeInput.setOnFocusChangeListener(this);
        randomCodeImage = findViewById(R.id.id_forgot_get_random_code);
        randomCodeImage.setOnClickListener(this);

        validCodeIcon = findViewById(R.id.id_forgot_valid_code_icon);
        validCodeInput = findViewById(R.id.id_forgot_valid_code);
        validCodeInput.setOnFocusChangeListener(this);

        getValidCodeButton = findViewById(R.id.id_forgot_get_valid_code);
        getValidCodeButton.setOnClickListener(this);

        passwordIcon = findViewById(R.id.id_forgot_password_icon);
        passwordInput = findViewById(R.id.id_forgot_password);
        passwordInput.setOnFocusChangeListener(this);

        passwordAgainIcon = findViewById(R.id.id_forgot_password_again_icon);
        passwordAgainInput = findViewById(R.id.id_forgot_password_again);
        passwordAgainInput.setOnFocusChangeListener(this);

        Button resetPasswordButton = findViewById(R.id.id_forgot_reset);
        resetPasswordButton.setOnClickListener(this);

        errorInfo = findViewById(R.id.id_forgot_error_info);
        progress = findViewById(R.id.id_forgot_progress);
        // Sets only the hint text size of the five inputs, each to 12, through ScreenUtils.
        ScreenUtils.setHintTextSize(mobileInput, 12);
        ScreenUtils.setHintTextSize(randomCodeInput, 12);
        ScreenUtils.setHintTextSize(validCodeInput, 12);
        ScreenUtils.setHintTextSize(passwordInput, 12);
        ScreenUtils.setHintTextSize(passwordAgainInput, 12);

        // Both submit paths in onClick compare the typed captcha against systemValidCode, so it
        // has to be set before any click can arrive.
        refreshRandomCode();

        // Built with no Looper argument, so it is bound to the thread running onCreate, the main
        // thread, and posted ticks may update views.
        handler = new Handler();
    }

    /**
     * 刷新显示随机码
     */
    public final void refreshRandomCode() {
        // randomCode is read only after getCaptchaBitmap returns, and each refresh overwrites
        // systemValidCode, so only the most recently read value is accepted by onClick.
        Bitmap bitmap = CaptchaHelper.getInstance().getCaptchaBitmap();

        systemValidCode = CaptchaHelper.getInstance().randomCode;
        // Adds 8 px of padding on each side; FIT_XY then stretches the bitmap to fill the rest of
        // the view regardless of its aspect ratio.
        randomCodeImage.setPadding(8, 8, 8, 8);
        randomCodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        randomCodeImage.setImageBitmap(bitmap);
    }

    /**
     * 图标处理
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Every call grays all five icons first, so at most one icon is highlighted afterwards,
        // and a call with hasFocus false leaves all five gray.
        mobileIcon.setImageResource(R.drawable.mobile_gray);
        randomCodeIcon.setImageResource(R.drawable.vaildation_gray);
        validCodeIcon.setImageResource(R.drawable.vaildation_gray);
        passwordIcon.setImageResource(R.drawable.password_gray);
        passwordAgainIcon.setImageResource(R.drawable.password_gray);

        if (hasFocus) {
            // The two code inputs share one highlighted drawable, as do the two password inputs.
            // Ids of other views fall to default and stay gray.
            switch (view.getId()) {
                case R.id.id_forgot_mobile:
                    mobileIcon.setImageResource(R.drawable.mobile);
                    break;
                case R.id.id_forgot_random_code:
                    randomCodeIcon.setImageResource(R.drawable.validation);
                    break;
                case R.id.id_forgot_valid_code:
                    validCodeIcon.setImageResource(R.drawable.validation);
                    break;
                case R.id.id_forgot_password:
                    passwordIcon.setImageResource(R.drawable.password);
                    break;
                case R.id.id_forgot_password_again:
                    passwordAgainIcon.setImageResource(R.drawable.password);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 单击事件处理
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.id_forgot_get_random_code:
                refreshRandomCode();
                break;
            case R.id.id_forgot_get_valid_code:
                // 防止再次发送验证码
                if (validCodeSending) {
                    break;
                }

                String phoneNumber = StringHelper.getTrimmedText(mobileInput);
                if (!SystemUtils.isPhoneNumber(phoneNumber)) {
                    SystemUtils.showTipText(handler, errorInfo, "请检查输入的手机号码是否正确", null);
                    mobileInput.requestFocus();
                    break;
                }

                // 验证码是否正确
                String randomCode = StringHelper.getTrimmedText(randomCodeInput);
                // Compared ignoring case, so an entry of "ab3d" matches a systemValidCode of
                // "AB3D". A mismatch keeps the same captcha and moves focus to its input.
                if (!systemValidCode.equalsIgnoreCase(randomCode)) {
                    SystemUtils.showTipText(handler, errorInfo, "请检查输入的系统验证码是否正确", null);
                    randomCodeInput.requestFocus();
                    break;
                }

                // The flag is set before the request so further taps return at the guard above.
                // Only the final tick of tickCountdown sets it back to false.
                progress.setVisibility(View.VISIBLE);
                validCodeSending = true;
                ApiClient.instance.requestValidationCode(phoneNumber, true, new ForgotPasswordCodeCallback(this));
                break;
            case R.id.id_forgot_reset:
                // 防止再次发送修改密码请求
                if (resetting) {
                    break;
                }

                // Repeats the phone and captcha checks of the send branch, since either field may
                // have changed after the code was requested.
                String mobile = StringHelper.getTrimmedText(mobileInput);
                if (!SystemUtils.isPhoneNumber(mobile)) {
                    SystemUtils.showTipText(handler, errorInfo, "请检查输入的手机号码是否正确", null);
                    mobileInput.requestFocus();
                    break;
                }

                // 验证码是否正确
                String randomCodeAgain = StringHelper.getTrimmedText(randomCodeInput);
                if (!systemValidCode.equalsIgnoreCase(randomCodeAgain)) {
                    SystemUtils.showTipText(handler, errorInfo, "请检查输入的系统验证码是否正确", null);
                    randomCodeInput.requestFocus();
                    break;
                }

                String validationCode = StringHelper.getTrimmedText(validCodeInput);
                // Only the trimmed length is checked: "12a4" passes, while "123" or "12345" stops
                // here with a tip.
                if (validationCode.length() != 4) {
                    SystemUtils.showTipText(handler, errorInfo, "请检查输入的验证码", null);
                    validCodeInput.requestFocus();
                    break;
                }

                String password = StringHelper.getTrimmedText(passwordInput);
                String passwordAgain = StringHelper.getTrimmedText(passwordAgainInput);
                // Counts the trimmed text, 8 to 16 inclusive: an 8-character "abcd1234" passes and
                // a 17-character entry fails. Length is checked before equality, so a matching
                // pair that is too short still gets the length tip.
                if (password.length() < 8 || password.length() > 16) {
                    SystemUtils.showTipText(handler, errorInfo, "请检查输入密码的长度是否在8-16位之间", null);
                    passwordInput.requestFocus();
                    break;
                }
                if (!password.equals(passwordAgain)) {
                    SystemUtils.showTipText(handler, errorInfo, "请检查2次输入的密码是否相同", null);
                    passwordAgainInput.requestFocus();
                    break;
                }

                // 调用服务更改密码
                progress.setVisibility(View.VISIBLE);
                // Set before the call so a second tap on reset returns at the top of this branch
                // while it stays true.
                resetting = true;
                ApiClient apiClient = ApiClient.instance;
                ForgotPasswordResetCallback resetCallback = new ForgotPasswordResetCallback(this);
                // The request is subscribed on the io scheduler and its result delivered on the
                // main thread to a ChangePasswordObserver built from apiClient and resetCallback,
                // which holds this activity.
                apiClient.api.resetPassword(mobile, validationCode, password)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ChangePasswordObserver(apiClient, resetCallback));
                break;
            default:
                break;
        }
    }

    /**
     * 显示获取验证码倒计时
     */
    public final void tickCountdown() {
        // Worked case from 60: the first tick shows "获取验证码(59s)"; the sixtieth shows "(0s)" and
        // still posts, and the next tick, a second later, takes the else branch.
        if (countdown > 0) {
            countdown--;
            getValidCodeButton.setText(StringHelper.newStringBuilder("获取验证码").append("(").append(countdown).append("s").append(")").toString());
            // Each tick posts the next one on the same handler. The loop stops when countdown
            // reaches zero or the screen closes, so one chain at a time keeps the one-second step. A
            // second chain would count down twice as fast.
            handler.postDelayed(this::tickCountdown, 1000);
        } else {
            // Clears the send guard, restores the plain label, re-enables the button and puts
            // countdown back to 60, so the next request starts a fresh minute.
            validCodeSending = false;
            getValidCodeButton.setText("获取验证码");
            getValidCodeButton.setEnabled(true);
            countdown = 60;
        }
    }

    @Override
    public void onDestroy() {
        // The countdown ticks and tips posted to the handler go with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 处理返回按钮
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the ActionBar up arrow, which closes this screen; any other item
        // goes to BaseActivity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
