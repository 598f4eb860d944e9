package com.gardanex.ingenium.tca517.Helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.gardanex.ingenium.tca517.Activity.Teacher.ActivityAttendance;

import java.util.Calendar;

/**
 * Picks today or an earlier date and hands it to ActivityAttendance in year-first form.
 */
public class DialogDateAttendance extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    ActivityAttendance activityAttendance;
    String Day, Month, Year;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        c.add(Calendar.DATE, 0);
        // c still holds now, so future dates cannot be picked.
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
        return dpd;
    }

    public DialogDateAttendance() {

    }

    /**
     * The activity must be passed here. The no-arg constructor, which the framework uses to rebuild
     * the dialog (e.g. after a rotation), leaves it null, and onDateSet then takes the new host.
     */
    public DialogDateAttendance(ActivityAttendance activityAttendance) {
        this.activityAttendance=activityAttendance;
    }

    public String getDate(){
        return Day + "-" + Month + "-" + Year;
    }
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        if (month < 9) {
            Month = "0" + (month + 1);
        } else {
            Month = Integer.toString(month + 1);
        }

        if (day < 10) {
            Day = "0" + day;
        } else {
            Day = Integer.toString(day);
        }

        Year = Integer.toString(year);

        // Year-first yyyy-MM-dd, unlike getDate's dd-MM-yyyy. For example, month index 0 and day 5
        // give "<year>-01-05".
        String date = year + "-" + Month + "-" + Day;


        if (activityAttendance == null) activityAttendance = (ActivityAttendance) getActivity();
        activityAttendance.getAttendanceDateWise(date,getContext());

    }
}
