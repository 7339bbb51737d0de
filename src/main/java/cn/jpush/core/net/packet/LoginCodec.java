/*
 * Type 1 is also the BodyMessage field number of LoginMessage; each call makes a new message and a
 * new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.LoginMessage;

/** Makes a packet of type 1 from its JSON form; the JSON text becomes the packet's content. */
final class LoginCodec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(1, 1, timestamp, json, new LoginMessage());
   }
}
