/*
 * Initialises the shared ImageLoader with its default configuration and gives Bugly's InnerAPI the
 * application context, both before any activity is created.
 */
package cn.nordezo;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.crashreport.inner.InnerAPI;

/** The app: sets up the libraries the screens use before any screen opens. */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		InnerAPI.context = this;
	}
}
