/*
 * Fills a Command14Entry using the entry's own field numbers and returns copies from build, so one
 * builder can make several entries.
 */
package cn.jpush.proto.messages;

import com.google.protobuf.ByteString;

public final class Command14EntryBuilder {
   private final Command14Entry entry = new Command14Entry();

   public Command14EntryBuilder setId(long id) {
      this.entry.set(Command14Entry.ID, id);
      return this;
   }

   public Command14EntryBuilder setContent(String content) {
      this.entry.set(Command14Entry.CONTENT, ByteString.copyFromUtf8(content));
      return this;
   }

   public Command14EntryBuilder setType(int type) {
      // Widened to long because varint values are stored as Long, and getType casts them back to
      // int.
      this.entry.set(Command14Entry.TYPE, (long)type);
      return this;
   }

   public Command14EntryBuilder setTime(long time) {
      this.entry.set(Command14Entry.TIME, time);
      return this;
   }

   public Command14Entry build() {
      return this.entry.copyTo(new Command14Entry());
   }
}
