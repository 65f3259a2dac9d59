package cn.mj.sdk.ui.baseSdkView;

import android.content.Context;
import android.view.View;

import static cn.mj.sdk.LoginActivity.*;

public class PhoneRealNameRegisterView extends BaseStackView {

    public PhoneRealNameRegisterView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_phone_real_name_register");
        bind("pb_register_real_name_phone_get_code", OPERATE_GET_CODE);
        bind("pb_phone_real_name_register", OPERATE_PHONE_REAL_NAME_REGISTER);
    }

    public void realNameRegister(Context context) {
        submit("register", afterLogin(true), "pb_phone", "pb_code", "pb_password", "pb_name", "pb_id_card");
    }
}
