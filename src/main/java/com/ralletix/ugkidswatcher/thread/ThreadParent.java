package com.ralletix.ugkidswatcher.thread;

import android.os.Handler;
import android.os.Message;

import com.ralletix.ugkidswatcher.util.KidsWatUtils;

import java.io.IOException;
import java.io.OutputStream;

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
		String result = KidsWatUtils.post(url, "application/json; charset=UTF-8", new KidsWatUtils.PostBody() {
			@Override
			public void writeTo(OutputStream out) throws IOException {
				out.write(json.getBytes("UTF-8"));
			}
		});
		Message msg = handler.obtainMessage();
		msg.arg1 = code;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
