/*
 * Robolectric tests that drive LoginActivity end to end against a local SignServer. Each test
 * starts a server, runs init against its URL and opens the activity. It then taps tagged buttons
 * and types into fields through go. Requests run on real pb_http threads, so settle waits for
 * those threads and then drains the main looper before the next step. The tests cover back keys,
 * help and web pages, channel parameters, each login and register route, real name, phone binding,
 * the notice, auto login, the verification page and server errors.
 */
package cn.mj.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;

import cn.mj.sdk.util.*;
import fusion.mj.means.proxy.FusionCommonSdk;
import signserver.SignServer;

import static android.app.AlertDialog.*;
import static cn.mj.sdk.CallbackResultService.*;
import static cn.mj.sdk.LoginActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A step for go that types this value into pb_id_card; the tests expect the server to accept
     * it, unlike the value 123 used to trigger the ID error.
     */
    static final String ID = "pb_id_card=11010119900101123X";
    final Application app = RuntimeEnvironment.getApplication();
    SignServer server;
    LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new SignServer(0);
        // The session is static and survives between tests; clearing it lets the activity open on
        // the login pages instead of auto login.
        mSession = null;
        open();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void open() {
        // init is asynchronous; settle lets its reply set initResult before the activity is built.
        init(app, server.url);
        settle();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Waits for the HTTP threads, then runs what they posted to the main thread. */
    static void settle() {
        // Spins while any live thread carries the pb_http name that HttpUtils gives its request
        // threads.
        while (Thread.getAllStackTraces().keySet().toString().contains("pb_http")) {
            Thread.yield();
        }
        // Then runs the result callbacks those threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button of each Integer tag; "pb_x=text" types into field pb_x, "*" the phone's SMS code. */
    void go(Object... steps) {
        for (Object step : steps) {
            if (step instanceof Integer) {
                tagged(step).performClick();
                settle();
            } else {
                String[] s = ((String) step).split("=");
                // A * value reads the code the server recorded for the number now in pb_phone, so
                // the phone must be typed first; values cannot contain = because of the split.
                field(s[0]).setText(s[1].equals("*") ? server.inbox.get(text("pb_phone")) : s[1]);
            }
        }
    }

    View tagged(Object tag) {
        // Searches the whole window by Integer tag; null means no shown view carries that
        // operation.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    TextView field(String id) {
        return activity.findViewById(ResIdManger.getResId(app, "id", id));
    }

    String text(String id) {
        return field(id).getText().toString();
    }

    void back() {
        // A full press is sent, key down then key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    void later(int seconds) {
        // Advances the main looper's clock, which fires delayed tasks such as the 2000 ms auto
        // login or countdown ticks, and then waits for any requests they started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    WebView web(Intent intent) {
        return (WebView) shadowOf(Robolectric.buildActivity(CommonWebviewActivity.class, intent).setup().get()).getContentView();
    }

    boolean picture() {
        // Registration screenshots are named pb_ plus the account, so this checks the file for the
        // account that registerTom uses.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pb_tom.png").exists();
    }

    void registerTom() {
        // Registers a fixed account with password 1 through the account register page.
        go(OPERATE_JUMP_ACCOUNT_REGISTER, "pb_account=tom", "pb_password=1", OPERATE_ACCOUNT_REGISTER);
    }

    @Test
    public void openLoginAndBackKey() {
        // The int under log2_1 is expected to be 1 after the first open and 2 after the second.
        assertEquals(1, SpUtils.getIntValue(app, "log2_1"));
        open();
        assertEquals(2, SpUtils.getIntValue(app, "log2_1"));
        go(OPERATE_JUMP_PHONE_LOGIN);
        // Back from the phone login page returns to the page with the account login entry without
        // finishing; the second back finishes the activity.
        back();
        assertTrue(tagged(OPERATE_JUMP_ACCOUNT_LOGIN) != null && !activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
        // Destroying the activity must clear the static listener, so that jumps from callbacks
        // that arrive later do nothing.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertNull(listener);
    }

    @Test
    public void helpForgotPasswordAgreementAndPolicy() {
        go(OPERATE_HELP, OPERATE_DECLARE_REGISTER_AGREEMENT, OPERATE_DECLARE_PRIVSACY_POLICY);
        // The help dialog shows exactly the help text from the server's init data.
        assertEquals(server.init.optString("help"), dialog());
        for (String page : new String[]{"policy", "agreement"}) {
            // getNextStartedActivity yields the most recent start first, so policy comes before
            // agreement; both use flag 1 and load the base URL plus the page name.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(1, intent.getIntExtra("flag", 0));
            assertEquals(server.url + page, shadowOf(web(intent)).getLastLoadedUrl());
        }
        // With initResult cleared, the forgot-password action is expected to show the toast 异常 and
        // keep the activity open.
        initResult = null;
        go(OPERATE_JUMP_ACCOUNT_LOGIN, OPERATE_JUMP_FORGET_PASSWORD);
        assertEquals("异常", toast());
        assertFalse(activity.isFinishing());
        // The product is 1 only if the ints under log2_5 and log2_6 are both 1.
        assertEquals(1, SpUtils.getIntValue(app, "log2_5") * SpUtils.getIntValue(app, "log2_6"));
    }

    @Test
    public void channelParametersFromMetaData() {
        Bundle meta = new Bundle();
        meta.putInt("tt_app_id", 42);
        meta.putString("tt_app_name", "游戏");
        meta.putString("fusion_track_appkey", "key");
        // Metadata is placed on the package's application info before init, so FusionCommonSdk can
        // read it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        FusionCommonSdk.getInstance().init(app);
        Distribute distribute = Distribute.getInstance();
        assertTrue(distribute.processParamTT() && distribute.processParamTTN() && distribute.processParamTrack());
        // One concatenation checks all three parsed values at once.
        assertEquals("42游戏key", distribute.getTt_app_id() + distribute.getTt_app_name() + distribute.getfusion_track_appkey());
        meta.remove("tt_app_name");
        // Once tt_app_name is removed, a fresh Distribute must report the TT parameters as
        // incomplete.
        assertFalse(new Distribute().processParamTT());
    }

    @Test
    public void accountRegisterThenRealNameThenBindPhone() {
        // With write permission granted, registration saves a screenshot to the pictures
        // directory.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        registerTom();
        assertTrue(picture());
        go(OPERATE_REAL_NAME_ADD);
        // An empty name stops submit before any request, with the field's hint in the toast.
        assertEquals("请输入姓名", toast());
        go("pb_name=汤姆", "pb_id_card=123", OPERATE_REAL_NAME_ADD);
        // The server rejects the malformed ID card number, and its msg is shown as a toast.
        assertEquals("身份证号码有误", toast());
        go(ID, OPERATE_REAL_NAME_ADD);
        // The new account has no phone, so the bind prompt follows; choosing bind opens the phone
        // page, where the code is requested and bound.
        click(BUTTON_POSITIVE);
        go("pb_phone=137", OPERATE_GET_CODE, "pb_code=*", OPERATE_BIND_PHONE_ADD);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fastRegisterThenLoginWithSelectedAccountThenRealName() {
        go(OPERATE_JUMP_ACCOUNT_FAST_REGISTER);
        // The generated account and password are captured before submitting, to compare with the
        // saved list later.
        String account = text("pb_account") + text("pb_password");
        go(OPERATE_ACCOUNT_FAST_REGISTER);
        // Clearing the session makes the reopened activity start on the login pages rather than
        // auto login.
        mSession = null;
        open();
        go(OPERATE_JUMP_ACCOUNT_LOGIN, OPERATE_SELECT_ACCOUNT);
        // The only saved account is item 0; selecting it must refill both fields with the
        // generated values.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(account, text("pb_account") + text("pb_password"));
        // The fast-registered account has no real name, so login goes to the real-name form.
        // Completing the form finishes the activity, because a login never prompts for phone
        // binding.
        go(OPERATE_ACCOUNT_LOGIN, "pb_name=汤姆", ID, OPERATE_REAL_NAME_ADD);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneRealNameRegisterThenNotice() throws Exception {
        // A notice in the init data makes the flow end at a notice dialog instead of finishing at
        // once.
        server.init.put("notice", "今晚维护");
        open();
        go(OPERATE_JUMP_PHONE_REAL_NAME_REGISTER, "pb_phone=139", OPERATE_GET_CODE, "pb_code=*", "pb_password=1",
                "pb_name=李雷", ID, OPERATE_PHONE_REAL_NAME_REGISTER);
        assertEquals("今晚维护", dialog());
        // The activity stays open until the notice is confirmed.
        assertFalse(activity.isFinishing());
        click(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void realNameRegisterSkipsBindPhoneThenAutoLogin() {
        go(OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER, "pb_account=amy", "pb_password=4", "pb_name=王芳", ID,
                OPERATE_ACCOUNT_REAL_NAME_REGISTER);
        // The account was registered with a real name but no phone, so the bind prompt appears.
        assertEquals("是否绑定手机号？", dialog());
        click(BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Kept to tell whether later auto logins issued a new session.
        String session = mSession;
        open();
        // Switching account cancels the delayed login, so after 3 s the login home page is shown
        // instead.
        go(OPERATE_SWITCH_ACCOUNT);
        later(3);
        assertNotNull(tagged(OPERATE_JUMP_ACCOUNT_LOGIN));
        open();
        // Back during the delay must stop the auto login: the activity finishes and the session is
        // unchanged.
        back();
        later(3);
        assertTrue(activity.isFinishing() && session.equals(mSession));
        open();
        // Left alone, the auto login runs after the delay, receives a new session and finishes.
        later(3);
        assertTrue(activity.isFinishing() && !session.equals(mSession));
    }

    @Test
    public void phoneRegisterThenPhoneLoginWithErrorsAndCountdown() {
        go(OPERATE_JUMP_PHONE_REGISTER, OPERATE_GET_CODE);
        // A code request with an empty phone is stopped locally with the phone hint.
        assertEquals("请输入手机号", toast());
        go("pb_phone=138", OPERATE_GET_CODE, "pb_code=*", "pb_password=7", OPERATE_PHONE_REGISTER);
        String session = mSession;
        back();
        go(OPERATE_JUMP_PHONE_LOGIN, "pb_phone=138", OPERATE_GET_CODE, OPERATE_PHONE_LOGIN);
        // With the code field empty, login is stopped locally even though a code was requested.
        assertEquals("请输入验证码", toast());
        go("pb_code=1", OPERATE_PHONE_LOGIN);
        // A wrong code is rejected by the server, and its msg is shown as a toast.
        assertEquals("验证码错误", toast());
        TextView button = field("pb_login_phone_get_code");
        // The code request started the countdown, so the button is still disabled during the login
        // attempts.
        assertFalse(button.isEnabled());
        go("pb_code=*", OPERATE_PHONE_LOGIN);
        // The right code logs in with a new session and, since no real name is set, shows the
        // real-name form.
        assertTrue(tagged(OPERATE_REAL_NAME_ADD) != null && !session.equals(mSession));
        // After 60 s of looper time, the countdown has finished and re-enabled the button.
        later(60);
        assertTrue(button.isEnabled());
    }

    @Test
    public void verificationPageResult() throws Exception {
        // With real_name_url set, a login without a real name opens the verification page instead
        // of the real-name form.
        server.init.put("real_name_url", server.url + "realname_page");
        open();
        registerTom();
        back();
        go(OPERATE_JUMP_ACCOUNT_LOGIN, "pb_account=tom", "pb_password=1", OPERATE_ACCOUNT_LOGIN);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.url + "realname_page?session=" + mSession, intent.getStringExtra("webview_url"));
        // A cancelled result is expected to start the verification page again.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Calling the bridge's onSuccess sets RESULT_OK on the web page, and that result is then
        // fed back to the login activity, which must finish.
        WebView web = web(intent);
        ((CommonWebviewActivity) shadowOf(web).getJavascriptInterface("pbsdk")).onSuccess();
        Activity page = (Activity) web.getContext();
        shadowOf(activity).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountErrors() {
        go(OPERATE_JUMP_ACCOUNT_REGISTER, "pb_account=tom", OPERATE_ACCOUNT_REGISTER);
        // A missing password stops the request locally.
        assertEquals("请输入密码", toast());
        go("pb_password=1", OPERATE_ACCOUNT_REGISTER);
        // Without write permission, registration still succeeds, a toast starting with 拒绝权限后
        // appears, and no screenshot is saved.
        assertTrue(toast().startsWith("拒绝权限后"));
        assertTrue(tagged(OPERATE_REAL_NAME_ADD) != null && !picture());
        back();
        registerTom();
        // Registering the same account again is refused by the server.
        assertEquals("账号已存在", toast());
        back();
        go(OPERATE_JUMP_ACCOUNT_LOGIN, "pb_account=tom", "pb_password=2", OPERATE_ACCOUNT_LOGIN);
        // A wrong password is refused, and the login page stays open.
        assertEquals("账号或密码错误", toast());
        assertNotNull(tagged(OPERATE_ACCOUNT_LOGIN));
    }

}
