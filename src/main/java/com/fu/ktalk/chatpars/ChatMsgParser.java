/*
 * Reads chat messages given as XML strings. Each of the three methods encodes the string as UTF-8
 * and runs it through an Android pull parser. At each start tag it reads attributes or text of
 * cup, user or body elements into local values. The methods return nothing and share no state. Any
 * exception, from malformed XML to a missing or non-numeric attribute, is caught and ends that
 * call silently.
 */
package com.fu.ktalk.chatpars;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class ChatMsgParser {

	/**
	 * 加好友的时候
	 */
	public static void buddyStatusToSelf(String mess) {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(
					mess.getBytes("utf-8"));
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(bis, "utf-8");
			int evtType = xmlPullParser.getEventType();
			String node = "";
			// Loops until END_DOCUMENT, advancing with next() after each event; only START_TAG
			// events are handled.
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_TAG:
					node = xmlPullParser.getName();
					if (node.equals("cup")) {
						String cmd = xmlPullParser.getAttributeValue(null,
								"cmd");
						String jid = xmlPullParser.getAttributeValue(null,
								"id");
						// cmd must be present: a missing attribute yields null, the equals call
						// throws, and the catch ends parsing.
						if (cmd.equals(ChatConstant.ADDFRIEND)) {
							// Integer.valueOf throws NumberFormatException for a missing or
							// non-numeric status, which also ends parsing.
							int status = Integer.valueOf(xmlPullParser
									.getAttributeValue(null,
											"status"));
						}
					}
					break;
				default:
					break;
				}
				evtType = xmlPullParser.next();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 别人加我
	 */
	public static void buddyStatusToOther(String mess) {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(
					mess.getBytes("utf-8"));
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(bis, "utf-8");
			int evtType = xmlPullParser.getEventType();
			String node = "";
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_TAG:
					node = xmlPullParser.getName();
					// cup and user elements are handled wherever they occur, each time one of them
					// starts.
					if (node.equals("cup")) {
						String from = xmlPullParser.getAttributeValue(null,
								"from");
						String createTime = xmlPullParser.getAttributeValue(
								null, "time");

					} else if (node.equals("user")) {
						String nickname = xmlPullParser.getAttributeValue(null,
								"nickname");
						String icon = xmlPullParser.getAttributeValue(null,
								"icon");
						String sex = xmlPullParser.getAttributeValue(null,
								"sex");
						String ins = xmlPullParser.getAttributeValue(null,
								"intro");
						// The same numeric rule applies here: a user element without a numeric
						// status ends parsing.
						int status = Integer.valueOf(xmlPullParser
								.getAttributeValue(null, "status"));
					}
					break;
				default:
					break;
				}
				evtType = xmlPullParser.next();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 这个是别人发来的
	 */
	public static void msgFromOther(String mess) {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(
					mess.getBytes("utf-8"));
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(bis, "utf-8");
			int evtType = xmlPullParser.getEventType();
			String node = "";
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_TAG:
					node = xmlPullParser.getName();
					if (node.equals("cup")) {
						String from = xmlPullParser.getAttributeValue(null,
								"from");
						String createTime = xmlPullParser.getAttributeValue(
								null, "time");

						String datasize = xmlPullParser.getAttributeValue(null,
								"datasize");
						if (TextUtils.isEmpty(datasize)) {
						}
					} else if (node.equals("user")) {
						String nickname = xmlPullParser.getAttributeValue(null,
								"nickname");
						String icon = xmlPullParser.getAttributeValue(null,
								"icon");
						String sex = xmlPullParser.getAttributeValue(null,
								"sex");
						String ins = xmlPullParser.getAttributeValue(null,
								"intro");
					} else if (node.equals("body")) {
						// nextText reads the element's text up to its matching end tag.
						String body = xmlPullParser.nextText();
						// Drops the first 8 and last 2 characters: a 20-character body keeps
						// characters 8 to 17. A body shorter than 10 characters throws and ends
						// parsing.
						body = body.substring(8, body.length() - 2);
					}
					break;
				default:
					break;
				}
				evtType = xmlPullParser.next();
			}
		} catch (Exception e) {
		}

	}
}
