// Stand-in for jzxiang pickerview's OnDateSetListener (com.jzxiang.pickerview.listener): the picked date.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {

    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
