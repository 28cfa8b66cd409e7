// Stand-in for the vendor IM's native upload tool and its upload server client. The pieces of one
// upload session are gathered; the final piece sends them to the upload server
// (upload.voicehost.example) on a worker thread, and the server's answer
// {"result":0,"fileId":..,"text":..} is posted as EventBus event 1.
package com.fenberix.im.jni;

import com.fenberix.extension.event.EventBus;
import com.fenberix.extension.event.MessageEvent;
import com.fenberix.extension.event.RespInfo;
import com.fenberix.extension.event.UploadResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class YvNative {

    static final String UPLOAD_URL = "http://upload.voicehost.example/upload";

    private static int mode;
    private static final Map<String, ByteArrayOutputStream> sessions = new HashMap<String, ByteArrayOutputStream>();

    public static synchronized void setMode(int m) {
        mode = m;
    }

    /** The stand-in's upload needs no set-up. */
    public static int YvToolInit(Long app, long id, String dir, int test, int oversea) {
        return 0;
    }

    /** Returns 0 when the piece is taken. */
    public static synchronized int uploadPiece(String session, byte[] data, int len, int recognize, int last) {
        ByteArrayOutputStream buf = sessions.get(session);
        if (buf == null) {
            buf = new ByteArrayOutputStream();
            sessions.put(session, buf);
        }
        buf.write(data, 0, len);
        if (last == 1) {
            sessions.remove(session);
            final String url = UPLOAD_URL + "?session=" + session + "&mode=" + mode + "&recognize=" + recognize;
            final byte[] body = buf.toByteArray();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().post(Integer.valueOf(1), new MessageEvent(send(url, body)));
                }
            }, "YvUpload").start();
        }
        return 0;
    }

    private static RespInfo send(String url, byte[] body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
            if (c.getResponseCode() != 200) {
                return new RespInfo(c.getResponseCode(), null);
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            for (int n; (n = in.read(b)) != -1; ) {
                reply.write(b, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(reply.toString("UTF-8"));
            return new RespInfo(json.getInt("result"),
                    new UploadResult(json.optString("fileId", null), json.optString("text", null)));
        } catch (Exception e) {
            return new RespInfo(-1, null);
        }
    }
}
