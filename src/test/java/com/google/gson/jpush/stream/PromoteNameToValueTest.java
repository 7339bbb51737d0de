/*
 * Checks promoteNameToValue, which turns a pending object name in a JsonReader into a string
 * value. The peeked kind must keep the name's quoting, and a reader at the end of an object is
 * refused. A Gson tree reader wrapped in this package's own JsonTreeReader must let the name be
 * read as a value.
 */
package com.google.gson.jpush.stream;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.jpush.internal.JsonReaderInternalAccess;
import com.google.gson.stream.JsonToken;

import org.junit.Test;

public class PromoteNameToValueTest {
   private static JsonReader promoted(String json) {
      JsonReader reader = new JsonReader(json);
      JsonReaderInternalAccess.INSTANCE.promoteNameToValue(reader);
      return reader;
   }

   @Test
   public void nameBecomesStringOfSameQuoting() {
      JsonReader reader = new JsonReader("{\"amount\":1}");
      assertEquals(JsonToken.NAME, reader.peek());

      JsonReaderInternalAccess.INSTANCE.promoteNameToValue(reader);

      assertEquals(JsonToken.STRING, reader.peek());
      assertEquals(JsonReader.PEEKED_DOUBLE_QUOTED, reader.peeked);
      assertEquals(JsonReader.PEEKED_SINGLE_QUOTED, promoted("{'amount':1}").peeked);
      assertEquals(JsonReader.PEEKED_UNQUOTED, promoted("{\n amount:1}").peeked);
   }

   @Test(expected = IllegalStateException.class)
   public void endOfObjectIsNoName() {
      promoted("{ }");
   }

   @Test
   public void treeReaderPromotesThroughServedGson() throws Exception {
      JsonTreeReader tree = new JsonTreeReader(JsonParser.parseString("{\"7\":\"seven\"}"));
      tree.beginObject();

      // The unused reader loads JsonReader before INSTANCE is read; in Gson, JsonReader's static
      // initializer is what assigns JsonReaderInternalAccess.INSTANCE.
      new JsonReader("");
      JsonReaderInternalAccess.INSTANCE.promoteNameToValue(new com.google.gson.jpush.internal.bind.JsonTreeReader(tree));

      assertEquals(7, tree.nextInt());
      assertEquals("seven", tree.nextString());
   }
}
