package cn.mj.sdk.ui.baseSdkView;

import android.content.Context;
import android.view.View;

import static cn.mj.sdk.LoginActivity.*;

public class PhoneRegisterView extends BaseStackView {

    public PhoneRegisterView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_phone_register");
        bind("pb_register_phone_get_code", OPERATE_GET_CODE);
        bind("pb_phone_register", OPERATE_PHONE_REGISTER);
    }

    public void phoneRegister(Context context) {
        submit("register", afterLogin(true), "pb_phone", "pb_code", "pb_password");
    }
}
