// Stand-in for AndPermission 1.0.x's setting dialog (com.yanzhenjie.permission): asks the user to grant permissions in the app's system settings page.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingDialog {

    private final Context context;
    private final int requestCode;
    private final AlertDialog.Builder builder;

    SettingDialog(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
        builder = new AlertDialog.Builder(context).setCancelable(false)
                .setTitle("权限申请失败")
                .setMessage("我们需要的一些权限被您拒绝，请您到设置页面手动授权，否则功能无法正常使用！")
                .setNegativeButton("取消", null);
        setPositiveButton("去设置");
    }

    public SettingDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public SettingDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /** The positive button opens this app's page in the system settings. */
    public SettingDialog setPositiveButton(String text) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        return this;
    }

    public void show() {
        builder.show();
    }
}
