package com.google.gson.jpush.a;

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
      a<?> token = a.a(typeOf("amounts"));

      assertEquals(Map.class, token.a());
      assertEquals("java.util.Map<java.lang.String, java.util.List<java.lang.Long>>", token.toString());
      assertEquals(a.a(typeOf("amounts")), token);
      assertEquals(a.a(typeOf("amounts")).hashCode(), token.hashCode());
      assertNotEquals(a.a(typeOf("counts")), token);
      assertEquals(String.class, a.a(String.class).b());
   }

   @Test(expected = NullPointerException.class)
   public void nullTypeIsRefused() {
      a.a((Type)null);
   }
}
