/*
 * Type 23 is also the BodyMessage field number of Command23Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command23Message;

/** Makes a packet of type 23 from its JSON form; the JSON text becomes the packet's content. */
final class Command23Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(23, 1, timestamp, json, new Command23Message());
   }
}
