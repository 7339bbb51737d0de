/*
 * parse and process run in that order: parse builds a PushEntity from the payload and fills gaps
 * from the values that came beside it, and process posts it on a single channel with the app's
 * icon. One Gson instance is shared by all calls. process casts its argument to PushEntity, so it
 * takes what parse returns.
 */
package cn.jpush.android.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.JsonParseException;
import com.google.gson.jpush.Gson;
import com.google.gson.jpush.GsonBuilder;

import cn.jpush.android.data.BaseEntity;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtils;

/** Reads pushed messages and shows them as notifications. */
public final class MessageHelper {
   private static final String TAG = "MessageHelper";
   private static final String CHANNEL = "push";
   private static final Gson gson = (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation().create();

   private MessageHelper() {
   }

   /**
    * Reads a message from its JSON text; the message id, summary and title that came beside it
    * fill in what the text lacks. Null where the text is no message.
    */
   public static BaseEntity parse(Context context, String payload, String messageId, String summary, String title) {
      PushEntity entity;
      try {
         // A null or empty payload makes fromJson return null, and parse then returns null too;
         // JSON of the wrong shape throws an exception of the type caught here.
         entity = gson.fromJson(payload, PushEntity.class);
      } catch(JsonParseException e) {
         Logger.warn(TAG, "not a message: " + e.getMessage());
         return null;
      }
      if(entity != null) {
         // Fallbacks apply only to null or empty values: a payload of {"title":""} with the title
         // "News" beside it ends with the title "News".
         if(StringUtils.isEmpty(entity.messageId)) {
            entity.messageId = messageId;
         }
         if(StringUtils.isEmpty(entity.content)) {
            entity.content = summary;
         }
         if(StringUtils.isEmpty(entity.title)) {
            entity.title = title;
         }
      }
      return entity;
   }

   /** Shows the message as a notification that opens the app. */
   public static void process(Context context, BaseEntity message) {
      PushEntity entity = (PushEntity)message;
      NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
      if(Build.VERSION.SDK_INT >= 26) {
         // Channels exist from API 26 on; creating the channel again on every call is allowed and
         // does not reset its settings.
         manager.createNotificationChannel(new NotificationChannel(CHANNEL, label, NotificationManager.IMPORTANCE_DEFAULT));
      }
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
              .setSmallIcon(context.getApplicationInfo().icon)
              .setContentTitle(StringUtils.isEmpty(entity.title) ? label : entity.title)
              .setContentText(entity.content)
              .setAutoCancel(true);
      Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      if(launch != null) {
         builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, 0));
      }
      // The id comes from the message id's hash, so a repeated message id replaces its earlier
      // notification, and messages without an id all share id 0.
      manager.notify(entity.messageId == null ? 0 : entity.messageId.hashCode(), builder.build());
   }
}
