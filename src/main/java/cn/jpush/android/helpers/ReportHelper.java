/*
 * Each report is a small JSON object whose text goes to ServiceInterface.sendReport; nothing here
 * waits for delivery or checks it. An added package a.b gives {"package":"a.b","installed":true},
 * and reportResult for id 7 with code 1 gives {"msg_id":"7","result":1}.
 */
package cn.jpush.android.helpers;

import android.content.Context;

import com.google.gson.JsonObject;

import cn.jpush.android.service.PackageChange;
import cn.jpush.android.service.ServiceInterface;

/** Makes the reports to the push server and hands them to the push service to send. */
public final class ReportHelper {
   private ReportHelper() {
   }

   public static void report(Context context, PackageChange change) {
      JsonObject report = new JsonObject();
      report.addProperty("package", change.packageName);
      report.addProperty("installed", change.installed);
      ServiceInterface.sendReport(context, report.toString());
   }

   /** Reports what became of a pushed message, as a result code. */
   public static void reportResult(String messageId, int code, Context context) {
      JsonObject report = new JsonObject();
      report.addProperty("msg_id", messageId);
      report.addProperty("result", code);
      ServiceInterface.sendReport(context, report.toString());
   }
}
