/*
 * Type 32 is also the BodyMessage field number of Command32Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command32Message;

/** Makes a packet of type 32 from its JSON form; the JSON text becomes the packet's content. */
final class Command32Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(32, 1, timestamp, json, new Command32Message());
   }
}
