/*
 * Wires the playback pipeline together. A PacketDispatcher registered with MessageCenter decodes
 * voice packets into per-sender sessions, a PacketProcessor on SpeakerThread mixes pending
 * sessions into pcmQueue, and an AudioPlayTask on AudioPlayThread plays that queue. The sessions
 * map and pcmQueue are shared across these threads. playTask and processTask are built once in the
 * constructor and reused by each start, while the threads and the dispatcher are created anew each
 * time.
 */
package com.prinodor.sdk.play.pipeline;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.play.RoomPlayListener;
import com.prinodor.sdk.play.PlayManager;
import com.prinodor.sdk.play.SlotRegistry;
import com.prinodor.sdk.play.codec.AmrDecoder;
import com.prinodor.sdk.audio.play.codec.session.PcmFrame;
import com.prinodor.sdk.audio.play.codec.session.Session;
import com.prinodor.sdk.net.dispatch.MessageCenter;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 播放管理器.
 * <p>
 * AudioPlayTask 从音频队列中实时读取PCM数据，然后写入AudioTrack播放.
 * <p>
 * PacketDispatcher --> PacketProcessor --> AudioPlayTask <br/>
 */

public class ListenPlayManager extends PlayManager {

    /**
     * 音频数据源
     */
    private final Map<Long, Session> sessions;

    private final BlockingQueue<PcmFrame[]> frameQueue;

    private final BlockingQueue<short[]> pcmQueue;

    private AudioPlayTask playTask;

    private PacketProcessor processTask;

    private PacketDispatcher dispatcher;

    private Thread listenThread;

    private Thread speakerThread;

    /**
     * True while the native AMR decoders are loaded; it gates loadAll and unloadAll so each runs
     * once per cycle.
     */
    private boolean decoding;

    private int mode;

    public ListenPlayManager(int mode) {
        this.mode = mode;
        this.sessions = new HashMap<Long, Session>();
        this.frameQueue = new LinkedBlockingQueue<PcmFrame[]>();
        this.pcmQueue = new LinkedBlockingQueue<short[]>();
        this.playTask = new AudioPlayTask(pcmQueue);
        // The processor reports session activity and expiry to playTask and pushes mixed PCM into
        // the same pcmQueue that playTask reads.
        this.processTask = new PacketProcessor(playTask, sessions, pcmQueue, mode);
    }

    public static PlayManager create(int mode) {
        return new ListenPlayManager(mode);
    }

    /**
     * Before the first start processTask is not running, so the check stops before reaching
     * speakerThread, which is still null.
     */
    private boolean isDecoding() {
        return processTask != null && processTask.isRunning()
                && speakerThread.isAlive() && !speakerThread.isInterrupted();
    }

    @Override
    public void loadDecoders() {
        if (!decoding) {
            AmrDecoder.loadAll();
            decoding = true;
        }
    }

    @Override
    public void startListenAndPlay(RoomPlayListener listener) {
        MLog.d("YayaPlayManager", "startListenAndPlay");
        // A live play thread or processor thread makes the start a no-op.
        if (isPlaying()) {
            MLog.w("YayaPlayManager", "current is playing, return 0");
            return;
        }

        if (isDecoding()) {
            MLog.w("YayaPlayManager", "current is playing, return 1");
            return;
        }

        loadDecoders();

        // A fresh dispatcher per start, wired to the processor's pending callback so pushed
        // sessions reach SpeakerThread.
        dispatcher = new PacketDispatcher(sessions, processTask.createCallback(), mode, listener);
        listenThread = new Thread(playTask, "AudioPlayThread");
        speakerThread = new Thread(processTask, "SpeakerThread");

        // Running flags are set before the threads start, so both loops see true on entry.
        processTask.start();
        playTask.start();
        // 先启动处理线程，再启动播放线程
        speakerThread.start();
        listenThread.start();

        // 注册语音消息监听器
        MessageCenter.getInstance().registerListener(VoiceMessageNotify.class, dispatcher);
        // 注册耳机监听器
        registerHeadsetReceiver();
    }

    @Override
    public void release() {
        // Only unloads the native decoders; it does not stop the threads, so stopListenAndPlay
        // comes first.
        unloadDecoders();
    }

    @Override
    public void stopListenAndPlay() {
        MLog.d("YayaPlayManager", "stopListenAndPlay");
        // Voice messages are unregistered first, so the dispatcher stops feeding sessions while
        // the tasks wind down.
        MessageCenter.getInstance().unregisterListener(VoiceMessageNotify.class);
        // If registration was skipped for a null context, unregistering throws; that is caught and
        // logged so the rest of the shutdown still runs.
        try {
            // 关闭耳机监听器
            unregisterHeadsetReceiver();
        } catch (Exception e) {
            MLog.w("YayaPlayManager", "" + e.getMessage());
        }

        if (isPlaying()) {
            playTask.stop();
        }

        if (isDecoding()) {
            processTask.stop();
        }

        // The interrupts wake AudioPlayTask from queue.take() and PacketProcessor from wait or
        // sleep; with running already false, both loops end.
        if (listenThread != null) {
            listenThread.interrupt();
        }

        if (speakerThread != null) {
            speakerThread.interrupt();
        }

        // Shared state is cleared after the threads are told to stop; SlotRegistry is cleared only
        // here, not in clearQueues.
        frameQueue.clear();
        pcmQueue.clear();
        sessions.clear();
        SlotRegistry.getInstance().clear();
    }

    @Override
    public void clearQueues() {
        // Drops queued audio and sessions but leaves the threads, the dispatcher and the slot
        // registry as they are.
        frameQueue.clear();
        pcmQueue.clear();
        sessions.clear();
    }

    @Override
    public boolean isPlaying() {
        // A play thread that was never created or has already been interrupted counts as not
        // playing.
        return listenThread != null && playTask.isRunning() && listenThread.isAlive()
                && !listenThread.isInterrupted();
    }

    @Override
    public void pause() {
        // Only the dispatcher is paused: incoming packets are dropped while audio already queued
        // keeps playing.
        if (dispatcher != null) {
            dispatcher.pause();
        }
    }

    @Override
    public void resume() {
        if (dispatcher != null) {
            dispatcher.resume();
        }
    }

    public void unloadDecoders() {
        // Unloads only if loaded, so repeated release calls are harmless.
        if (decoding) {
            AmrDecoder.unloadAll();
            decoding = false;
        }
    }

}
