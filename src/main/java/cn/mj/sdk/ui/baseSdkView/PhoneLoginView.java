package cn.mj.sdk.ui.baseSdkView;

import android.content.Context;
import android.view.View;

import static cn.mj.sdk.LoginActivity.*;

public class PhoneLoginView extends BaseStackView {

    public PhoneLoginView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_phone_login");
        bind("pb_login_phone_get_code", OPERATE_GET_CODE);
        bind("pb_phone_login", OPERATE_PHONE_LOGIN);
    }

    public void phoneLogin(Context context) {
        submit("login", afterLogin(false), "pb_phone", "pb_code");
    }
}
