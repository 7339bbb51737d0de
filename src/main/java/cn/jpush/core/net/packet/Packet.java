/*
 * Holds one protocol packet (type, version, message id, optional text content, optional status and
 * a type-specific body) and converts it to and from the PacketMessage protobuf. The byte-array
 * constructor reads the head and then picks the body field that matches the type, while toProto
 * builds the head first and then sets the body field chosen by the same type-to-field mapping.
 * Types 17, 20–22, 24–30 and any value outside 1–36 have no mapping: parsing gives them a null
 * body, and building drops their body with a report. Both switches must list the same types, or a
 * packet will not survive a round trip.
 */
package cn.jpush.core.net.packet;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import cn.jpush.core.net.log.ProtocolLog;
import cn.jpush.proto.messages.BodyMessage;
import cn.jpush.proto.messages.BodyMessageBuilder;
import cn.jpush.proto.messages.Command10Message;
import cn.jpush.proto.messages.Command11Message;
import cn.jpush.proto.messages.Command12Message;
import cn.jpush.proto.messages.Command13Message;
import cn.jpush.proto.messages.Command14Message;
import cn.jpush.proto.messages.Command15Message;
import cn.jpush.proto.messages.Command16Message;
import cn.jpush.proto.messages.Command18Message;
import cn.jpush.proto.messages.Command19Message;
import cn.jpush.proto.messages.Command23Message;
import cn.jpush.proto.messages.Command31Message;
import cn.jpush.proto.messages.Command32Message;
import cn.jpush.proto.messages.Command33Message;
import cn.jpush.proto.messages.Command34Message;
import cn.jpush.proto.messages.Command35Message;
import cn.jpush.proto.messages.Command36Message;
import cn.jpush.proto.messages.Command3Message;
import cn.jpush.proto.messages.Command4Message;
import cn.jpush.proto.messages.Command5Message;
import cn.jpush.proto.messages.Command6Message;
import cn.jpush.proto.messages.Command7Message;
import cn.jpush.proto.messages.Command8Message;
import cn.jpush.proto.messages.Command9Message;
import cn.jpush.proto.messages.HeadMessage;
import cn.jpush.proto.messages.HeadMessageBuilder;
import cn.jpush.proto.messages.LoginMessage;
import cn.jpush.proto.messages.LogoutMessage;
import cn.jpush.proto.messages.PacketMessage;
import cn.jpush.proto.messages.PacketMessageBuilder;
import cn.jpush.proto.messages.StatusMessage;

public final class Packet {
   /**
    * Text fragments for messages, filled once by the static block. Indexes 0, 8 and 9 are used for
    * unknown-type messages and 1–7 for toString.
    */
   private static final String[] strings;
   /**
    * Printed by toString only when index is non-negative. Neither constructor assigns it.
    */
   String info;
   /**
    * Both constructors set this to -1, and toString treats any negative value as "no index",
    * leaving out both index and info.
    */
   int index;
   int type;
   int version;
   long msgId;
   String content;
   /**
    * Payload object for the current type. In toProto its runtime class must match the cast in the
    * case for that type, or a ClassCastException is thrown.
    */
   Object body;
   StatusMessage status;

   /**
    * Builds an outgoing packet. status is left null, so toProto writes no status unless code in
    * this package assigns one first.
    */
   public Packet(int type, int version, long msgId, String content, Object body) {
      this.index = -1;
      this.type = type;
      // The given version is not used; new packets always carry version 1.
      this.version = 1;
      this.msgId = msgId;
      this.content = content;
      this.body = body;
   }

   /**
    * Parses wire bytes. Malformed input makes parseFrom throw before any field is set, so no
    * half-filled Packet can escape.
    */
   public Packet(byte[] data) throws InvalidProtocolBufferException {
      PacketMessage msg = PacketMessage.parseFrom(data);
      HeadMessage head = msg.getHead();
      BodyMessage body = msg.getBody();
      this.index = -1;
      this.type = head.getType();
      this.version = head.getVersion();
      this.msgId = head.getMsgId();
      // Guards the UTF-8 conversion. If the guard fails, content stays null.
      if(head.getContent() != null) {
         this.content = head.getContent().toStringUtf8();
      }

      // The status is copied for every type, including unmapped ones whose body ends up null.
      this.status = body.getStatus();
      switch(this.type) {
      case 1:
         this.body = body.getLogin();
         break;
      case 2:
         this.body = body.getLogout();
         break;
      case 3:
         this.body = body.getCommand3();
         break;
      case 4:
         this.body = body.getCommand4();
         break;
      case 5:
         this.body = body.getCommand5();
         break;
      case 6:
         this.body = body.getCommand6();
         break;
      case 7:
         this.body = body.getCommand7();
         break;
      case 8:
         this.body = body.getCommand8();
         break;
      case 9:
         this.body = body.getCommand9();
         break;
      case 10:
         this.body = body.getCommand10();
         break;
      case 11:
         this.body = body.getCommand11();
         break;
      case 12:
         this.body = body.getCommand12();
         break;
      case 13:
         this.body = body.getCommand13();
         break;
      case 14:
         this.body = body.getCommand14();
         break;
      case 15:
         this.body = body.getCommand15();
         break;
      case 16:
         this.body = body.getCommand16();
         break;
      case 17:
      case 20:
      case 21:
      case 22:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      default:
         // Unmapped type, for example 17: a message goes to stdout and body becomes null, with no
         // exception, so callers must handle a null body.
         String message = strings[8] + this.type;
         System.out.println(strings[9] + message);
         this.body = null;
         break;
      // These labels come after default but are still matched directly, because a switch jumps by
      // label and not by position.
      case 18:
         this.body = body.getCommand18();
         break;
      case 19:
         this.body = body.getCommand19();
         break;
      case 23:
         this.body = body.getCommand23();
         break;
      case 31:
         this.body = body.getCommand31();
         break;
      case 32:
         this.body = body.getCommand32();
         break;
      case 33:
         this.body = body.getCommand33();
         break;
      case 34:
         this.body = body.getCommand34();
         break;
      case 35:
         this.body = body.getCommand35();
         break;
      case 36:
         this.body = body.getCommand36();
      }

   }

   /**
    * Rebuilds the protobuf from the fields. The head is always written; status and body are added
    * only when they are non-null.
    */
   public final PacketMessage toProto() {
      HeadMessageBuilder head = HeadMessage.newBuilder().setType(this.type).setVersion(this.version).setMsgId(this.msgId);
      // Blank content is left out of the head. For example, "  " trims to "", which equals "", so
      // no content field is set.
      if(this.content != null && !"".equalsIgnoreCase(this.content.trim())) {
         head.setContent(ByteString.copyFromUtf8(this.content));
      }

      PacketMessageBuilder packet = PacketMessage.newBuilder().setHead(head.build());
      int type = this.type;
      Object body = this.body;
      StatusMessage status = this.status;
      BodyMessageBuilder builder = BodyMessage.newBuilder();
      if(status != null) {
         builder.setStatus(status);
      }

      // With a null body, no payload field is set whatever the type, and the packet carries only
      // head and status.
      if(body != null) {
         switch(type) {
         case 1:
            builder.setLogin((LoginMessage)body);
            break;
         case 2:
            builder.setLogout((LogoutMessage)body);
            break;
         case 3:
            builder.setCommand3((Command3Message)body);
            break;
         case 4:
            builder.setCommand4((Command4Message)body);
            break;
         case 5:
            builder.setCommand5((Command5Message)body);
            break;
         case 6:
            builder.setCommand6((Command6Message)body);
            break;
         case 7:
            builder.setCommand7((Command7Message)body);
            break;
         case 8:
            builder.setCommand8((Command8Message)body);
            break;
         case 9:
            builder.setCommand9((Command9Message)body);
            break;
         case 10:
            builder.setCommand10((Command10Message)body);
            break;
         case 11:
            builder.setCommand11((Command11Message)body);
            break;
         case 12:
            builder.setCommand12((Command12Message)body);
            break;
         case 13:
            builder.setCommand13((Command13Message)body);
            break;
         case 14:
            builder.setCommand14((Command14Message)body);
            break;
         case 15:
            builder.setCommand15((Command15Message)body);
            break;
         case 16:
            builder.setCommand16((Command16Message)body);
            break;
         case 17:
         case 20:
         case 21:
         case 22:
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         case 30:
         default:
            // Unmapped type with a non-null body: the type is reported, the body is dropped, and a
            // packet is still returned with its head and any status.
            ProtocolLog.report(strings[0] + type);
            break;
         case 18:
            builder.setCommand18((Command18Message)body);
            break;
         case 19:
            builder.setCommand19((Command19Message)body);
            break;
         case 23:
            builder.setCommand23((Command23Message)body);
            break;
         case 31:
            builder.setCommand31((Command31Message)body);
            break;
         case 32:
            builder.setCommand32((Command32Message)body);
            break;
         case 33:
            builder.setCommand33((Command33Message)body);
            break;
         case 34:
            builder.setCommand34((Command34Message)body);
            break;
         case 35:
            builder.setCommand35((Command35Message)body);
            break;
         case 36:
            builder.setCommand36((Command36Message)body);
         }
      }

      // The head was attached before the switch and the body is attached last, so both parts are
      // present in the returned message.
      return packet.setBody(builder.build()).build();
   }

   public final int getType() {
      return this.type;
   }

   @Override
   public final String toString() {
      // Optional parts are added only when present. For example, type 3, version 1, msgId 42,
      // index -1 and a null body give only the type, version, msgId and content parts.
      return strings[1] + this.type + strings[2] + this.version + strings[4] + this.msgId + strings[7] + this.content + (this.index < 0?"":strings[6] + this.index) + (this.index < 0?"":this.info == null?"":strings[5] + this.info) + (this.body != null?strings[3] + this.body.toString():"");
   }

   // XOR-decodes an encoded string literal.
   private static String decode(String encoded) {
      // Needed because the do-while reads chars[0] before checking the length, which would throw
      // ArrayIndexOutOfBoundsException on an empty string.
      if(encoded.isEmpty()) return encoded;
      char[] chars = encoded.toCharArray();
      int i = 0;

      do {
         char key;
         // The key repeats every five positions: character 0 uses the first key, 5 uses it again,
         // 6 uses the second, and so on. XOR undoes itself, so applying the same key twice gives
         // back the input.
         switch(i % 5) {
         case 0:
            key = 73;
            break;
         case 1:
            key = 54;
            break;
         case 2:
            key = 1;
            break;
         case 3:
            key = 76;
            break;
         default:
            key = 40;
         }

         chars[i] = (char)(chars[i] ^ key);
         ++i;
      } while(i < chars.length);

      // Interning returns the pooled canonical instance, so equal decoded strings share one
      // object.
      return new String(chars).intern();
   }

   static {
      // Built once at class load. Every index used above must stay within 0–9.
      strings = new String[] {
         decode(""),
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
