/*
 * Collects entries in call order with add, so repeated calls append rather than replace; build
 * copies the list.
 */
package cn.jpush.proto.messages;

public final class Command14MessageBuilder {
   private final Command14Message message = new Command14Message();

   public Command14MessageBuilder addEntries(Command14Entry entry) {
      this.message.add(Command14Message.ENTRIES, entry);
      return this;
   }

   public Command14Message build() {
      return this.message.copyTo(new Command14Message());
   }
}
