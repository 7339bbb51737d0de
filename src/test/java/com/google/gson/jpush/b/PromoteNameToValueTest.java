package com.google.gson.jpush.b;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.jpush.internal.JsonReaderInternalAccess;
import com.google.gson.jpush.internal.a.h;
import com.google.gson.stream.JsonToken;

import org.junit.Test;

public class PromoteNameToValueTest {
   private static a promoted(String json) {
      a reader = new a(json);
      JsonReaderInternalAccess.INSTANCE.promoteNameToValue(reader);
      return reader;
   }

   @Test
   public void nameBecomesStringOfSameQuoting() {
      a reader = new a("{\"amount\":1}");
      assertEquals(JsonToken.NAME, reader.f());

      JsonReaderInternalAccess.INSTANCE.promoteNameToValue(reader);

      assertEquals(JsonToken.STRING, reader.f());
      assertEquals(9, reader.i);
      assertEquals(8, promoted("{'amount':1}").i);
      assertEquals(10, promoted("{\n amount:1}").i);
   }

   @Test(expected = IllegalStateException.class)
   public void endOfObjectIsNoName() {
      promoted("{ }");
   }

   @Test
   public void treeReaderPromotesThroughServedGson() throws Exception {
      JsonTreeReader tree = new JsonTreeReader(JsonParser.parseString("{\"7\":\"seven\"}"));
      tree.beginObject();

      new a("");
      JsonReaderInternalAccess.INSTANCE.promoteNameToValue(new h(tree));

      assertEquals(7, tree.nextInt());
      assertEquals("seven", tree.nextString());
   }
}
