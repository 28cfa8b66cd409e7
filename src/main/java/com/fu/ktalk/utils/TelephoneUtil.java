/*
 * Reads the device id from TelephonyManager and the isDebug flag from the app's manifest
 * meta-data.
 */
package com.fu.ktalk.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class TelephoneUtil {

    //mobile id
    public static String getIMEI(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission.
        return tm.getDeviceId();
    }


    public static boolean isDebug(Application context){
        boolean enable = false;
        try {
            ApplicationInfo info = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
          // getBoolean returns false when the key is absent.
          enable =  info.metaData.getBoolean("isDebug");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return enable;
    }
  
}
