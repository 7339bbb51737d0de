/*
 * Type 34 is also the BodyMessage field number of Command34Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command34Message;

/** Makes a packet of type 34 from its JSON form; the JSON text becomes the packet's content. */
final class Command34Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(34, 1, timestamp, json, new Command34Message());
   }
}
