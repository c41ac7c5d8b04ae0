package com.ralletix.ugkidswatcher.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/** Sends a file to the server as a multipart form; blocks, so it runs off the main thread. */
public class UpLoadUtil {

	/** Posts the file in the field "img" to url; returns the server's answer, "" when it failed. */
	public static String uploadFile(final File file, String url) {
		final String boundary = UUID.randomUUID().toString();
		return KidsWatUtils.post(url, "multipart/form-data; boundary=" + boundary, new KidsWatUtils.PostBody() {
			@Override
			public void writeTo(OutputStream out) throws IOException {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"img\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				KidsWatUtils.copy(new FileInputStream(file), out);
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
		});
	}
}
