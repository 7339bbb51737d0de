/*
 * Tests Packet against protobuf bytes. A hand-written server reply is read field by field, and
 * every listed type survives a round trip through toProto. Blank content and an unknown type read
 * back as null, and truncated bytes are refused.
 */
package cn.jpush.core.net.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import org.junit.Test;

import cn.jpush.proto.messages.LogoutMessage;

public class PacketTest {
   /** A reply of that type and status code, written field by field with protobuf-java as the server would. */
   static byte[] reply(int type, int code) throws Exception {
      // The outer message holds the head at field 1 and the body at field 2. The head holds the
      // type, version 3, message id 42 and content "bye" in fields 1 to 4. The body holds the
      // status message at field 40 and an empty message at the field numbered like the type.
      ByteString head = ByteString.copyFrom(message(out -> {
         out.writeInt64(1, type);
         out.writeInt64(2, 3);
         out.writeInt64(3, 42);
         out.writeBytes(4, ByteString.copyFromUtf8("bye"));
      }));
      ByteString status = ByteString.copyFrom(message(out -> out.writeInt64(1, code)));
      ByteString body = ByteString.copyFrom(message(out -> {
         out.writeBytes(40, status);
         out.writeBytes(type, ByteString.EMPTY);
      }));
      return message(out -> {
         out.writeBytes(1, head);
         out.writeBytes(2, body);
      });
   }

   /**
    * Lets the lambdas in reply() call CodedOutputStream methods, which throw IOException.
    */
   interface Fields {
      void write(CodedOutputStream out) throws Exception;
   }

   static byte[] message(Fields fields) throws Exception {
      java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
      CodedOutputStream out = CodedOutputStream.newInstance(bytes);
      fields.write(out);
      // CodedOutputStream buffers its writes, so without flush the array could lack its last
      // bytes.
      out.flush();
      return bytes.toByteArray();
   }

   @Test
   public void readsPacketFromServerBytes() throws Exception {
      Packet packet = new Packet(reply(2, 7));

      assertEquals(2, packet.getType());
      assertEquals(3, packet.version);
      assertEquals(42L, packet.msgId);
      assertEquals("bye", packet.content);
      assertEquals(7, packet.status.getCode());
      assertTrue(packet.body instanceof LogoutMessage);
   }

   @Test
   public void everyListedTypeSurvivesBytesAndBack() throws Exception {
      int[] types = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 18, 19, 23, 31, 32, 33, 34, 35, 36};
      for (int type : types) {
         // The body class is named from the type: 1 gives LoginMessage, 2 gives LogoutMessage and
         // any other gives CommandNMessage, built with its no-argument constructor.
         String name = type == 1 ? "Login" : type == 2 ? "Logout" : "Command" + type;
         Object body = Class.forName("cn.jpush.proto.messages." + name + "Message").getConstructor().newInstance();
         Packet read = new Packet(new Packet(type, 5, 77L, "note", body).toProto().toByteArray());

         assertEquals(type, read.getType());
         // The packet is built with version 5 but reads back as 1, as this test expects of
         // toProto.
         assertEquals(1, read.version);
         assertEquals(77L, read.msgId);
         assertEquals("note", read.content);
         assertEquals(name, body.getClass(), read.body.getClass());
      }
   }

   @Test
   public void blankContentAndUnknownTypeCarryNothing() throws Exception {
      // Type 17 is not among the listed types, so its body reads back as null, like the blank
      // content.
      Packet read = new Packet(new Packet(17, 1, 3L, "  ", new Object()).toProto().toByteArray());

      assertEquals(17, read.getType());
      assertNull(read.content);
      assertNull(read.body);
   }

   @Test(expected = InvalidProtocolBufferException.class)
   public void truncatedBytesAreRefused() throws Exception {
      byte[] reply = reply(2, 0);
      // Dropping the last three bytes cuts the outer message short, and parsing throws.
      new Packet(java.util.Arrays.copyOf(reply, reply.length - 3));
   }
}
