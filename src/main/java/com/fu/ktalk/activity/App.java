/*
 * Application subclass that builds process-wide state at startup and publishes it through static
 * fields: the socket client, a disk cache, the package name, the device's Android ID, a default
 * crash handler, and the image loader setup. It also receives socket replies and reposts them on
 * the default EventBus as InfoBean objects, which screens subscribe to. checkDebug runs inside
 * onCreate and may switch the static base URLs to test hosts, so code that reads those URLs
 * afterwards sees the test values.
 */
package com.fu.ktalk.activity;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.fu.ktalk.constant.GameCon;
import com.fu.ktalk.model.InfoBean;
import com.fu.ktalk.service.Client;
import com.fu.ktalk.service.ISocketResponse;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.GameConfig;
import com.fu.ktalk.utils.TelephoneUtil;
import com.fu.ktalk.utils.UnCeHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.fenberix.im.sdk.lib.YvLoginInit;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class App extends Application implements ISocketResponse {

    public static ACache cache;
    public static Client sslClient;
    public static App instance;

    public static boolean isYaYaInit=false;
    public static boolean isLogOut=false;
    public static boolean isActive=true;

    public static String pName, devId, Fbtoken;

    public static boolean debugMode = false;

    @Override
    public void onCreate() {
        super.onCreate();

        YvLoginInit.initApplicationOnCreate(this, "YOUR_FENBERIX_APP_ID");

        // The client gets this App as its response handler, so socket replies arrive in
        // onSocketResponse below.
        sslClient=new Client(this);
        sslClient.setResponse(this);
        cache=ACache.get(this);
        // getInstance returns the framework-created instance only after this assignment.
        instance=this;
        pName=getPackageName();
        devId= Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Installed as the default handler, so it receives uncaught exceptions from every thread
        // that has no handler of its own.
        UnCeHandler catchExcep = new UnCeHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(catchExcep);
        appContext=getApplicationContext();

        checkDebug();

        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "wolf_temp");

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Five loader threads at priority 4 (NORM_PRIORITY 5 minus 1), caching in memory and on
        // disk under the own cache directory made above, with RGB_565 bitmaps at 2 bytes per
        // pixel. Downloader timeouts are 10 * 60 * 1000 = 600000 ms to connect and 5 * 60 * 1000 =
        // 300000 ms to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .threadPoolSize(5)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(options)
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 10 * 60 * 1000, 5 * 60 * 1000)).build();
        // The loader must be initialized before any ImageLoader.getInstance() display call, so it
        // is set up here at process start.
        ImageLoader.getInstance().init(config);
    }

    public static App getInstance() {
        if (instance==null){
            // instance is assigned in onCreate. This branch runs only when called earlier, and the
            // instance it creates has not run onCreate.
            instance=new App();
        }
        return instance;
    }

    public Client getClient() {
        return sslClient;
    }

    public static Context appContext;

    @Override
    public void onSocketResponse(String txt,int flag) {
        // Replies of 12 characters or fewer are dropped. Subscribers such as the blacklist screen
        // strip the first 12 characters with substring(12), so every posted text keeps at least
        // one character after them.
        if (txt.length() > 12) {
            // The flag travels with the text so each subscriber can tell which kind of reply it
            // is.
            InfoBean info = new InfoBean(flag, txt);
            EventBus.getDefault().post(info);
        }
    }

    /**
     * When TelephoneUtil.isDebug reports a debug build, this sets debugMode and switches the base
     * URLs to the test hosts.
     */
    private void checkDebug() {
        if (TelephoneUtil.isDebug(this)) {
            debugMode = true;
            GameConfig.setBaseUrl("http://static.media.example/");
            GameCon.setApiUrl("https://testinfo.service.example/api/v1/");
            GameConfig.webSite = "https://testinfo.service.example/";
        }
    }
}
