/*
 * Keeps its own served GsonBuilder and returns itself from each setting so calls chain; create
 * wraps the served builder's result in this package's Gson. Settings must come before create,
 * since create builds from the builder's state at that moment.
 */
package com.google.gson.jpush;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.jpush.annotations.Expose;

/** GsonBuilder under the SDK's relocated name: hands on to the served one. */
public final class GsonBuilder {
   private final com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();

   /** Reads and writes only the fields marked with this package's {@link Expose}. */
   public GsonBuilder excludeFieldsWithoutExposeAnnotation() {
      this.builder.setExclusionStrategies(new ExclusionStrategy() {
         @Override
         public boolean shouldSkipField(FieldAttributes field) {
            // A field is skipped when it lacks this package's Expose, whatever other annotations
            // it carries; shouldSkipClass never skips a whole type.
            return field.getAnnotation(Expose.class) == null;
         }

         @Override
         public boolean shouldSkipClass(Class<?> type) {
            return false;
         }
      });
      return this;
   }

   /** Creates the Gson. */
   public Gson create() {
      return new Gson(this.builder.create());
   }
}
