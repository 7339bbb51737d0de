/*
 * A static delegate to the served Gson's checkNotNull, which TypeToken uses; the private
 * constructor blocks instances.
 */
package com.google.gson.jpush.internal;

/** Gson's checks under the SDK's relocated name: hands on to the served ones. */
public final class $Gson$Preconditions {
   private $Gson$Preconditions() {
   }

   public static <T> T checkNotNull(T value) {
      return com.google.gson.internal.$Gson$Preconditions.checkNotNull(value);
   }
}
