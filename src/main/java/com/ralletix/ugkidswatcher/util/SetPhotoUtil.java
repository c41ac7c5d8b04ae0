package com.ralletix.ugkidswatcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ralletix.ugkidswatcher.KidsWatConfig;

import java.io.File;

/** The file that the user's new picture passes through: the camera's output, the album copy, the crop. */
public class SetPhotoUtil {

	/** The picture file, in the app's folder; the upload sends it. Set by prepare(). */
	public static String imagePath;

	/** Points imagePath at the app's folder (the folder a camera or crop app may write through uriOf). */
	public static void prepare() {
		imagePath = KidsWatConfig.getTempFilePath() + "photo.jpg";
	}

	/** A content: address of the file that another app may write. */
	public static Uri uriOf(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	/** Asks a crop app for a square picture of uri written to imagePath; the answer comes back as request code 3. */
	public static void doCrop(Activity activity, Uri uri) {
		prepare();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(activity, new File(imagePath)));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, 3);
	}
}
