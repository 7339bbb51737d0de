/*
 * MessageHelper's Gson reads only fields marked Expose, so fromAlarm is never taken from JSON and
 * stays false unless code sets it.
 */
package cn.jpush.android.data;

import com.google.gson.jpush.annotations.Expose;

import java.io.Serializable;

/** A message that the push server sent. */
public abstract class BaseEntity implements Serializable {
   @Expose
   public String messageId;
   /** Whether it came in through the alarm broadcast rather than the connection. */
   public boolean fromAlarm;
}
