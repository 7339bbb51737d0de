// Stand-in for jzxiang pickerview's TimePickerDialog (com.jzxiang.pickerview): the framework DatePicker in a support DialogFragment.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    private String title;
    private int themeColor;
    private long minMillseconds;
    private OnDateSetListener callBack;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(getActivity());
        Calendar now = Calendar.getInstance();
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (minMillseconds > 0) {
            picker.setMinDate(minMillseconds);
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // YEAR_MONTH_DAY: the picked day at local midnight.
                        Calendar day = Calendar.getInstance();
                        day.clear();
                        day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        if (callBack != null) {
                            callBack.onDateSet(TimePickerDialog.this, day.getTimeInMillis());
                        }
                    }
                })
                .create();
        // The theme color only tints the two buttons here; the library's dialog also colors its
        // toolbar and the chosen wheel text.
        if (themeColor != 0) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(themeColor);
                }
            });
        }
        return dialog;
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        /** YEAR_MONTH_DAY, the one type there is, is what the DatePicker shows. */
        public Builder setType(Type type) {
            // The type is ignored here and a date picker is always shown; the library switches its
            // wheels by type.
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
