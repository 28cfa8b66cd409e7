/*
 * Base for play managers: subclasses implement decoder loading, start and stop, pause and resume,
 * and queue clearing. The concrete part registers one HeadsetReceiver with the SDK context, so
 * headset changes reroute audio while playback runs. A subclass calls registerHeadsetReceiver when
 * starting and unregisterHeadsetReceiver when stopping; both use the same receiver instance, so
 * the unregister matches the register.
 */
package com.prinodor.sdk.play;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.YayaRTV;

/**
 * 播放管理器.
 * <p>
 * AudioPlayTask 从音频队列中实时读取PCM数据，然后写入AudioTrack播放.
 * <p>
 * PacketDispatcher --> PacketProcessor --> AudioPlayTask <br/>
 */
public abstract class PlayManager {

    /**
     * Created once per manager and bound to it; the same instance must reach unregisterReceiver.
     */
    private BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);

    public PlayManager() {
    }

    public abstract void loadDecoders();

    /**
     * 开始语音播放
     */
    public abstract void startListenAndPlay(RoomPlayListener playListener);

    public abstract void release();

    /**
     * 停止语音播放
     */
    public abstract void stopListenAndPlay();

    public abstract void clearQueues();

    /**
     * 检查播放状态
     */
    public abstract boolean isPlaying();

    /**
     * 暂停数据接收
     */
    public abstract void pause();

    /**
     * 继续数据接收
     */
    public abstract void resume();

    /**
     * 注册监听器
     */
    protected void registerHeadsetReceiver() {
        MLog.d("YayaPlayManager", "registerHeadsetReceiver");
        YayaRTV sdk = YayaRTV.getInstance();
        Context context = sdk.getContext();
        // With no context, registration is skipped with only a warning. A later unregister of a
        // never-registered receiver makes Android throw IllegalArgumentException, which
        // ListenPlayManager.stopListenAndPlay catches.
        if (context == null) {
            MLog.w("YayaPlayManager", "null context");
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // The Bluetooth connection action is only listened for on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        }
        context.registerReceiver(headsetReceiver, filter);
    }

    /**
     * 取消注册
     */
    protected void unregisterHeadsetReceiver() {
        MLog.d("YayaPlayManager", "unregisterHeadsetReceiver");
        YayaRTV sdk = YayaRTV.getInstance();
        Context context = sdk.getContext();
        if (context == null) {
            MLog.w("YayaPlayManager", "null context");
            return;
        }

        context.unregisterReceiver(headsetReceiver);
    }
}
