/*
 * Switches the phone speaker on or off when a wired headset is plugged or unplugged, or when a
 * Bluetooth headset connection changes. It also copies the choice into AudioPlayTask.speakerOn,
 * which the play loop reads to keep the routing in step. PlayManager registers and unregisters it
 * with the SDK context.
 */
package com.prinodor.sdk.play;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.play.pipeline.AudioPlayTask;

/**
 * 扬声器监听器
 */
class HeadsetReceiver extends BroadcastReceiver {

    final PlayManager manager;

    HeadsetReceiver(PlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MLog.d("YayaPlayManager", "onReceive:" + action);

        boolean isOn = false;
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // A missing "state" extra yields -1, and the broadcast is then ignored without
            // touching the routing.
            int state = intent.getIntExtra("state", -1);
            MLog.d("YayaPlayManager", "isOn=" + state);
            if (state == -1) {
                return;
            }

            // State 1 (plugged) turns the speaker off; any other value, such as 0, turns it on.
            isOn = state == 1 ? false : true;
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // The adapter's current headset profile state is read instead of the intent's extras.
            // Only a disconnected headset turns the speaker on; on older SDKs, or for any other
            // action, isOn stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                int state = adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    isOn = true;
                }
            }
        }

        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mgr.setSpeakerphoneOn(isOn);
        // Publishes the choice so AudioPlayTask.run can restore it if the system speakerphone
        // drifts.
        AudioPlayTask.speakerOn = isOn;
    }

}
