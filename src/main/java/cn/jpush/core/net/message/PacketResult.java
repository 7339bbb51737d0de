/*
 * Adds no state or behaviour to PacketResponse, and because it is final it cannot be extended
 * further.
 */
package cn.jpush.core.net.message;

import cn.jpush.core.net.packet.Packet;

/** A packet and the request id it belongs to, as handed to the handler or made by a codec. */
public final class PacketResult extends PacketResponse {
   public PacketResult(long requestId, Packet packet) {
      super(requestId, packet);
   }
}
