package com.fu.ktalk.service;

import android.content.Context;

import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.utils.ProXml;
import com.fu.ktalk.utils.TLSUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLSocket;

/**
 * TLS link to the game server speaking CUP frames. Writes run on one background thread; a reader
 * thread hands every frame read to the response target with the flag last set by setReadFlag, and
 * posts a sticky ConnectStatus on EventBus when the link drops; it stays until a new link is made,
 * so a screen opened later (the lobby a room returns to) still finds it.
 */
public class Client {

    private static final String TAG = "sslclient";

    private volatile ISocketResponse response;
    private volatile int readFlag;
    private SSLSocket socket;
    private String host;
    private int port;

    private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "client-writer");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * The context is not needed by the link itself.
     */
    public Client(Context context) {
    }

    public void setResponse(ISocketResponse response) {
        this.response = response;
    }

    /**
     * Tags every frame read from now on.
     */
    public void setReadFlag(int flag) {
        readFlag = flag;
    }

    /**
     * Opens a new link to host:port (closing the previous one) and starts its reader. Blocks;
     * returns false when the link cannot be made.
     */
    public synchronized boolean connect(String host, int port) {
        close();
        this.host = host;
        this.port = port;
        final SSLSocket s = TLSUtil.getSSl(host, port);
        if (s == null) {
            return false;
        }
        try {
            s.startHandshake();
        } catch (IOException e) {
            LogUtil.d(TAG, e.getMessage());
            TLSUtil.sslClose(s);
            return false;
        }
        socket = s;
        EventBus.getDefault().removeStickyEvent(ConnectStatus.class);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(s);
            }
        }, "client-reader");
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    /**
     * Closes the link on purpose: no ConnectStatus is posted.
     */
    public synchronized void close() {
        SSLSocket s = socket;
        socket = null;
        TLSUtil.sslClose(s);
    }

    /**
     * True when there is no open link.
     */
    public synchronized boolean isNeedConn() {
        return socket == null || socket.isClosed();
    }

    /**
     * Queues the packet's frame for writing. An empty packet is ignored, and so is a packet sent
     * while there is no link.
     */
    public void send(Packet packet) {
        final byte[] frame = packet.getPacket();
        if (frame == null) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                SSLSocket s;
                synchronized (Client.this) {
                    s = socket;
                }
                if (s == null) {
                    LogUtil.d(TAG, "no link, frame dropped");
                    return;
                }
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    lost(s);
                }
            }
        });
    }

    /**
     * Reconnects to the last host and port in the background and sends the login of um.
     */
    public void reLogin(final UserModel um) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                boolean linked;
                synchronized (Client.this) {
                    linked = host != null && connect(host, port);
                }
                if (linked) {
                    Packet p = new Packet();
                    p.pack(ProXml.loginXml(um));
                    send(p);
                }
            }
        });
    }

    private void read(SSLSocket s) {
        Charset latin = Charset.forName("ISO-8859-1");
        Charset utf8 = Charset.forName("UTF-8");
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            byte[] head = new byte[12];
            while (true) {
                in.readFully(head);
                int len = ((head[8] & 0xff) << 24) | ((head[9] & 0xff) << 16)
                        | ((head[10] & 0xff) << 8) | (head[11] & 0xff);
                byte[] body = new byte[len];
                in.readFully(body);
                ISocketResponse r = response;
                if (r != null) {
                    r.onSocketResponse(new String(head, latin) + new String(body, utf8), readFlag);
                }
            }
        } catch (IOException e) {
            lost(s);
        }
    }

    /**
     * Posts a sticky ConnectStatus once when the current link s fails; a link closed on purpose is
     * no longer current and posts nothing.
     */
    private void lost(SSLSocket s) {
        synchronized (this) {
            if (socket != s) {
                return;
            }
            socket = null;
        }
        TLSUtil.sslClose(s);
        LogUtil.d(TAG, "link lost");
        EventBus.getDefault().postSticky(new ConnectStatus());
    }
}
