/*
 * Shows a date picker that opens on today and blocks earlier days. It writes the chosen day as
 * dd-MM-yyyy into the date_text view taken from the constructor's view, and keeps the padded parts
 * for getDate.
 */
package com.gardanex.ingenium.tca517.Helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gardanex.ingenium.tca517.R;

import java.util.Calendar;

public class BirthdateDialog2 extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    TextView date_text;
    RelativeLayout r1_live;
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
        // The minimum is the current moment, so today can still be chosen but every earlier day is
        // disabled.
        dpd.getDatePicker().setMinDate(c.getTimeInMillis());

        return dpd;
    }

    public BirthdateDialog2(){

    }

    /**
     * The view is cast to RelativeLayout, so passing any other view type throws ClassCastException
     * here.
     */
    public BirthdateDialog2(View view){

        r1_live=(RelativeLayout)view;
        date_text=view.findViewById(R.id.date_text);

    }

    public String getDate(){

        return Day + "-" + Month + "-" + Year;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user

        if (month < 9) {
            // The month is zero-based, so month 8 becomes "09" and month 9 becomes "10".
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

        String date = Day + "-" + Month + "-" + year;


        date_text.setText(date);

    }
}
