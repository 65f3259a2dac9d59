/*
 * Entry page with no actions of its own; its tagged buttons only send operation codes to the
 * listener.
 */
package cn.mj.sdk.ui.baseSdkView;

import android.content.Context;
import android.view.View;

/**
 * 登录首页，各登录、注册方式的入口
 */
public class LoginView extends BaseStackView {

    public LoginView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_login");
    }
}
