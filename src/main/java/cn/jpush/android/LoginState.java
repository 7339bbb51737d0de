/*
 * Both values are static, and each access holds the class lock. The flag and the time are set by
 * separate calls, so marking a login takes both; SessionUtil.reset clears only the flag.
 */
package cn.jpush.android;

/** Whether the push connection is logged in to its server, and since when. */
public final class LoginState {
   private static boolean loggedIn;
   private static long loginTime;

   private LoginState() {
   }

   public static synchronized void setLoggedIn(boolean value) {
      loggedIn = value;
   }

   public static synchronized boolean isLoggedIn() {
      return loggedIn;
   }

   public static synchronized void onLoginSuccess() {
      loginTime = System.currentTimeMillis();
   }

   /** When the last login succeeded, in milliseconds; 0 before any. */
   public static synchronized long getLoginTime() {
      return loginTime;
   }
}
