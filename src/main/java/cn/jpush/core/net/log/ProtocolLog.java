/*
 * Each message goes as one line to standard error, not through Logger.
 */
package cn.jpush.core.net.log;

/** Reports what the packet layer cannot handle, such as a packet type it does not know. */
public final class ProtocolLog {
   private ProtocolLog() {
   }

   public static void report(String message) {
      System.err.println(message);
   }
}
