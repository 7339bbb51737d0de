/*
 * A lazily created singleton that wraps universal-image-loader's global instance; the Context
 * argument is not used. clearCache forwards to that instance only after it has been initialised
 * elsewhere, because the library throws when used before init.
 */
package cn.nordezo.view;

import android.content.Context;

/**
 * The app's handle on its image caches, which universal-image-loader holds: clearing them makes a
 * picture that changed at the same address (the uploaded avatar) load anew.
 */
public class ImageLoader {
	private static ImageLoader instance;

	private ImageLoader() {
	}

	/**
	 * synchronized, so two threads cannot create two instances.
	 */
	public static synchronized ImageLoader getInstence(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** Empties the memory and disk caches; nothing to do before the loader is set up. */
	public void clearCache() {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
			loader.clearDiskCache();
		}
	}
}
