/*
 * Checks that PacketCodec.create picks a codec by packet type and that the codec's toResult fills
 * a PacketResult from JSON. A type with no codec gives null.
 */
package cn.jpush.core.net.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.jpush.core.net.message.PacketResult;
import cn.jpush.proto.messages.Command36Message;
import cn.jpush.proto.messages.LoginMessage;

public class PacketCodecTest {
   @Test
   public void jsonBecomesResultOfItsType() {
      // Here g becomes the request id and h_2 the message id, and the whole text becomes the
      // content.
      String json = "{\"g\":7,\"h_2\":1700000000123}";

      PacketCodec codec = PacketCodec.create(json, 1);
      PacketResult result = codec.toResult(json);

      assertTrue(codec instanceof LoginCodec);
      assertEquals(7L, result.getRequestId().longValue());
      Packet packet = result.getPacket();
      assertEquals(1, packet.getType());
      assertEquals(1700000000123L, packet.msgId);
      assertEquals(json, packet.content);
      assertTrue(packet.body instanceof LoginMessage);
      // A type 36 codec gives a Command36Message body even for an empty object.
      assertTrue(PacketCodec.create("{\"g\":1}", 36).toResult("{}").getPacket().body instanceof Command36Message);
   }

   @Test
   public void typeWithoutCodecGivesNone() {
      assertNull(PacketCodec.create("{\"g\":1}", 13));
   }
}
