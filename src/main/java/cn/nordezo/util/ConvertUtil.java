/*
 * Writes a bitmap to a file as JPEG at quality 90, and the stream is closed even when compressing
 * fails.
 */
package cn.nordezo.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class ConvertUtil {

	/** Writes the bitmap as JPEG to the path. */
	public static void Bitmap2File(Bitmap bitmap, String path) throws IOException {
		// An existing file at the path is overwritten.
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
