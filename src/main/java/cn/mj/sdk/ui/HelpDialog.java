/*
 * Alert dialog with one OK button that shows the help text from the init result; it reads
 * initResult in the constructor, so init must have completed first.
 */
package cn.mj.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;

import cn.mj.sdk.CallbackResultService;

/**
 * 帮助对话框，显示初始化结果中的帮助信息
 */
public class HelpDialog extends AlertDialog {

    public HelpDialog(Context context) {
        super(context);
        setTitle("帮助");
        setMessage(CallbackResultService.initResult.optString("help"));
        setButton(BUTTON_POSITIVE, "确定", (OnClickListener) null);
    }
}
