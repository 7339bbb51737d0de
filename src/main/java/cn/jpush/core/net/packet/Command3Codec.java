/*
 * Type 3 is also the BodyMessage field number of Command3Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command3Message;

/** Makes a packet of type 3 from its JSON form; the JSON text becomes the packet's content. */
final class Command3Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(3, 1, timestamp, json, new Command3Message());
   }
}
