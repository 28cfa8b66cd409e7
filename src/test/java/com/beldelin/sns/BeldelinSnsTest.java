package com.beldelin.sns;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.beldelin.platform.android.BeldelinPlatformTest;
import com.beldelin.platform.android.common.BeldelinActivity;
import com.beldelin.sns.channel.facebook.activity.BeldelinFbShareActivity;
import com.beldelin.sns.channel.facebook.widget.floatview.FloatMenuItem;
import com.beldelin.sns.channel.facebook.widget.floatview.FloatMenuItemEnum;
import com.beldelin.sns.channel.facebook.widget.floatview.FloatView;
import com.beldelin.sns.channel.facebook.widget.floatview.LoginNetRespondBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BeldelinSnsTest {
	@Test
	public void shareScreenPublishesAndLogsTheShare() throws Exception {
		HttpStandIn.start();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BeldelinActivity.class)
				.putExtra("control", BeldelinFbShareActivity.class.getName());
		Activity a = Robolectric.buildActivity(BeldelinActivity.class, i).setup().get();
		BeldelinPlatformTest.waitFor(() -> HttpStandIn.requests().stream().anyMatch(r -> r.contains("feed_log?requestid=")));
		assertTrue(a.isFinishing());
		assertFalse(HttpStandIn.requests().stream().anyMatch(r -> r.endsWith("requestid=123")));
	}

	@Test
	public void floatMenuInit() {
		FloatMenuItemEnum menu = FloatMenuItemEnum.getInstance;
		menu.clearFloatMenu();
		menu.init(null);
		assertEquals(1, menu.getFloatMenu().size());
		menu.clearFloatMenu();
		ArrayList<FloatMenuItem> ext = new ArrayList<>();
		ext.add(new FloatMenuItem("Gift", "", "gift", 1, "onGiftClick"));
		menu.init(new LoginNetRespondBean("0", false, ext));
		assertEquals(6, menu.getFloatMenu().size());
		assertSame(ext.get(0), menu.getFloatMenu().get(4));
		assertEquals(FloatView.FLOAT_BUTTON_STATE.SHOW, FloatView.float_button_state);
	}
}
