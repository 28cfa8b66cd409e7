/*
 * Scans a UTF-8 XML stream with a pull parser on the calling thread and signals the handler for
 * each cup element whose third attribute is not named error. Any exception ends parsing silently.
 * The stream is closed in finally whenever it is non-null, and a failing close is ignored.
 */
package com.fu.ktalk.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtils {


    public static  void xmlToString(InputStream is, Handler handler, String... data) {
        XmlPullParser parser = Xml.newPullParser();
        int eventCode;
        try {
            parser.setInput(is, "utf-8");
            eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.END_DOCUMENT: {
                        Log.d("main", "end");
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        Log.d("main__name:", parser.getName());
                        // Only cup tags are inspected: the first two attribute values are logged,
                        // and the name of the third attribute decides the outcome.
                        if (parser.getName().equals("cup")) {//root
                            Log.d("main--get",
                                    parser.getAttributeValue(0) + "." + parser.getAttributeValue(1));
                            // A cup tag with fewer than three attributes throws here; the catch
                            // below swallows it, so parsing stops without sending any message.
                            String type = parser.getAttributeName(2);
                            Log.d("main__type", type);
                            if (!type.equals("error")) {
                                // One what=0 message is sent per matching cup tag; for example, a
                                // document with two such tags posts two messages.
                                Message msg = Message.obtain();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            } else {
                                Log.d("main__error", "login,error");
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                eventCode = parser.next();
            }
        }catch (Exception e) {
        }finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

    }
}
