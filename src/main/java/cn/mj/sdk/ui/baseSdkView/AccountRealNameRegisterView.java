/*
 * Account registration that also sends name and ID card number; all four fields must be filled,
 * and success follows the registration branch of afterLogin.
 */
package cn.mj.sdk.ui.baseSdkView;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class AccountRealNameRegisterView extends BaseStackView {

    public AccountRealNameRegisterView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_account_real_name_register");
    }

    public void realNameRegister(Activity activity) {
        submit("register", afterLogin(true), "pb_account", "pb_password", "pb_name", "pb_id_card");
    }
}
