/*
 * Each record is one string kept under its package name in a private preferences file; this class
 * only reads records, and FILE is package-private so other code here can reach the same file.
 */
package cn.jpush.android.data;

import android.content.Context;

/**
 * The records of pushed apps, by package name: the message id, the component to check and the
 * target to open, as the download of a pushed app leaves them.
 */
public final class PackageRecordStore {
   static final String FILE = "cn.jpush.packages";

   private PackageRecordStore() {
   }

   /** The record of a package, or null where none was kept. */
   public static String find(Context context, String packageName) {
      return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(packageName, null);
   }
}
