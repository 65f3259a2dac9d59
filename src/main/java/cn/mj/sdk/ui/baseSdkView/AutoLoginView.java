/*
 * Shown when a session exists: after 2000 ms it logs in with only the stored session.
 * switchAccount or cancelTask removes the pending task first, and the login then never runs.
 */
package cn.mj.sdk.ui.baseSdkView;

import android.content.Context;
import android.view.View;

import static cn.mj.sdk.LoginActivity.*;

/**
 * 已有session时自动登录，稍等片刻后用session登录
 */
public class AutoLoginView extends BaseStackView {

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            submit("login", afterLogin(false));
        }
    };

    public AutoLoginView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_auto_login");
        contentView.postDelayed(task, 2000);
    }

    public void switchAccount(Context context) {
        cancelTask();
        // The task must be removed before the jump, or the delayed login would still run after the
        // user has chosen another account.
        jump(OPERATE_LOGIN_VIEW);
    }

    public void cancelTask() {
        contentView.removeCallbacks(task);
    }
}
