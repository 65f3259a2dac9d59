package fusion.mj.communal.utils.various;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the channel framework's manifest helper: reads the app's meta-data.
 */
public class ManifestUtil {

    private static Bundle metaData(Context context) throws Exception {
        return context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }

    public static int getMetaInt(Context context, String key) throws Exception {
        return metaData(context).getInt(key);
    }

    public static String getMetaString(Context context, String key) throws Exception {
        return metaData(context).getString(key);
    }
}
