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

public class BirthdateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    TextView date_text, tv_date_of_birth, tv_date_of_birth_hint;
    RelativeLayout rl_date_of_birth, r1_live;
    String Day, Month, Year;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the framework (e.g. after a rotation) through the no-arg constructor, the
        // dialog has none of the views it fills, so it closes; the date is picked anew.
        if (date_text == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        // Adding zero days leaves c at the current moment. The latest selectable date is today, so
        // no future birthdate can be chosen.
        c.add(Calendar.DATE, 0);
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
        return dpd;
    }

    public BirthdateDialog(){

    }

    /**
     * The view must be the RelativeLayout holding tv_date_of_birth, tv_date_of_birth_hint and
     * date_text, since onDateSet writes to all three. When the framework rebuilds the dialog it
     * uses the no-arg constructor, so these fields are then null and onCreate closes it.
     */
    public BirthdateDialog(View view){
        tv_date_of_birth = view.findViewById(R.id.tv_date_of_birth);
        tv_date_of_birth_hint = view.findViewById(R.id.tv_date_of_birth_hint);
        r1_live=rl_date_of_birth=(RelativeLayout)view;
        date_text=view.findViewById(R.id.date_text);

    }

    /**
     * Before onDateSet runs, each part is null and the result reads "null-null-null".
     */
    public String getDate(){

        return Day + "-" + Month + "-" + Year;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user

        if (month < 9) {
            // DatePicker months are 0-based, so indexes 0–8 get a leading zero. Index 2 becomes
            // "03" and index 9 becomes "10".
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

        tv_date_of_birth.setText(date);
        tv_date_of_birth_hint.setVisibility(View.VISIBLE);
        date_text.setText(date);

    }
}
