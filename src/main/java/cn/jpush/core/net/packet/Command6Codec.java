/*
 * Type 6 is also the BodyMessage field number of Command6Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command6Message;

/** Makes a packet of type 6 from its JSON form; the JSON text becomes the packet's content. */
final class Command6Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(6, 1, timestamp, json, new Command6Message());
   }
}
