// Stand-in for the vendor IM SDK's application-level start-up (native library); it keeps the
// application context and the app id.
package com.fenberix.im.sdk.lib;

import android.app.Application;
import android.content.Context;

public class YvLoginInit {

    public static Context context;

    public static String appId;

    public static void initApplicationOnCreate(Application app, String id) {
        context = app;
        appId = id;
    }
}
