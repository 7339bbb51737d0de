/*
 * The top level of the wire format: parseFrom reads bytes into a PacketMessage. child tells the
 * parser to read field 1 as a HeadMessage and field 2 as a BodyMessage instead of keeping raw
 * bytes. getHead and getBody never return null, so callers can chain into the head and body
 * directly.
 */
package cn.jpush.proto.messages;

import com.google.protobuf.InvalidProtocolBufferException;

/** A whole packet: its head and its body. */
public final class PacketMessage extends ProtoMessage {
   static final int HEAD = 1;
   static final int BODY = 2;

   public static PacketMessageBuilder newBuilder() {
      return new PacketMessageBuilder();
   }

   public static PacketMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return parse(new PacketMessage(), data);
   }

   @Override
   ProtoMessage child(int number) {
      // Any other number gives null, so such fields stay a ByteString.
      return number == HEAD ? new HeadMessage() : number == BODY ? new BodyMessage() : null;
   }

   /** The head; an empty one where the packet has none, as protobuf reads a missing message. */
   public HeadMessage getHead() {
      HeadMessage head = (HeadMessage)this.get(HEAD);
      return head == null ? new HeadMessage() : head;
   }

   /** The body; an empty one where the packet has none. */
   public BodyMessage getBody() {
      BodyMessage body = (BodyMessage)this.get(BODY);
      return body == null ? new BodyMessage() : body;
   }
}
