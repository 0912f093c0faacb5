package com.lanteria.finera.widget.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.lanteria.finera.util.ProfileUtils;

import java.util.Calendar;

/**
 * Date picker for the birthday. It opens on the stored birthday (today when none is stored) and
 * hands the chosen date on with a 1-based month, as the "y-m-d" text of the profile needs.
 */
public class BirthdayDialog {
    private DatePickerDialog dialog;

    public BirthdayDialog(Context context, final OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        // Any failure to read or parse the stored value leaves the calendar on now.
        try {
            calendar.setTime(ProfileUtils.ConverToDate(ProfileUtils.getBirthdayValue(context)));
        } catch (Exception e) {
            // No stored birthday: start on today.
        }
        // Calendar.MONTH is 0-based like the picker's, so it goes in unchanged.
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based, and +1 gives 1 to 12.
                listener.onDateSet(view, year, month + 1, dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void showDialog() {
        dialog.show();
    }

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int day);
    }
}
