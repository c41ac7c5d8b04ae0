package com.ralletix.ugkidswatcher.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/** Sends a file to the server as a multipart form; blocks, so it runs off the main thread. */
public class UpLoadUtil {

	/** Posts the file in the field "img" to url; returns the server's answer, "" when it failed. */
	public static String uploadFile(File file, String url) {
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"img\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			KidsWatUtils.copy(new FileInputStream(file), out);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				TLog.log("upload failed: " + conn.getResponseCode());
				return "";
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			KidsWatUtils.copy(conn.getInputStream(), answer);
			conn.disconnect();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			TLog.log("upload failed: " + e);
			return "";
		}
	}
}
