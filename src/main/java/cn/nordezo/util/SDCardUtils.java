/*
 * Reads and writes banner images under nordezo/banner on external storage, one file per image id.
 * imageFile is the only place the path is built, so readImage finds exactly what saveImage wrote.
 */
package cn.nordezo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The banner images kept on the SD card, one file per image id. */
public class SDCardUtils {

	private static File imageFile(String imgId) {
		return new File(new File(Environment.getExternalStorageDirectory(), "nordezo/banner"), imgId);
	}

	/** The stored image of that id, or null when there is none. */
	public static Bitmap readImage(String imgId) {
		File file = imageFile(imgId);
		// decodeFile also returns null for a file that is not a readable image.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void saveImage(String imgId, byte[] data) throws IOException {
		File file = imageFile(imgId);
		// The folder is created on the first save, and an existing file with the same id is
		// overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
