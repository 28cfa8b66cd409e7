/*
 * Opens TLS client sockets: getSSl builds the platform-default trust managers through
 * defaultTrustManagers, hands them to MySslSocketFactory, connects and enables keep-alive.
 * sslClose closes a socket and ignores null.
 */
package com.fu.ktalk.utils;

import android.util.Log;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLSSocket连接
 */
public class TLSUtil {
    public static SSLSocket getSSl(String ip, int port){
        SSLSocket ssl=null;
        try {
            TrustManager[] trustManagers = defaultTrustManagers();
            SSLSocketFactory sslFactory = new MySslSocketFactory(trustManagers);
            ssl = (SSLSocket) sslFactory.createSocket(ip, port);
            ssl.setKeepAlive(true);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.d("main,connect", e.getMessage());
            }
        }
        return ssl;
    }

    public static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the system's default trust anchors.
            tmf.init((KeyStore) null);
            return tmf.getTrustManagers();
        } catch (GeneralSecurityException e) {
            // Turned into an unchecked exception; when reached through getSSl, its catch-all still
            // turns it into a null return.
            throw new IllegalStateException(e);
        }
    }

    public static void sslClose(SSLSocket s){
    // A null socket is skipped; an IOException from close is printed and not rethrown.
    if(s!=null){
        try {
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    }
}
