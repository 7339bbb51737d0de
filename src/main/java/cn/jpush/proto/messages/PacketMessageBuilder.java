/*
 * Builds a packet from a head and a body; each setter replaces the earlier value, null removes it,
 * and build copies the result.
 */
package cn.jpush.proto.messages;

public final class PacketMessageBuilder {
   private final PacketMessage message = new PacketMessage();

   public PacketMessageBuilder setHead(HeadMessage head) {
      this.message.set(PacketMessage.HEAD, head);
      return this;
   }

   public PacketMessageBuilder setBody(BodyMessage body) {
      this.message.set(PacketMessage.BODY, body);
      return this;
   }

   public PacketMessage build() {
      return this.message.copyTo(new PacketMessage());
   }
}
