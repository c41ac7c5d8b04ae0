package com.ralletix.ugkidswatcher.thread;

import android.os.Handler;
import android.os.Message;

import com.ralletix.ugkidswatcher.util.KidsWatUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body to the server and hands the answer to the handler: msg.arg1 is the request
 * code, msg.obj the response text ("" when the request failed).
 */
public class ThreadParent implements Runnable {

	private final String url;
	private final String json;
	private final Handler handler;
	private final int code;

	public ThreadParent(String url, String json, Handler handler, int code) {
		this.url = url;
		this.json = json;
		this.handler = handler;
		this.code = code;
	}

	@Override
	public void run() {
		String result = "";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				KidsWatUtils.copy(conn.getInputStream(), buf);
				result = buf.toString("UTF-8");
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = handler.obtainMessage();
		msg.arg1 = code;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
