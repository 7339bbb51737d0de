package cn.jpush.core.net.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import org.junit.Test;

import cn.jpush.proto.messages.Command13Message;
import cn.jpush.proto.messages.Command14Entry;
import cn.jpush.proto.messages.Command14Message;
import cn.jpush.proto.messages.LogoutMessage;

public class PacketTest {
   /** A reply of that type and status code, written field by field with protobuf-java as the server would. */
   static byte[] reply(int type, int code) throws Exception {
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

   interface Fields {
      void write(CodedOutputStream out) throws Exception;
   }

   static byte[] message(Fields fields) throws Exception {
      java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
      CodedOutputStream out = CodedOutputStream.newInstance(bytes);
      fields.write(out);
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
      assertEquals(7, packet.meta.getCode());
      assertTrue(packet.body instanceof LogoutMessage);
   }

   @Test
   public void packetSurvivesBytesAndBack() throws Exception {
      Command13Message event = Command13Message.newBuilder().setId(9L).setType(2).setTime(1700000000000L)
              .setContent("收款成功").build();
      Packet sent = new Packet(13, 5, 77L, "note", event);

      Packet read = new Packet(sent.toProto().toByteArray());

      assertEquals(13, read.getType());
      assertEquals(1, read.version);
      assertEquals(77L, read.msgId);
      assertEquals("note", read.content);
      assertNull(read.meta);
      Command13Message body = (Command13Message)read.body;
      assertEquals(9L, body.getId());
      assertEquals(2, body.getType());
      assertEquals(1700000000000L, body.getTime());
      assertEquals("收款成功", body.getContent());
   }

   @Test
   public void listKeepsEveryEntryInOrder() throws Exception {
      Command14Message list = Command14Message.newBuilder()
              .addEntries(Command14Entry.newBuilder().setId(1L).setContent("a").build())
              .addEntries(Command14Entry.newBuilder().setId(2L).setContent("b").build()).build();

      Packet read = new Packet(new Packet(14, 1, 1L, null, list).toProto().toByteArray());

      Command14Message body = (Command14Message)read.body;
      assertEquals(2, body.getEntriesList().size());
      assertEquals("b", body.getEntriesList().get(1).getContent());
      assertEquals(2L, body.getEntriesList().get(1).getId());
   }

   @Test
   public void blankContentAndUnknownTypeCarryNothing() throws Exception {
      Packet read = new Packet(new Packet(17, 1, 3L, "  ", new Object()).toProto().toByteArray());

      assertEquals(17, read.getType());
      assertNull(read.content);
      assertNull(read.body);
   }

   @Test(expected = InvalidProtocolBufferException.class)
   public void truncatedBytesAreRefused() throws Exception {
      byte[] reply = reply(2, 0);
      new Packet(java.util.Arrays.copyOf(reply, reply.length - 3));
   }
}
