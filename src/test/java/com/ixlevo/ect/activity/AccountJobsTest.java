/*
 * Drives each account flow end to end through real activities started from the main screen's third
 * tab. BackendServer answers the app's requests and records accounts, SMS codes, uploaded files
 * and online reports, so tests can read them directly. Every test starts logged out with an empty
 * activity list. The router is stopped while a screen opened from it runs, and backToTab restarts
 * it so the tab redraws from AppState. Replies come back through the main looper, so waits
 * alternate idling that looper with real sleeps instead of a single idle.
 */
package com.ixlevo.ect.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.AskRegisterDialog;
import app.map.AppState;

import com.ixlevo.ect.R;
import com.ixlevo.ect.service.BleService;
import com.ixlevo.ect.stub.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The account jobs, each from the "mine" tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A new server is started for each test and stopped in stopServer, so accounts and codes never
     * carry over between tests.
     */
    private BackendServer server;
    /**
     * Kept as a controller so tests can drive the router's lifecycle (pause, stop, restart,
     * resume) around the screens it opens.
     */
    private ActivityController<RouterActivity> router;

    @Before
    public void openMineTab() throws Exception {
        server = BackendServer.start();
        // Clears any user a previous test saved, so each test begins logged out.
        AppState.saveUserInfo(null, null, null, null, null, null);
        // AppState.activities is static, so it is emptied to keep screens from earlier tests out
        // of this one.
        AppState.activities.clear();
        // Android creates BleService for the device tab's bindService
        BleService ble = Robolectric.buildService(BleService.class).create().get();
        // Without this binding, the device tab's bindService would not reach the live BleService
        // binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ble, BleService.class), ble.onBind(null));
        router = Robolectric.buildActivity(RouterActivity.class).setup();
        // Selects the mine tab, then idles so its fragment view exists before the test body runs.
        router.get().findViewById(R.id.id_tab_mine).performClick();
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the server's reply to come back on the main looper. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // Polls up to 500 rounds of idle plus a 10 ms sleep, about five seconds in all. The final
        // assertion fails the test if the condition never turns true.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }

    private static void waitTip(Activity screen, int view, String tip) throws InterruptedException {
        TextView info = screen.findViewById(view);
        await(() -> tip.equals(info.getText().toString()));
    }

    private static void type(Activity screen, int view, String text) {
        ((TextView) screen.findViewById(view)).setText(text);
    }

    private static void click(Activity screen, int view) {
        screen.findViewById(view).performClick();
    }

    /** Taps a view and opens the screen it starts; the screen under it is left. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int view, Class<T> screen) {
        // The next started intent must name the expected class. It is then fed to a new
        // controller, whose setup runs create through resume.
        click(from, view);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private <T extends Activity> T openFromTab(int view, Class<T> screen) {
        T opened = open(router.get(), view, screen).get();
        // The router is paused and stopped because the opened screen now covers it; backToTab
        // restarts it later.
        router.pause().stop();
        return opened;
    }

    /** The opened screen has finished: the tab shows again. */
    private View backToTab(Activity top) throws InterruptedException {
        // A screen may call finish only after a server reply arrives, so isFinishing is polled
        // rather than checked once.
        await(top::isFinishing);
        router.restart().resume();
        idle();
        // Index 2 is the mine tab's fragment. Its view is read after resume, so its text reflects
        // the saved user.
        return router.get().fragments.get(2).getView();
    }

    private static String text(View parent, int view) {
        return ((TextView) parent.findViewById(view)).getText().toString();
    }

    private BackendServer.Account loggedIn() {
        // Logs in by writing the account's token straight into AppState, skipping the login
        // screen. Pausing and resuming the router makes the tab redraw with that user.
        BackendServer.Account me = server.addAccount("xiaoming", "password1", "13800000000", "小明");
        AppState.saveUserInfo(me.userName, me.nickName, me.token, "天天向上", null, me.phone);
        router.pause().resume();
        return me;
    }

    private static Bitmap picture(int width, int height) {
        // Fills the bitmap with solid blue; only its width and height are checked later.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    private static void assertSize(Bitmap bitmap, int width, int height) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    private static void assertShows(ImageView icon, int width, int height) {
        // Throws ClassCastException if the icon holds any drawable other than a BitmapDrawable.
        assertSize(((BitmapDrawable) icon.getDrawable()).getBitmap(), width, height);
    }

    @Test
    public void registerChecksTheNameSendsTheSmsCodeAndLogsIn() throws Exception {
        // Registers the name that the first availability check must reject.
        server.addAccount("taken", "password1", "13800000000", "taken");
        RegisterActivity register = openFromTab(R.id.id_sign_up, RegisterActivity.class);
        type(register, R.id.id_register_user_name, "taken");
        // Moving focus from the name field to the mobile field triggers the name-availability
        // request.
        register.userNameInput.requestFocus();
        register.mobileInput.requestFocus();
        waitTip(register, R.id.id_register_error_info, "用户名已注册");
        type(register, R.id.id_register_user_name, "xiaohong");

        type(register, R.id.id_mobile, "13900000001");
        click(register, R.id.id_get_valid_code);
        await(() -> !register.getCodeButton.isEnabled());
        String code = server.smsCodes.get("13900000001");
        // One simulated second after the send, the button's countdown must read 59 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码(59s)", register.getCodeButton.getText().toString());

        type(register, R.id.id_valid_code, code);
        type(register, R.id.id_password, "password1");
        type(register, R.id.id_password_again, "password2");
        click(register, R.id.id_register);
        // Mismatched passwords are stopped with a tip; the retry below changes only the
        // confirmation field.
        waitTip(register, R.id.id_register_error_info, "请检查2次输入的密码是否相同");
        type(register, R.id.id_password_again, "password1");
        click(register, R.id.id_register);
        waitTip(register, R.id.id_register_error_info, "注册成功，将自动登录");
        // The new account's token reaches AppState without passing through the login screen.
        assertEquals(server.accounts.get("xiaohong").token, AppState.token);
        // Two seconds later the screen has reported the user online exactly once; backToTab then
        // waits for the screen to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> server.onlineReports.size() == 1);

        View tab = backToTab(register);
        assertEquals("xiaohong", text(tab, R.id.id_user_nike_name));
        // Once logged in, the tab hides its login and register buttons.
        assertEquals(View.GONE, tab.findViewById(R.id.id_login_register_buttons).getVisibility());
    }

    @Test
    public void loginShowsTheUserOrItsErrorsOrOffersToRegister() throws Exception {
        BackendServer.Account me = server.addAccount("xiaoming", "password1", "13800000000", "小明");
        // Gives the account a slogan and a logo path whose bytes are served from server.files, so
        // login can download the avatar.
        me.slogon = "天天向上";
        me.logo = "/api/user/file/logo/1/me.png";
        ByteArrayOutputStream logo = new ByteArrayOutputStream();
        picture(48, 32).compress(Bitmap.CompressFormat.PNG, 100, logo);
        server.files.put(me.logo, logo.toByteArray());
        // With the token cleared, the later check that AppState.token equals me.token only passes
        // if login sets the token on the account.
        me.token = null;
        LoginActivity login = openFromTab(R.id.id_login, LoginActivity.class);

        type(login, R.id.id_login_user_name, "xiaoming");
        type(login, R.id.id_login_password, "wrongpass");
        click(login, R.id.id_login_submit);
        // A wrong password only shows a tip. An unknown name instead opens AskRegisterDialog,
        // whose positive button starts RegisterActivity with source set to login.
        waitTip(login, R.id.id_login_error_info, "用户名或密码错误");

        type(login, R.id.id_login_user_name, "nobody");
        click(login, R.id.id_login_submit);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AskRegisterDialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), registerIntent.getComponent().getClassName());
        assertEquals("login", registerIntent.getStringExtra("source"));

        type(login, R.id.id_login_user_name, "xiaoming");
        type(login, R.id.id_login_password, "password1");
        click(login, R.id.id_login_submit);
        View tab = backToTab(login);
        assertEquals(me.token, AppState.token);
        File photo = new File(login.getFilesDir(), "user_photo/user_photo.jpg");
        // The downloaded logo is saved byte for byte as user_photo/user_photo.jpg under the files
        // dir.
        assertArrayEquals(logo.toByteArray(), Files.readAllBytes(photo.toPath()));
        assertEquals("小明", text(tab, R.id.id_user_nike_name));
        assertEquals("天天向上", text(tab, R.id.id_user_slogon));
        // A 48 by 32 bitmap shows the tab displays the downloaded picture, not some other icon.
        assertShows(tab.findViewById(R.id.id_user_icon), 48, 32);
        // The exit button's label changes while logged in; the logout test checks that it changes
        // back.
        assertEquals("退出登录", text(tab, R.id.id_app_exit));
    }

    @Test
    public void forgottenPasswordIsResetWithCaptchaAndSmsCode() throws Exception {
        BackendServer.Account me = server.addAccount("xiaoming", "password1", "13800000000", "小明");
        LoginActivity login = openFromTab(R.id.id_login, LoginActivity.class);
        ForgotPasswordActivity forgot = open(login, R.id.id_login_forgot_password, ForgotPasswordActivity.class).get();

        type(forgot, R.id.id_forgot_mobile, "13800000000");
        // A wrong captcha must stop the flow before any SMS code is sent.
        type(forgot, R.id.id_forgot_random_code, "????");
        click(forgot, R.id.id_forgot_get_valid_code);
        waitTip(forgot, R.id.id_forgot_error_info, "请检查输入的系统验证码是否正确");
        assertTrue(server.smsCodes.isEmpty());

        click(forgot, R.id.id_forgot_get_random_code);   // a new picture
        // Typing the shown captcha in lower case must still pass, so the comparison accepts a
        // lower-cased code.
        type(forgot, R.id.id_forgot_random_code, forgot.systemValidCode.toLowerCase());
        click(forgot, R.id.id_forgot_get_valid_code);
        await(() -> !forgot.getValidCodeButton.isEnabled());
        type(forgot, R.id.id_forgot_valid_code, server.smsCodes.get("13800000000"));
        type(forgot, R.id.id_forgot_password, "newpass123");
        type(forgot, R.id.id_forgot_password_again, "newpass123");
        click(forgot, R.id.id_forgot_reset);
        waitTip(forgot, R.id.id_forgot_error_info, "重置成功，请使用新密码登录");
        // The server now holds the new password. The screen finishes two seconds after success,
        // leaving login on top for the new credentials.
        assertEquals("newpass123", me.password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(forgot.isFinishing());

        type(login, R.id.id_login_user_name, "xiaoming");
        type(login, R.id.id_login_password, "newpass123");
        click(login, R.id.id_login_submit);
        backToTab(login);
        assertEquals(me.token, AppState.token);
    }

    @Test
    public void profileTakesANewAvatarAndNickname() throws Exception {
        BackendServer.Account me = loggedIn();
        MyProfileActivity profile = openFromTab(R.id.id_user_icon, MyProfileActivity.class);
        // With the camera permission already granted, tapping the avatar goes straight to an
        // image-capture request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(profile, R.id.id_my_profile_icon);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera hands back its picture
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(64, 48)));
        waitTip(profile, R.id.id_my_profile_error_info, "头像修改成功");
        byte[] uploaded = server.files.get(me.logo);
        assertSize(BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length), 64, 48);
        assertShows(profile.userIcon, 64, 48);

        type(profile, R.id.id_my_profile_nick_name, "大明");
        click(profile, R.id.id_my_profile_change_nick_name);
        waitTip(profile, R.id.id_my_profile_error_info, "昵称修改成功");
        assertEquals("大明", me.nickName);
        // The profile does not finish by itself after these edits, so the test finishes it to
        // return to the tab.
        profile.finish();
        View tab = backToTab(profile);
        assertEquals("大明", text(tab, R.id.id_user_nike_name));
        assertShows(tab.findViewById(R.id.id_user_icon), 64, 48);
    }

    @Test
    public void phoneNumberChangesWithItsSmsCode() throws Exception {
        BackendServer.Account me = loggedIn();
        server.addAccount("xiaohong", "password1", "13700000000", "小红");
        // Kept as a controller, unlike the other screens, so the profile can be resumed later to
        // show its refreshed phone line.
        ActivityController<MyProfileActivity> profile = open(router.get(), R.id.id_user_icon, MyProfileActivity.class);
        ChangePhoneNumberActivity change = open(profile.get(), R.id.id_my_profile_change_phone_number,
                ChangePhoneNumberActivity.class).get();
        type(change, R.id.id_change_phone_mobile, "13700000000");
        click(change, R.id.id_change_phone_get_valid_code);
        // A number that already belongs to another account is refused with a tip.
        waitTip(change, R.id.id_change_phone_error_info, "此手机号码已经使用");

        type(change, R.id.id_change_phone_mobile, "13600000000");
        click(change, R.id.id_change_phone_get_valid_code);
        await(() -> !change.getCodeButton.isEnabled());
        type(change, R.id.id_change_phone_valid_code, server.smsCodes.get("13600000000"));
        click(change, R.id.id_change_phone_submit);
        waitTip(change, R.id.id_change_phone_error_info, "手机号码修改成功");
        assertEquals("13600000000", me.phone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(change.isFinishing());
        // Success updates both the server account and AppState; the profile reads the new number
        // when it resumes.
        assertEquals("13600000000", AppState.userPhoneNumber);
        profile.pause().resume();   // back on the profile
        assertEquals("手机号码: 13600000000", profile.get().phoneNumberView.getText().toString());
    }

    @Test
    public void logoutShowsLoginAndRegisterAgain() throws Exception {
        BackendServer.Account me = loggedIn();
        MyProfileActivity profile = openFromTab(R.id.id_user_icon, MyProfileActivity.class);
        // Logging out from the profile clears the token both in AppState and on the server
        // account.
        click(profile, R.id.id_my_profile_logout);
        View tab = backToTab(profile);
        assertNull(AppState.token);
        assertNull(me.token);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.id_login_register_buttons).getVisibility());

        // A second login covers the tab's own exit button: the first tap logs out and the second
        // tap closes the router.
        BackendServer.Account other = loggedIn();
        assertEquals("退出登录", text(tab, R.id.id_app_exit));
        click(router.get(), R.id.id_app_exit);
        await(() -> tab.findViewById(R.id.id_login_register_buttons).getVisibility() == View.VISIBLE);
        assertNull(other.token);
        assertEquals(View.GONE, tab.findViewById(R.id.id_user_info).getVisibility());
        assertEquals("退出应用", text(tab, R.id.id_app_exit));
        // After only the logout tap, the router must still be open.
        assertFalse(router.get().isFinishing());
        click(router.get(), R.id.id_app_exit);
        assertTrue(router.get().isFinishing());
    }
}
