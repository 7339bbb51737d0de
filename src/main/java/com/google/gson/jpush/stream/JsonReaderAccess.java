/*
 * Implements the hook that turns the name a reader stands at into a string value. A tree reader is
 * handed on to its own promotion, while a text reader has its peeked name code swapped for the
 * matching string code. The static block decodes the four pieces of the error text used when the
 * reader is not at a name, and stores them in strings.
 */
package com.google.gson.jpush.stream;

import com.google.gson.jpush.internal.JsonReaderInternalAccess;
import com.google.gson.jpush.internal.bind.JsonTreeReader;

final class JsonReaderAccess extends JsonReaderInternalAccess {
   /**
    * Four pieces, joined in the error as piece 1, token, piece 0, line, piece 2, column, piece 3,
    * path.
    */
   private static final String[] strings;

   static {
      // Decodes the four message texts, each with a repeating five-value XOR key.
      String[] decoded = new String[4];
      String packedMessage = "";
      int state = -1;
      int msgIndex = 0;

      // Each turn decodes packedMessage, and the state picks its slot: state -1 fills slot 0,
      // state 0 fills 1, state 1 fills 2, and state 2 fills 3 and publishes the array.
      while(true) {
         char[] chars = packedMessage.toCharArray();
         int len = chars.length;
         int componentCharIndex;
         int needPass;
         // A one-character text goes straight into a pass; any other length first meets the length
         // check, which ends the passes when len is 0.
         if(len != 1) {
            componentCharIndex = 0;
            needPass = 0;
         } else {
            componentCharIndex = 0;
            needPass = 1;
         }

         passes:
         while(true) {
            // Each pass XORs the character at componentCharIndex with the key chosen by its
            // position mod 5, then moves on by one.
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
            strings = decoded;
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
   public final void promoteNameToValue(JsonReader reader) {
      // Tree readers keep no peeked code of their own here, so promotion goes to the wrapped
      // served reader.
      if(reader instanceof JsonTreeReader) {
         ((JsonTreeReader)reader).promoteNameToValue();
      } else {
         int peeked = reader.peeked;
         // Peeks first when nothing is peeked yet, so a reader that has just been placed before a
         // name can still be promoted.
         if(peeked == 0) {
            peeked = JsonReader.doPeek(reader);
         }

         // The quote style carries over (double-quoted name to double-quoted string), and peek
         // then reports STRING instead of NAME.
         if(peeked == JsonReader.PEEKED_DOUBLE_QUOTED_NAME) {
            reader.peeked = JsonReader.PEEKED_DOUBLE_QUOTED;
         } else if(peeked == JsonReader.PEEKED_SINGLE_QUOTED_NAME) {
            reader.peeked = JsonReader.PEEKED_SINGLE_QUOTED;
         } else {
            if(peeked != JsonReader.PEEKED_UNQUOTED_NAME) {
               // Reached at the end of an object or the end of the text; the message carries the
               // token peek reports, the line and column counted from 1, and the path $.
               throw new IllegalStateException(strings[1] + reader.peek() + strings[0] + JsonReader.getLineNumber(reader) + strings[2] + reader.getColumnNumber() + strings[3] + reader.getPath());
            }

            reader.peeked = JsonReader.PEEKED_UNQUOTED;
         }

      }
   }
}
