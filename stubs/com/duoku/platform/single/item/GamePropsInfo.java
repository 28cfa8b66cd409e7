// Stand-in for the Duoku channel SDK's item to pay for.
package com.duoku.platform.single.item;

public class GamePropsInfo {
	final String id;
	final String price;
	final String name;
	final String userData;

	public GamePropsInfo(String id, String price, String name, String userData) {
		this.id = id;
		this.price = price;
		this.name = name;
		this.userData = userData;
	}

	@Override
	public String toString() {
		return id + ":" + price;
	}
}
