/*
 * Runnable that carries one request (socket, length, payload and reply Handler) so that
 * PostXml.getDownInfo's blocking send and read can run off the calling thread.
 */
package com.fu.ktalk.utils;

import android.os.Handler;

import javax.net.ssl.SSLSocket;

public class RAndW implements Runnable {
    private SSLSocket ssl;
    Handler handler;
    int len;
    byte[] xml;
    public RAndW(SSLSocket ssl,int len, byte[] xml,Handler handler){
        this.ssl=ssl;
        this.len=len;
        this.xml=xml;
        this.handler=handler;

    }
    @Override
    public void run() {
        PostXml.getDownInfo(ssl,len,xml,handler);
    }
}
