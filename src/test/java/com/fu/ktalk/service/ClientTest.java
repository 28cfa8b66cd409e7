package com.fu.ktalk.service;

import android.os.Handler;
import android.os.Looper;

import com.fu.ktalk.activity.App;
import com.fu.ktalk.model.InfoBean;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.model.modeparser.LoginParser;
import com.fu.ktalk.utils.PostXml;
import com.fu.ktalk.utils.ProXml;
import com.fu.ktalk.utils.TLSUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

import standin.GameServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    /**
     * Both subscriber methods feed this queue, and a test blocks on it until the next event
     * arrives or the timeout runs out.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private Client client;

    @Subscribe
    public void on(InfoBean ib) {
        events.add(ib);
    }

    @Subscribe
    public void on(ConnectStatus cs) {
        events.add(cs);
    }

    @Before
    public void login() throws Exception {
        // Registering before connecting means a subscriber is already listening when the login
        // reply is posted, so that reply is not lost.
        EventBus.getDefault().register(this);
        client = App.getInstance().getClient();
        assertTrue(client.connect("127.0.0.1", GameServerStandIn.start()));
        UserModel um = new UserModel();
        um.uPass = "client-test";
        um.uName = "Zoë";
        // The reply InfoBean carries this flag back, which is why the first test expects 100.
        client.setReadFlag(100);
        SendUtils.sendString(client, ProXml.loginXml(um));
    }

    @After
    public void close() {
        client.close();
        // Unregistering stops this test instance from collecting events that are posted after the
        // test ends.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void replyReachesEventBusWithFlag() throws Exception {
        InfoBean ib = (InfoBean) events.poll(10, TimeUnit.SECONDS);
        assertEquals(100, ib.flag);
        // The info is parsed from offset 12 onwards; the nick must echo the uName sent at login,
        // including the non-ASCII ë.
        assertEquals("Zoë", LoginParser.getLoginResult(ib.info.substring(12)).nick);
    }

    @Test
    public void emptyRequestsAreNotSent() throws Exception {
        // Drains the login reply so that the next poll sees only the reply to this test's request.
        events.poll(10, TimeUnit.SECONDS);
        // None of these null or empty sends may produce an event: the next one must be the reply
        // flagged 110, and it must hold no error.
        SendUtils.sendString(client, null);
        SendUtils.sendString(client, "");
        SendUtils.sendXml(client, null);
        client.setReadFlag(110);
        SendUtils.sendString(client, ProXml.getGameBlack());
        InfoBean ib = (InfoBean) events.poll(10, TimeUnit.SECONDS);
        assertEquals(110, ib.flag);
        assertTrue(ib.info.contains("getblacks"));
        assertFalse(ib.info.contains("error"));
    }

    @Test
    public void droppedLinkPostsConnectStatus() throws Exception {
        events.poll(10, TimeUnit.SECONDS);
        // The session is named by the id the login sent, which is um.uPass.
        assertTrue(GameServerStandIn.disconnect("client-test"));
        ConnectStatus cs = (ConnectStatus) events.poll(10, TimeUnit.SECONDS);
        assertTrue(cs.isConnect);
        assertTrue(client.isNeedConn());
    }

    @Test
    public void postXmlHandsOnTheReplyOrTheFailure() throws Exception {
        events.poll(10, TimeUnit.SECONDS);
        List<String> got = new ArrayList<String>();
        // The Handler runs on the main looper, which Robolectric runs only when idle() is called
        // below, so messages wait in got until then.
        Handler h = new Handler(Looper.getMainLooper(), m -> got.add(m.what + " " + m.obj));
        UserModel um = new UserModel();
        um.uPass = "post-xml";
        byte[] xml = ProXml.loginXml(um).getBytes("UTF-8");
        // A separate TLS socket from TLSUtil that PostXml uses directly, bypassing Client.
        SSLSocket s = TLSUtil.getSSl("127.0.0.1", GameServerStandIn.start());
        // With the socket open, the reply reaches h as a message whose what is 200 and whose obj
        // is the reply text.
        PostXml.getDownInfo(s, xml.length, xml, h);
        s.close();
        // Once the socket is closed, xmlTos reports the write as failed, and the second
        // getDownInfo hands h a message whose what is 500.
        assertFalse(PostXml.xmlTos(s, xml.length, xml));
        PostXml.getDownInfo(s, xml.length, xml, h);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        // The message itself is the assertion text, so a failure prints what arrived.
        assertTrue(got.get(0), got.get(0).startsWith("200 ") && got.get(0).contains("cmd=\"login\" id=\"post-xml\""));
        assertTrue(got.get(1), got.get(1).startsWith("500 "));
    }
}
