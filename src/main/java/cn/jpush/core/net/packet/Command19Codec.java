/*
 * Type 19 is also the BodyMessage field number of Command19Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command19Message;

/** Makes a packet of type 19 from its JSON form; the JSON text becomes the packet's content. */
final class Command19Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(19, 1, timestamp, json, new Command19Message());
   }
}
