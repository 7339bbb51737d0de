/*
 * child maps a field number to a new, empty message of the type that field holds, and the getters
 * read the same numbers back through get, casting to that type. STATUS sits at 40, above every
 * type number, so it never shares a field with a message. The two lists have to agree: a getter
 * whose cast differs from what child makes for its number would throw ClassCastException.
 */
package cn.jpush.proto.messages;

/** The body of a packet: its status and the message of its type, kept in the field numbered as the type. */
public final class BodyMessage extends ProtoMessage {
   static final int STATUS = 40;

   public static BodyMessageBuilder newBuilder() {
      return new BodyMessageBuilder();
   }

   @Override
   ProtoMessage child(int number) {
      switch(number) {
      case STATUS:
         return new StatusMessage();
      case 1:
         return new LoginMessage();
      case 2:
         return new LogoutMessage();
      case 3:
         return new Command3Message();
      case 4:
         return new Command4Message();
      case 5:
         return new Command5Message();
      case 6:
         return new Command6Message();
      case 7:
         return new Command7Message();
      case 8:
         return new Command8Message();
      case 9:
         return new Command9Message();
      case 10:
         return new Command10Message();
      case 11:
         return new Command11Message();
      case 12:
         return new Command12Message();
      case 13:
         return new Command13Message();
      case 14:
         return new Command14Message();
      case 15:
         return new Command15Message();
      case 16:
         return new Command16Message();
      case 18:
         return new Command18Message();
      case 19:
         return new Command19Message();
      case 23:
         return new Command23Message();
      case 31:
         return new Command31Message();
      case 32:
         return new Command32Message();
      case 33:
         return new Command33Message();
      case 34:
         return new Command34Message();
      case 35:
         return new Command35Message();
      case 36:
         return new Command36Message();
      // Numbers 17, 20 to 22, 24 to 30 and 37 to 39 land here, along with any other number not
      // listed above.
      default:
         return null;
      }
   }

   /** The status, or null where the body has none. */
   public StatusMessage getStatus() {
      // The cast matches what child makes for field 40.
      return (StatusMessage)this.get(STATUS);
   }

   /**
    * Each getter passes its type number to get and casts the result to the class child makes for
    * that number; as with getStatus, a body without that field gives null.
    */
   public LoginMessage getLogin() {
      return (LoginMessage)this.get(1);
   }

   public LogoutMessage getLogout() {
      return (LogoutMessage)this.get(2);
   }

   public Command3Message getCommand3() {
      return (Command3Message)this.get(3);
   }

   public Command4Message getCommand4() {
      return (Command4Message)this.get(4);
   }

   public Command5Message getCommand5() {
      return (Command5Message)this.get(5);
   }

   public Command6Message getCommand6() {
      return (Command6Message)this.get(6);
   }

   public Command7Message getCommand7() {
      return (Command7Message)this.get(7);
   }

   public Command8Message getCommand8() {
      return (Command8Message)this.get(8);
   }

   public Command9Message getCommand9() {
      return (Command9Message)this.get(9);
   }

   public Command10Message getCommand10() {
      return (Command10Message)this.get(10);
   }

   public Command11Message getCommand11() {
      return (Command11Message)this.get(11);
   }

   public Command12Message getCommand12() {
      return (Command12Message)this.get(12);
   }

   /**
    * Fields 13 to 16 have child cases and getters like the rest, though no codec here makes
    * packets of those types.
    */
   public Command13Message getCommand13() {
      return (Command13Message)this.get(13);
   }

   public Command14Message getCommand14() {
      return (Command14Message)this.get(14);
   }

   public Command15Message getCommand15() {
      return (Command15Message)this.get(15);
   }

   public Command16Message getCommand16() {
      return (Command16Message)this.get(16);
   }

   public Command18Message getCommand18() {
      return (Command18Message)this.get(18);
   }

   public Command19Message getCommand19() {
      return (Command19Message)this.get(19);
   }

   public Command23Message getCommand23() {
      return (Command23Message)this.get(23);
   }

   public Command31Message getCommand31() {
      return (Command31Message)this.get(31);
   }

   public Command32Message getCommand32() {
      return (Command32Message)this.get(32);
   }

   public Command33Message getCommand33() {
      return (Command33Message)this.get(33);
   }

   public Command34Message getCommand34() {
      return (Command34Message)this.get(34);
   }

   public Command35Message getCommand35() {
      return (Command35Message)this.get(35);
   }

   public Command36Message getCommand36() {
      return (Command36Message)this.get(36);
   }
}
