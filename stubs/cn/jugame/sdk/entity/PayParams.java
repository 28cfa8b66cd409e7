// Stand-in for the Jugame channel SDK's payment record.
package cn.jugame.sdk.entity;

import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps set values by key, sorted, only for toString.
 */
public class PayParams {
	private final Map<String, Object> values = new TreeMap<>();

	public void setAmount(double value) { values.put("amount", value); }
	public void setPayInfo(String value) { values.put("payInfo", value); }
	public void setRoleId(String value) { values.put("roleId", value); }
	public void setServerId(int value) { values.put("serverId", value); }
	public void setExt(String value) { values.put("ext", value); }

	@Override
	public String toString() {
		return values.toString();
	}
}
