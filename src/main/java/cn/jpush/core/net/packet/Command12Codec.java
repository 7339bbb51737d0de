/*
 * Type 12 is also the BodyMessage field number of Command12Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command12Message;

/** Makes a packet of type 12 from its JSON form; the JSON text becomes the packet's content. */
final class Command12Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(12, 1, timestamp, json, new Command12Message());
   }
}
