/*
 * Real-name page that posts name and ID card number to the realname path. realNameType must be set
 * before submitting, because it decides whether success is treated as a registration.
 */
package cn.mj.sdk.ui.baseSdkView;

import android.content.Context;
import android.view.View;

/**
 * 登录或注册后补录实名信息
 */
public class RealNameView extends BaseStackView {

    /**
     * 1 注册后补录，0 登录后补录
     */
    public int realNameType;

    public RealNameView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_real_name");
    }

    public void addRealName(Context context) {
        submit("realname", afterLogin(realNameType == 1), "pb_name", "pb_id_card");
    }
}
