/*
 * Picks speech settings by a test-server flag: getSpeechUrl returns either the test or the
 * production endpoint, while getCachePath returns the app cache directory plus /yaya in both
 * cases.
 */
package com.fenberix.extension.config;

import android.content.Context;

public class SpeechConfig {

    private final boolean useTestServer;

    public SpeechConfig(boolean useTestServer) {
        this.useTestServer = useTestServer;
    }

    public String getSpeechUrl() {
        if (useTestServer) {
            return "http://plugin.voicehost.example:9777/speechDiscern2";
        } else {
            return "http://yuyin.voicehost.example:9999/speechDiscern2";
        }
    }

    public String getCachePath(Context context) //缓存目录下的yaya路径
    {
        if (useTestServer)
            return context.getCacheDir().toString() + "/yaya";
        else
            return context.getCacheDir().toString() + "/yaya";
    }
}
