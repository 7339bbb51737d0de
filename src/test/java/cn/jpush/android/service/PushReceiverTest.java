/*
 * Robolectric tests of the push receiver. Two tests send a payload through the app's broadcast
 * path and check the notifications posted; one calls onReceive directly and checks the login
 * state.
 */
package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.LoginState;

/**
 * The receiver's action and extra names are a blank table, so every extra it reads is the one
 * under "", the empty action is its session reset, and every other action it gets is a message.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
   private final Application app = RuntimeEnvironment.getApplication();
   private final NotificationManager notifications = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);

   /**
    * Sent as an ordered broadcast under the connectivity action. Idling the main looper runs the
    * delivery before the caller asserts.
    */
   private void broadcast(String payload) {
      Intent intent = new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("", payload);
      app.sendOrderedBroadcast(intent, null);
      shadowOf(Looper.getMainLooper()).idle();
   }

   @Test
   public void registeredReceiverShowsPushedMessage() {
      broadcast("{\"messageId\":\"m1\",\"title\":\"Rebate\",\"content\":\"You got 5 yuan\"}");

      // The notification id is the hash code of messageId, and the title and text come from the
      // JSON fields.
      Notification shown = shadowOf(notifications).getNotification("m1".hashCode());
      assertEquals("Rebate", shadowOf(shown).getContentTitle().toString());
      assertEquals("You got 5 yuan", shadowOf(shown).getContentText().toString());
   }

   @Test
   public void textThatIsNoMessageShowsNothing() {
      broadcast("not json");
      broadcast("");

      // Neither a non-JSON payload nor an empty one may post any notification.
      assertEquals(0, shadowOf(notifications).size());
   }

   @Test
   public void emptyActionResetsSession() {
      LoginState.setLoggedIn(true);

      // Called directly, so neither registration nor delivery is involved. Logged-in was set
      // first, so the reset shows as false.
      new PushReceiver().onReceive(app, new Intent(""));

      assertFalse(LoginState.isLoggedIn());
   }
}
