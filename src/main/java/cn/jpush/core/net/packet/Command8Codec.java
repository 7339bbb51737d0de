/*
 * Type 8 is also the BodyMessage field number of Command8Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command8Message;

/** Makes a packet of type 8 from its JSON form; the JSON text becomes the packet's content. */
final class Command8Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(8, 1, timestamp, json, new Command8Message());
   }
}
