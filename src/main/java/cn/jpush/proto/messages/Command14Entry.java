/*
 * One list item read from its fields: content is field 2 and type is field 3 here, the reverse of
 * Command13Message's order, so the two layouts are not interchangeable.
 */
package cn.jpush.proto.messages;

/** One message of a type 14 list. */
public final class Command14Entry extends ProtoMessage {
   static final int ID = 1;
   static final int CONTENT = 2;
   static final int TYPE = 3;
   static final int TIME = 4;

   public static Command14EntryBuilder newBuilder() {
      return new Command14EntryBuilder();
   }

   public long getId() {
      return this.getLong(ID);
   }

   public String getContent() {
      return this.getString(CONTENT);
   }

   public int getType() {
      return (int)this.getLong(TYPE);
   }

   public long getTime() {
      return this.getLong(TIME);
   }
}
