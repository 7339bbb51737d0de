/*
 * Holds a repeated field 1 of entries; parsing turns each one into a Command14Entry through child,
 * and getEntriesList returns them in received order.
 */
package cn.jpush.proto.messages;

import java.util.List;

/** Body of a packet of type 14: a list of messages for the app. */
public final class Command14Message extends ProtoMessage {
   static final int ENTRIES = 1;

   public static Command14MessageBuilder newBuilder() {
      return new Command14MessageBuilder();
   }

   @Override
   ProtoMessage child(int number) {
      return number == ENTRIES ? new Command14Entry() : null;
   }

   public List<Command14Entry> getEntriesList() {
      // A fresh list; adding to it leaves the message unchanged.
      return this.getAll(ENTRIES);
   }
}
