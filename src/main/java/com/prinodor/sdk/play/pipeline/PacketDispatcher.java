/*
 * Receives voice-message signals from MessageCenter and checks that each holds exactly five AMR
 * frames. It decodes each valid packet with its sender's slot and wraps the PCM in a PcmFrame,
 * adding timestamps from the expand field when point-to-point is open. The frame is pushed into
 * that sender's Session together with the pending callback, and the play listener is notified;
 * while paused, signals are dropped.
 */
package com.prinodor.sdk.play.pipeline;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.Point2Point;
import com.prinodor.sdk.account.AccountManager;
import com.prinodor.sdk.play.RoomPlayListener;
import com.prinodor.sdk.play.SlotRegistry;
import com.prinodor.sdk.play.codec.AmrDecoder;
import com.prinodor.sdk.audio.play.codec.session.PcmFrame;
import com.prinodor.sdk.audio.play.codec.session.Session;
import com.prinodor.sdk.net.SignalListener;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;
import com.prinodor.sdk.util.AmrFrameUtil;
import com.prinodor.sdk.util.ExpandParser;

import java.util.Arrays;
import java.util.Map;

import yaya.tlv.signal.TlvSignal;

/**
 * 这里负责将语音数据包分离出来，存到队列中.
 */
public class PacketDispatcher implements SignalListener {

    /**
     * FenberixId -> Session Map
     */
    private final Map<Long, Session> sessions;

    /**
     * While true, onSignal discards every signal, including the listener notification.
     */
    private boolean paused;

    private final ItemCallback pendingCallback;

    /**
     * One decoder per dispatcher, and therefore a new one on each start.
     */
    private final AmrDecoder decoder;

    /**
     * Bytes per AMR frame for the mode; a valid packet is exactly five times this.
     */
    private final int frameBytes;

    private int mode;

    /** 播放监听器 */
    private RoomPlayListener listener;

    public PacketDispatcher(Map<Long, Session> sessions, ItemCallback pendingCallback,
            int mode, RoomPlayListener listener) {
        if (sessions == null) {
            // A null map is rejected at construction rather than on the first packet.
            throw new NullPointerException();
        }

        this.mode = mode;
        this.decoder = new AmrDecoder(mode);
        this.sessions = sessions;
        this.paused = false;
        this.pendingCallback = pendingCallback;
        this.listener = listener;
        this.frameBytes = AmrFrameUtil.getFrameLength(mode);
    }

    @Override
    public void onSignal(final TlvSignal msg) {
        if (paused) {
            return;
        }

        if (msg instanceof VoiceMessageNotify) {
            final VoiceMessageNotify voiceMessage = (VoiceMessageNotify) msg;
            dispatch(voiceMessage);
            // onPlayStart is called even when dispatch rejected the packet as invalid.
            if (listener != null) {
                listener.onPlayStart(voiceMessage.getFenberixId(), AccountManager.getInstance().getUserAccount(),
                        voiceMessage.getExpand());
            }
        }
    }

    private void dispatch(final VoiceMessageNotify msg) {
        if (!isValid(msg)) {
            return;
        }

        long fenberixId = msg.getFenberixId();
        // The slot chooses which native decoder instance decodes this sender's audio.
        int slot = SlotRegistry.getInstance().getSlot(fenberixId);

        // 解码一个数据包(5帧)
        short[] audioBuf = decoder.decode(msg.getMsg(), slot);

        PcmFrame pcmFrame = new PcmFrame();
        pcmFrame.fenberixId = fenberixId;
        pcmFrame.pcm = audioBuf;
        // Timestamps are filled only while point-to-point is open; otherwise they keep the
        // PcmFrame defaults.
        if (Point2Point.sIsOpen) {
            Point2Point.Timestamps point = ExpandParser.parse(msg.getExpand());
            pcmFrame.firstTimestamp = point.first;
            pcmFrame.secondTimestamp = point.second;
        }

        // A session is created on the first packet for each fenberixId; stopListenAndPlay and
        // clearQueues remove them.
        Session session = sessions.get(fenberixId);
        // The first packet from a fenberixId creates its session with the current slot.
        if (session == null) {
            session = new Session(fenberixId, slot);
            sessions.put(fenberixId, session);
        }

        // 一路 PCM 数据到来
        session.setSlot(slot);
        // The slot is refreshed on every packet, since the registry may assign a different one.
        session.push(pcmFrame, pendingCallback);
    }

    /**
     * 校验语音消息.
     */
    private boolean isValid(VoiceMessageNotify msg) {
        // 5帧AMR
        if (msg.getFenberixId() == null || !(msg.getFenberixId() > 0)) {
            MLog.e("PacketDispatcher", "bad fenberixId");
            return false;
        }

        if (msg.getMsg() == null) {
            MLog.e("PacketDispatcher", "null msg");
            return false;
        }

        // With a frameBytes of 32, only packets of exactly 160 bytes pass; anything else is logged
        // and dropped.
        if (msg.getMsg().length != frameBytes * 5) {
            MLog.e("PacketDispatcher", "err data length=" + msg.getMsg().length);
            System.out.println(Arrays.toString(msg.getMsg()));
            return false;
        }

        return true;
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }
}
