// Stand-in for the KJFrame utilities: a folder on external storage, made when missing.
package org.kymjs.kjframe.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	public static File getSaveFolder(String folderName) {
		File file = new File(Environment.getExternalStorageDirectory(), folderName);
		file.mkdirs();
		return file;
	}
}
