/*
 * Type 11 is also the BodyMessage field number of Command11Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command11Message;

/** Makes a packet of type 11 from its JSON form; the JSON text becomes the packet's content. */
final class Command11Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(11, 1, timestamp, json, new Command11Message());
   }
}
