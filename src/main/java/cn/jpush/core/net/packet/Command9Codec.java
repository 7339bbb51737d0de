/*
 * Type 9 is also the BodyMessage field number of Command9Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command9Message;

/** Makes a packet of type 9 from its JSON form; the JSON text becomes the packet's content. */
final class Command9Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(9, 1, timestamp, json, new Command9Message());
   }
}
