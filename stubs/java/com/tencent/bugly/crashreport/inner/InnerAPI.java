// Stand-in for Bugly's InnerAPI (com.tencent.bugly.crashreport.inner): only its application context
// field, which the app's start sets as Bugly's own start would.
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

public class InnerAPI {

    public static Context context;
}
