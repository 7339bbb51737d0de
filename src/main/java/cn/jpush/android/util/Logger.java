/*
 * d and debug both end in Log.d and so write the same line; only debug and warn with a tag and a
 * message reach the system log, and nothing filters by level.
 */
package cn.jpush.android.util;

import android.util.Log;

/**
 * The SDK's log. The calls without arguments are those whose message the code no longer
 * passes: they have nothing to write.
 */
public final class Logger {
   private Logger() {
   }

   public static void d(String tag, String message) {
      debug(tag, message);
   }

   public static void debug(String tag, String message) {
      Log.d(tag, message);
   }

   public static void warn(String tag, String message) {
      Log.w(tag, message);
   }

   public static void debug() {
   }

   public static void info() {
   }

   public static void warn() {
   }

   public static void error() {
   }

   public static void logDebug() {
   }

   public static void logVerbose() {
   }

   public static void logError() {
   }
}
