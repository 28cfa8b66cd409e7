/*
 * Robolectric tests of recording, sending, playing and speech-to-text through the im singleton.
 * setUp registers an upload handler that keeps each POST body in uploads under /f0, /f1 and so on
 * and serves it back on GET. It also makes each shadow microphone read take 20 ms and gives each
 * media file 300 ms. Listener calls are captured by log(), a dynamic proxy that appends each
 * call's method name and arguments to events. waitFor polls events while running the main looper,
 * so each test asserts on the text of the callbacks.
 */
package com.fenberix.extension;

import static org.junit.Assert.*;

import com.fenberix.extension.audio.play.AudioPlayer;
import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.audio.record.RecordListener;
import com.prinodor.sdk.RTV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;

import standin.HttpStandIn;

/** Voice messages through YayaLiteIM against the upload and speech servers' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {
	/**
	 * Prefix of every fileId the upload handler returns; the upload's index is appended to it, so
	 * the first upload gets UPLOAD + "0".
	 */
	private static final String UPLOAD = "http://upload.voicehost.example/f";
	/**
	 * A concurrent list lets waitFor iterate while callbacks append to it, without a
	 * ConcurrentModificationException.
	 */
	private final List<String> events = new CopyOnWriteArrayList<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	/**
	 * The recording target in the app's cache dir, shared by all tests and rewritten by the speech
	 * test.
	 */
	private final String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "m.amr").getPath();
	private final YayaLiteIM im = YayaLiteIM.getInstance();

	/** The upload server keeps each upload as /fN; the microphone gives 20 ms per read. */
	@Before
	public void setUp() {
		HttpStandIn.start();
		HttpStandIn.handle("upload.voicehost.example", "/", (m, p, q, body) -> {
			// A GET returns the stored bytes for the path asked for, or null when nothing was
			// stored under it.
			if (m.equals("GET")) return uploads.get(p);
			// The key uses the size before the put and the reply uses the size minus one after it,
			// so both name the same index: on an empty map the body goes to /f0, the size becomes
			// 1 and the fileId ends in 0.
			uploads.put("/f" + uploads.size(), body);
			return ("{\"result\":0,\"fileId\":\"" + UPLOAD + (uploads.size() - 1) + "\"}").getBytes();
		});
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Each read sleeps 20 ms and reports all n shorts read, so recorded length follows
			// wall time; the 800 ms wait below is about forty reads.
			public int readInShortArray(short[] b, int off, int n, boolean blocking) {
				// When interrupted, the read reports 0 shorts at once instead of sleeping out the
				// rest.
				try { Thread.sleep(20); } catch (InterruptedException e) { return 0; }
				return n;
			}
		});
		// MediaInfo(300, 0) gives each data source a 300 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		im.init(RuntimeEnvironment.getApplication(), RTV.Env.Oversea, "1001");
		im.fenberixId = 42;
	}

	@SuppressWarnings("unchecked")
	private <T> T log(Class<T> type) {
		// The handler returns null for each call. That suits void methods, but a listener method
		// with a primitive return type would fail on unboxing.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
			// Entries read "name[arg1, arg2]", or just the name for a call with no arguments;
			// waitFor matches on that prefix.
			events.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
			return null;
		});
	}

	private String waitFor(String prefix) {
		// At most 400 rounds, each running the main looper for 25 ms and then sleeping 25 ms, so
		// the wait gives up after about 20 s; the sleep lets other threads move on.
		for (int i = 0; i < 400; i++) {
			for (String e : events) if (e.startsWith(prefix)) return e;
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
			try { Thread.sleep(25); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		// The failure message lists every event seen, to show what did arrive.
		throw new AssertionError(prefix + " not in " + events);
	}

	@Test
	public void recordSendThenPlayByUrl() throws Exception {
		im.startVoiceRecord(path, log(RecordListener.class), 1);
		waitFor("onRecordStart");
		// Records for about 800 ms; tooShortRecordingIsReported stops after 100 ms and gets -102
		// instead.
		Thread.sleep(800);
		im.stopVoiceRecord();
		// onRecordFinish's first argument is the recording path; whatever follows it is not
		// checked.
		assertTrue(waitFor("onRecordFinish").startsWith("onRecordFinish[" + path + ", "));
		im.sendVoiceMessage(path, 1, "x", r -> events.add("sent " + r.getResult() + " " + r.getVoiceUrl()));
		assertEquals("sent 0 " + UPLOAD + "0", waitFor("sent"));
		byte[] file = Files.readAllBytes(new File(path).toPath());
		// The upload body equals the recorded file minus its first six bytes, the "#!AMR\n" header
		// that the speech test also writes.
		assertArrayEquals(Arrays.copyOfRange(file, 6, file.length), uploads.get("/f0"));

		// Lower-case hex MD5 of the uploaded bytes, zero-padded to 32 digits, passed as
		// startPlayVoice's third argument.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(uploads.get("/f0"))));
		im.startPlayVoice(UPLOAD + "0", log(PlayListener.class), md5);
		waitFor("onPlayComplete");
	}

	/** A play asked for before the worker reaches its wait still starts. */
	@Test
	public void playBeforeTheWorkerWaitsStarts() {
		// play is called before start, so the request is already there before the worker thread
		// runs.
		VoicePlayer player = new VoicePlayer(new AudioPlayer());
		player.setListener(log(VoicePlayer.PlayCallback.class));
		player.play(path);
		player.start();
		assertEquals("onStart[" + path + "]", waitFor("onStart"));
		player.stop();
	}

	/** -102 comes through RecordCallback.onError, which the adapter must implement. */
	@Test
	public void tooShortRecordingIsReported() throws Exception {
		im.startVoiceRecord(path, log(RecordListener.class), 1);
		Thread.sleep(100);
		im.stopVoiceRecord();
		assertEquals("onRecordException[-102, record voice length is so short]", waitFor("onRecordException"));
	}

	@Test
	public void speechToTextIsSentAsRichMessage() throws Exception {
		// The file is the six-byte header plus three bytes, nine in all. The speech handler echoes
		// the body length, so "heard 9" shows the whole file, header included, went to the speech
		// server.
		Files.write(new File(path).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0x3C, 1, 2});
		HttpStandIn.handle("yuyin.voicehost.example", "/speechDiscern2",
				(m, p, q, body) -> ("{\"result\":0,\"content\":\"heard " + body.length + "\"}").getBytes());
		im.uploadAndSendRichMessage(path, 1, "x", log(LiteIm.UploadAndSendRichMessageCallBack.class));
		String sent = waitFor("onSend");
		// fileUrl ending in 0 shows the same call also sent the file as the first upload.
		assertTrue(sent, sent.contains("text='heard 9', fileUrl='" + UPLOAD + "0'"));
	}
}
