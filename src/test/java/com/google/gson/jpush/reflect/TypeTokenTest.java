/*
 * Checks TypeToken on real parameterized types, which it gets by reading the generic type of the
 * two otherwise unused fields through reflection. The fields differ only in the List's type
 * argument, so their tokens must differ.
 */
package com.google.gson.jpush.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TypeTokenTest {
   Map<String, List<Long>> amounts;
   Map<String, List<Integer>> counts;

   private static Type typeOf(String field) throws Exception {
      return TypeTokenTest.class.getDeclaredField(field).getGenericType();
   }

   @Test
   public void tokenOfGenericTypeKnowsRawTypeAndEquality() throws Exception {
      TypeToken<?> token = TypeToken.get(typeOf("amounts"));

      assertEquals(Map.class, token.getRawType());
      assertEquals("java.util.Map<java.lang.String, java.util.List<java.lang.Long>>", token.toString());
      assertEquals(TypeToken.get(typeOf("amounts")), token);
      assertEquals(TypeToken.get(typeOf("amounts")).hashCode(), token.hashCode());
      // Long against Integer deep inside the type is enough to make the tokens unequal.
      assertNotEquals(TypeToken.get(typeOf("counts")), token);
      assertEquals(String.class, TypeToken.get(String.class).getType());
   }

   @Test(expected = NullPointerException.class)
   public void nullTypeIsRefused() {
      TypeToken.get((Type)null);
   }
}
