package com.fu.ktalk.service;

import android.text.TextUtils;

import com.fu.ktalk.constant.GameCon;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.utils.ProXml;

/**
 * Frames and sends requests on the shared Client. Null and empty requests are ignored.
 */
public class SendUtils {

    public static void sendString(Client client, String xml) {
        if (TextUtils.isEmpty(xml)) {
            return;
        }
        Packet p = new Packet();
        p.pack(xml);
        client.send(p);
    }

    /**
     * Sends raw bytes, e.g. the seticon XML + '\0' + image.
     */
    public static void sendXml(Client client, byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        Packet p = new Packet();
        p.pack(data);
        client.send(p);
    }

    /**
     * Sends a game command to everyone in the room, wrapped for the room's game mode as
     * HallActivity.initData wraps its sync.
     */
    public static void sendMsg(Client client, PlayRoom room, String gameXml) {
        if (TextUtils.isEmpty(gameXml)) {
            return;
        }
        String msg = null;
        if (GameCon.GAME_MODE == GameCon.GAME_SINGLE_MODE) {
            msg = ProXml.getPluginData(GameCon.EasyRoom, room.id, "all", gameXml);
        } else if (GameCon.GAME_MODE == GameCon.GAME_STAND_MODE) {
            msg = ProXml.getPluginData(GameCon.StandRoom, room.id, "all", gameXml);
        }
        sendString(client, msg);
    }
}
