/*
 * Account registration page that posts account and password to the register path; on success, the
 * screenshot and phone-binding checks of a registration apply.
 */
package cn.mj.sdk.ui.baseSdkView;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class AccountRegisterView extends BaseStackView {

    public AccountRegisterView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_account_register");
    }

    public void accountRegister(Activity activity) {
        submit("register", afterLogin(true), "pb_account", "pb_password");
    }
}
