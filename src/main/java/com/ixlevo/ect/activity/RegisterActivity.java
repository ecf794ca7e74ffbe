/*
 * Registration form: collects user name, mobile number, SMS code, password twice and gender,
 * checks them locally and submits them through ApiClient. The get-code button validates the number
 * and requests a code with RegisterCodeCallback. The register button checks fields in order, stops
 * at the first failure with a tip and focus on that field, then sends a DataRegister. Losing focus
 * on the user-name field starts a duplicate-name check. Network work runs on the RxJava io
 * scheduler and results arrive on the main thread. The gettingCode and registering flags make
 * repeat taps do nothing while a request is pending.
 */
package com.ixlevo.ect.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.activity.BaseActivity;
import app.activity.RegisterCodeCallback;
import app.activity.RegisterSubmitCallback;
import app.activity.RegisterUserDuplicationCallback;
import app.api.user.ApiClient;
import app.api.user.CheckUserDuplicationObserver;
import app.api.user.LoginSessionObserver;
import app.util.ScreenUtils;
import app.util.SystemUtils;
import app.text.StringHelper;

import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.DataRegister;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    public ImageView userNameIcon;
    public ImageView mobileIcon;
    public ImageView validCodeIcon;
    public ImageView passwordIcon;
    public ImageView passwordAgainIcon;
    public EditText userNameInput;
    public EditText mobileInput;
    public EditText validCodeInput;
    public EditText passwordInput;
    public EditText passwordAgainInput;
    public Button getCodeButton;
    public Button registerButton;
    public TextView errorInfoView;
    public ProgressBar progressBar;
    /**
     * Created in onCreate on the main thread; passed to SystemUtils.showTipText and used by
     * startCountdown to schedule its one-second ticks.
     */
    public Handler handler;
    public RadioButton maleRadio;
    /**
     * The launching Intent's "source" extra, or null when the Intent carries none.
     */
    public String source;

    /**
     * Seconds left before a new code can be requested; startCountdown takes one off per tick and
     * puts it back to 60 when it reaches zero.
     */
    public int countdown = 60;
    /**
     * Set just before the registration request is sent; while true, taps on the register button do
     * nothing.
     */
    public boolean registering = false;
    /**
     * Set before a code request; startCountdown clears it only when the countdown reaches zero, so
     * taps are ignored for the whole wait.
     */
    public boolean gettingCode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        this.handler = new Handler();
        // 设置action bar
        ScreenUtils.configureActionBar(this, R.layout.actionbar_register);

        this.userNameIcon = findViewById(R.id.id_register_user_name_icon);
        this.mobileIcon = findViewById(R.id.id_mobile_icon);
        this.validCodeIcon = findViewById(R.id.id_valid_code_icon);
        this.passwordIcon = findViewById(R.id.id_password_icon);
        this.passwordAgainIcon = findViewById(R.id.id_password_again_icon);

        this.userNameInput = findViewById(R.id.id_register_user_name);
        this.mobileInput = findViewById(R.id.id_mobile);
        this.validCodeInput = findViewById(R.id.id_valid_code);
        this.passwordInput = findViewById(R.id.id_password);
        this.passwordAgainInput = findViewById(R.id.id_password_again);

        this.getCodeButton = findViewById(R.id.id_get_valid_code);
        this.registerButton = findViewById(R.id.id_register);
        this.getCodeButton.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);

        this.errorInfoView = findViewById(R.id.id_register_error_info);
        this.progressBar = findViewById(R.id.id_register_progress);
        this.maleRadio = findViewById(R.id.id_register_male);

        ScreenUtils.setHintTextSize(this.userNameInput, 12);
        ScreenUtils.setHintTextSize(this.mobileInput, 12);
        ScreenUtils.setHintTextSize(this.validCodeInput, 12);
        ScreenUtils.setHintTextSize(this.passwordInput, 12);
        ScreenUtils.setHintTextSize(this.passwordAgainInput, 12);

        // All five inputs share onFocusChange, which colors the icon of the focused field and
        // checks the user name when it loses focus.
        this.userNameInput.setOnFocusChangeListener(this);
        this.mobileInput.setOnFocusChangeListener(this);
        this.validCodeInput.setOnFocusChangeListener(this);
        this.passwordInput.setOnFocusChangeListener(this);
        this.passwordAgainInput.setOnFocusChangeListener(this);

        this.source = getIntent().getStringExtra("source");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_get_valid_code:{
                // While a code request or its countdown is active, taps are ignored. The number is
                // trimmed and checked first, and an invalid one only shows a tip and refocuses the
                // field.
                if (!gettingCode){
                    String mobile = StringHelper.getTrimmedText(this.mobileInput);
                    if (!SystemUtils.isPhoneNumber(mobile)){
                        SystemUtils.showTipText(handler, errorInfoView, "请检查输入的手机号码是否正确", null);
                        mobileInput.requestFocus();
                        return;
                    }

                    // 显示进度条
                    progressBar.setVisibility(View.VISIBLE);
                    // Raised before the call so a second tap during the network round trip is
                    // ignored.
                    gettingCode = true;
                    ApiClient.instance.requestValidationCode(
                            mobile, false,
                            new RegisterCodeCallback(this));
                }
                break;
            }
            case R.id.id_register:{
                // Checks run in field order and each failure breaks out of the switch, so only the
                // first problem is reported. For example, an empty user name plus a bad number
                // reports just the user name.
                if (!registering){
                    EditText focusView = null;
                    String mobile = StringHelper.getTrimmedText(mobileInput);

                    // 检查用户名
                    boolean valid = this.userNameInput.getText().toString().trim().length() != 0;
                    if (!valid){
                        focusView = this.userNameInput;
                        SystemUtils.showTipText(handler, errorInfoView, "请检查输入的用户名", null);
                        focusView.requestFocus();
                        break;
                    }

                    // 检查手机号
                    valid = SystemUtils.isPhoneNumber(mobile);
                    if (!valid){
                        focusView = mobileInput;
                        SystemUtils.showTipText(handler, errorInfoView, "请检查输入的手机号码是否正确", null);
                        focusView.requestFocus();
                        break;
                    }

                    // 检查验证码
                    valid = validCodeInput.getText().toString().trim().length() == 4;
                    if (!valid){
                        focusView = validCodeInput;
                        SystemUtils.showTipText(handler, errorInfoView, "请检查输入的验证码", null);
                        focusView.requestFocus();
                        break;
                    }

                    // 检查密码
                    String password = StringHelper.getTrimmedText(passwordInput);
                    String passwordAgain = StringHelper.getTrimmedText(passwordAgainInput);
                    // Both length checks use the trimmed text, with a range of 8 to 16 inclusive.
                    // A 7-character password fails and a 16-character one passes. Surrounding
                    // spaces are also dropped from the value sent.
                    if (password.length() < 8 || password.length() > 16){
                        focusView = passwordInput;
                        SystemUtils.showTipText(handler, errorInfoView, "请检查输入密码的长度是否在8-16位之间", null);
                        focusView.requestFocus();
                        break;
                    }

                    // Both entries are trimmed before comparison, so they still match when they
                    // differ only in leading or trailing spaces.
                    if (!password.equals(passwordAgain)){
                        focusView = passwordAgainInput;
                        SystemUtils.showTipText(handler, errorInfoView, "请检查2次输入的密码是否相同", null);
                        focusView.requestFocus();
                        break;
                    }

                    final String userName = StringHelper.getTrimmedText(userNameInput);
                    final String validCode = StringHelper.getTrimmedText(validCodeInput);

                    // The nickname is filled with the user name, and gender comes from whether the
                    // male radio button is checked.
                    DataRegister register = new DataRegister();
                    register.setUserName(userName);
                    register.setNickName(userName);
                    register.setPassword(password);
                    register.setMobile(mobile);
                    register.setValidCode(validCode);
                    register.setMale(maleRadio.isChecked());
                    register.setSlogon("");

                    // 隐藏输入键盘
                    ScreenUtils.hideKeyboard(this);
                    // 显示进度条
                    progressBar.setVisibility(View.VISIBLE);
                    // The button is disabled and the flag raised before subscribing, so no second
                    // submission can start while this one is in flight.
                    registerButton.setEnabled(false);
                    registering = true;

                    // 提交注册请求
                    ApiClient client = ApiClient.instance;
                    RegisterSubmitCallback callback = new RegisterSubmitCallback(this);
                    // The request is subscribed on the io scheduler and observed on the main
                    // thread; results go to a LoginSessionObserver built with the client and a
                    // RegisterSubmitCallback that holds this activity.
                    client.api.register(register).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LoginSessionObserver(client, callback));
                }
                break;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 重置图标颜色
        this.userNameIcon.setImageResource(R.drawable.user_gray);
        // Every focus change first turns all five icons gray, so at most one colored icon shows:
        // the one for the field that just gained focus.
        this.mobileIcon.setImageResource(R.drawable.mobile_gray);
        this.validCodeIcon.setImageResource(R.drawable.vaildation_gray);
        this.passwordIcon.setImageResource(R.drawable.password_gray);
        this.passwordAgainIcon.setImageResource(R.drawable.password_gray);

        switch (v.getId()){
            case R.id.id_register_user_name:{
                if (hasFocus){
                    this.userNameIcon.setImageResource(R.drawable.user);
                }else{
                    // Leaving the user-name field with non-blank text starts a duplicate check;
                    // blank text skips it and leaves the progress bar unchanged.
                    String userName = StringHelper.getTrimmedText(this.userNameInput);
                    // 没有输入用户名
                    if (userName.length() == 0){
                        break;
                    }
                    // 检查重名
                    progressBar.setVisibility(View.VISIBLE);
                    ApiClient client = ApiClient.instance;
                    RegisterUserDuplicationCallback callback = new RegisterUserDuplicationCallback(this);
                    // Same threading as the submit path: io scheduler for the call, main thread
                    // for CheckUserDuplicationObserver, which receives the client and a
                    // RegisterUserDuplicationCallback.
                    client.api.checkUserNameDuplication(userName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new CheckUserDuplicationObserver(client, callback));
                }
                break;
            }
            case R.id.id_mobile:{
                if (hasFocus){
                    this.mobileIcon.setImageResource(R.drawable.mobile);
                }
                break;
            }
            case R.id.id_valid_code:{
                if (hasFocus){
                    this.validCodeIcon.setImageResource(R.drawable.validation);
                }
                break;
            }
            case R.id.id_password:{
                if (hasFocus){
                    this.passwordIcon.setImageResource(R.drawable.password);
                }
                break;
            }
            case R.id.id_password_again:{
                if (hasFocus){
                    this.passwordAgainIcon.setImageResource(R.drawable.password);
                }
                break;
            }
        }
    }

    /**
     * 开始倒计时
     */
    public final void startCountdown(){
        // Each call takes one second off, shows the remaining seconds on the button, and posts
        // itself again after 1000 ms. Starting from 60, the first label shows 59 and the sixtieth
        // tick shows 0. The next call takes the else branch, which restores the label, enables the
        // button, clears gettingCode and resets the count to 60.
        if (countdown > 0){
            --countdown;
            getCodeButton.setText(StringHelper.newStringBuilder("获取验证码(").append(countdown).append("s)").toString());

            // Posted through handler, so every tick runs on the main thread where the button may
            // be updated.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 重复倒计时
                    startCountdown();
                }
            }, 1000);
        } else {
            gettingCode = false;
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
            countdown = 60;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item finishes the screen; any other item goes to BaseActivity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
