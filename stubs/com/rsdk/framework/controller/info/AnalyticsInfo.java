// Stand-in for the RSDK channel SDK's analytics record.
package com.rsdk.framework.controller.info;

import java.util.Map;
import java.util.TreeMap;

public class AnalyticsInfo {
	private final Map<String, Object> values = new TreeMap<>();

	public void setOrderID(String value) { values.put("orderID", value); }
	public void setPrice(String value) { values.put("price", value); }
	public void setProductCount(String value) { values.put("productCount", value); }
	public void setCoinNum(String value) { values.put("coinNum", value); }
	public void setProductType(String value) { values.put("productType", value); }
	public void setCurrency(String value) { values.put("currency", value); }
	public void setPlatformUserID(String value) { values.put("platformUserID", value); }
	public void setGameUserID(String value) { values.put("gameUserID", value); }
	public void setGameUserName(String value) { values.put("gameUserName", value); }
	public void setRoleLevel(String value) { values.put("roleLevel", value); }
	public void setRoleVipLevel(String value) { values.put("roleVipLevel", value); }
	public void setZoneID(String value) { values.put("zoneID", value); }
	public void setZoneName(String value) { values.put("zoneName", value); }
	public void setRegistTimestamp(String value) { values.put("registTimestamp", value); }

	@Override
	public String toString() {
		return values.toString();
	}
}
