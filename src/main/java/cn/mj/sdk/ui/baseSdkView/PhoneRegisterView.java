/*
 * Phone registration page that posts phone, SMS code and password to the register path; success is
 * handled as a registration.
 */
package cn.mj.sdk.ui.baseSdkView;

import android.content.Context;
import android.view.View;

public class PhoneRegisterView extends BaseStackView {

    public PhoneRegisterView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_phone_register");
    }

    public void phoneRegister(Context context) {
        submit("register", afterLogin(true), "pb_phone", "pb_code", "pb_password");
    }
}
