/*
 * Type 2 is also the BodyMessage field number of LogoutMessage; each call makes a new message and
 * a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.LogoutMessage;

/** Makes a packet of type 2 from its JSON form; the JSON text becomes the packet's content. */
final class LogoutCodec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(2, 1, timestamp, json, new LogoutMessage());
   }
}
