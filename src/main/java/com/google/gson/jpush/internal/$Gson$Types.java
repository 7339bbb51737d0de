/*
 * Static delegates to the served Gson's type helpers. TypeToken canonicalizes its type, derives
 * its raw class, compares tokens and prints them through these, so its behaviour follows the
 * served implementation.
 */
package com.google.gson.jpush.internal;

import java.lang.reflect.Type;

/** Gson's type helpers under the SDK's relocated name: hands on to the served ones. */
public final class $Gson$Types {
   private $Gson$Types() {
   }

   public static Type canonicalize(Type type) {
      return com.google.gson.internal.$Gson$Types.canonicalize(type);
   }

   public static Class<?> getRawType(Type type) {
      return com.google.gson.internal.$Gson$Types.getRawType(type);
   }

   public static boolean equals(Type a, Type b) {
      return com.google.gson.internal.$Gson$Types.equals(a, b);
   }

   public static String typeToString(Type type) {
      return com.google.gson.internal.$Gson$Types.typeToString(type);
   }
}
