/*
 * Plays one asset file at a time through a single shared MediaPlayer; each playVoice resets the
 * player, so a new sound cuts off the current one.
 */
package com.fu.ktalk.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.fu.ktalk.manager.GameMessageManager;

public  class IMedia {
    private  Context context;
    private MediaPlayer mp;
    private static   IMedia media=null;
    private boolean canPlay=true;
    private AssetManager am;
    private   IMedia(Context context){
        this.context=context;
       mp = new MediaPlayer();
        am=context.getAssets();
    }

    public static  IMedia getMediaInstance(Context context){
        if(media==null){

            // Locks on GameMessageManager's class, the same lock NightMedia uses, so creating
            // either waits on the other.
            synchronized (GameMessageManager.class){

                if(media==null)
                    media= new IMedia(context);
            }

        }

        return  media;
    }
    public  void playVoice(String fileName ){
        try {
            if(canPlay) {
                AssetFileDescriptor afd = am.openFd(fileName);
                mp.reset();
                mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                mp.prepare();
                mp.start();
            }   }catch (Exception e) { }
    }
public void release(){
    mp.stop();
    }

}
