/*
 * Downloads a URL into a file path with one shared OkHttp client and reports the result through a
 * callback posted to the main looper. The request is enqueued, so the body is read and written on
 * OkHttp's worker thread. A network failure, a non-2xx status and an I/O error while writing all
 * reach the callback through the same main-thread post in fail.
 */
package com.fenberix.extension.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a voice file over HTTP; the callback is called on the main thread.
 */
public class DownLoadUtil {

	private static final OkHttpClient client = new OkHttpClient();

	private static final Handler main = new Handler(Looper.getMainLooper());

	public interface DownLoadVoiceFileCallBack {
		void DownLoadFail(String path, String error);

		void DownLoadSuccess(String path);
	}

	public static void downLoadVoiceFile(String url, final String path, final DownLoadVoiceFileCallBack callBack) {
		client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						fail("HTTP " + response.code());
						return;
					}
					File file = new File(path);
					// Creates any missing parent directories first, because FileOutputStream
					// cannot create them.
					file.getParentFile().mkdirs();
					InputStream in = response.body().byteStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1; ) {
						out.write(buf, 0, n);
					}
					out.close();
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.DownLoadSuccess(path);
						}
					});
				} catch (IOException e) {
					fail(e.getMessage());
				} finally {
					// Runs on every path, the HTTP error return included, so the response is
					// always closed.
					response.close();
				}
			}

			private void fail(final String error) {
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.DownLoadFail(path, error);
					}
				});
			}
		});
	}
}
