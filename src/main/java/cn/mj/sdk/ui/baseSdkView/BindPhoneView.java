package cn.mj.sdk.ui.baseSdkView;

import android.content.Context;
import android.view.View;

import static cn.mj.sdk.LoginActivity.*;

/**
 * 注册后绑定手机
 */
public class BindPhoneView extends BaseStackView {

    public BindPhoneView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_bind_phone");
        bind("pb_bind_phone_get_code", OPERATE_GET_CODE);
        bind("pb_bind_phone", OPERATE_BIND_PHONE_ADD);
    }

    /**
     * 绑定后已实名，按登录完成处理
     */
    public void addBindPhone(Context context) {
        submit("bind", afterLogin(false), "pb_phone", "pb_code");
    }
}
