/*
 * An immutable value: the private constructor leaves only added and removed, so installed always
 * matches the factory that was used; ReportHelper.report turns it into JSON.
 */
package cn.jpush.android.service;

/** An app added to or removed from the device, as reported to the push server. */
public final class PackageChange {
   public final String packageName;
   public final boolean installed;

   private PackageChange(String packageName, boolean installed) {
      this.packageName = packageName;
      this.installed = installed;
   }

   public static PackageChange added(String packageName) {
      return new PackageChange(packageName, true);
   }

   public static PackageChange removed(String packageName) {
      return new PackageChange(packageName, false);
   }
}
