package fusion.mj.means.proxy;

import android.content.Context;

/**
 * Stand-in for the channel framework's SDK entry: it only holds the context that the host hands it
 * with init.
 */
public class FusionCommonSdk {

    private static final FusionCommonSdk instance = new FusionCommonSdk();
    private Context context;

    public static FusionCommonSdk getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
