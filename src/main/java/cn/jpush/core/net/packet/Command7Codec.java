/*
 * Type 7 is also the BodyMessage field number of Command7Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command7Message;

/** Makes a packet of type 7 from its JSON form; the JSON text becomes the packet's content. */
final class Command7Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(7, 1, timestamp, json, new Command7Message());
   }
}
