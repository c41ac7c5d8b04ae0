package com.ralletix.ugkidswatcher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.ralletix.ugkidswatcher.AppContext;
import com.ralletix.ugkidswatcher.R;
import com.ralletix.ugkidswatcher.bean.beanForDb___Family;
import com.ralletix.ugkidswatcher.db.SqlDb;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class KidsWatUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Copies an asset to a file. */
	public static void copyBigDataToSD(Context context, String assetName, String destPath) throws IOException {
		FileOutputStream out = new FileOutputStream(destPath);
		copy(context.getAssets().open(assetName), out);
		out.close();
	}

	/** Copies the stream to the end, then closes it. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
	}

	/** What a POST writes as its request body. */
	public interface PostBody {
		void writeTo(OutputStream out) throws IOException;
	}

	/** POSTs the body to url with that content type; blocks, and answers the response text, or "" when it failed. */
	public static String post(String url, String contentType, PostBody body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				TLog.log("post failed: " + conn.getResponseCode());
				return "";
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			copy(conn.getInputStream(), answer);
			conn.disconnect();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			TLog.log("post failed: " + e);
			return "";
		}
	}

	/** An asset's text (UTF-8), or "" when it can't be read. */
	public static String getTxtFromAssets(Context context, String fileName) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(context.getAssets().open(fileName), out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The current watch's sex (0 girl, else boy). */
	public static int getBabySex() {
		return AppContext.getInstance().currentFamily.sex;
	}

	/** The watch's picture for a map marker. */
	public static BitmapDescriptor getBabyImg(Context context, String family_id, int sex) {
		return BitmapDescriptorFactory.fromBitmap(getBabyImg2(context, family_id, sex));
	}

	/** The watch's stored picture, else the girl (sex 0) or boy icon. */
	public static Bitmap getBabyImg2(Context context, String family_id, int sex) {
		SqlDb db = SqlDb.get(context);
		beanForDb___Family family = db.getFamilyBy_fid(family_id);
		db.closeDb();
		if (family != null && !TextUtils.isEmpty(family.base64_img)) {
			byte[] bytes = Base64.decode(family.base64_img, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap != null)
				return bitmap;
		}
		return BitmapFactory.decodeResource(context.getResources(), sex == 0 ? R.drawable.icon_girl
				: R.drawable.icon_boy);
	}

	/**
	 * Unix seconds of that day's 00:00 on the phone's clock, where the track screens' hours start;
	 * month is 0-based as in Calendar.
	 */
	public static long getUtcTimeAt0Time(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, 0, 0, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** Distance in metres between two points given in degrees. */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6378137 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The progress rounded to the nearest multiple of step. */
	public static int getSeekBarProgress(int progress, int step) {
		return Math.round(progress / (float) step) * step;
	}
}
