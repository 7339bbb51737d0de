/*
 * Reads a single app message out of its parsed fields: id, type and time as varints and content as
 * UTF-8 text, with each getter giving 0 or an empty string when the field is absent.
 */
package cn.jpush.proto.messages;

/** Body of a packet of type 13: one message for the app. */
public final class Command13Message extends ProtoMessage {
   static final int ID = 1;
   static final int TYPE = 2;
   static final int TIME = 3;
   static final int CONTENT = 4;

   public static Command13MessageBuilder newBuilder() {
      return new Command13MessageBuilder();
   }

   public long getId() {
      return this.getLong(ID);
   }

   public int getType() {
      return (int)this.getLong(TYPE);
   }

   public long getTime() {
      return this.getLong(TIME);
   }

   public String getContent() {
      return this.getString(CONTENT);
   }
}
