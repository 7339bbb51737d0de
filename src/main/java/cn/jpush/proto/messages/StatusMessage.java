/*
 * Reads a reply's status code; a status without field 1 reads as code 0.
 */
package cn.jpush.proto.messages;

/** The status of a reply: code 0 is success. */
public final class StatusMessage extends ProtoMessage {
   static final int CODE = 1;

   public int getCode() {
      return (int)this.getLong(CODE);
   }
}
