package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.JsonReaderInternalAccess;
import com.google.gson.jpush.internal.a.h;

final class b extends JsonReaderInternalAccess {
   private static final String[] z;

   static {
      // Decodes the four message texts, each with a repeating five-value XOR key.
      String[] decoded = new String[4];
      String packedMessage = "";
      int state = -1;
      int msgIndex = 0;

      while(true) {
         char[] chars = packedMessage.toCharArray();
         int len = chars.length;
         int componentCharIndex;
         int needPass;
         if(len != 1) {
            componentCharIndex = 0;
            needPass = 0;
         } else {
            componentCharIndex = 0;
            needPass = 1;
         }

         passes:
         while(true) {
            if(needPass != 0) {
               int keyIndex = componentCharIndex;
               char[] target = chars;

               while(true) {
                  char ch = target[componentCharIndex];
                  int key;
                  switch(keyIndex % 5) {
                  case 0:
                     key = 84;
                     break;
                  case 1:
                     key = 111;
                     break;
                  case 2:
                     key = 27;
                     break;
                  case 3:
                     key = 11;
                     break;
                  default:
                     key = 63;
                  }

                  target[componentCharIndex] = (char)(key ^ ch);
                  componentCharIndex = keyIndex + 1;
                  if(len != 0) {
                     needPass = 0;
                     continue passes;
                  }

                  target = chars;
                  keyIndex = componentCharIndex;
                  componentCharIndex = len;
               }
            }

            if(len <= componentCharIndex) {
               break;
            }

            needPass = 1;
         }

         String message = (new String(chars)).intern();
         switch(state) {
         case 0:
            decoded[msgIndex] = message;
            packedMessage = "";
            msgIndex = 2;
            state = 1;
            continue;
         case 1:
            decoded[msgIndex] = message;
            msgIndex = 3;
            packedMessage = "";
            state = 2;
            continue;
         case 2:
            decoded[msgIndex] = message;
            z = decoded;
            break;
         default:
            decoded[msgIndex] = message;
            packedMessage = "";
            msgIndex = 1;
            state = 0;
            continue;
         }

         break;
      }
   }

   @Override
   public final void promoteNameToValue(a reader) {
      if(reader instanceof h) {
         ((h)reader).o();
      } else {
         int peeked = reader.i;
         int token = peeked;
         if(peeked == 0) {
            token = a.access$4800(reader);
         }

         if(token == 13) {
            reader.i = 9;
         } else if(token == 12) {
            reader.i = 8;
         } else {
            if(token != 14) {
               throw new IllegalStateException(z[1] + reader.f() + z[0] + a.access$4900(reader) + z[2] + reader.u() + z[3] + reader.q());
            }

            reader.i = 10;
         }

      }
   }
}
