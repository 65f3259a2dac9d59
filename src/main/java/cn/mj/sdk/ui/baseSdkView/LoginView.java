package cn.mj.sdk.ui.baseSdkView;

import android.content.Context;
import android.view.View;

import static cn.mj.sdk.LoginActivity.*;

/**
 * 登录首页，各登录、注册方式的入口
 */
public class LoginView extends BaseStackView {

    public LoginView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_login");
        bind("pb_jump_account_login", OPERATE_JUMP_ACCOUNT_LOGIN);
        bind("pb_jump_phone_login", OPERATE_JUMP_PHONE_LOGIN);
        bind("pb_jump_account_register", OPERATE_JUMP_ACCOUNT_REGISTER);
        bind("pb_jump_account_fast_register", OPERATE_JUMP_ACCOUNT_FAST_REGISTER);
        bind("pb_jump_phone_register", OPERATE_JUMP_PHONE_REGISTER);
        bind("pb_jump_account_real_name_register", OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER);
        bind("pb_jump_phone_real_name_register", OPERATE_JUMP_PHONE_REAL_NAME_REGISTER);
        bind("pb_help", OPERATE_HELP);
        bind("pb_agreement", OPERATE_DECLARE_REGISTER_AGREEMENT);
        bind("pb_privacy_policy", OPERATE_DECLARE_PRIVSACY_POLICY);
    }
}
