// Stand-in for the RSDK channel SDK's product to pay for.
package com.rsdk.framework.controller.info;

import java.util.Map;
import java.util.TreeMap;

public class ProductInfo {
	private final Map<String, Object> values = new TreeMap<>();

	public void setPrice(String value) { values.put("price", value); }
	public void setProductName(String value) { values.put("productName", value); }
	public void setProductId(String value) { values.put("productId", value); }
	public void setCoinNum(String value) { values.put("coinNum", value); }
	public void setProductCount(String value) { values.put("productCount", value); }
	public void setProductType(String value) { values.put("productType", value); }
	public void setZoneId(String value) { values.put("zoneId", value); }
	public void setGameUserId(String value) { values.put("gameUserId", value); }
	public void setRoleUserName(String value) { values.put("roleUserName", value); }
	public void setRoleLevel(String value) { values.put("roleLevel", value); }
	public void setRoleVipLevel(String value) { values.put("roleVipLevel", value); }
	public void setCurrency(String value) { values.put("currency", value); }
	public void setPrivateData(String value) { values.put("privateData", value); }

	@Override
	public String toString() {
		return values.toString();
	}
}
