/*
 * Type 31 is also the BodyMessage field number of Command31Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command31Message;

/** Makes a packet of type 31 from its JSON form; the JSON text becomes the packet's content. */
final class Command31Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(31, 1, timestamp, json, new Command31Message());
   }
}
