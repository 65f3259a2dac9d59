/*
 * Phone login page that posts phone and SMS code to the login path; the code is requested first
 * through waitCode.
 */
package cn.mj.sdk.ui.baseSdkView;

import android.content.Context;
import android.view.View;

public class PhoneLoginView extends BaseStackView {

    public PhoneLoginView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_phone_login");
    }

    public void phoneLogin(Context context) {
        submit("login", afterLogin(false), "pb_phone", "pb_code");
    }
}
