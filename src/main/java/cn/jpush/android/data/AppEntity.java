/*
 * apkPath has no Expose mark, so the Gson in MessageHelper never reads it from JSON.
 */
package cn.jpush.android.data;

/** A pushed app: the message and the apk that was downloaded for it. */
public class AppEntity extends PushEntity {
   public String apkPath;

   @Override
   public boolean isAppEntity() {
      return true;
   }
}
