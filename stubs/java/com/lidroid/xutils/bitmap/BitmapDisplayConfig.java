// Stand-in for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils.bitmap): the display options handed to a load callback; callers set none.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
