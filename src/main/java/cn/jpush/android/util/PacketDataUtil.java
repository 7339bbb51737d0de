/*
 * setPackage keeps the broadcast inside this app; receivers get the bytes back with
 * getByteArrayExtra under the same key.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;

/** Hands the raw bytes of a packet on inside the app, as a broadcast to its own package. */
public final class PacketDataUtil {
   private PacketDataUtil() {
   }

   public static void process(Context context, String action, String key, byte[] data) {
      Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra(key, data);
      context.sendBroadcast(intent);
   }
}
