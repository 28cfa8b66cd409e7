/*
 * Parses two server configuration documents. getConfig builds a GConfig tree of halls and their
 * plugins. It keeps the hall, plugin list and plugin under construction in locals and links each
 * one to its parent when its end tag arrives. getGameConfig builds a GamePlugin from plugin
 * entries with optional numeric limits. Both swallow exceptions and return what was built so far,
 * or null.
 */
package com.fu.ktalk.model.modeparser;

import android.util.Xml;

import com.fu.ktalk.model.GConfig;
import com.fu.ktalk.model.gamemodel.GamePlugin;
import com.fu.ktalk.service.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * @file ConfigParser.java
 * @description 
 * <br>解析配置文件</br>
 */
public class ConfigParser {
	
	public static GConfig getConfig(String result){
		GConfig gc = null;
		List<GConfig.Hall> halls = null;
		GConfig.Hall hall = null;
		GConfig.Hall.Plugin plugin = null;
		ArrayList<GConfig.Hall.Plugin> pList = null;
		try {
			InputStream is = new ByteArrayInputStream(result.getBytes("utf-8"));
			XmlPullParser xp = Xml.newPullParser();
			xp.setInput(is, "utf-8");
			int eventType = xp.getEventType();

			while ( eventType != XmlPullParser.END_DOCUMENT) {

				// Read before the switch for every event. It is null for text events, but only the
				// tag cases use it.
				String tagName = xp.getName();

				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:	

					break;
				case XmlPullParser.START_TAG:

					if(tagName.equals("config") ){
						gc = new GConfig();
					}else if(tagName.equals("cdnurl")){
						// nextText leaves the parser on this element's end tag, so the following
						// next call moves past it and the switch never sees that end tag.
						gc.cdnUrl = xp.nextText();
						
					}else if(tagName.equals("apiurl")){
						gc.apiUrl = xp.nextText();

					}else if(tagName.equals("website")){
						gc.webSite = xp.nextText();

					}else if(tagName.equals("halls")){
						halls = new ArrayList<GConfig.Hall>();
						
					}else if(tagName.equals("hall")){
						hall = new GConfig().new Hall();
						hall.id = xp.getAttributeValue(null, "id");
						hall.host = xp.getAttributeValue(null, "host");
						hall.name = xp.getAttributeValue(null, "name");
						hall.port = xp.getAttributeValue(null, "port");
						hall.status = xp.getAttributeValue(null, "status");

					}else if(tagName.equals("plugins")){
						pList = new ArrayList<GConfig.Hall.Plugin>();

					}else if(tagName.equals("plugin")){
						plugin = new GConfig().new Hall().new Plugin();
						// Takes the first attribute by position, whatever its name.
						plugin.name = xp.getAttributeValue(0);
						
					}
					break;

				case XmlPullParser.END_TAG:

					// Children are linked bottom-up: plugin into pList, pList into the hall, the
					// hall into halls, and halls into gc. A tag outside this nesting hits a null
					// holder and ends parsing.
					if(tagName.equals("plugin")){
						pList.add(plugin);
						plugin = null;

					}else if(tagName.equals("plugins")){
						hall.plugin = pList;
						pList = null;

					}else if(tagName.equals("hall")){
						halls.add(hall);
						hall = null;

					}else if(tagName.equals("halls")){
						gc.halls = halls;
						halls = null;
					}
					break;

				}
				eventType = xp.next();
			}
		} catch (Exception e) {

		}
		// The log call is skipped when no config tag was read.
		if (gc != null) {
			LogUtil.d("config", gc.cdnUrl);
		}
		return gc;
	}
	
	public static GamePlugin getGameConfig( String result){
		GamePlugin plugin = null;
		ArrayList<GamePlugin.Pluginame> pluginames = null;
		try {
			InputStream is = new ByteArrayInputStream(result.getBytes("utf-8"));
			XmlPullParser xp = Xml.newPullParser();
			xp.setInput(is, "utf-8");
			int eventType = xp.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xp.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(tagName.equals("config") ){
						plugin = new GamePlugin();
					}else if (tagName.equals("plugins")) {
						pluginames = new ArrayList<GamePlugin.Pluginame>();
					}else if(tagName.equals("plugin")){
						GamePlugin.Pluginame pluginame = new GamePlugin().new Pluginame();
						pluginame.id = xp.getAttributeValue(null, "id");
						pluginame.name = xp.getAttributeValue(null, "name");
						
						// Each limit is parsed only when present, so an absent attribute keeps the
						// field default. join-grade="5" sets joinGrade to 5, while a non-numeric
						// value throws and stops parsing.
						if(xp.getAttributeValue(null, "join-grade")!= null){
							pluginame.joinGrade = Integer.valueOf(xp.getAttributeValue(null, "join-grade"));
						}
						if(xp.getAttributeValue(null, "create-grade")!=null){
							pluginame.createGrade = Integer.valueOf(xp.getAttributeValue(null, "create-grade"));
						}
						if(xp.getAttributeValue(null, "min-players")!=null){
							pluginame.minPlayer = Integer.valueOf(xp.getAttributeValue(null, "min-players"));
						}
						if(xp.getAttributeValue(null, "max-players")!=null){
							pluginame.maxPlayer = Integer.valueOf(xp.getAttributeValue(null, "max-players"));
						}
						
						pluginames.add(pluginame);
					}
					break;
				case XmlPullParser.END_TAG:
					// The list reaches the GamePlugin only at </plugins>, so an error inside it
					// returns plugin without plugins set.
					if (tagName.equals("plugins")) {
						plugin.plugins = pluginames;
						pluginames = null;
					}
					break;

				}
				eventType = xp.next();
			}
		} catch (Exception e) {

		}
		return plugin;
	}
}
