/*
 * Base of every login page. A layout is inflated by name, its tagged direct children get their
 * String tags replaced by Integer operation codes, and their clicks go to the given listener.
 * submit reads the fields, adds the session and posts them. afterLogin then stores the session and
 * the saved account, and picks the next step through jump. jump hands a synthetic tagged View to
 * LoginActivity.listener. The steps run in order through real name, phone binding and notice, and
 * the activity finishes at the end.
 */
package cn.mj.sdk.ui.baseSdkView;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import cn.mj.sdk.CommonWebviewActivity;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.util.HttpUtils;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.ResIdManger;
import cn.mj.sdk.util.SpUtils;

import static cn.mj.sdk.CallbackResultService.*;
import static cn.mj.sdk.LoginActivity.*;

/**
 * 各页面的基类，本身是切换用的空白页面；页面共用的方法都在这里
 */
public class BaseStackView {

    /**
     * Root view of the page: a blank FrameLayout for the bare constructor, the inflated layout
     * otherwise.
     */
    public View contentView;
    protected Activity activity;

    public BaseStackView(Context context) {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
        contentView = new FrameLayout(context);
    }

    /**
     * 按名称加载布局；按钮的android:tag为操作值，转为Integer后点击交给listener
     */
    protected BaseStackView(Context context, View.OnClickListener listener, String layout) {
        this(context);
        contentView = LayoutInflater.from(context).inflate(ResIdManger.getResId(context, "layout", layout), null);
        ViewGroup group = (ViewGroup) contentView;
        // Only direct children are scanned, so a tagged view nested inside another group keeps its
        // String tag and gets no listener.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view.getTag() != null) {
                // Tags must be decimal integers, e.g. the text 12 becomes Integer 12; any other
                // text throws NumberFormatException.
                view.setTag(Integer.valueOf((String) view.getTag()));
                view.setOnClickListener(listener);
            }
        }
    }

    protected TextView find(String id) {
        // Returns null when the layout has no view with that id; afterLogin relies on this to tell
        // account pages from the others.
        return contentView.findViewById(ResIdManger.getResId(activity, "id", id));
    }

    protected void jump(int tag) {
        // A throwaway View carries the operation code as its tag, so a page change goes through
        // the same listener as a button click.
        View view = new View(activity);
        view.setTag(tag);
        if (LoginActivity.listener != null) { // 登录页已关闭时不再切换
            LoginActivity.listener.onClick(view);
        }
    }

    protected String text(String id) {
        return find(id).getText().toString().trim();
    }

    protected void toast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 输入框不为空时连同session提交，参数名为id去掉"pb_"；失败提示msg，成功把data交给callback
     */
    protected void submit(String path, final HttpUtils.Callback callback, String... ids) {
        // Holds name/value pairs plus one session pair, e.g. pb_phone and pb_code give phone,
        // value, code, value, session, value: six entries.
        String[] fields = new String[ids.length * 2 + 2];
        for (int i = 0; i < ids.length; i++) {
            // substring(3) drops the pb_ prefix, so every id passed here must start with it.
            fields[2 * i] = ids[i].substring(3);
            fields[2 * i + 1] = text(ids[i]);
            if (fields[2 * i + 1].isEmpty()) {
                // The first empty field stops the request, and that field's hint names what is
                // missing, e.g. 请输入 followed by the hint 密码.
                toast("请输入" + find(ids[i]).getHint());
                return;
            }
        }
        fields[ids.length * 2] = "session";
        fields[ids.length * 2 + 1] = mSession == null ? "" : mSession;
        HttpUtils.post(baseUrl + path, new HttpUtils.Callback() {
            @Override
            public void onResult(JSONObject result) {
                // A failed request arrives as an empty object, so code falls back to -1 and msg to
                // 网络异常. Only code 0 reaches the callback, and data is null if the reply has none.
                if (result.optInt("code", -1) == 0) {
                    callback.onResult(result.optJSONObject("data"));
                } else {
                    toast(result.optString("msg", "网络异常"));
                }
            }
        }, fields);
    }

    public void waitCode(Activity activity) {
        // Looked up by the Integer tag that the constructor set, so this works only on pages where
        // the code button is a direct child.
        final TextView button = (TextView) contentView.findViewWithTag(OPERATE_GET_CODE);
        submit("code", new HttpUtils.Callback() {
            @Override
            public void onResult(JSONObject data) {
                // The button is disabled only after the server accepts the request, so a rejected
                // or empty phone leaves it usable.
                button.setEnabled(false);
                new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows the remaining whole seconds, e.g. 59000 ms left shows 59秒.
                        button.setText(millisUntilFinished / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {
                        button.setText("获取验证码");
                        button.setEnabled(true);
                    }
                }.start();
            }
        }, "pb_phone");
    }

    /**
     * 登录或注册成功后：保存session，再转到实名、绑定手机或登录完成
     */
    protected HttpUtils.Callback afterLogin(final boolean register) {
        return new HttpUtils.Callback() {
            @Override
            public void onResult(JSONObject data) {
                // Stored first so the next page or the real-name web page can send it; a reply
                // without a session stores the empty string.
                mSession = data.optString("session");
                if (find("pb_account") != null) { // 账号页面保存账号密码，注册时有存储权限则截图到相册
                    try {
                        // The account name comes from the reply, and the password from the field;
                        // an existing entry with the same name is overwritten.
                        SpUtils.setStringValue(activity, "accounts", savedAccounts()
                                .put(data.getString("account"), text("pb_password")).toString());
                    } catch (JSONException e) {
                        Logger.d("保存账号失败 " + e);
                    }
                    // A screenshot is taken only for registrations, and only when write permission
                    // is already granted; otherwise nothing is saved.
                    if (register && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveScreen(activity, new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), "pb_" + data.optString("account") + ".png"));
                    }
                }
                // Order matters: a missing real name takes precedence, then a registration without
                // a phone gets the bind prompt, and everything else is finished. E.g. a
                // registration with real_name true and an empty phone goes to the bind check.
                if (!data.optBoolean("real_name")) {
                    jump(register ? OPERATE_SHOW_REGISTER_REAL_NAME : OPERATE_SHOW_LOGIN_REAL_NAME);
                } else if (register && data.optString("phone").isEmpty()) {
                    jump(OPERATE_SHOW_LOGIN_CHECK);
                } else {
                    notifyLoginSuccess(activity, LoginActivity.listener);
                }
            }
        };
    }

    /**
     * Saved accounts are kept as one JSON object under the accounts key; an absent or unparsable
     * value yields an empty object.
     */
    protected JSONObject savedAccounts() {
        try {
            return new JSONObject(SpUtils.getStringValue(activity, "accounts"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * 把界面截图保存为PNG
     */
    public static void saveScreen(Activity activity, File file) {
        View screen = activity.getWindow().getDecorView();
        // Full window size at 32 bits per pixel; the decor view is drawn into the bitmap as it
        // currently looks.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try {
            // Parent directories are created first; any write error is only logged, and the caller
            // gets no exception.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            Logger.d("截图保存失败 " + e);
        }
    }

    /**
     * 初始化结果中的一项，未初始化时为空
     */
    private static String initValue(String key) {
        // Gives the empty string both before init has finished and when the key is absent, so
        // callers test isEmpty instead of null.
        return initResult == null ? "" : initResult.optString(key);
    }

    public void notifyLoginSuccess(Activity activity, View.OnClickListener listener) {
        // With a notice, the notice page is shown, and it finishes the activity when confirmed;
        // without one, the activity finishes at once.
        if (!initValue("notice").isEmpty()) {
            jump(OPERATE_SHOW_LOGIN_NOTICE);
        } else {
            activity.finish();
        }
    }

    public void showLoginNotice(final Activity activity) {
        new AlertDialog.Builder(activity).setMessage(initValue("notice"))
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }

    /**
     * 登录后实名：有实名验证网页时打开网页，否则进入实名补录页面
     */
    public void showLoginRealName(Activity activity, View.OnClickListener listener) {
        String url = initValue("real_name_url");
        if (url.isEmpty()) {
            jump(OPERATE_JUMP_REAL_NAME_ADD_LOGIN);
            return;
        }
        Intent intent = new Intent(activity, CommonWebviewActivity.class);
        // The session goes in the query string; the outcome comes back to the activity as the
        // result for request code 0.
        intent.putExtra("webview_url", url + "?session=" + mSession);
        // Any flag other than 1 exposes the pbsdk bridge, so the page can report success.
        intent.putExtra("flag", 0);
        activity.startActivityForResult(intent, 0);
    }

    public void showRegisterRealName(Activity activity, View.OnClickListener listener) {
        jump(OPERATE_JUMP_REAL_NAME_ADD_REGISTER);
    }

    public void showBindPhoneCheck(final Activity activity, View.OnClickListener listener) {
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves both buttons: bind opens the phone-binding page, and skip
                // completes the login.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    jump(OPERATE_JUMP_BIND_PHONE_ADD);
                } else {
                    notifyLoginSuccess(activity, null);
                }
            }
        };
        new AlertDialog.Builder(activity).setMessage("是否绑定手机号？").setCancelable(false)
                .setPositiveButton("绑定", choice).setNegativeButton("跳过", choice).show();
    }
}
