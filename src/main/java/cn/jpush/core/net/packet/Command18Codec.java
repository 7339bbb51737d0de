/*
 * Type 18 is also the BodyMessage field number of Command18Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command18Message;

/** Makes a packet of type 18 from its JSON form; the JSON text becomes the packet's content. */
final class Command18Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(18, 1, timestamp, json, new Command18Message());
   }
}
