// Stand-in for the TT channel SDK's payment record.
package com.wett.cooperation.container.bean;

import java.util.Map;
import java.util.TreeMap;

public class PayInfo {
	private final Map<String, Object> values = new TreeMap<>();

	public void setBody(String value) { values.put("body", value); }
	public void setCpFee(double value) { values.put("cpFee", value); }
	public void setCpTradeNo(String value) { values.put("cpTradeNo", value); }
	public void setServerName(String value) { values.put("serverName", value); }
	public void setExInfo(String value) { values.put("exInfo", value); }
	public void setSubject(String value) { values.put("subject", value); }
	public void setPayMethod(String value) { values.put("payMethod", value); }
	public void setCpCallbackUrl(String value) { values.put("cpCallbackUrl", value); }
	public void setChargeDate(long value) { values.put("chargeDate", value); }

	@Override
	public String toString() {
		return values.toString();
	}
}
