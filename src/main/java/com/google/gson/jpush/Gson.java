/*
 * Wraps a served com.google.gson.Gson; the package-private constructor means only
 * GsonBuilder.create makes one.
 */
package com.google.gson.jpush;

/** Gson under the SDK's relocated name: hands on to the served Gson. */
public final class Gson {
   private final com.google.gson.Gson gson;

   Gson(com.google.gson.Gson gson) {
      this.gson = gson;
   }

   public <T> T fromJson(String json, Class<T> type) {
      return this.gson.fromJson(json, type);
   }
}
