package com.google.gson.jpush.internal.a;

import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.jpush.b.a;

import java.io.IOException;

/** The relocated tree reader: hands on to the served tree reader, which the caller has placed at a name. */
public final class h extends a {
   private final JsonTreeReader reader;

   public h(JsonTreeReader reader) {
      super("");
      this.reader = reader;
   }

   /** Makes the name it stands at readable as a string value. */
   public void o() {
      try {
         this.reader.promoteNameToValue();
      } catch(IOException e) {
         throw new IllegalStateException(e);
      }
   }
}
