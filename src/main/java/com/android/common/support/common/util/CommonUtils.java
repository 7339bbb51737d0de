/*
 * Stateless Android helpers for screen size, dip-to-pixel conversion, reformatting compact
 * timestamps, digit checks, left zero-padding and a network-connected check. Each method reads
 * only its arguments and the system services it looks up.
 */
package com.android.common.support.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    private static Toast toast = null;

    public CommonUtils() {
    }

    public static int getScreenWidth(Context context) {
        // "window" is the string value of Context.WINDOW_SERVICE.
        WindowManager wm = (WindowManager) context.getSystemService("window");
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * The value is taken as dip, scaled by screen density and rounded.
     * For example, 10 at density 2.0 gives 20, and 3 at density 1.5 gives 4.5, which rounds to 5.
     */
    public static int dp2px(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }

    /**
     * Turns a yyyyMMddHHmmss string into yyyy/MM/dd, dropping the time part. It returns "" for
     * null, empty or unparseable input. SimpleDateFormat is lenient by default, so out-of-range
     * fields roll over instead of failing.
     */
    public static String formatDate(String date) {
        String result = "";
        String source = date;
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat initFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                Date initDate = initFormat.parse(source);
                SimpleDateFormat serviceFormat = new SimpleDateFormat("yyyy/MM/dd");
                source = serviceFormat.format(initDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return result;
            }
            return source;
        } else {
            return result;
        }
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService("window");
        return wm.getDefaultDisplay().getHeight();
    }

    public static boolean isNumeric(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Because the caller has already rejected empty strings, the * here still requires at
            // least one character. Only ASCII 0-9 match, so signs, spaces and decimal points all
            // return false.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher matcher = pattern.matcher(str);
            if (!matcher.matches()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Left-pads to 12 characters, so "123" becomes "000000000123". A string of 12 or more
     * characters comes back unchanged, and a null argument throws NullPointerException.
     */
    public static String padWithZeros(String number) {
        int length = 12 - number.length();
        String newNumber = number;
        while (length > 0) {
            newNumber = "0" + newNumber;
            --length;
        }
        return newNumber;


    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
            if (networkInfoArray != null) {
                // Returns true as soon as any network of any type reports CONNECTED. If none does,
                // or the system returns no array, the result is false.
                for (int i = 0; i < networkInfoArray.length; ++i) {
                    if (networkInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

}
