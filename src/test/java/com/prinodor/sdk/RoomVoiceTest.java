package com.prinodor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.fu.ktalk.voice.GameHallVoiceManager;
import com.prinodor.sdk.net.dispatch.MessageCenter;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Room voice through the app's GameHallVoiceManager, against the YayaRTV stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomVoiceTest {
	private final List<String> calls = new CopyOnWriteArrayList<>();
	private GameHallVoiceManager ghv;

	@Before
	public void logIn() {
		VideoTroopsRespondListener hall = (VideoTroopsRespondListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{VideoTroopsRespondListener.class}, (p, m, a) -> {
					calls.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
					return null;
				});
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
		assertEquals(Arrays.asList("initComplete", "onLoginResp[0, , 42, 0, true, 0]",
				"onMicResp[0, , 1]", "onMicStateChangeNotify[lrs_7, 42, " + me + ", 1]",
				"onMicResp[0, , 0]", "onMicStateChangeNotify[lrs_7, 42, " + me + ", 0]",
				"onModeSettingResp[0, , Leader]", "onTroopsModeChangeNotify[Leader, true]"), calls);
	}

	/** A packet of 5 mode-7 frames of peak 819 plays at about half volume; a headset turns the speaker off. */
	@Test
	public void roomPacketIsPlayedAndHeadsetSwitchesSpeaker() throws Exception {
		byte[] packet = new byte[5 * 32];
		for (int i = 0; i < packet.length; i += 32) {
			packet[i] = 0x3C;
			packet[i + 1] = 0x03;
			packet[i + 2] = 0x33;
		}
		MessageCenter.getInstance().dispatch(new VoiceMessageNotify(7L, packet, ""));
		for (int i = 0; i < 100 && !calls.toString().contains("onPlayVolumeNotify"); i++) {
			Thread.sleep(50);
		}
		assertTrue(calls.toString(), calls.contains("onPlayVolumeNotify[0.4998932, 0.4998932]"));

		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		assertTrue(audio.isSpeakerphoneOn());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		idle();
		assertFalse(audio.isSpeakerphoneOn());
	}
}
