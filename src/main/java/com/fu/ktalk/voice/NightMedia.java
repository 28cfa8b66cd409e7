/*
 * Keeps one app-wide MediaPlayer that plays a named asset file on repeat; a new playVoice resets
 * the player and replaces the current loop.
 */
package com.fu.ktalk.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.fu.ktalk.manager.GameMessageManager;

import java.io.IOException;

/**
 * Singleton like IMedia, but the sound loops until stop or release.
 */
public  class NightMedia {
    private  Context context;
    private MediaPlayer mp;
    private static   NightMedia media=null;
    private boolean canPlay=true;
    private AssetManager am;
    private   NightMedia(Context context){
        this.context=context;
        mp = new MediaPlayer();
        am=context.getAssets();
    }

    public static  NightMedia getMediaInstance(Context context){
        if(media==null){

            // Same lock as IMedia, so creating either instance waits on the other.
            synchronized (GameMessageManager.class){

                if(media==null)
                    media= new NightMedia(context);
            }

        }

        return  media;
    }
    // 循环播放
    public  void playVoice(String fileName ){
        // Only IOException is caught here; other exceptions from the player reach the caller.
        try {
            if(canPlay) {
                AssetFileDescriptor afd = am.openFd(fileName);
                mp.reset();
                mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                mp.prepare();
                // Looping is set before start, so the sound repeats from the first play.
                mp.setLooping(true);
                mp.start();
            }   }catch (IOException e) { }
    }
    public void release(){
        mp.release();
    }

    /**
     * Halts the loop but keeps the player, which the next playVoice resets; release frees it
     * instead.
     */
    public void stop(){
        mp.stop();
    }

}
