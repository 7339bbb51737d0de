/*
 * Type 5 is also the BodyMessage field number of Command5Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command5Message;

/** Makes a packet of type 5 from its JSON form; the JSON text becomes the packet's content. */
final class Command5Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(5, 1, timestamp, json, new Command5Message());
   }
}
