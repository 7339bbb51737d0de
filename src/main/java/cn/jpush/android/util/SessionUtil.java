/*
 * Only the flag is cleared; LoginState keeps the time of the last successful login.
 */
package cn.jpush.android.util;

import android.content.Context;

import cn.jpush.android.LoginState;

/** Ends the push connection's session, so that the next start logs in anew. */
public final class SessionUtil {
   private SessionUtil() {
   }

   public static void reset(Context context) {
      LoginState.setLoggedIn(false);
   }
}
