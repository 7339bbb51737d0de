/*
 * volatile: a write on one thread is seen by all others.
 */
package cn.jpush.android.service;

/** Whether the device had a network at the last connectivity broadcast. */
public final class NetworkState {
   public static volatile boolean connected;

   private NetworkState() {
   }
}
