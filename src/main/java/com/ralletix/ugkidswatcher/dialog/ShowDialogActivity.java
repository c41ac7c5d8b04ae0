/*
 * Runs the picture-source screen: the camera button starts the camera, asking for the CAMERA
 * permission first when needed; the album button opens the image picker; cancel closes.
 * SetPhotoUtil.prepare is called before the buttons are wired, and SetPhotoUtil.imagePath is the
 * file that both the camera output and the album copy end up in. onActivityResult stores the
 * rotation or the bitmap in the static fields, then finishes with a result code that tells the
 * caller which one to use.
 */
package com.ralletix.ugkidswatcher.dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ralletix.ugkidswatcher.R;
import com.ralletix.ugkidswatcher.util.SetPhotoUtil;
import com.ralletix.ugkidswatcher.util.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks where the new picture comes from: the camera or the album. RESULT_OK: a camera photo is at
 * SetPhotoUtil.imagePath, turned by photoMatrix degrees. RESULT_FIRST_USER: the album's picture is
 * photoBitmap, and is written to SetPhotoUtil.imagePath too.
 */
public class ShowDialogActivity extends FragmentActivity implements View.OnClickListener {

	/** The camera photo's rotation in degrees, from its EXIF data; the caller resets it to 0. */
	public static int photoMatrix = 0;
	/** The picture chosen from the album; the caller sets it back to null. */
	public static Bitmap photoBitmap;

	/**
	 * The first two tell onActivityResult which intent returned; the third matches the answer to
	 * the permission request.
	 */
	private static final int TAKE_PHOTO = 1, PICK_PHOTO = 2, CAMERA_PERMISSION = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_show_photo);
		SetPhotoUtil.prepare();
		findViewById(R.id.button_take_photo).setOnClickListener(this);
		findViewById(R.id.button_pick_photo).setOnClickListener(this);
		findViewById(R.id.button_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_take_photo:
			// Without the permission, the camera starts only from onRequestPermissionsResult,
			// after the user grants it.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
				takePhoto();
			else
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, CAMERA_PERMISSION);
			break;
		case R.id.button_pick_photo:
			Intent pick = new Intent(Intent.ACTION_PICK);
			// Limits the picker to images in external media; the chosen item's content Uri comes
			// back in data.
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.button_cancel:
			finish();
			break;
		}
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size photo to imagePath through the Uri from
		// SetPhotoUtil.uriOf, so the result intent carries no picture.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, SetPhotoUtil.uriOf(this, new File(SetPhotoUtil.imagePath)));
		// Lets the camera app read and write that Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denied or cancelled request (an empty grantResults) does nothing, and the screen stays
		// open.
		if (requestCode == CAMERA_PERMISSION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			takePhoto();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker leaves this screen open with no result set.
		if (resultCode != RESULT_OK)
			return;
		try {
			if (requestCode == TAKE_PHOTO) {
				// The file is already written, so only its EXIF rotation is read; for example,
				// ORIENTATION_ROTATE_90 gives 90 for the caller to turn the picture by.
				photoMatrix = degreeOf(SetPhotoUtil.imagePath);
				setResult(RESULT_OK);
				finish();
			} else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// Decoded at full size; the result is null when the data is not a readable image,
				// and the screen then stays open.
				photoBitmap = BitmapFactory.decodeStream(in);
				in.close();
				if (photoBitmap == null)
					return;
				// The album picture is also written to imagePath as a JPEG at quality 90, so both
				// paths leave a file there.
				OutputStream out = new FileOutputStream(SetPhotoUtil.imagePath);
				photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// RESULT_FIRST_USER tells the caller to use photoBitmap rather than photoMatrix.
				setResult(RESULT_FIRST_USER);
				finish();
			}
		} catch (Exception e) {
			// A failure to read, decode or write is only logged; no result is set, and the screen
			// stays open.
			TLog.log("picture not read: " + e);
		}
	}

	/** The clockwise rotation that the photo's EXIF orientation asks for. */
	private static int degreeOf(String path) throws java.io.IOException {
		// A missing orientation tag counts as normal and gives 0; flipped and transposed
		// orientations also fall through to 0.
		switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}
}
