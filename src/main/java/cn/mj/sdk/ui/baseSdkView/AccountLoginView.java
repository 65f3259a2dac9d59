/*
 * Account login page: it posts account and password to the login path. It can also fill both
 * fields from the accounts that earlier logins and registrations saved on this device.
 */
package cn.mj.sdk.ui.baseSdkView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountLoginView extends BaseStackView {

    public AccountLoginView(Context context, View.OnClickListener listener) {
        super(context, listener, "pb_account_login");
    }

    public void accountLogin(Context context) {
        // Passing false to afterLogin means a missing real name leads to the login-side real-name
        // step, and the bind-phone prompt never appears.
        submit("login", afterLogin(false), "pb_account", "pb_password");
    }

    /**
     * 选择本机保存过的账号，填入账号和密码
     */
    public void selectAccount(Context context) {
        final JSONObject accounts = savedAccounts();
        JSONArray names = accounts.names();
        // names() is null for an empty object, which is also what savedAccounts returns when
        // nothing is stored.
        if (names == null) {
            toast("没有保存的账号");
            return;
        }
        final String[] items = new String[names.length()];
        for (int i = 0; i < items.length; i++) {
            items[i] = names.optString(i);
        }
        new AlertDialog.Builder(context).setTitle("选择账号")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        find("pb_account").setText(items[which]);
                        // Saved accounts map an account name to its password, so the chosen name's
                        // value is the password.
                        find("pb_password").setText(accounts.optString(items[which]));
                    }
                }).show();
    }
}
