/*
 * Robolectric tests of ResponseHandler.dispatch. Replies of type 1 and 2 set or clear LoginState
 * according to their status. Pushed messages of types 13 and 14 reach the handler wrapped in the
 * PacketResult. Each dispatch idles the main looper before asserting, and the handler records
 * copies of the messages it receives.
 */
package cn.jpush.core.net.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.LoginState;
import cn.jpush.core.net.message.PacketResult;
import cn.jpush.proto.messages.Command13Message;
import cn.jpush.proto.messages.Command14Entry;
import cn.jpush.proto.messages.Command14Message;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {
   private final Application app = RuntimeEnvironment.getApplication();
   private final List<Message> messages = new ArrayList<Message>();
   private final Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
         // The looper recycles a Message after handleMessage returns, so the list keeps copies.
         Message copy = new Message();
         copy.copyFrom(msg);
         messages.add(copy);
      }
   };

   private void dispatch(byte[] data) throws Exception {
      // Every packet is wrapped with request id 5, which the pushed-message test checks is passed
      // through.
      ResponseHandler.dispatch(app, handler, new PacketResult(5L, new Packet(data)), data);
      shadowOf(Looper.getMainLooper()).idle();
   }

   private void dispatch(Packet packet) throws Exception {
      dispatch(packet.toProto().toByteArray());
   }

   @Test
   public void loginAndLogoutRepliesSetLoginState() throws Exception {
      LoginState.setLoggedIn(false);

      // A login with status 0 logs in, a logout with code 9 leaves the state as it is, and a
      // logout with 0 logs out.
      dispatch(PacketTest.reply(1, 0));
      assertTrue(LoginState.isLoggedIn());
      dispatch(PacketTest.reply(2, 9));
      assertTrue(LoginState.isLoggedIn());
      dispatch(PacketTest.reply(2, 0));
      assertFalse(LoginState.isLoggedIn());
   }

   @Test
   public void repliesWithoutStatusFail() throws Exception {
      LoginState.setLoggedIn(true);
      // Built with no status: a logout changes nothing and a login logs out, as asserted.
      dispatch(new Packet(2, 1, 1L, null, null));
      assertTrue(LoginState.isLoggedIn());

      dispatch(new Packet(1, 1, 1L, null, null));
      assertFalse(LoginState.isLoggedIn());
   }

   @Test
   public void pushedMessagesReachHandler() throws Exception {
      dispatch(new Packet(13, 1, 1L, null,
              Command13Message.newBuilder().setId(31L).setType(1).setTime(2L).setContent("到账 100 元").build()));
      dispatch(new Packet(14, 1, 1L, null, Command14Message.newBuilder()
              .addEntries(Command14Entry.newBuilder().setId(32L).setContent("a").build())
              .addEntries(Command14Entry.newBuilder().setId(33L).setContent("b").build()).build()));

      // Each push arrives once, in dispatch order, under its own what code. The PacketResult is
      // its obj and the body is kept as built, so the second entry of the list push still has id
      // 33.
      assertEquals(2, messages.size());
      assertEquals(7501, messages.get(0).what);
      PacketResult single = (PacketResult)messages.get(0).obj;
      assertEquals(5L, single.getRequestId().longValue());
      assertEquals("到账 100 元", ((Command13Message)single.getPacket().body).getContent());
      assertEquals(7502, messages.get(1).what);
      Command14Message list = (Command14Message)((PacketResult)messages.get(1).obj).getPacket().body;
      assertEquals(33L, list.getEntriesList().get(1).getId());
   }
}
