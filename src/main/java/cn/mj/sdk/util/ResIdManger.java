/*
 * Looks up resources by name at run time in the app's own package; getIdentifier returns 0 when no
 * such resource exists.
 */
package cn.mj.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResIdManger {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
