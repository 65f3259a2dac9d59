/*
 * Shows the page named by the webview_url extra with JavaScript enabled. Only when the flag extra
 * is present and not 1 does the page get a pbsdk object. Its onSuccess ends this activity with
 * RESULT_OK, which the starting activity receives as its result.
 */
package cn.mj.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示webview_url的网页；flag不为1时（实名验证）网页可调用pbsdk.onSuccess()返回结果
 */
public class CommonWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // A missing flag defaults to 1, so the agreement and policy pages get no bridge.
        if (getIntent().getIntExtra("flag", 1) != 1) {
            webView.addJavascriptInterface(this, "pbsdk");
        }
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("webview_url"));
    }

    @JavascriptInterface
    public void onSuccess() {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
