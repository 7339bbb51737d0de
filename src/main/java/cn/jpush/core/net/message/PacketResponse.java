/*
 * An immutable pair. getRequestId boxes the id into a Long on each call, so compare ids with
 * equals, because == can fail for ids above 127.
 */
package cn.jpush.core.net.message;

import cn.jpush.core.net.packet.Packet;

/** A reply that carries a packet, with the id of the request it answers. */
public class PacketResponse extends BaseResponse {
   private final long requestId;
   private final Packet packet;

   public PacketResponse(long requestId, Packet packet) {
      this.requestId = requestId;
      this.packet = packet;
   }

   public Long getRequestId() {
      return this.requestId;
   }

   public Packet getPacket() {
      return this.packet;
   }
}
