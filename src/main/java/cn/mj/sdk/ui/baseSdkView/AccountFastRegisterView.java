/*
 * Reuses the account registration page with generated credentials and retags its submit button, so
 * the click arrives as the fast-register operation but still sends the same register request.
 */
package cn.mj.sdk.ui.baseSdkView;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import static cn.mj.sdk.LoginActivity.*;

/**
 * 快速注册：账号注册页面，预先填好随机的账号和密码
 */
public class AccountFastRegisterView extends AccountRegisterView {

    public AccountFastRegisterView(Context context, View.OnClickListener listener) {
        super(context, listener);
        contentView.findViewWithTag(OPERATE_ACCOUNT_REGISTER).setTag(OPERATE_ACCOUNT_FAST_REGISTER);
        // The account is pb plus an 8-digit number from 10000000 to 99999999; the password is a
        // 6-digit number from 100000 to 999999.
        find("pb_account").setText("pb" + (int) (10000000 + Math.random() * 90000000));
        find("pb_password").setText(String.valueOf((int) (100000 + Math.random() * 900000)));
    }

    public void accountFastRegister(Activity activity) {
        accountRegister(activity);
    }
}
