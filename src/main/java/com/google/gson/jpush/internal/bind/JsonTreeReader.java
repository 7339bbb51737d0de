/*
 * An adapter that lets a served tree reader pass where the relocated JsonReader is expected.
 * JsonReaderAccess checks for this type and hands promotion on to the wrapped reader.
 */
package com.google.gson.jpush.internal.bind;

import com.google.gson.jpush.stream.JsonReader;

import java.io.IOException;

/** The relocated tree reader: hands on to the served tree reader, which the caller has placed at a name. */
public final class JsonTreeReader extends JsonReader {
   private final com.google.gson.internal.bind.JsonTreeReader reader;

   public JsonTreeReader(com.google.gson.internal.bind.JsonTreeReader reader) {
      super("");
      this.reader = reader;
   }

   /** Makes the name it stands at readable as a string value. */
   public void promoteNameToValue() {
      try {
         this.reader.promoteNameToValue();
      } catch(IOException e) {
         // The checked IOException becomes unchecked so this method can serve the abstract
         // promoteNameToValue, which declares none.
         throw new IllegalStateException(e);
      }
   }
}
