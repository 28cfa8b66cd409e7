package com.beldelin.sns.channel.facebook.widget.floatview;

/**
 * One entry of the float menu: its title, link, icon (drawable name), type and the name of its
 * click handler.
 */
public class FloatMenuItem {
	private final String title;
	private final String url;
	private final String icon;
	private final int type;
	private final String onClick;

	public FloatMenuItem(String title, String url, String icon, int type, String onClick) {
		this.title = title;
		this.url = url;
		this.icon = icon;
		this.type = type;
		this.onClick = onClick;
	}
}
