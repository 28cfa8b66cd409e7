package com.prinodor.cdn;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Logs how an error report went; nothing waits for it. */
class ErrorReportCallback implements Callback {
	@Override
	public void onFailure(Call call, IOException e) {
		Logger.warn("YayaCdn", "report fail:" + e.getMessage());
	}

	@Override
	public void onResponse(Call call, Response response) {
		Logger.debug("YayaCdn", "report sent:" + response.code());
		response.close();
	}
}
