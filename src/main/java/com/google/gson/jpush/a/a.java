package com.google.gson.jpush.a;

import com.google.gson.jpush.internal.$Gson$Preconditions;
import com.google.gson.jpush.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class a<T> {
   final Type b_3;
   final Class<? super T> a;
   final int c;
   private static final String z;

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

      z = (new String(chars)).intern();
   }

   protected a() {
      Type superClass = this.getClass().getGenericSuperclass();
      if(superClass instanceof Class) {
         throw new RuntimeException(z);
      } else {
         this.b_3 = $Gson$Types.canonicalize(((ParameterizedType)superClass).getActualTypeArguments()[0]);
         this.a = (Class<? super T>) $Gson$Types.getRawType(this.b_3);
         this.c = this.b_3.hashCode();
      }
   }

   private a(Type type) {
      this.b_3 = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull((Type)type));
      this.a = (Class<? super T>) $Gson$Types.getRawType(this.b_3);
      this.c = this.b_3.hashCode();
   }

   public static <T> a<T> a(Class<T> type) {
      return new a(type);
   }

   public static a<?> a(Type type) {
      return new a(type);
   }

   public final Class<? super T> a() {
      return this.a;
   }

   public final Type b() {
      return this.b_3;
   }

   public final boolean equals(Object o) {
      return o instanceof a && $Gson$Types.equals(this.b_3, ((a)o).b_3);
   }

   public final int hashCode() {
      return this.c;
   }

   public final String toString() {
      return $Gson$Types.typeToString(this.b_3);
   }
}
