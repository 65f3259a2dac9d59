/*
 * Writes debug messages to the Android log under the tag pb_sdk.
 */
package cn.mj.sdk.util;

import android.util.Log;

public class Logger {

    public static void d(String msg) {
        Log.d("pb_sdk", msg);
    }
}
