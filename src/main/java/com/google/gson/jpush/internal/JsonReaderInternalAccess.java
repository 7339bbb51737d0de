/*
 * The hook that JsonReaderAccess implements. INSTANCE stays null until the JsonReader class is
 * initialized, so callers must load JsonReader first.
 */
package com.google.gson.jpush.internal;

import com.google.gson.jpush.stream.JsonReader;

/** Reaches into the relocated JSON reader {@link JsonReader}, which sets {@link #INSTANCE} when it loads. */
public abstract class JsonReaderInternalAccess {
   public static JsonReaderInternalAccess INSTANCE;

   /** Makes the name that the reader stands at readable as a string value. */
   public abstract void promoteNameToValue(JsonReader reader);
}
