/*
 * A logout only clears the login flag, through SessionUtil; the time of the last login stays.
 */
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.util.SessionUtil;

public final class SessionHelper {
   private SessionHelper() {
   }

   /** After the server confirmed a logout: the session is over. */
   public static void onLogout(Context context) {
      SessionUtil.reset(context);
   }
}
