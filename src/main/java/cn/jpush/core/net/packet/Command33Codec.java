/*
 * Type 33 is also the BodyMessage field number of Command33Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command33Message;

/** Makes a packet of type 33 from its JSON form; the JSON text becomes the packet's content. */
final class Command33Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(33, 1, timestamp, json, new Command33Message());
   }
}
