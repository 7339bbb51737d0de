/*
 * Gson fills title and content from the message JSON; MessageHelper shows the title, or the app
 * label when the title is empty.
 */
package cn.jpush.android.data;

import com.google.gson.jpush.annotations.Expose;

/** A pushed message shown to the user as a notification. */
public class PushEntity extends BaseEntity {
   @Expose
   public String title;
   @Expose
   public String content;

   /** Whether it pushes an app to install ({@link AppEntity}). */
   public boolean isAppEntity() {
      return false;
   }
}
