/*
 * Builds a BodyMessage by storing one message under the field number of its packet type. Each
 * setter writes with ProtoMessage.set, and build copies what was set into a fresh BodyMessage.
 * Setters return the builder, so calls chain and end in build. A later call for the same number
 * replaces the earlier value, and passing null removes it. The builder keeps its own message, so
 * it can go on being changed and built again after build.
 */
package cn.jpush.proto.messages;

public final class BodyMessageBuilder {
   /**
    * The working message the setters write into; it is never handed out, only copied by build.
    */
   private final BodyMessage message = new BodyMessage();

   public BodyMessageBuilder setStatus(StatusMessage status) {
      // Status goes under the field number BodyMessage defines as STATUS; every other setter uses
      // a literal number equal to its packet type.
      this.message.set(BodyMessage.STATUS, status);
      return this;
   }

   public BodyMessageBuilder setLogin(LoginMessage value) {
      this.message.set(1, value);
      return this;
   }

   public BodyMessageBuilder setLogout(LogoutMessage value) {
      this.message.set(2, value);
      return this;
   }

   public BodyMessageBuilder setCommand3(Command3Message value) {
      this.message.set(3, value);
      return this;
   }

   public BodyMessageBuilder setCommand4(Command4Message value) {
      this.message.set(4, value);
      return this;
   }

   public BodyMessageBuilder setCommand5(Command5Message value) {
      this.message.set(5, value);
      return this;
   }

   public BodyMessageBuilder setCommand6(Command6Message value) {
      this.message.set(6, value);
      return this;
   }

   public BodyMessageBuilder setCommand7(Command7Message value) {
      this.message.set(7, value);
      return this;
   }

   public BodyMessageBuilder setCommand8(Command8Message value) {
      this.message.set(8, value);
      return this;
   }

   public BodyMessageBuilder setCommand9(Command9Message value) {
      this.message.set(9, value);
      return this;
   }

   public BodyMessageBuilder setCommand10(Command10Message value) {
      this.message.set(10, value);
      return this;
   }

   public BodyMessageBuilder setCommand11(Command11Message value) {
      this.message.set(11, value);
      return this;
   }

   public BodyMessageBuilder setCommand12(Command12Message value) {
      this.message.set(12, value);
      return this;
   }

   public BodyMessageBuilder setCommand13(Command13Message value) {
      this.message.set(13, value);
      return this;
   }

   public BodyMessageBuilder setCommand14(Command14Message value) {
      this.message.set(14, value);
      return this;
   }

   public BodyMessageBuilder setCommand15(Command15Message value) {
      this.message.set(15, value);
      return this;
   }

   public BodyMessageBuilder setCommand16(Command16Message value) {
      this.message.set(16, value);
      return this;
   }

   /**
    * Numbers 17, 20 to 22 and 24 to 30 have no setter, so a body holding those fields cannot be
    * made here.
    */
   public BodyMessageBuilder setCommand18(Command18Message value) {
      this.message.set(18, value);
      return this;
   }

   public BodyMessageBuilder setCommand19(Command19Message value) {
      this.message.set(19, value);
      return this;
   }

   public BodyMessageBuilder setCommand23(Command23Message value) {
      this.message.set(23, value);
      return this;
   }

   public BodyMessageBuilder setCommand31(Command31Message value) {
      this.message.set(31, value);
      return this;
   }

   public BodyMessageBuilder setCommand32(Command32Message value) {
      this.message.set(32, value);
      return this;
   }

   public BodyMessageBuilder setCommand33(Command33Message value) {
      this.message.set(33, value);
      return this;
   }

   public BodyMessageBuilder setCommand34(Command34Message value) {
      this.message.set(34, value);
      return this;
   }

   public BodyMessageBuilder setCommand35(Command35Message value) {
      this.message.set(35, value);
      return this;
   }

   public BodyMessageBuilder setCommand36(Command36Message value) {
      this.message.set(36, value);
      return this;
   }

   public BodyMessage build() {
      // The copy gets its own value lists, so later setter calls do not change bodies already
      // built, though nested messages are the same objects in both.
      return this.message.copyTo(new BodyMessage());
   }
}
