/*
 * Builds paths for cropped images in an "upload" folder at the top of external storage.
 */
package cn.nordezo.util;

import android.os.Environment;

import java.io.File;

public class CropImageUtils {

	/** The path of a cropped image of that name in the upload folder, which is created if needed. */
	public static String createImagePath(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "upload");
		dir.mkdirs();
		// Returns only a path; no file is created here.
		return new File(dir, name).getPath();
	}
}
