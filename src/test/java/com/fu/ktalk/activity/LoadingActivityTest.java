/*
 * Tests of LoadingActivity. load() starts both servers' handlers, starts the screen with a
 * UserModel in the "user" extra and polls until it starts another screen. It then asserts that the
 * loading screen finished and returns the intent for the next one. One test adds a user to
 * GameServerStandIn and checks what reaches the lobby and the cache; the other sends an empty
 * model and expects a return to login with an error toast.
 */
package com.fu.ktalk.activity;

import android.content.Intent;
import android.os.Looper;

import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.utils.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.GameServerStandIn;
import standin.HttpStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /** Runs LoadingActivity for um against the stand-ins; returns the screen it goes on to. */
    private static Intent load(UserModel um) throws InterruptedException {
        HttpStandIn.start();
        GameServerStandIn.start();
        ActivityController<LoadingActivity> c = Robolectric.buildActivity(LoadingActivity.class,
                new Intent().putExtra("user", um)).setup();
        LoadingActivity a = c.get();
        Intent next = null;
        // Up to 200 rounds of 50 ms, about 10 s, stopping as soon as a started intent shows up; if
        // none does, next stays null.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            // The sleep gives background work time to finish, and idling runs what it posted to
            // the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        return next;
    }

    @Test
    public void logsInAndOpensLobby() throws Exception {
        UserModel um = new UserModel();
        um.uName = "Cleo";
        um.uPass = "loading-test";
        // Set to true first, so the assertFalse below shows that the login cleared it.
        App.isLogOut = true;
        GameServerStandIn.start();
        // The id matches uPass; the login request carries that same value as <id>, and grade 4
        // comes back on the user passed to the lobby.
        GameServerStandIn.addUser("loading-test", "Cleo", 4);
        Intent next = load(um);
        assertEquals(GameIndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Cleo", ((UserModel) next.getSerializableExtra("user")).uName);
        assertEquals(4, ((UserModel) next.getSerializableExtra("user")).grade);
        assertNotNull(ACache.get(App.appContext).getAsObject("plugin"));
        assertFalse(App.isLogOut);
        assertTrue(GameServerStandIn.lastRequest("login").contains("<id>loading-test</id>"));
    }

    @Test
    public void refusedLoginGoesBack() throws Exception {
        // An empty UserModel has neither name nor password; the toast must mention 0x500.
        Intent next = load(new UserModel());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("0x500"));
    }
}
