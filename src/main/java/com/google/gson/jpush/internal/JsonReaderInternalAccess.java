package com.google.gson.jpush.internal;

import com.google.gson.jpush.b.a;

/** Reaches into the relocated JSON reader {@link a}, which sets {@link #INSTANCE} when it loads. */
public abstract class JsonReaderInternalAccess {
   public static JsonReaderInternalAccess INSTANCE;

   /** Makes the name that the reader stands at readable as a string value. */
   public abstract void promoteNameToValue(a reader);
}
