package com.gardanex.ingenium.tca517.Helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gardanex.ingenium.tca517.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DialogDate extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    TextView tv_date, tv_due_date_hint, tv_analysis_date, tv_analysis_date_hint,
            tv_installment_due_date, tv_installment_due_date_hint;
    LinearLayout ll_analysis_date_description, ll_test_date_description;
    /**
     * One picker shared by several screens. whichActivity, matched ignoring case, picks the
     * bounds here and the views that onDateSet fills.
     */
    TextView tv_test_date_description;
    RelativeLayout rl_due_date, rl_analysis_date;
    String Day, Month, Year;
    String whichActivity;
    long minDateLong, maxDateLong, time;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the framework (e.g. after a rotation) through the no-arg constructor, the
        // dialog has neither its screen's name nor the views it fills, so it closes; the date is
        // picked anew.
        if (whichActivity == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();

        // This reads whichActivity, so the dialog must be built with a constructor that sets it
        // (onCreate closes a rebuilt one).
        // For ActivityAddBatch, time is in seconds (the unit onDateSet stores in the tag), hence
        // the multiply by 1000.
        if (whichActivity.equalsIgnoreCase("ActivityAddBatch")){
            c.setTimeInMillis(time*1000L);

        }

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        c.add(Calendar.DATE, 0);

        if (whichActivity.equalsIgnoreCase("ActivitySend") || whichActivity.equalsIgnoreCase("ActivitySendAnalysisDate")
                || whichActivity.equalsIgnoreCase("ActivityAddBatch")) {
            // For ActivityAddBatch, c holds the preset time rather than now, so that time becomes
            // the earliest selectable date.
            dpd.getDatePicker().setMinDate(c.getTimeInMillis());
        }

        if (whichActivity.equalsIgnoreCase("ActivityFeePlan")){

            // Zero means no lower bound was passed, so the limit falls back to now.
            if(minDateLong!=0)
            {
                // DAY_IN_MILLIS is one day, so the earliest date is the day after minDateLong and
                // that bound is exclusive.
                dpd.getDatePicker().setMinDate(minDateLong+DateUtils.DAY_IN_MILLIS);
            }
            else
            {
                dpd.getDatePicker().setMinDate(c.getTimeInMillis());
            }

            // Likewise the latest date is the day before maxDateLong. Zero leaves the picker
            // unbounded above.
            if(maxDateLong!=0)
            {
                dpd.getDatePicker().setMaxDate(maxDateLong-DateUtils.DAY_IN_MILLIS);
            }

        }

        return dpd;
    }

    public DialogDate() {

    }

    /**
     * Which views get set depends on whichActivity. An unmatched name sets none. ActivitySend and
     * ActivityAddOfflineAssignment share tv_date and tv_due_date_hint.
     */
    public DialogDate(View view, String whichActivity) {
        this.whichActivity = whichActivity;

        if (whichActivity.equalsIgnoreCase("ActivitySend")) {
            tv_date = view.findViewById(R.id.tv_due_date);
            tv_due_date_hint = view.findViewById(R.id.tv_due_date_hint);
            rl_due_date = (RelativeLayout) view;
        } else if(whichActivity.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            tv_date = view.findViewById(R.id.tv_assignment_date);
            tv_due_date_hint = view.findViewById(R.id.tv_assignment_date_hint);
            rl_due_date = (RelativeLayout) view;
        } else if (whichActivity.equalsIgnoreCase("ActivitySendAnalysisDate")) {
            tv_analysis_date = view.findViewById(R.id.tv_analysis_date);
            tv_analysis_date_hint = view.findViewById(R.id.tv_analysis_date_hint);
            rl_analysis_date = (RelativeLayout) view;
        } else if (whichActivity.equalsIgnoreCase("ActivityFeePlan")) {
            tv_installment_due_date = view.findViewById(R.id.tv_installment_due_date);
            tv_installment_due_date_hint = view.findViewById(R.id.tv_installment_due_date_hint);
            rl_analysis_date = (RelativeLayout) view;
        }



    }

    /**
     * time is read as seconds only when whichActivity is ActivityAddBatch. tv_session_date
     * receives the chosen date.
     */
    public DialogDate(View view, String whichActivity, long time){
        this.whichActivity = whichActivity;
        this.time = time;

        tv_date= view.findViewById(R.id.tv_session_date);

    }
    /**
     * min_date and max_date are in milliseconds. Pass 0 for either to skip that bound.
     */
    public DialogDate(View view, String whichActivity, long min_date, long max_date){
        this.whichActivity = whichActivity;

        this.minDateLong=min_date;
        this.maxDateLong = max_date;
        tv_date= view.findViewById(R.id.tv_session_date);

        if (whichActivity.equalsIgnoreCase("ActivityFeePlan")) {
            tv_installment_due_date = view.findViewById(R.id.tv_installment_due_date);
            tv_installment_due_date_hint = view.findViewById(R.id.tv_installment_due_date_hint);
            rl_analysis_date = (RelativeLayout) view;
        }


    }

    public String getDate(){
        return Day + "-" + Month + "-" + Year;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user

        if (month < 9)
            Month = "0" + (month + 1);
        else
            Month = Integer.toString(month + 1);

        if (day < 10)
            Day = "0" + day;
        else
            Day = Integer.toString(day);

        Year = Integer.toString(year);

        // Gives dd-MM-yyyy. For example, month index 0 and day 7 give "07-01-<year>".
        String date = Day + "-" + Month + "-" + year;

        if (whichActivity.equalsIgnoreCase("ActivitySend")) {
            tv_date.setText(date);
            tv_due_date_hint.setVisibility(View.VISIBLE);
        } else if (whichActivity.equalsIgnoreCase("ActivityAddOfflineAssignment")) {
            tv_date.setText(date);
            tv_due_date_hint.setVisibility(View.VISIBLE);
        } else if (whichActivity.equalsIgnoreCase("ActivitySendAnalysisDate")) {
            tv_analysis_date.setText(date);
            tv_analysis_date_hint.setVisibility(View.VISIBLE);
        } else if (whichActivity.equalsIgnoreCase("ActivityFeePlan")) {
            tv_installment_due_date.setText(date);
            tv_installment_due_date_hint.setVisibility(View.VISIBLE);
            //Filling tag in milli-seconds
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
            Date parsedDate = null;
            try {
                parsedDate = sdfDate.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long time = parsedDate.getTime();
            tv_installment_due_date.setTag(time);

        } else if (whichActivity.equalsIgnoreCase("ActivityAddBatch")) {
            // MONTHS is indexed by the 0-based month. For example, month 1 gives "Feb", so the
            // text reads "07 Feb <year>".
            String dd_mmm_yyyyStr = "" + Day + " " + MONTHS[month] + " " + year;
            tv_date.setText(dd_mmm_yyyyStr);
            tv_date.setTextColor(getResources().getColor(R.color.black));

            //Filling tag in seconds; month names are English, so parse with an English locale
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            Date parsedDate = null;
            try {
                parsedDate = sdfDate.parse(dd_mmm_yyyyStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long time = parsedDate.getTime();
            // Stored in seconds, the same unit the three-argument constructor takes back as time.
            long timeStampInSec = time/1000;
            tv_date.setTag(timeStampInSec);

        }
    }
}
