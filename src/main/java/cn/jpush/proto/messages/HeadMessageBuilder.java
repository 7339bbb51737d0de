/*
 * Sets a head's fields under HeadMessage's numbers and returns copies from build; type and version
 * are widened to long because varint values are stored as Long.
 */
package cn.jpush.proto.messages;

import com.google.protobuf.ByteString;

public final class HeadMessageBuilder {
   private final HeadMessage message = new HeadMessage();

   public HeadMessageBuilder setType(int type) {
      this.message.set(HeadMessage.TYPE, (long)type);
      return this;
   }

   public HeadMessageBuilder setVersion(int version) {
      this.message.set(HeadMessage.VERSION, (long)version);
      return this;
   }

   public HeadMessageBuilder setMsgId(long msgId) {
      this.message.set(HeadMessage.MSG_ID, msgId);
      return this;
   }

   public HeadMessageBuilder setContent(ByteString content) {
      // A null content removes the field, so getContent then returns null.
      this.message.set(HeadMessage.CONTENT, content);
      return this;
   }

   public HeadMessage build() {
      return this.message.copyTo(new HeadMessage());
   }
}
