/*
 * Base class for packet codecs read from JSON. create chooses a concrete subclass by packet type
 * and has Gson fill it from the JSON text, and toResult then asks that subclass to parse a Packet
 * and pairs it with g in a PacketResult. The shared Gson reads only @Expose fields, so any field a
 * subclass needs from JSON must carry that annotation. Unlike Packet, this type map has no codecs
 * for 13–16.
 */
package cn.jpush.core.net.packet;

import com.google.gson.jpush.Gson;
import com.google.gson.jpush.GsonBuilder;
import com.google.gson.jpush.annotations.Expose;

import cn.jpush.core.net.message.PacketResult;

public abstract class PacketCodec {
   private static final String prefix;
   protected static Gson gson;
   // Gson reads these fields by name, so their names are the JSON keys.
   @Expose
   protected long g = 0L;
   @Expose
   protected long h_2 = 0L;

   /**
    * Returns null for unmapped types, which include 13–16 even though Packet can carry those.
    * Malformed JSON surfaces as a Gson exception from fromJson.
    */
   public static PacketCodec create(String json, int type) {
      Class codecClass;
      switch(type) {
      case 1:
         codecClass = LoginCodec.class;
         break;
      case 2:
         codecClass = LogoutCodec.class;
         break;
      case 3:
         codecClass = Command3Codec.class;
         break;
      case 4:
         codecClass = Command4Codec.class;
         break;
      case 5:
         codecClass = Command5Codec.class;
         break;
      case 6:
         codecClass = Command6Codec.class;
         break;
      case 7:
         codecClass = Command7Codec.class;
         break;
      case 8:
         codecClass = Command8Codec.class;
         break;
      case 9:
         codecClass = Command9Codec.class;
         break;
      case 10:
         codecClass = Command10Codec.class;
         break;
      case 11:
         codecClass = Command11Codec.class;
         break;
      case 12:
         codecClass = Command12Codec.class;
         break;
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 20:
      case 21:
      case 22:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      default:
         System.out.println(prefix + type);
         codecClass = null;
         break;
      case 18:
         codecClass = Command18Codec.class;
         break;
      case 19:
         codecClass = Command19Codec.class;
         break;
      case 23:
         codecClass = Command23Codec.class;
         break;
      case 31:
         codecClass = Command31Codec.class;
         break;
      case 32:
         codecClass = Command32Codec.class;
         break;
      case 33:
         codecClass = Command33Codec.class;
         break;
      case 34:
         codecClass = Command34Codec.class;
         break;
      case 35:
         codecClass = Command35Codec.class;
         break;
      case 36:
         codecClass = Command36Codec.class;
      }

      // For example, type 3 gives a Command3Codec whose exposed fields are filled from json.
      return codecClass == null?null:(PacketCodec)gson.fromJson(json, codecClass);
   }

   /**
    * The json given here is what parse reads, and it can differ from the JSON that create used to
    * fill this codec.
    */
   public final PacketResult toResult(String json) {
      Packet packet = this.parse(this.h_2, json);
      return new PacketResult(this.g, packet);
   }

   /**
    * Package-private, so concrete codecs must live in this package to implement it.
    */
   abstract Packet parse(long timestamp, String json);

   // XOR-decodes an encoded string literal.
   private static String decode(String encoded) {
      // The empty-string guard is needed because the do-while reads chars[0] before testing the
      // length.
      if(encoded.isEmpty()) return encoded;
      char[] chars = encoded.toCharArray();
      int i = 0;

      do {
         char key;
         switch(i % 5) {
         case 0:
            key = 126;
            break;
         case 1:
            key = 80;
            break;
         case 2:
            key = 100;
            break;
         case 3:
            key = 108;
            break;
         default:
            key = 38;
         }

         chars[i] = (char)(chars[i] ^ key);
         ++i;
      } while(i < chars.length);

      return new String(chars).intern();
   }

   static {
      prefix = decode("");
      // A single instance is shared by all codecs. excludeFieldsWithoutExposeAnnotation makes Gson
      // ignore every field without @Expose, in subclasses as well.
      gson = (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation().create();
   }
}
