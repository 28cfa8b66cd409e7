// Stand-in for the Yinhu channel SDK's role report.
package com.yinhu.sdk;

import java.util.Map;
import java.util.TreeMap;

public class UserExtraData {
	private final Map<String, Object> values = new TreeMap<>();

	public void setDataType(int value) { values.put("dataType", value); }
	public void setServerID(int value) { values.put("serverID", value); }
	public void setMoneyNum(int value) { values.put("moneyNum", value); }
	public void setServerName(String value) { values.put("serverName", value); }
	public void setRoleID(String value) { values.put("roleID", value); }
	public void setRoleName(String value) { values.put("roleName", value); }
	public void setRoleLevel(String value) { values.put("roleLevel", value); }
	public void setOthers(String value) { values.put("others", value); }
	public void setGameName(String value) { values.put("gameName", value); }
	public void setRoleGameName(String value) { values.put("roleGameName", value); }

	@Override
	public String toString() {
		return values.toString();
	}
}
