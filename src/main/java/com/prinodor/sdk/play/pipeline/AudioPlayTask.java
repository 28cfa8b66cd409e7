/*
 * A thread runs run(), which takes mixed PCM buffers from the queue PacketProcessor fills and
 * writes them to a streaming 8 kHz mono 16-bit AudioTrack. Each buffer is also passed to the echo
 * canceller and the volume reporter, and playback starts only after enough data has been queued.
 * Callers call start() before starting the thread, then stop() plus an interrupt to end it. The
 * runner field lets a newer run end an older one, and the speaker routing is set at each run and
 * re-applied while speakerOn is true but the system speaker is off.
 */
package com.prinodor.sdk.play.pipeline;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.audio.aec.AecFactory;
import com.prinodor.sdk.audio.aec.EchoCanceller;
import com.prinodor.sdk.play.VolumeReporter;

import java.util.concurrent.BlockingQueue;

/**
 * 一路音频输出.
 * <p>
 * 该类的实例将音频队列中的PCM数据读出，写入AudioTrack播放。
 */
public class AudioPlayTask implements SessionListener, Runnable {

    /**
     * 音频数据源
     */
    private final BlockingQueue<short[]> queue;

    /** 音频数据流类型 */
    public static int streamType = AudioManager.STREAM_VOICE_CALL;

    /** 任务运行标志 */
    private volatile boolean running;

    /** AudioTrack buffer Size */
    private final int bufferSize;

    /** Already bufferd */
    private int buffered = 0;

    /** 扬声器开关 */
    public static boolean speakerOn = true;

    /** 回声消除 */
    private EchoCanceller echoCanceller = AecFactory.defaultEchoCanceller;

    /**
     * The thread of the latest run; start() clears it, so an older play thread still finishing
     * leaves its loop instead of going on beside the new one.
     */
    private volatile Thread runner;

    /** 音量上报器 */
    private final VolumeReporter volumeReporter;

    public AudioPlayTask(BlockingQueue<short[]> queue) {
        // Twice the platform minimum, in bytes.
        int minTrackBuffSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT) * 2;
        // Rounded up to a multiple of 320 bytes, one 20 ms frame of 160 16-bit samples; a doubled
        // minimum of 1000 becomes 1280.
        int size = (int) Math.ceil(minTrackBuffSize / 320.0) * 320;
        MLog.d("AudioPlayTask", "bufferSizeInBytes:" + size);
        // getMinBufferSize returns a negative error code on failure, giving size <= 0 and the
        // fallback of 6400 bytes, which is 20 frames or 400 ms.
        if (size > 0 && size % 2 == 0) {
            bufferSize = size;
        } else {
            bufferSize = 6400;
        }
        this.queue = queue;
        this.volumeReporter = new VolumeReporter();
    }

    /**
     * 分配AudioTrack.
     */
    private AudioTrack openTrack() {
        // bufferSize is in bytes, as AudioTrack expects.
        return new AudioTrack(streamType, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    /**
     * Turns the speaker on unless a wired headset is reported, and overwrites the static speakerOn
     * to match.
     */
    private void routeSpeaker() {
        YayaRTV client = YayaRTV.getInstance();
        Context context = client.getContext();
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean isWiredHeadsetOn = audioMgr.isWiredHeadsetOn();
        MLog.d("AudioPlayTask", "isWiredHeadsetOn = " + isWiredHeadsetOn);
        audioMgr.setSpeakerphoneOn(!isWiredHeadsetOn);
        speakerOn = !isWiredHeadsetOn;
    }

    /**
     * Reads the system speakerphone state, not the static speakerOn flag.
     */
    private boolean isSpeakerOn() {
        YayaRTV client = YayaRTV.getInstance();
        Context context = client.getContext();
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioMgr.isSpeakerphoneOn();
    }

    /**
     * Called before the thread starts, so a stop() that comes before run() is not lost.
     */
    public synchronized void start() {
        // Clears runner so nothing of a prior run's ownership remains until the new thread claims
        // it in run().
        running = true;
        runner = null;
    }

    /**
     * 停止任务
     */
    public synchronized void stop() {
        MLog.d("AudioPlayTask", "stop");
        // Only clears the flag; a thread blocked in queue.take() stays there until it is
        // interrupted or a buffer arrives.
        running = false;
    }

    /**
     * Session lifecycle events from PacketProcessor are ignored by this task.
     */
    @Override
    public void onSessionExpired(long fenberixId) {
    }

    @Override
    public void onSessionActive(long fenberixId) {
    }

    /**
     * @return 运行状态
     */
    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * Runnable的run方法;
     * <p>
     * 从音频队列获取PCM帧，然后写入AudioTrack
     */
    @Override
    public void run() {
        MLog.d("AudioPlayTask", "start tid=" + Thread.currentThread().getId());
        // Raised to urgent-audio priority to reduce underruns.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        // Claims this run; an older thread still looping sees that runner has changed and leaves
        // after its current step.
        runner = Thread.currentThread();
        routeSpeaker();
        // 音乐输出工作对象: each run has its own, so an older run releases only its own track.
        AudioTrack track = openTrack();
        // Counts samples, not bytes. With a bufferSize of 6400, play starts after 3200 samples,
        // which is four 800-sample mixed buffers.
        buffered = 0;
        boolean active = false;
        // Both conditions are checked after every buffer or interrupt, so stop() or a newer run
        // ends this loop.
        while (isRunning() && runner == Thread.currentThread()) {
            short[] buf = null;
            try {
                // An interrupt leaves buf null and ends the loop only if stop() has already
                // cleared running or a newer run has begun.
                buf = queue.take();
            } catch (InterruptedException e) {
                MLog.w("AudioPlayTask", "interrupt");
            }

            // buf is null only after an interrupt, so nothing is written or reported then.
            if (buf != null) {
                // 播放音频
                track.write(buf, 0, buf.length);

                // 检查并维持扬声器状态
                if (speakerOn) {
                    // When speakerOn is true but the system speaker has been turned off,
                    // routeSpeaker recomputes from the wired-headset state, so it may also set
                    // speakerOn to false.
                    if (!isSpeakerOn()) {
                        routeSpeaker();
                    }
                }

                // AEC
                if (echoCanceller == null) {
                    // While no canceller is set, the factory default is read again on each buffer,
                    // so one set later is picked up.
                    echoCanceller = AecFactory.defaultEchoCanceller;
                }
                if (echoCanceller != null) {
                    // Each buffer is passed to the canceller after it has been written to the
                    // track.
                    echoCanceller.cancel(buf);
                } else {
                    MLog.d("AudioPlayTask", "NULL AEC");
                }

                // 通知音量
                volumeReporter.report(buf);

                // The track is started once per run; before that, writes only fill its buffer.
                if (!active) {
                    buffered += buf.length;

                    // Playback begins when the counted samples reach half of bufferSize.
                    if (buffered >= (bufferSize / 2)) {
                        track.play();
                        buffered = 0;
                        active = true;
                        MLog.i("AudioPlayTask", "Enough data mBuffered. Starting audio.");
                    } else {
                        MLog.i("AudioPlayTask", "Enough data mBuffered is < mBufferSizeInBytes.");
                    }
                }
            }
        }
        // The track is flushed, stopped and released by the thread that opened it, so a newer
        // run's track is untouched.
        track.flush();
        track.stop();
        track.release();
        MLog.d("AudioPlayTask", "end tid=" + Thread.currentThread().getId());
    }

}
