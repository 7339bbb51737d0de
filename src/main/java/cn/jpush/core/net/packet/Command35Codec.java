/*
 * Type 35 is also the BodyMessage field number of Command35Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command35Message;

/** Makes a packet of type 35 from its JSON form; the JSON text becomes the packet's content. */
final class Command35Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(35, 1, timestamp, json, new Command35Message());
   }
}
