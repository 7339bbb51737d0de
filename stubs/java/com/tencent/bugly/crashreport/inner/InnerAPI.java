// Stand-in for Bugly's InnerAPI (com.tencent.bugly.crashreport.inner): only its application context field, taken from the running app as Bugly's start would set it.
package com.tencent.bugly.crashreport.inner;

import android.app.ActivityThread;
import android.content.Context;

public class InnerAPI {

    public static Context context = ActivityThread.currentApplication();
}
