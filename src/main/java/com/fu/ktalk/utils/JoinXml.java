/*
 * Writes one framed message to a TLS socket: a fixed tag, a two-byte field, the length converted
 * by NSerTool.htonl, then the XML bytes. The output stream is then flushed and closed.
 */
package com.fu.ktalk.utils;

import java.io.OutputStream;

import javax.net.ssl.SSLSocket;

public class JoinXml {

    public static boolean isCanRead=true;
    public static boolean isGeDown=false;

    //写入消息头、长度和xml内容
    private static void headerXml(SSLSocket ssl, int len, byte[] xml) throws Exception {
        OutputStream og = ssl.getOutputStream();
        og.write("CUP\0\0\0".getBytes());
        og.write("\1\0".getBytes());
        og.write(NSerTool.htonl(len));
        og.write(xml);
        og.flush();
        og.close();
    }

}
