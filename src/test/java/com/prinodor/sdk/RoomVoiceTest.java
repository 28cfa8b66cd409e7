/*
 * Tests room voice at two levels. Before each test, user 42 named Ann logs into lrs_7 through
 * GameHallVoiceManager. A dynamic proxy serves as the VideoTroopsRespondListener and records every
 * callback as its method name and arguments. The main looper is idled after each step so posted
 * callbacks arrive before the list is checked. The other tests drive the playback pipeline
 * directly: AudioPlayTask's stop and restart, PacketProcessor's session expiry, and a
 * VoiceMessageNotify dispatched through MessageCenter until a volume is reported and a headset
 * broadcast switches the speaker.
 */
package com.prinodor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.fu.ktalk.voice.GameHallVoiceManager;
import com.prinodor.sdk.audio.play.codec.session.PcmFrame;
import com.prinodor.sdk.audio.play.codec.session.Session;
import com.prinodor.sdk.net.dispatch.MessageCenter;
import com.prinodor.sdk.play.pipeline.AudioPlayTask;
import com.prinodor.sdk.play.pipeline.PacketProcessor;
import com.prinodor.sdk.play.pipeline.SessionListener;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Room voice through the app's GameHallVoiceManager, against the YayaRTV stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomVoiceTest {
	/**
	 * Copy-on-write because callbacks can arrive on playback threads while the test thread reads
	 * the list.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<>();
	private GameHallVoiceManager ghv;

	@Before
	public void logIn() {
		VideoTroopsRespondListener hall = (VideoTroopsRespondListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{VideoTroopsRespondListener.class}, (p, m, a) -> {
					// Arrays.toString gives the [a, b] form the assertions match, and a call with
					// no arguments records only its name, such as initComplete.
					calls.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
					return null;
				});
		// releaseRes runs on the shared instance before initParams, and idling lets whatever it
		// posted finish first.
		GameHallVoiceManager.getInstance(RuntimeEnvironment.getApplication()).releaseRes();
		idle();
		ghv = GameHallVoiceManager.getInstance(RuntimeEnvironment.getApplication());
		ghv.initParams(hall);
		ghv.login("42", "Ann", "lrs_7");
		idle();
	}

	@After
	public void logOut() {
		ghv.logout();
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void micAndModeAreAnswered() {
		ghv.micUp();
		ghv.micDown();
		YayaRTV.getInstance().modeSettingReq(RTV.Mode.Leader);
		idle();
		String me = "{\"uid\":\"42\",\"nickname\":\"Ann\"}";
		// Each mic change gives a response followed by a state notify carrying the room, the uid,
		// the user as JSON and the new state; the Leader mode request likewise gives a response
		// and then a notify.
		assertEquals(Arrays.asList("initComplete", "onLoginResp[0, , 42, 0, true, 0]",
				"onMicResp[0, , 1]", "onMicStateChangeNotify[lrs_7, 42, " + me + ", 1]",
				"onMicResp[0, , 0]", "onMicStateChangeNotify[lrs_7, 42, " + me + ", 0]",
				"onModeSettingResp[0, , Leader]", "onTroopsModeChangeNotify[Leader, true]"), calls);
	}

	@Test
	public void textMessageIsSentAfterLogin() {
		// The returned message's getFenberixId equals the logged-in uid 42.
		assertEquals(Long.valueOf(42), ghv.sendTextMsg("hi").getFenberixId());
		idle();
		assertTrue(calls.toString(), calls.contains("onSendTextMessageResp[0, , hi]"));
	}

	@Test
	public void nicknameWithQuotesLogsIn() {
		// The nickname is carried inside JSON, as the me string above shows, so its quotes must
		// not break the login.
		ghv.login("43", "Ann \"A\"", "lrs_7");
		idle();
		assertTrue(calls.toString(), calls.contains("onLoginResp[0, , 43, 0, true, 0]"));
	}

	/** The old play thread wakes from the stop only after playback has started again. */
	@Test
	public void playThreadStoppedBeforeARestartEnds() throws Exception {
		AudioPlayTask task = new AudioPlayTask(new LinkedBlockingQueue<short[]>());
		task.start();
		Thread old = new Thread(task);
		old.start();
		// Waits until the run loop is parked, so that stop and start happen while it waits rather
		// than before it begins.
		while (old.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		task.stop();
		task.start();
		old.interrupt();
		// After the interrupt wakes it, the old thread must exit within two seconds even though
		// the task was started again.
		old.join(2000);
		assertFalse(old.isAlive());
		task.stop();
	}

	/** A speaker who stops expires 5 s after the last frame, though an earlier processor's thread ends meanwhile. */
	@Test
	public void silentSpeakerExpires() throws Exception {
		PacketProcessor earlier = new PacketProcessor(null, new HashMap<Long, Session>(), new LinkedBlockingQueue<short[]>(), 7);
		earlier.start();
		Thread earlierThread = new Thread(earlier);
		earlierThread.start();
		final CountDownLatch active = new CountDownLatch(1);
		final List<Long> expired = new CopyOnWriteArrayList<>();
		PacketProcessor processor = new PacketProcessor(new SessionListener() {
			public void onSessionExpired(long id) { expired.add(id); }
			public void onSessionActive(long id) { active.countDown(); }
		}, new HashMap<Long, Session>(), new LinkedBlockingQueue<short[]>(), 7);
		processor.start();
		Thread thread = new Thread(processor);
		thread.start();
		PcmFrame frame = new PcmFrame();
		frame.pcm = new short[800];
		// Pushing one 800-sample frame into session 7 marks that session active, and the latch
		// allows two seconds for this.
		new Session(7L, 0).push(frame, processor.createCallback());
		assertTrue(active.await(2, TimeUnit.SECONDS));

		earlier.stop();
		// The earlier processor is stopped and handed an unrelated session 8 while processor still
		// tracks session 7.
		earlier.createCallback().accept(new Session(8L, 0));
		earlierThread.join(2000);
		// Polls for up to 140 × 50 ms = 7 s, which covers the 5 s expiry with margin; the list
		// must then hold session 7 alone.
		for (int i = 0; i < 140 && expired.isEmpty(); i++) {
			Thread.sleep(50);
		}
		processor.stop();
		thread.interrupt();
		assertEquals(Arrays.asList(7L), expired);
	}

	/** A packet of 5 mode-7 frames of peak 819 plays at about half volume; a headset turns the speaker off. */
	@Test
	public void roomPacketIsPlayedAndHeadsetSwitchesSpeaker() throws Exception {
		// Five frames of 32 bytes each; only the first three bytes of each frame are set, and the
		// rest stay zero.
		byte[] packet = new byte[5 * 32];
		for (int i = 0; i < packet.length; i += 32) {
			packet[i] = 0x3C;
			packet[i + 1] = 0x03;
			packet[i + 2] = 0x33;
		}
		MessageCenter.getInstance().dispatch(new VoiceMessageNotify(7L, packet, ""));
		// The volume callback arrives from another thread, so this polls for up to 5 s (100 × 50
		// ms).
		for (int i = 0; i < 100 && !calls.toString().contains("onPlayVolumeNotify"); i++) {
			Thread.sleep(50);
		}
		assertTrue(calls.toString(), calls.contains("onPlayVolumeNotify[0.4998932, 0.4998932]"));

		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		assertTrue(audio.isSpeakerphoneOn());
		// The headset broadcast with state 1 is delivered when the looper idles, and after that
		// the speaker must be off.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		idle();
		assertFalse(audio.isSpeakerphoneOn());
	}
}
