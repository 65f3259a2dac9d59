/*
 * Phone registration that also sends password, name and ID card number; all five fields must be
 * filled before anything is posted.
 */
package cn.mj.sdk.ui.baseSdkView;

import android.content.Context;
import android.view.View;

public class PhoneRealNameRegisterView extends BaseStackView {

    public PhoneRealNameRegisterView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_phone_real_name_register");
    }

    public void realNameRegister(Context context) {
        submit("register", afterLogin(true), "pb_phone", "pb_code", "pb_password", "pb_name", "pb_id_card");
    }
}
