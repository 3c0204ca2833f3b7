/*
 * Stand-in for AbHttpUtil of the AndBase library, which no registry serves: a form-encoded HTTP
 * POST made on a background thread, whose listener is called back on the Looper of the thread
 * that called post (onStart, then onSuccess or onFailure, then onFinish).
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AbHttpUtil {

	private static AbHttpUtil instance;

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	public void post(String url, AbStringHttpResponseListener listener) {
		post(url, new AbRequestParams(), listener);
	}

	public void post(final String url, final AbRequestParams params,
			final AbStringHttpResponseListener listener) {
		final Handler handler = new Handler(Looper.myLooper());
		listener.onStart();
		new Thread(new Runnable() {
			public void run() {
				int code = 0;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(20000);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(params.toFormBody().getBytes("UTF-8"));
					out.close();
					code = connection.getResponseCode();
					final int statusCode = code;
					if (code >= 200 && code < 300) {
						final String body = read(connection.getInputStream());
						handler.post(new Runnable() {
							public void run() {
								listener.onSuccess(statusCode, body);
							}
						});
					} else {
						final String body = read(connection.getErrorStream());
						handler.post(new Runnable() {
							public void run() {
								listener.onFailure(statusCode, body, null);
							}
						});
					}
					connection.disconnect();
				} catch (final IOException e) {
					final int statusCode = code;
					handler.post(new Runnable() {
						public void run() {
							listener.onFailure(statusCode, e.toString(), e);
						}
					});
				}
				handler.post(new Runnable() {
					public void run() {
						listener.onFinish();
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
