package com.prinodor.sdk.play.pipeline;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.Point2Point;
import com.prinodor.sdk.play.codec.AudioMixer;
import com.prinodor.sdk.audio.play.codec.session.PcmFrame;
import com.prinodor.sdk.audio.play.codec.session.Session;
import com.fenberix.jni.Native;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * 播放数据包处理任务
 */
public class PacketProcessor implements Runnable {

    private final Map<Long, Session> sessions;

    private final BlockingQueue<short[]> pcmQueue;

    /** 会话生命周期监听器 */
    private final SessionListener listener;

    private final Map<Long, Boolean> flags;

    /**
     * 最后一次播放时间
     */
    private final Map<Long, Long> lastActive;

    /**
     * 待处理数据源, <br/>
     * 该集合中的所有元素构成一个数据帧，<br/>
     * 这些数据帧需要一并进行处理.
     */
    final Map<Long, Session> pending;

    private final ItemCallback callback;

    /**
     * 运行标志: 1.start会将其设置为true, 2.stop方法将其设置为false
     */
    private boolean running;

    private final Map<Long, Object> locks;

    public PacketProcessor(SessionListener listener, Map<Long, Session> sessions,
            BlockingQueue<short[]> pcmQueue, int mode) {
        this(listener, sessions, pcmQueue, mode, null);
    }

    /**
     * 以指定参数构造一个 PacketProcessor 实例.
     * 
     * @param listener 会话监听器
     * @param sessions 会话集合
     * @param pcmQueue PCM音频帧队列
     * @param mode AMR模式
     * @param callback 回调
     */
    public PacketProcessor(SessionListener listener, Map<Long, Session> sessions,
            BlockingQueue<short[]> pcmQueue, int mode, ItemCallback callback) {
        this.listener = listener;
        this.sessions = sessions;
        this.pcmQueue = pcmQueue;
        this.flags = new HashMap<Long, Boolean>();
        // Each processor keeps its own map, so an earlier processor's thread cannot touch it.
        this.lastActive = new HashMap<Long, Long>();
        this.pending = new HashMap<Long, Session>();
        this.callback = callback;
        this.locks = new HashMap<Long, Object>();
    }

    private void processLoop() throws InterruptedException {
        List<short[]> audios = new ArrayList<short[]>();

        // stop() or an interrupt ends the loop; an interrupt during sleep or wait throws out of it
        // instead, which skips lastActive.clear().
        while (running && !Thread.currentThread().isInterrupted()) {
            audios.clear();
            // 会话生命周期
            long t1 = System.currentTimeMillis();
            synchronized (pending) {
                Iterator<Session> itemIter = pending.values().iterator();
                while (itemIter.hasNext()) {
                    Session session = itemIter.next();
                    long fenberixId = session.getId();

                    long t2 = System.currentTimeMillis();

                    // Each round takes at most one frame from every pending session.
                    if (session.hasFrame()) {// 有片
                        PcmFrame pcmFrame = session.poll();
                        audios.add(pcmFrame.pcm);
                        if (Point2Point.sIsOpen && Point2Point.sTimestampCallback != null) {
                            Point2Point.sTimestampCallback.onTimestampCallback(pcmFrame.firstTimestamp,
                                    pcmFrame.secondTimestamp);
                        }
                        lastActive.put(fenberixId, t2);
                        if (listener != null) {
                            listener.onSessionActive(fenberixId);
                        }
                    } else {// 无片
                        // A session with no frame stays pending until it has been silent for 5
                        // seconds, so its expiry is checked every round; then it leaves pending,
                        // and the callback adds it back when it is pushed again.
                        if (lastActive.containsKey(fenberixId)
                                && t2 - lastActive.get(fenberixId).longValue() < 5 * 1000) {
                            continue;
                        }
                        itemIter.remove();

                        // Expiry is reported only if the session was last active 5 seconds or more
                        // ago; a session that was never active leaves without it.
                        if (lastActive.containsKey(fenberixId)
                                && t2 - lastActive.get(fenberixId).longValue() >= 5 * 1000) {
                            if (listener != null) {
                                listener.onSessionExpired(fenberixId);
                            }
                            lastActive.remove(fenberixId);
                        }
                    }
                }
            }


            if (!audios.isEmpty()) {
                // mix and put into queue
                int streams = audios.size();
                short[][] source = new short[streams][];
                for (int i = 0; i < streams; i++) {
                    source[i] = audios.get(i);
                }

                // The mixer reads index i from every source, so each input needs at least 800
                // samples, one decoded packet of 5 * 160.
                short[] outs = AudioMixer.mix(source, streams, AudioMixer.gain, 800);
                Native.audio_process_post(outs, outs.length);

                // 放进队列.
                pcmQueue.offer(outs);

                // 等待，使每轮处理约耗时98ms
                long delay = 98 - (System.currentTimeMillis() - t1);

                // A round that took 10 ms sleeps 88 ms; a round over 98 ms starts the next one at
                // once.
                if (delay > 0) {
                    Thread.sleep(delay);
                }
            } else {// 无数据时，等待数据
                // Returns when a session is pushed to pending, when running is cleared, on
                // interrupt, or after one round's time while idle sessions are still pending.
                waitForPackets();
            }
        }

        lastActive.clear();
    }

    /**
     * 进入等待状态，直到{@link #pending}中有1=<n元素.
     * 
     * @throws InterruptedException
     */
    private void waitForPackets() throws InterruptedException {
        synchronized (pending) {
            // Idle sessions still pending wait for their expiry check, made by the next round
            // about 98 ms later, or sooner when a push wakes this.
            if (running && !pending.isEmpty()) {
                pending.wait(98);
            }
            // Woken by notifyAll from PendingQueueListener, or after 5 seconds to recheck running.
            while (running && pending.isEmpty()) {
                pending.wait(5 * 1000); // check every 5 seconds
            }
        }
    }

    /**
     * @return 现成的监听器
     */
    public ItemCallback createCallback() {
        return new PendingQueueListener(this);
    }

    /**
     * Called before the thread starts, so a stop() that comes before run() is not lost.
     */
    public void start() {
        this.running = true;
    }

    /**
     * 停止任务.
     */
    public void stop() {
        // Takes effect at the next loop check; a thread blocked in wait leaves after the 5-second
        // timeout or an interrupt.
        this.running = false;
    }

    /**
     * @return 运行状态
     */
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        MLog.d("PacketProcessTask", "start tid = " + Thread.currentThread().getId());
        try {
            processLoop();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        MLog.d("PacketProcessTask", "end tid = " + Thread.currentThread().getId());
    }
}
