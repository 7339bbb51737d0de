/*
 * Package-manager checks plus two hooks that only log; none of them keeps state.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;

public final class DeviceUtil {
   private static final String TAG = "DeviceUtil";

   private DeviceUtil() {
   }

   /** Whether a push may be shown now. This app sets no push-time window, so any time is. */
   public static boolean isPushTimeAllowed(Context context) {
      return true;
   }

   /**
    * Only logs the new state; NetworkState is not touched here.
    */
   public static void onConnectivityChanged(Context context, boolean connected) {
      Logger.debug(TAG, connected ? "network connected" : "network not connected");
   }

   /** Whether a receiver takes broadcasts of this action; with ownPackage, one of this app. */
   public static boolean hasBroadcastReceiver(Context context, String action, boolean ownPackage) {
      // Without a package set, receivers in any app on the device count.
      Intent intent = new Intent(action);
      if(ownPackage) {
         intent.setPackage(context.getPackageName());
      }
      // An empty list, meaning no receiver matched, gives false.
      return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
   }

   public static void onReceiverMissing(Context context) {
      Logger.warn(TAG, "no receiver of " + context.getPackageName() + " takes push messages");
   }

   /** Whether the package holds the activity of that class name. */
   public static boolean hasComponent(Context context, String packageName, String className) {
      // resolveActivity returns null when no activity of that class is found in the package.
      return new Intent().setClassName(packageName, className).resolveActivity(context.getPackageManager()) != null;
   }
}
