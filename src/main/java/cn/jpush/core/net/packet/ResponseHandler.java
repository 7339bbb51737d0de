/*
 * Acts on a decoded server response. dispatch logs the packet type and request id, updates login
 * state for types 1 and 2, and for types 13 and 14 rebuilds the body and posts it to an Android
 * Handler with what codes 7501 and 7502. After the switch, every non-null packet, whatever its
 * type, has its raw bytes handed to PacketDataUtil.process. A null packet is only logged as an
 * error.
 */
package cn.jpush.core.net.packet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

import cn.jpush.android.LoginState;
import cn.jpush.android.helpers.SessionHelper;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PacketDataUtil;
import cn.jpush.core.net.message.BaseResponse;
import cn.jpush.core.net.message.PacketResponse;
import cn.jpush.core.net.message.PacketResult;
import cn.jpush.proto.messages.Command13Message;
import cn.jpush.proto.messages.Command14Entry;
import cn.jpush.proto.messages.Command14Message;
import cn.jpush.proto.messages.Command14MessageBuilder;
import cn.jpush.proto.messages.StatusMessage;

public final class ResponseHandler {
   private static final String[] strings;

   /**
    * response must be a PacketResponse, or the cast throws. A null request id makes longValue()
    * throw NullPointerException.
    */
   public static void dispatch(Context context, Handler handler, BaseResponse response, byte[] data) {
      PacketResponse packetResponse = (PacketResponse)response;
      Packet packet = packetResponse.getPacket();
      long requestId;
      if(packet != null) {
         int type = packet.type;
         requestId = packetResponse.getRequestId().longValue();
         String tag = strings[0];
         StringBuilder message = new StringBuilder(strings[6]);
         Logger.d(tag, message.append(type).append(strings[4]).append(requestId).toString());
         switch(type) {
         case 1:
            StatusMessage status = packet.status;
            // Login counts as successful only when a status is present and its code is 0. A
            // missing status is treated the same as a failure.
            if(status != null && status.getCode() == 0) {
               Logger.logDebug();
               LoginState.setLoggedIn(true);
               LoginState.onLoginSuccess();
               break;
            }

            Logger.logDebug();
            LoginState.setLoggedIn(false);
            break;
         case 2:
            // Logout clears the state and runs SessionHelper.onLogout only for code 0. Otherwise
            // only an error is logged and the login state is left unchanged.
            if(packet.status == null || packet.status.getCode() != 0) {
               Logger.logError();
               break;
            }

            Logger.logDebug();
            LoginState.setLoggedIn(false);
            SessionHelper.onLogout(context);
            break;
         case 13:
            Command13Message event = (Command13Message)packet.body;
            StringBuilder trace = new StringBuilder(strings[2]);
            trace.append(requestId).append(strings[1]);
            trace.append(event.getId());
            Logger.logDebug();
            // The body is replaced by a copy holding only id, type, time and content, so any other
            // field of the received message is not passed on.
            packet.body = Command13Message.newBuilder().setId(event.getId()).setType(event.getType()).setTime(event.getTime()).setContent(event.getContent()).build();
            // obj carries the request id and packet. sendToTarget delivers it on the thread that
            // owns the handler, not on this one.
            Message.obtain(handler, 7501, new PacketResult(requestId, packet)).sendToTarget();
            break;
         case 14:
            handleList(handler, requestId, packet);
            break;
         default:
            break;
         }

         // Runs after the switch for every type, including those handled above, so 13 and 14 are
         // both posted and processed.
         PacketDataUtil.process(context, strings[5], strings[3], data);
      } else {
         Logger.logError();
      }
   }

   /**
    * Copies each entry's id, content, type and time into a new list, replaces the body with it and
    * posts the packet with what 7502. An empty list still produces a post with no entries.
    */
   private static void handleList(Handler handler, long requestId, Packet packet) {
      StringBuilder trace = (new StringBuilder(strings[7])).append(requestId);
      Logger.logDebug();
      Command14Message list = (Command14Message)packet.body;
      Command14MessageBuilder builder = Command14Message.newBuilder();
      Iterator entries = list.getEntriesList().iterator();

      while(entries.hasNext()) {
         Command14Entry entry = (Command14Entry)entries.next();
         StringBuilder entryTrace = new StringBuilder(strings[8]);
         entryTrace.append(entry.getId());
         Logger.logVerbose();
         // Entries are added in iteration order, so the rebuilt list keeps the received order.
         builder.addEntries(Command14Entry.newBuilder().setId(entry.getId()).setContent(entry.getContent()).setType(entry.getType()).setTime(entry.getTime()).build());
      }

      packet.body = builder.build();
      Message.obtain(handler, 7502, new PacketResult(requestId, packet)).sendToTarget();
   }

   // XOR-decodes an encoded string literal.
   private static String decode(String encoded) {
      // The guard is needed because the do-while reads chars[0] before testing the length.
      if(encoded.isEmpty()) return encoded;
      char[] chars = encoded.toCharArray();
      int i = 0;

      do {
         char key;
         switch(i % 5) {
         case 0:
            key = 40;
            break;
         case 1:
            key = 79;
            break;
         case 2:
            key = 92;
            break;
         case 3:
            key = 26;
            break;
         default:
            key = 8;
         }

         chars[i] = (char)(chars[i] ^ key);
         ++i;
      } while(i < chars.length);

      return new String(chars).intern();
   }

   static {
      // Nine entries, so the indexes used above must stay within 0–8.
      strings = new String[] {
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode("")
      };
   }
}
