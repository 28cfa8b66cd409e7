/*
 * Reads an image into a byte array prefixed with a header that ProXml.setIcon builds for the "png"
 * type from the same stream. Both overloads read the stream in 1 KB chunks into memory. They then
 * copy the header followed by the data into one new array.
 */
package com.fu.ktalk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片转字节流
 */
public class ImageUtils {


    public static byte[] image2byte(File file) {
        byte[] header=null;
        byte[] data = null;
        // Try-with-resources closes the stream. An IOException is printed and leaves data null, so
        // the method returns null.
        try (FileInputStream is = new FileInputStream(file)) {

            header=ProXml.setIcon("png",is);

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int numBytesRead = 0;
            while ((numBytesRead = is.read(buf)) != -1) {
                output.write(buf, 0, numBytesRead);
            }
            data = output.toByteArray();
            output.close();
            is.close();
        } catch (IOException ex1) {
            ex1.printStackTrace();
        }

        byte[] photo=null;

        // Returns null unless both the header and the body were produced. The result length is
        // header length plus data length.
        if(header!=null&&data!=null){
            photo=new byte[header.length+data.length];
            for(int i=0;i<header.length;i++) {
                photo[i] = header[i];
            }
            for(int j=0;j<data.length;j++) {
                photo[header.length + j] = data[j];
            }
        }
        return photo;
    }


    /**
     * The caller's stream is closed here after a successful read, so it can't be reused
     * afterwards.
     */
    public static byte[] image2byte(InputStream is) {
        byte[] header=null;
        byte[] data = null;
        try {
            header=ProXml.setIcon("png",is);

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int numBytesRead = 0;
            while ((numBytesRead = is.read(buf)) != -1) {
                output.write(buf, 0, numBytesRead);
            }
            data = output.toByteArray();
            output.close();
            is.close();
        } catch (IOException ex1) {
            ex1.printStackTrace();
        }


        byte[] photo;

        if(data==null){
            photo=null;
        }else{
            photo=new byte[header.length+data.length];

            for(int i=0;i<header.length;i++) {
                photo[i] = header[i];
            }
            for(int j=0;j<data.length;j++) {
                photo[header.length + j] = data[j];
            }
        }

        return photo;
    }

}
