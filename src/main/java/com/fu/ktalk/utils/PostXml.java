/*
 * Sends framed requests over an already connected SSLSocket and passes replies to a Handler.
 * headerXml writes a fixed prefix, the length encoded by NSerTool.htonl and the payload, then
 * flushes. xmlTos sends this way and then waits while the shared flag isCanRead stays true, so
 * other code must clear it. getDownInfo sends and then reads the reply itself, reporting what 200
 * with the text or what 500 with the exception. oprResult strips a 12-character prefix from a
 * reply string and hands the rest to XmlUtils.xmlToString.
 */
package com.fu.ktalk.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.CharBuffer;

import javax.net.ssl.SSLSocket;

/**
 * 发送接受Socket
 */
public class PostXml {
    /**
     * Static and shared by every caller: xmlTos rechecks it on each pass of its wait loop and
     * returns only after some other code sets it to false.
     */
    public static boolean isCanRead = true;
    public static boolean isGeDown = false;

    /**
     * false when the request could not be sent.
     */
    public static boolean xmlTos(SSLSocket ssl, int len, byte[] xml) {
        try {
            headerXml(ssl, len, xml);
            while (isCanRead) {
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private static void headerXml(SSLSocket ssl, int len, byte[] xml) throws Exception {

        // Not closed here: closing a socket's stream closes the socket, whose reply is still to come.
        OutputStream out = ssl.getOutputStream();
        out.write("CUP\0\0\0".getBytes());
        out.write("\1\0".getBytes());
        out.write(NSerTool.htonl(len));
        out.write(xml);
        out.flush();
    }


    /**
     * operation结果
     */
    public static void oprResult(String result, Handler handler) {
        try {
            String allRead = result;
            // Drops the first 12 characters; a string shorter than 12 throws
            // StringIndexOutOfBoundsException, which the UnsupportedEncodingException catch does
            // not handle.
            allRead = allRead.substring(12);
            Log.d("main--result", allRead);
            InputStream isEnd = new ByteArrayInputStream(allRead.getBytes("utf-8"));
            XmlUtils.xmlToString(isEnd, handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void getDownInfo(SSLSocket ssl, int len, byte[] xml, Handler handler) {
        try {
            boolean more = true;
            headerXml(ssl, len, xml);

            while (more) {
                Reader reader = new InputStreamReader(ssl.getInputStream(), "utf-8");
                byte[] chars = new byte[1024];
                StringBuilder all = new StringBuilder();
                Log.d("main", all.toString());

                CharBuffer cb = CharBuffer.allocate(1024);
                int n;
                while ((n = reader.read(cb)) != -1) {
                    Log.d("main__", chars.toString() + len);
                    cb.flip();
                    all.append(cb.toString());
                    Log.d("main__more", all.toString());
                    // While the text gathered so far is 12 characters or fewer, the inner loop is
                    // left and the outer loop wraps the socket stream in a new reader.
                    if (all.length() <= 12) {
                        break;
                    }
                    // len is the request's length, not the reply's: when it exceeds 12, the first
                    // read that brings the text past 12 characters posts it as what 200 and ends
                    // both loops.
                    if (len > 12) {
                        more = false;
                        Message mess = Message.obtain();
                        mess.obj = all.toString();
                        mess.what = 200;
                        handler.sendMessage(mess);
                        break;
                    }
                }
                // End of stream before that point raises EOFException, which the catch below
                // reports as what 500.
                if (n == -1) {
                    throw new EOFException();
                }
            }
        } catch (Exception e) {
            // what 500: no reply, obj is the exception
            handler.obtainMessage(500, e).sendToTarget();
        }
    }

}
