/*
 * Handles system and SDK broadcasts for the push service and routes each one by its intent action.
 * Handling starts only once SdkInitializer.init succeeds. The routes are a session restart,
 * package added or removed reporting, service actions, launching an APK install, processing
 * alarm-delivered messages, connectivity changes, and either showing a styled toast or forwarding
 * the broadcast to the app's own receiver. Action names, extra keys and log text all come from a
 * static string table built when the class loads. Connectivity results go into
 * NetworkState.connected and are passed on to ServiceInterface and DeviceUtil.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.SdkInitializer;
import cn.jpush.android.api.LaunchHelper;
import cn.jpush.android.data.AppEntity;
import cn.jpush.android.data.BaseEntity;
import cn.jpush.android.data.PackageRecordStore;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.helpers.MessageHelper;
import cn.jpush.android.helpers.ReportHelper;
import cn.jpush.android.util.DeviceUtil;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.SessionUtil;
import cn.jpush.android.util.StringUtils;

import java.io.File;

/**
 * A single onReceive dispatches every action this receiver is registered for; each branch returns
 * once it has handled its action.
 */
public class PushReceiver extends BroadcastReceiver
{
  /**
   * Holds 52 entries that the static block fills in order. onReceive addresses them by fixed
   * index, so the entries must stay in this order.
   */
  private static final String[] strings;
  /**
   * Publicly shared and set to null once the string table is complete; nothing else in this class
   * reads or writes it.
   */
  public static PushEntity current;

  // Decodes the string table used by this receiver.
  static
  {
    // States -1 through 50 fill indices 0 through 51 in order, so every slot is written exactly
    // once.
    String[] decoded = new String[52];
    int index = 0;
    String encoded = "";
    // The first pass takes the default branch and writes index 0. Each later state n writes index
    // n + 1 and then advances to state n + 1.
    int state = -1;
    while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int pending;
      // Both settings of pending end up running the XOR step once for each character; a
      // one-character input enters it directly, and longer inputs enter it after the bounds check
      // below.
      if (length != 1) {
        pending = 0;
      } else {
        pending = 1;
      }
      decode: while (true)
      {
        if (pending != 0)
        {
          int keyIndex = pos;
          char[] buffer = chars;
          while (true)
          {
            // Decodes the character in place inside the char array, so the array itself becomes
            // the decoded text.
            char ch = buffer[pos];
            int key;
            // The key repeats every five positions: 0 uses 65, 1 and 2 use 36, 3 uses 78, and 4
            // uses 118. For example, the character at position 7 uses 7 % 5 = 2, so it is XORed
            // with 36.
            switch (keyIndex % 5)
            {
            case 0:
              key = 65;
              break;
            case 1:
            case 2:
              key = 36;
              break;
            case 3:
              key = 78;
              break;
            default:
              key = 118;
              break;
            }
            // XOR with the same key is its own inverse, so applying this step twice restores a
            // character.
            buffer[pos] = (char) (key ^ ch);
            // Advances to the next character and goes back to the bounds check, which ends the
            // pass once pos reaches length.
            pos = keyIndex + 1;
            if (length != 0)
            {
              pending = 0;
              continue decode;
            }
            buffer = chars;
            keyIndex = pos;
            pos = length;
          }
        }
        if (length <= pos) {
          break;
        }
        pending = 1;
      }
      // Interning makes equal table entries share one instance. The action comparisons below still
      // use equals, so they do not depend on this.
      String value = new String(chars).intern();
      // Each case stores the decoded value, picks the next slot, loads the next input and advances
      // the state. The decoding loop above then runs again for that input.
      switch (state)
      {
      case 0:
        decoded[index] = value;
        index = 2;
        encoded = "";
        state = 1;
        continue;
      case 1:
        decoded[index] = value;
        index = 3;
        encoded = "";
        state = 2;
        continue;
      case 2:
        decoded[index] = value;
        index = 4;
        encoded = "";
        state = 3;
        continue;
      case 3:
        decoded[index] = value;
        index = 5;
        encoded = "";
        state = 4;
        continue;
      case 4:
        decoded[index] = value;
        index = 6;
        encoded = "";
        state = 5;
        continue;
      case 5:
        decoded[index] = value;
        index = 7;
        encoded = "";
        state = 6;
        continue;
      case 6:
        decoded[index] = value;
        index = 8;
        encoded = "";
        state = 7;
        continue;
      case 7:
        decoded[index] = value;
        index = 9;
        encoded = "";
        state = 8;
        continue;
      case 8:
        decoded[index] = value;
        index = 10;
        encoded = "";
        state = 9;
        continue;
      case 9:
        decoded[index] = value;
        index = 11;
        encoded = "";
        state = 10;
        continue;
      case 10:
        decoded[index] = value;
        index = 12;
        encoded = "";
        state = 11;
        continue;
      case 11:
        decoded[index] = value;
        index = 13;
        encoded = "";
        state = 12;
        continue;
      case 12:
        decoded[index] = value;
        index = 14;
        encoded = "";
        state = 13;
        continue;
      case 13:
        decoded[index] = value;
        index = 15;
        encoded = "";
        state = 14;
        continue;
      case 14:
        decoded[index] = value;
        index = 16;
        encoded = "";
        state = 15;
        continue;
      case 15:
        decoded[index] = value;
        index = 17;
        encoded = "";
        state = 16;
        continue;
      case 16:
        decoded[index] = value;
        index = 18;
        encoded = "";
        state = 17;
        continue;
      case 17:
        decoded[index] = value;
        index = 19;
        encoded = "";
        state = 18;
        continue;
      case 18:
        decoded[index] = value;
        index = 20;
        encoded = "";
        state = 19;
        continue;
      case 19:
        decoded[index] = value;
        index = 21;
        encoded = "";
        state = 20;
        continue;
      case 20:
        decoded[index] = value;
        index = 22;
        encoded = "";
        state = 21;
        continue;
      case 21:
        decoded[index] = value;
        index = 23;
        encoded = "";
        state = 22;
        continue;
      case 22:
        decoded[index] = value;
        index = 24;
        encoded = "";
        state = 23;
        continue;
      case 23:
        decoded[index] = value;
        index = 25;
        encoded = "";
        state = 24;
        continue;
      case 24:
        decoded[index] = value;
        index = 26;
        encoded = "";
        state = 25;
        continue;
      case 25:
        decoded[index] = value;
        index = 27;
        encoded = "";
        state = 26;
        continue;
      case 26:
        decoded[index] = value;
        index = 28;
        encoded = "";
        state = 27;
        continue;
      case 27:
        decoded[index] = value;
        index = 29;
        encoded = "";
        state = 28;
        continue;
      case 28:
        decoded[index] = value;
        index = 30;
        encoded = "";
        state = 29;
        continue;
      case 29:
        decoded[index] = value;
        index = 31;
        encoded = "";
        state = 30;
        continue;
      case 30:
        decoded[index] = value;
        index = 32;
        encoded = "";
        state = 31;
        continue;
      case 31:
        decoded[index] = value;
        index = 33;
        encoded = "";
        state = 32;
        continue;
      case 32:
        decoded[index] = value;
        index = 34;
        encoded = "";
        state = 33;
        continue;
      case 33:
        decoded[index] = value;
        index = 35;
        encoded = "";
        state = 34;
        continue;
      case 34:
        decoded[index] = value;
        index = 36;
        encoded = "";
        state = 35;
        continue;
      case 35:
        decoded[index] = value;
        index = 37;
        encoded = "";
        state = 36;
        continue;
      case 36:
        decoded[index] = value;
        index = 38;
        encoded = "";
        state = 37;
        continue;
      case 37:
        decoded[index] = value;
        index = 39;
        encoded = "";
        state = 38;
        continue;
      case 38:
        decoded[index] = value;
        index = 40;
        encoded = "";
        state = 39;
        continue;
      case 39:
        decoded[index] = value;
        index = 41;
        encoded = "";
        state = 40;
        continue;
      case 40:
        decoded[index] = value;
        index = 42;
        encoded = "";
        state = 41;
        continue;
      case 41:
        decoded[index] = value;
        index = 43;
        encoded = "";
        state = 42;
        continue;
      case 42:
        decoded[index] = value;
        index = 44;
        encoded = "";
        state = 43;
        continue;
      case 43:
        decoded[index] = value;
        index = 45;
        encoded = "";
        state = 44;
        continue;
      case 44:
        decoded[index] = value;
        index = 46;
        encoded = "";
        state = 45;
        continue;
      case 45:
        decoded[index] = value;
        index = 47;
        encoded = "";
        state = 46;
        continue;
      case 46:
        decoded[index] = value;
        index = 48;
        encoded = "";
        state = 47;
        continue;
      case 47:
        decoded[index] = value;
        index = 49;
        encoded = "";
        state = 48;
        continue;
      case 48:
        decoded[index] = value;
        index = 50;
        encoded = "";
        state = 49;
        continue;
      case 49:
        decoded[index] = value;
        index = 51;
        encoded = "";
        state = 50;
        continue;
      // The final state publishes the finished table and clears current. The break leaves the
      // switch, and the break after it leaves the outer loop.
      case 50:
        decoded[index] = value;
        strings = decoded;
        current = null;
        break;
      default:
        decoded[index] = value;
        index = 1;
        encoded = "";
        state = 0;
        continue;
      }
      break;
    }
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A null intent skips all handling and only logs the warning at the end of the method.
    if (intent != null)
    {
      String action;
      // Any NullPointerException while the action is read or logged ends handling with a warning.
      try
      {
        action = intent.getAction();
        Logger.debug(strings[48], new StringBuilder(strings[41]).append(action).toString());
      }
      catch (NullPointerException e)
      {
        Logger.warn(strings[48], strings[27]);
        return;
      }
      // Every route requires SdkInitializer.init to return true for the application context; if it
      // returns false, the method returns without doing anything.
      if (SdkInitializer.init(context.getApplicationContext()))
      {
        // The negated checks mean table entry 34 goes to the session reset at the bottom and entry
        // 38 goes to the package-added branch. Every other action continues into the chain below.
        if (!action.equals(strings[34]))
        {
          if (!action.equals(strings[38]))
          {
            // Entry 31 is the package-removed route.
            if (action.equals(strings[31]))
            {
              String dataString = intent.getDataString();
              if (dataString == null)
              {
                Logger.warn(strings[48], action + strings[15]);
                return;
              }
              // The trimmed data string must be longer than 8 characters and start with entry 13.
              // The package name is then taken from the untrimmed string after its first 8
              // characters; for example, a 20-character data string yields its last 12 characters.
              if (dataString.trim().length() <= 8 || !dataString.startsWith(strings[13]))
              {
                Logger.warn(strings[48], new StringBuilder(strings[30]).append(dataString).toString());
                return;
              }
              String packageName = dataString.substring(8);
              // The removal is reported first, and only then is ServiceInterface told that the
              // package changed.
              ReportHelper.report(context, PackageChange.removed(packageName));
              ServiceInterface.onPackageChanged(context.getApplicationContext(), packageName);
              return;
            }
            if (action.equals(strings[22]))
            {
              ServiceInterface.onServiceAction(context);
              return;
            }
            if (action.equals(strings[6]))
            {
              // Only a PushEntity extra under entry 1 that reports isAppEntity can start an
              // install; anything else is ignored.
              PushEntity entity = (PushEntity) intent.getSerializableExtra(strings[1]);
              if (entity == null || !entity.isAppEntity())
              {
                return;
              }
              // Result code 1015 is reported for the message before the install activity starts.
              ReportHelper.reportResult(entity.messageId, 1015, context);
              AppEntity appEntity = (AppEntity) entity;
              Intent installIntent = new Intent();
              // A receiver context is not an Activity, so the new-task flag is required for
              // startActivity to succeed here.
              installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              installIntent.setAction(strings[39]);
              // The APK path becomes a file URI paired with the MIME type held in entry 29.
              installIntent.setDataAndType(Uri.fromFile(new File(appEntity.apkPath)), strings[29]);
              context.startActivity(installIntent);
              return;
            }
            // Actions carrying the prefix in entry 26 deliver a message through an alarm.
            if (action.startsWith(strings[26]))
            {
              // The flag extra defaults to 0. Only a 0 flag applies the push-stopped and
              // allowed-time checks; any other value bypasses both.
              int alarmFlag = intent.getIntExtra(strings[44], 0);
              new StringBuilder(strings[47]).append(alarmFlag);
              Logger.debug();
              if (alarmFlag == 0)
              {
                if (ServiceInterface.isPushStopped(context))
                {
                  Logger.info();
                  return;
                }
                if (!DeviceUtil.isPushTimeAllowed(context))
                {
                  Logger.info();
                  return;
                }
              }
              // The payload under entry 43 must be non-empty. It is parsed together with three
              // other extras, and a null parse result only logs a warning.
              String payload = intent.getStringExtra(strings[43]);
              if (!StringUtils.isEmpty(payload))
              {
                String summary = intent.getStringExtra(strings[10]);
                BaseEntity message = MessageHelper.parse(context, payload,
                        intent.getStringExtra(strings[3]), summary,
                        intent.getStringExtra(strings[37]));
                if (message != null)
                {
                  // The message is marked as coming from an alarm before it is processed.
                  // abortBroadcast then stops an ordered broadcast from reaching later receivers.
                  message.fromAlarm = true;
                  MessageHelper.process(context, message);
                  abortBroadcast();
                  return;
                }
                Logger.warn();
                return;
              }
              Logger.warn(strings[48], strings[21]);
              return;
            }
            // Among actions without the entry 50 prefix, only the entry 17 action (matched
            // case-insensitively) is handled. Any other action falls through to the return after
            // the branches.
            if (!action.startsWith(strings[50]))
            {
              if (action.equalsIgnoreCase(strings[17]))
              {
                // The NetworkInfo comes from the parcelable extra under entry 12; if it is
                // missing, handling ends with a warning.
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(strings[12]);
                if (networkInfo == null)
                {
                  Logger.warn();
                  return;
                }
                new StringBuilder(strings[24]).append(networkInfo.toString());
                Logger.debug();
                // Mobile MMS and SUPL connections are ignored.
                if (ConnectivityManager.TYPE_MOBILE_MMS == networkInfo.getType() || ConnectivityManager.TYPE_MOBILE_SUPL == networkInfo.getType())
                {
                  Logger.debug();
                  return;
                }
                // Receives the connected state that is finally passed to
                // DeviceUtil.onConnectivityChanged.
                boolean connected;
                // When the boolean extra under entry 45 is true, the disconnected path runs
                // whatever state the NetworkInfo reports.
                if (!intent.getBooleanExtra(strings[45], false))
                {
                  // On CONNECTED, the service is notified, the shared flag is set, and pending
                  // downloads resume before connected is recorded.
                  if (NetworkInfo.State.CONNECTED == networkInfo.getState())
                  {
                    Logger.debug();
                    ServiceInterface.onNetworkConnected(context);
                    NetworkState.connected = true;
                    if (DownloadService.hasPendingTasks())
                    {
                      DownloadService.resumeTasks(context);
                    }
                    connected = true;
                  }
                  else
                  {
                    // Intermediate states, neither CONNECTED nor DISCONNECTED, are only logged.
                    // They leave NetworkState.connected unchanged but still pass false to
                    // DeviceUtil.
                    if (NetworkInfo.State.DISCONNECTED != networkInfo.getState())
                    {
                      new StringBuilder(strings[19]).append(networkInfo.getState())
                              .append(strings[40]);
                      Logger.debug();
                    }
                    else
                    {
                      Logger.debug();
                      NetworkState.connected = false;
                      ServiceInterface.onNetworkDisconnected(context);
                    }
                    connected = false;
                  }
                }
                else
                {
                  Logger.debug();
                  NetworkState.connected = false;
                  ServiceInterface.onNetworkDisconnected(context);
                  connected = false;
                }
                // Every path that reaches this line reports its computed state, so DeviceUtil
                // hears about each handled connectivity change.
                DeviceUtil.onConnectivityChanged(context, connected);
              }
            }
            else
            {
              // Within the entry 50 prefix, a true boolean extra under entry 23 means "show a
              // toast". Otherwise the broadcast is reported and forwarded.
              if (intent.getBooleanExtra(strings[23], false))
              {
                String message = intent.getStringExtra(strings[42]);
                // A style of -1 (the default when the extra is absent) selects the plain toast
                // further down. Any other style builds styled text, which needs a non-empty
                // message.
                int toastStyle = intent.getIntExtra(strings[49], -1);
                if (toastStyle != -1)
                {
                  if (!StringUtils.isEmpty(message))
                  {
                    // These are the defaults for unknown styles. Styles 1 and 2 replace only the
                    // label and the suffix; the separator is entry 28 in every case.
                    String prefix = strings[14];
                    String label = strings[16];
                    String separator = strings[28];
                    String suffix = strings[18];
                    switch (toastStyle)
                    {
                    case 1:
                      label = strings[36];
                      separator = strings[28];
                      suffix = strings[0];
                      break;
                    case 2:
                      label = strings[4];
                      separator = strings[28];
                      suffix = strings[35];
                      break;
                    default:
                      break;
                    }
                    // The text reads, in order, prefix, message, label, separator, suffix and
                    // entry 11. The span offsets below rely on this order.
                    StringBuilder builder = new StringBuilder();
                    builder.append(prefix).append(message).append(label).append(separator).append(suffix)
                            .append(strings[11]);
                    SpannableStringBuilder spannable = new SpannableStringBuilder(builder);
                    // With a prefix of 3 characters and a message of 5, the message span covers 3
                    // to 8. For a 6-character label, the label span runs from 10 to 6 + 10 - 2 =
                    // 14, so the label's first two characters stay uncolored. The suffix span
                    // starts at 14 plus the separator's length, which is exactly where the suffix
                    // begins.
                    int messageStart = prefix.length();
                    int messageEnd = message.length() + messageStart;
                    // All three spans use the same foreground color constant and exclusive bounds,
                    // so text inserted at their edges is not colored.
                    spannable.setSpan(new ForegroundColorSpan(-13527041), messageStart, messageEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int labelStart = messageEnd + 2;
                    int labelEnd = label.length() + labelStart - 2;
                    spannable.setSpan(new ForegroundColorSpan(-13527041), labelStart, labelEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int suffixStart = separator.length() + labelEnd;
                    int suffixEnd = suffix.length() + suffixStart;
                    spannable.setSpan(new ForegroundColorSpan(-13527041), suffixStart, suffixEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The toast starts with the plain message. The styled text replaces it only
                    // when the toast view is a LinearLayout whose first child is a TextView; a
                    // null view fails the instanceof test, and the toast then shows unstyled.
                    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                    View view = toast.getView();
                    if (view instanceof LinearLayout)
                    {
                      View childAt = ((LinearLayout) view).getChildAt(0);
                      if (childAt instanceof TextView)
                      {
                        TextView textView = (TextView) childAt;
                        if (spannable != null)
                        {
                          textView.setText(spannable);
                        }
                        // The text size is set to 13 whenever that TextView is found, whether or
                        // not the text was replaced.
                        textView.setTextSize(13.0F);
                      }
                    }
                    toast.show();
                    return;
                  }
                  return;
                }
                // On the plain path, a non-empty extra under entry 25 replaces the TextView's
                // text; otherwise the toast keeps the text given to makeText.
                String toastText = intent.getStringExtra(strings[25]);
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                View view = toast.getView();
                if (view instanceof LinearLayout)
                {
                  View childAt = ((LinearLayout) view).getChildAt(0);
                  if (childAt instanceof TextView)
                  {
                    TextView textView = (TextView) childAt;
                    if (!StringUtils.isEmpty(toastText))
                    {
                      textView.setText(toastText);
                    }
                    textView.setTextSize(13.0F);
                  }
                }
                toast.show();
                return;
              }
              // A non-empty message ID under entry 33 leads to reporting result code 1000 unless
              // the extra under entry 5 is exactly an empty string. A missing extra (null) still
              // triggers the report.
              String messageId = intent.getStringExtra(strings[33]);
              if (!StringUtils.isEmpty(messageId))
              {
                String reportExtra = intent.getStringExtra(strings[5]);
                new StringBuilder(strings[51]).append(reportExtra);
                Logger.debug();
                if (!"".equals(reportExtra))
                {
                  ReportHelper.reportResult(messageId, 1000, context);
                }
              }
              // The broadcast is forwarded only when DeviceUtil finds a receiver for the entry 32
              // action; when it does not, DeviceUtil.onReceiverMissing runs instead.
              if (DeviceUtil.hasBroadcastReceiver(context, strings[32], true))
              {
                Intent broadcastIntent = new Intent(strings[32]);
                // All incoming extras are copied so the app's receiver sees the same payload.
                broadcastIntent.putExtras(intent.getExtras());
                String target = intent.getStringExtra(strings[9]);
                // The category and the permission both use the target package, which falls back to
                // this app's own package when the extra under entry 9 is empty.
                if (StringUtils.isEmpty(target))
                {
                  target = context.getPackageName();
                }
                broadcastIntent.addCategory(target);
                new StringBuilder(strings[7]).append(target);
                Logger.info();
                // Requiring the permission built from the target package plus entry 2 limits
                // delivery to receivers that hold it.
                context.sendBroadcast(broadcastIntent, target + strings[2]);
                return;
              }
              Logger.debug(strings[48], strings[8]);
              DeviceUtil.onReceiverMissing(context);
            }
          }
          else
          {
            // The package-added route validates the data string and extracts the package name
            // exactly as the removal route does.
            String dataString = intent.getDataString();
            if (dataString == null)
            {
              Logger.warn(strings[48], action + strings[15]);
              return;
            }
            if (dataString.trim().length() <= 8 || !dataString.startsWith(strings[13]))
            {
              Logger.warn(strings[48], new StringBuilder(strings[30]).append(dataString).toString());
              return;
            }
            String packageName = dataString.substring(8);
            // The stored record is looked up before the report and the change notification, so
            // both still run even when no record exists.
            String record = PackageRecordStore.find(context, packageName);
            ReportHelper.report(context, PackageChange.added(packageName));
            ServiceInterface.onPackageChanged(context.getApplicationContext(), packageName);
            try
            {
              if (!TextUtils.isEmpty(record))
              {
                // The first part of the record is the message ID, reported with result code 1002.
                // An optional second part names a component and an optional third an open target;
                // missing parts default to "".
                String[] parts = record.split("");
                if (parts.length <= 0)
                {
                  return;
                }
                String recordMessageId = parts[0];
                ReportHelper.reportResult(recordMessageId, 1002, context);
                String component = parts.length >= 2 ? parts[1] : "";
                String openTarget = "";
                if (parts.length >= 3)
                {
                  openTarget = parts[2];
                }
                Logger.error();
                // The component check is skipped when the component equals entry 20. Otherwise, if
                // the installed package lacks that component, result code 1100 is reported; the
                // launch happens either way.
                if (!component.equals(strings[20]) && !DeviceUtil.hasComponent(context, packageName, component))
                {
                  Logger.debug();
                  ReportHelper.reportResult(recordMessageId, 1100, context);
                }
                // The launch uses the open target when one is present and falls back to the
                // message ID.
                LaunchHelper.launch(context, !StringUtils.isEmpty(openTarget) ? openTarget : recordMessageId);
              }
            }
            catch (Exception e)
            {
              e.getMessage();
              Logger.error();
              return;
            }
          }
          return;
        }
        // Entry 34 resets the session and then starts the service with a delay argument of 500.
        SessionUtil.reset(context);
        ServiceInterface.startDelayed(context, 500);
        return;
      }
      return;
    }
    Logger.warn(strings[48], strings[46]);
  }
}
