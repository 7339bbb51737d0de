/*
 * Type 10 is also the BodyMessage field number of Command10Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command10Message;

/** Makes a packet of type 10 from its JSON form; the JSON text becomes the packet's content. */
final class Command10Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(10, 1, timestamp, json, new Command10Message());
   }
}
