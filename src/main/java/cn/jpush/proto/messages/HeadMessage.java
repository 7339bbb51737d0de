/*
 * Reads a packet head's type, version and message id, with 0 for any missing one; because it does
 * not override child, content stays the raw bytes that were parsed.
 */
package cn.jpush.proto.messages;

import com.google.protobuf.ByteString;

public final class HeadMessage extends ProtoMessage {
   static final int TYPE = 1;
   static final int VERSION = 2;
   static final int MSG_ID = 3;
   static final int CONTENT = 4;

   public static HeadMessageBuilder newBuilder() {
      return new HeadMessageBuilder();
   }

   public int getType() {
      return (int)this.getLong(TYPE);
   }

   public int getVersion() {
      return (int)this.getLong(VERSION);
   }

   public long getMsgId() {
      return this.getLong(MSG_ID);
   }

   /** The content, or null where the head has none. */
   public ByteString getContent() {
      return (ByteString)this.get(CONTENT);
   }
}
