/*
 * Fills a Command13Message field by field; build hands out a copy, so the builder can be reused.
 */
package cn.jpush.proto.messages;

import com.google.protobuf.ByteString;

public final class Command13MessageBuilder {
   private final Command13Message message = new Command13Message();

   public Command13MessageBuilder setId(long id) {
      this.message.set(Command13Message.ID, id);
      return this;
   }

   public Command13MessageBuilder setType(int type) {
      // The int is widened to long because varint fields are stored as Long; getType narrows it
      // back.
      this.message.set(Command13Message.TYPE, (long)type);
      return this;
   }

   public Command13MessageBuilder setTime(long time) {
      this.message.set(Command13Message.TIME, time);
      return this;
   }

   public Command13MessageBuilder setContent(String content) {
      // Content is kept as UTF-8 bytes, which getContent decodes.
      this.message.set(Command13Message.CONTENT, ByteString.copyFromUtf8(content));
      return this;
   }

   public Command13Message build() {
      return this.message.copyTo(new Command13Message());
   }
}
