/*
 * Type 36 is also the BodyMessage field number of Command36Message; each call makes a new message
 * and a new packet.
 */
package cn.jpush.core.net.packet;

import cn.jpush.proto.messages.Command36Message;

/** Makes a packet of type 36 from its JSON form; the JSON text becomes the packet's content. */
final class Command36Codec extends PacketCodec {
   @Override
   Packet parse(long timestamp, String json) {
      return new Packet(36, 1, timestamp, json, new Command36Message());
   }
}
