/*
 * Reads three channel-distribution values from the app manifest's meta-data once, when the single
 * shared instance is first built, and exposes them through getters and readiness checks. Each
 * check returns true only if the fields it needs were read successfully; processParamTTN also
 * requires Android 10 or newer.
 */
package cn.mj.sdk.util;

import android.content.Context;
import android.os.Build;

import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.means.proxy.FusionCommonSdk;

/**
 * @description: 渠道分发中必要的参数获取
 */

public class Distribute {

    private static volatile Distribute instance=null;
    private String fusion_track_appkey;
    private String tt_app_id;
    private String tt_app_name ;
    /**
     * Captured once, when the class is first loaded, so the SDK must already have a context at
     * that moment.
     */
    private static Context context = FusionCommonSdk.getInstance().getContext();
    public static Distribute getInstance(){
        if(instance==null){
           synchronized (Distribute.class){
               if(instance==null){
                   instance=new Distribute();
               }
           }
        }
        return instance;
    }
    public Distribute(){
        try {
            // The reads run in this order; if one throws, it and every later field stay null. The
            // int id is turned into a string by concatenation.
            tt_app_id = ManifestUtil.getMetaInt(context,"tt_app_id")+"";
            tt_app_name = ManifestUtil.getMetaString(context,"tt_app_name");
            fusion_track_appkey = ManifestUtil.getMetaString(context,"fusion_track_appkey");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean processParamTT(){
        if(tt_app_id==null||tt_app_name==null){
            return false;
        }
        return true;
    }
    public boolean processParamTTN(){
        // Build.VERSION_CODES.Q is API level 29.
        if(tt_app_id==null||tt_app_name==null||Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) {
            return false;
        }
        return true;
    }
    /**
     * 投放监测
     */
    public boolean processParamTrack(){
        // Only the appkey is needed for ad tracking.
        if(fusion_track_appkey==null){
            return false;
        }
        return true;
    }
    /**
     * 投放监测
     */
    public String getfusion_track_appkey(){
        return fusion_track_appkey;
    }
    public String getTt_app_name(){
        return tt_app_name;
    }
    public String getTt_app_id(){
        return tt_app_id;
    }
}
