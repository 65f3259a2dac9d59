/*
 * Holds SDK-wide static state that other classes read directly: init stores baseUrl and posts to
 * its init path. When the reply carries a data object, that object becomes initResult. The reply
 * arrives later on the main thread, so initResult stays null until then, and code that reads it
 * must run after init has completed.
 */
package cn.mj.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import cn.mj.sdk.util.HttpUtils;
import cn.mj.sdk.util.Logger;

/**
 * SDK初始化；保存登录后的Session和初始化结果
 */
public class CallbackResultService {

    /**
     * Session from the last successful login or registration; null before that, and submit sends
     * it as an empty string while null.
     */
    public static String mSession;

    /**
     * 初始化结果（另有notice公告、help帮助、real_name_url实名网页），初始化成功前为null
     */
    public static InitResult initResult;

    public static String baseUrl; // 服务器地址，以/结尾

    /**
     * 由游戏调用：传入Context和服务器地址，获取初始化结果
     */
    public static void init(Context context, String url) {
        baseUrl = url;
        // baseUrl is stored before the request, so later requests can build URLs even if init
        // fails; url must end with / because paths are appended directly, e.g. a base ending in
        // /api/ gives /api/init.
        HttpUtils.post(url + "init", new HttpUtils.Callback() {
            @Override
            public void onResult(JSONObject result) {
                try {
                    initResult = new InitResult(result.getJSONObject("data").toString());
                } catch (JSONException e) {
                    // A failed request is delivered as an empty object, so getJSONObject throws
                    // and initResult keeps its previous value.
                    Logger.d("初始化失败 " + result);
                }
            }
        });
    }

    public static class InitResult extends JSONObject {

        InitResult(String json) throws JSONException {
            super(json);
        }

        public String getAgreementUrl() {
            return optString("agreement_url");
        }

        public String getPolicyUrl() {
            return optString("policy_url");
        }
    }
}
