/*
 * Type 4 is also the BodyMessage field number of Command4Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command4Message;

/** Makes a packet of type 4 from its JSON form; the JSON text becomes the packet's content. */
final class Command4Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(4, 1, timestamp, json, new Command4Message());
   }
}
