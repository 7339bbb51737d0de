/*
 * init keeps no state and only reports whether a context was passed, so calling it again changes
 * nothing.
 */
package cn.jpush.android;

import android.content.Context;

/**
 * Readies the SDK in a process that a broadcast started. Its helpers take the context they
 * need as a parameter, so all it needs is the application context.
 */
public final class SdkInitializer {
   private SdkInitializer() {
   }

   public static boolean init(Context context) {
      return context != null;
   }
}
