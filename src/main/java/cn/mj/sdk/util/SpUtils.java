/*
 * Reads and writes values in the private SharedPreferences file pb_sdk. Missing ints read as 0,
 * and missing strings as the empty string. Writes use apply, so they show in memory at once and
 * reach storage in the background.
 */
package cn.mj.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    /**
     * Every call opens the same named file, so all helpers share one store.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("pb_sdk", Context.MODE_PRIVATE);
    }

    public static int getIntValue(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getStringValue(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
