/*
 * Hosts the SDK's login and registration screens as swappable BaseStackView pages inside one
 * FrameLayout. Pages are built with this activity, which implements View.OnClickListener, and
 * onClick dispatches on each clicked view's integer tag. A tag either shows a page, creating it on
 * first use and caching it in a field, or runs an action on a page that is already cached. Startup
 * shows the auto-login page when CallbackResultService holds a session and the intent's "type"
 * extra is not 1; otherwise it shows the login page. Page visits are counted in shared
 * preferences, and the back key returns to a fresh login page.
 */
package cn.mj.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.mj.sdk.ui.HelpDialog;
import cn.mj.sdk.ui.baseSdkView.AccountFastRegisterView;
import cn.mj.sdk.ui.baseSdkView.AccountLoginView;
import cn.mj.sdk.ui.baseSdkView.AccountRealNameRegisterView;
import cn.mj.sdk.ui.baseSdkView.AccountRegisterView;
import cn.mj.sdk.ui.baseSdkView.AutoLoginView;
import cn.mj.sdk.ui.baseSdkView.BaseStackView;
import cn.mj.sdk.ui.baseSdkView.BindPhoneView;
import cn.mj.sdk.ui.baseSdkView.LoginView;
import cn.mj.sdk.ui.baseSdkView.PhoneLoginView;
import cn.mj.sdk.ui.baseSdkView.PhoneRealNameRegisterView;
import cn.mj.sdk.ui.baseSdkView.PhoneRegisterView;
import cn.mj.sdk.ui.baseSdkView.RealNameView;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.ResIdManger;
import cn.mj.sdk.util.SpUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 登录注册的Activity
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Page fields stay null until the matching jump case first creates them and are then reused;
     * most action cases check for null, so an action tag arriving before its page was shown does
     * nothing.
     */
    private AccountRegisterView accountRegisteView;
    private AccountFastRegisterView accountFastRegisterView;

    private AccountLoginView accountLoginView;
    private LoginView loginView;
    private AutoLoginView autoLoginView;

    private PhoneLoginView phoneLoginView;
    private PhoneRegisterView phoneRegisteView;
    private AccountRealNameRegisterView accountRealNameRegisteView;
    private PhoneRealNameRegisterView phoneRealNameRegisterView;

    private RealNameView realNameView;
    private BindPhoneView bindPhoneView;
    private BaseStackView emptyView;

    /**
     * The single root passed to setContentView; replaceView keeps exactly one page's contentView
     * inside it.
     */
    private FrameLayout containerView;

    /**
     * The page last passed to replaceView; onKeyDown compares it by identity with autoLoginView
     * and loginView to choose the back behaviour.
     */
    private BaseStackView currentView;

    /**
     * Set to this activity in onCreate, replaced by each new instance and cleared in onDestroy.
     */
    public static View.OnClickListener listener;

    /**
     * Both mContext and activity refer to this instance; the anonymous Consumer callbacks in
     * onClick use them because inside those callbacks "this" is the consumer.
     */
    private Context mContext;

    private Activity activity;


    /**
     * Created in onCreate and used to request storage permission before the account register
     * actions.
     */
    RxPermissions rxPermissions;
    /**
     * Tag values that pages put on their clickable views; the numbers are not in order (24 and 25
     * sit among the low values) but must stay distinct because they are switch case labels.
     */
    public static final int OPERATE_SWITCH_ACCOUNT = 1;// 点击其他账号登录
    public static final int OPERATE_JUMP_PHONE_LOGIN = 2;// 手机短信登录
    public static final int OPERATE_SELECT_ACCOUNT = 3;// 选择账号下拉列表
    public static final int OPERATE_JUMP_FORGET_PASSWORD = 4;// 忘记密码
    public static final int OPERATE_ACCOUNT_LOGIN = 5;// 账号登录
    public static final int OPERATE_JUMP_ACCOUNT_REGISTER = 6;// 账号注册--2
    public static final int OPERATE_JUMP_ACCOUNT_FAST_REGISTER = 24;// 账号快速注册--2
    public static final int OPERATE_HELP = 7;// 帮助
    public static final int OPERATE_JUMP_PHONE_REGISTER = 8;// 手机注册
    public static final int OPERATE_DECLARE_REGISTER_AGREEMENT = 9;// 注册协议
    public static final int OPERATE_ACCOUNT_REGISTER = 10;// 账号注册
    public static final int OPERATE_ACCOUNT_FAST_REGISTER = 25;// 账号快速注册
    public static final int OPERATE_JUMP_ACCOUNT_LOGIN = 11;// 账号登录
    public static final int OPERATE_GET_CODE = 12;// 获取验证码
    public static final int OPERATE_PHONE_LOGIN = 13;// 手机登录
    public static final int OPERATE_PHONE_REGISTER = 14;// 手机注册
    public static final int OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER = 15;// 账号实名注册--2
    public static final int OPERATE_JUMP_PHONE_REAL_NAME_REGISTER = 16;// 手机实名注册--2
    public static final int OPERATE_ACCOUNT_REAL_NAME_REGISTER = 17;// 账号实名注册
    public static final int OPERATE_PHONE_REAL_NAME_REGISTER = 18;// 手机实名注册--3
    public static final int OPERATE_JUMP_REAL_NAME_ADD_REGISTER = 19;// 注册 验证完成 实名信息补录--2
    public static final int OPERATE_JUMP_REAL_NAME_ADD_LOGIN = 20;// 登录 验证完成 实名信息补录
    public static final int OPERATE_REAL_NAME_ADD = 21;// 实名信息补录
    public static final int OPERATE_SHOW_LOGIN_NOTICE = 22;// 切换到空白页面 再切换到登录通知界面
    public static final int OPERATE_SHOW_LOGIN_REAL_NAME = 23;// 切换到空白页面 再切换到登录实名界面
    public static final int OPERATE_SHOW_REGISTER_REAL_NAME = 26;// 切换到空白页面 再切换到注册实名界面
    public static final int OPERATE_SHOW_LOGIN_CHECK = 27;// 切换到空白页面 再切换到注册后自动登录手机信息检测
    public static final int OPERATE_JUMP_BIND_PHONE_ADD = 28;// 进入绑定手机页面
    public static final int OPERATE_BIND_PHONE_ADD = 29;// 绑定手机页面
    public static final int OPERATE_LOGIN_VIEW = 30;// 进入登录界面
    public static final int OPERATE_DECLARE_PRIVSACY_POLICY = 31; // 隐私政策


    /**
     * When false, onCreate skips the session check and always starts on the login page.
     */
    private boolean isAutoLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwritten by each new instance; onDestroy clears it only if it still points at that
        // instance.
        listener = this;
        mContext = this;
        activity = this;
        // Must exist before the first replaceView call below, which adds pages to it.
        containerView = new FrameLayout(this);

        rxPermissions = new RxPermissions(this);

        // 开启自动登录
        if (isAutoLogin) {
            // A missing "type" extra reads as 0, so only an explicit type of 1 forces the login
            // page while a session exists.
            if (CallbackResultService.mSession != null && getIntent().getIntExtra("type", 0) != 1) { // 是否有登录成功的传递回来的Session
                autoLoginView = new AutoLoginView(this, this);
                replaceView(autoLoginView);
            } else { // 没有登录成功的session直接进入登录页面
                // Page type 1 counts a visit to the login page (see the type table above
                // recordLog).
                recordLog(this, 1);
                loginView = new LoginView(this, this);
                replaceView(loginView);
            }
        } else {
            recordLog(this, 1);
            loginView = new LoginView(this, this);
            replaceView(loginView);
        }
    }


    /**
     * 通过该方法进行页面之间的切换
     *
     * @param newView
     */
    private void replaceView(BaseStackView newView) {
        // A null page is ignored and the current page stays on screen.
        if (newView == null) {
            return;
        }

        // Clearing before adding keeps one page in the container; setContentView is called again
        // on every switch with the same container.
        containerView.removeAllViews();
        containerView.addView(newView.contentView);
        setContentView(containerView);
        containerView.requestFocus();
        // Updated only after the new page is attached, so currentView always matches what is
        // shown.
        currentView = newView;

        // Only these three pages set a transparent background; no branch sets it back, so later
        // pages keep the transparent container background once it has been applied.
        if (newView == autoLoginView || newView == realNameView || newView == emptyView) {
            containerView.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }



    @Override
    public void onClick(View v) {
        // The tag is unboxed to int, so every view routed here needs an Integer tag; a null or
        // non-Integer tag throws before the switch.
        int tag = (int) v.getTag();// 因为tag可能为多个类型，所以返回的时候统一用Object类型。
        switch (tag) {
            case OPERATE_SWITCH_ACCOUNT:
                if (autoLoginView != null) {
                    autoLoginView.switchAccount(this);
                }
                break;
            case OPERATE_JUMP_PHONE_LOGIN:
                // 用户手机登录
                recordLog(this, 3);
                if (phoneLoginView == null) {
                    phoneLoginView = new PhoneLoginView(this, this);
                }
                replaceView(phoneLoginView);
                break;
            case OPERATE_SELECT_ACCOUNT:
                if (accountLoginView != null) {
                    accountLoginView.selectAccount(this);
                }
                break;
            case OPERATE_JUMP_FORGET_PASSWORD:
                // Forgotten password and help both open the same HelpDialog but are counted
                // separately, as types 5 and 6.
                recordLog(this, 5);
                help();
                break;
            case OPERATE_ACCOUNT_LOGIN:
                if (accountLoginView != null) {
                    accountLoginView.accountLogin(this);
                }
                break;
            case OPERATE_JUMP_ACCOUNT_REGISTER:
                // 账号注册
                recordLog(this, 2);
                if (accountRegisteView == null) {
                    accountRegisteView = new AccountRegisterView(this, this);
                }
                replaceView(accountRegisteView);
                break;
            case OPERATE_JUMP_ACCOUNT_FAST_REGISTER:
                // 账号快速注册
                recordLog(this, 2);
                Log.e("pb_sdk_fast", String.valueOf(accountRegisteView));
                if (accountFastRegisterView == null) {
                    accountFastRegisterView = new AccountFastRegisterView(this, this);
                }
                replaceView(accountFastRegisterView);
                break;
            case OPERATE_HELP:
                recordLog(this, 6);
                help();
                break;
            case OPERATE_JUMP_PHONE_REGISTER:
                // 用户手机注册
                recordLog(this, 4);
                if (phoneRegisteView == null) {
                    phoneRegisteView = new PhoneRegisterView(this, this);
                }
                replaceView(phoneRegisteView);
                break;
            case OPERATE_DECLARE_REGISTER_AGREEMENT:
                // 注册协议
                recordLog(this, 7);
                // Opens CommonWebviewActivity with the agreement URL from the init result and a
                // flag of 1; the privacy policy case below does the same with the policy URL but
                // records no visit.
                Intent argeementIntent = new Intent(this, CommonWebviewActivity.class);
                argeementIntent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
                argeementIntent.putExtra("flag", 1);
                startActivity(argeementIntent);
                break;

            case OPERATE_DECLARE_PRIVSACY_POLICY:
                // 隐私政策
                Intent privacyPolicyIntent = new Intent(this, CommonWebviewActivity.class);
                privacyPolicyIntent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                privacyPolicyIntent.putExtra("flag", 1);
                startActivity(privacyPolicyIntent);
                break;

            case OPERATE_ACCOUNT_REGISTER:
                // 无论是否授权都继续注册，拒绝时仅提示
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    if (accountRegisteView != null) {
                                        accountRegisteView.accountRegister(activity);
                                    }
                                } else {
                                    Toast.makeText(mContext, "拒绝权限后，无法截图保存账号和密码，请您开启存储权限", Toast.LENGTH_LONG).show();
                                    if (accountRegisteView != null) {
                                        accountRegisteView.accountRegister(activity);
                                    }
                                }

                            }

                        });
                break;
            case OPERATE_ACCOUNT_FAST_REGISTER:
                // Same pattern as account registration: a denial shows the toast and fast
                // registration still proceeds.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    if (accountFastRegisterView != null) {
                                        accountFastRegisterView.accountFastRegister(activity);
                                    }
                                } else {
                                    Toast.makeText(mContext, "拒绝权限后，无法截图保存账号和密码，请您开启存储权限", Toast.LENGTH_LONG).show();
                                    if (accountFastRegisterView != null) {
                                        accountFastRegisterView.accountFastRegister(activity);
                                    }
                                }
                            }
                        });
                break;
            case OPERATE_JUMP_ACCOUNT_LOGIN:
                recordLog(this, 1);
                if (accountLoginView == null) {
                    accountLoginView = new AccountLoginView(this, this);
                }
                replaceView(accountLoginView);
                break;
            case OPERATE_GET_CODE:

                // Four pages share this tag, so the clicked view's id, looked up by resource name
                // at run time, decides which page starts its code wait; the matching page field
                // must already be set, and an id that matches none of them does nothing.
                int viewId = v.getId();
                if (viewId == ResIdManger.getResId(this, "id", "pb_login_phone_get_code")) {
                    phoneLoginView.waitCode(this);
                } else if (viewId == ResIdManger.getResId(this, "id", "pb_register_phone_get_code")) {
                    phoneRegisteView.waitCode(this);
                } else if (viewId == ResIdManger.getResId(this, "id", "pb_register_real_name_phone_get_code")) {
                    phoneRealNameRegisterView.waitCode(this);
                }else if (viewId == ResIdManger.getResId(this, "id", "pb_bind_phone_get_code")) {
                    bindPhoneView.waitCode(this);
                }
                break;
            case OPERATE_PHONE_LOGIN:
                if (phoneLoginView != null) {
                    phoneLoginView.phoneLogin(this);
                }
                break;
            case OPERATE_PHONE_REGISTER:
                Logger.d("aaa=OPERATE_PHONE_REGISTER");
                if (phoneRegisteView != null) {
                    phoneRegisteView.phoneRegister(this);
                }
                break;
            case OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER:
                recordLog(this, 2);
                if (accountRealNameRegisteView == null) {
                    accountRealNameRegisteView = new AccountRealNameRegisterView(this, this);
                }
                replaceView(accountRealNameRegisteView);
                break;
            case OPERATE_JUMP_PHONE_REAL_NAME_REGISTER:
                recordLog(this, 4);
                if (phoneRealNameRegisterView == null) {
                    phoneRealNameRegisterView = new PhoneRealNameRegisterView(this, this);
                }
                replaceView(phoneRealNameRegisterView);
                break;
            case OPERATE_ACCOUNT_REAL_NAME_REGISTER:
                // Account real-name registration is also gated on the storage request, while phone
                // real-name registration below is called directly without one.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    if (accountRealNameRegisteView != null) {
                                        accountRealNameRegisteView.realNameRegister(activity);
                                    }
                                } else {
                                    Toast.makeText(mContext, "拒绝权限后，无法截图保存账号和密码，请您开启存储权限", Toast.LENGTH_LONG).show();
                                    if (accountRealNameRegisteView != null) {
                                        accountRealNameRegisteView.realNameRegister(activity);
                                    }
                                }
                            }
                        });
                break;
            case OPERATE_PHONE_REAL_NAME_REGISTER:
                if (phoneRealNameRegisterView != null) {
                    phoneRealNameRegisterView.realNameRegister(this);
                }
                break;
            case OPERATE_JUMP_REAL_NAME_ADD_REGISTER:
                if (realNameView == null) {
                    realNameView = new RealNameView(this, this);
                }
                // The cached RealNameView is shared by both entry points, so realNameType is set
                // on every jump: 1 after registration, 0 after login.
                realNameView.realNameType = 1;
                replaceView(realNameView);
                break;
            case OPERATE_JUMP_REAL_NAME_ADD_LOGIN:
                if (realNameView == null) {
                    realNameView = new RealNameView(this, this);
                }
                realNameView.realNameType = 0;
                replaceView(realNameView);
                break;
            case OPERATE_REAL_NAME_ADD:
                if (realNameView != null) {
                    realNameView.addRealName(this);
                }
                break;
            // Each SHOW case first swaps in the empty page, which gets a transparent background,
            // and then asks that page to show its notice or check.
            case OPERATE_SHOW_LOGIN_NOTICE:
                if (emptyView == null) {
                    emptyView = new BaseStackView(this);
                }
                replaceView(emptyView);
                emptyView.showLoginNotice(this);
                break;
            case OPERATE_SHOW_LOGIN_REAL_NAME:
                if (emptyView == null) {
                    emptyView = new BaseStackView(this);
                }
                replaceView(emptyView);
                emptyView.showLoginRealName(this, this);
                break;
            case OPERATE_SHOW_REGISTER_REAL_NAME:
                if (emptyView == null) {
                    emptyView = new BaseStackView(this);
                }
                replaceView(emptyView);
                emptyView.showRegisterRealName(this, this);
                break;
            case OPERATE_SHOW_LOGIN_CHECK:
                if (emptyView == null) {
                    emptyView = new BaseStackView(this);
                }
                replaceView(emptyView);
                emptyView.showBindPhoneCheck(this, this);
                break;
            case OPERATE_JUMP_BIND_PHONE_ADD:
                if (bindPhoneView == null) {
                    bindPhoneView = new BindPhoneView(this, this);
                }
                replaceView(bindPhoneView);
                break;
            case OPERATE_BIND_PHONE_ADD:
                if (bindPhoneView != null) {
                    bindPhoneView.addBindPhone(this);
                }
                break;
            case OPERATE_LOGIN_VIEW:
                recordLog(this, 1);
                if (loginView == null) {
                    loginView = new LoginView(this, this);
                }
                replaceView(loginView);
                break;
            default:
                break;
        }
    }

    /**
     * Any exception from building or showing the dialog is printed and replaced by a short toast,
     * so the activity keeps running.
     */
    private void help() {
        try {
            new HelpDialog(this).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "异常", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Request code 0 with non-null data counts as a completed real-name check and notifies login
     * success; any other combination, including other request codes or a null intent, shows the
     * login real-name page again.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理实名验证的返回结果
        if (requestCode == 0 && data != null) {
            Logger.d("实名验证成功");

            if (emptyView == null) {
                emptyView = new BaseStackView(this);
            }
            replaceView(emptyView);
            emptyView.notifyLoginSuccess(this, this);
        } else {
            Logger.d("实名验证失败");

            if (emptyView == null) {
                emptyView = new BaseStackView(this);
            }
            replaceView(emptyView);
            emptyView.showLoginRealName(this, this);
        }
    }


    // type取值 1-登录页面 2-账号注册页面 3-手机短信登录页面 4-手机注册页面 5-账号找回页面 6-帮助 7-注册协议
    private void recordLog(Context mContext, int pageType) {
        // Reads the count stored under "log2_" plus the page type, adds one and writes it back;
        // for example, visiting the SMS login page with "log2_3" at 4 stores 5.
        int times = SpUtils.getIntValue(mContext, "log2_" + pageType);
        SpUtils.setIntValue(mContext, "log2_" + pageType, ++times);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check matters when a newer instance has already replaced listener before
        // this one is destroyed; that newer reference is kept.
        if (listener == this) { // 不再持有已销毁的Activity
            listener = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the auto-login page, back cancels its task and then falls through to the default
            // key handling below.
            if (currentView != null && autoLoginView != null && currentView == autoLoginView) {
                autoLoginView.cancelTask();

            } else {
                // From any page other than the login page, back shows the login page instead of
                // leaving the activity.
                if (currentView != null && currentView != loginView) {
                    // A new LoginView is built each time rather than reusing the cached one, and
                    // only the account register page is dropped; other cached pages keep their
                    // state.
                    loginView = new LoginView(this, this);
                    replaceView(loginView);
                    accountRegisteView = null;
                    // Returning false without calling super skips the default back handling, so
                    // the activity stays open on the login page.
                    return false;
                }
            }
        }
        // Reached for non-back keys, for back on the auto-login page, and for back on the login
        // page or before any page is shown.
        return super.onKeyDown(keyCode, event);
    }


}
