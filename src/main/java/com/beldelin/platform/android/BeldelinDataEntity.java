package com.beldelin.platform.android;

/**
 * A platform reply's data part, a JSON string (an order's order_id, sign, ...).
 */
public class BeldelinDataEntity {
	private final String data;

	BeldelinDataEntity(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
