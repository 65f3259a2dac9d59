/*
 * Phone-binding page after registration: it posts phone and SMS code to the bind path. It passes
 * false to afterLogin, so success leads to the notice or finish and never to another bind prompt.
 */
package cn.mj.sdk.ui.baseSdkView;

import android.content.Context;
import android.view.View;

/**
 * 注册后绑定手机
 */
public class BindPhoneView extends BaseStackView {

    public BindPhoneView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_bind_phone");
    }

    /**
     * 绑定后已实名，按登录完成处理
     */
    public void addBindPhone(Context context) {
        submit("bind", afterLogin(false), "pb_phone", "pb_code");
    }
}
