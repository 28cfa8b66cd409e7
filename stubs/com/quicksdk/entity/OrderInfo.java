// Stand-in for QuickSDK's order to pay for.
package com.quicksdk.entity;

import java.util.Map;
import java.util.TreeMap;

public class OrderInfo {
	private final Map<String, Object> values = new TreeMap<>();

	public void setCpOrderID(String value) { values.put("cpOrderID", value); }
	public void setGoodsName(String value) { values.put("goodsName", value); }
	public void setGoodsID(String value) { values.put("goodsID", value); }
	public void setCount(int value) { values.put("count", value); }
	public void setAmount(double value) { values.put("amount", value); }
	public void setExtrasParams(String value) { values.put("extrasParams", value); }

	@Override
	public String toString() {
		return values.toString();
	}
}
