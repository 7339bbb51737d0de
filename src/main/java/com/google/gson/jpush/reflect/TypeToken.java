/*
 * Captures a generic Type at run time. A subclass such as new TypeToken<List<String>>(){} reads
 * its own type argument, while get wraps a given Type or Class. Both paths canonicalize the type,
 * derive its raw class and cache its hash, so tokens built either way compare alike. The static
 * block builds the error text that is thrown when a subclass names no type argument.
 */
package com.google.gson.jpush.reflect;

import com.google.gson.jpush.internal.$Gson$Preconditions;
import com.google.gson.jpush.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeToken<T> {
   final Type type;
   final Class<? super T> rawType;
   /**
    * Computed once from the canonical type, since the type never changes after construction.
    */
   final int hashCode;
   private static final String message;

   static {
      // Decodes the message text with a repeating five-value XOR key.
      int index = 0;
      char[] chars = "".toCharArray();
      int length = chars.length;
      if(length > index) {
         decode:
         while(true) {
            int keyIndex = index;

            while(true) {
               char ch = chars[index];
               int key;
               switch(keyIndex % 5) {
               case 0:
                  key = 21;
                  break;
               case 1:
                  key = 43;
                  break;
               case 2:
                  key = 83;
                  break;
               case 3:
                  key = 9;
                  break;
               default:
                  key = 58;
               }

               chars[index] = (char)(key ^ ch);
               // Steps to the next character; the outer loop then takes the key for that new
               // position, until the last index is done.
               index = keyIndex + 1;
               if(length != 0) {
                  if(length > index) {
                     break;
                  }
                  break decode;
               }

               keyIndex = index;
               index = length;
            }
         }
      }

      // Interned once, then reused by every failed construction.
      message = (new String(chars)).intern();
   }

   protected TypeToken() {
      Type superClass = this.getClass().getGenericSuperclass();
      // A subclass declared without a type argument has a plain Class as its generic superclass,
      // so there is nothing to capture and construction fails.
      if(superClass instanceof Class) {
         throw new RuntimeException(message);
      } else {
         // For new TypeToken<Map<String, Integer>>(){}, argument 0 is Map<String, Integer>, and
         // the raw type below becomes Map.class.
         this.type = $Gson$Types.canonicalize(((ParameterizedType)superClass).getActualTypeArguments()[0]);
         this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
         this.hashCode = this.type.hashCode();
      }
   }

   private TypeToken(Type type) {
      // A null type fails in checkNotNull before anything is canonicalized.
      this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
      this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
      this.hashCode = this.type.hashCode();
   }

   public static <T> TypeToken<T> get(Class<T> type) {
      return new TypeToken<T>(type);
   }

   /**
    * Returns TypeToken<?> because a bare Type gives no compile-time T.
    */
   public static TypeToken<?> get(Type type) {
      return new TypeToken<Object>(type);
   }

   public final Class<? super T> getRawType() {
      return this.rawType;
   }

   public final Type getType() {
      return this.type;
   }

   /**
    * Compares full types, not raw classes, so tokens for List<String> and List<Integer> differ.
    */
   public final boolean equals(Object o) {
      return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken)o).type);
   }

   public final int hashCode() {
      return this.hashCode;
   }

   public final String toString() {
      return $Gson$Types.typeToString(this.type);
   }
}
