package com.gardanex.ingenium.tca517.Fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardanex.ingenium.tca517.Activity.Admin.liveclass2;
import com.gardanex.ingenium.tca517.R;

import java.util.Locale;

/**
 * Picks a class's length in hours and minutes and writes it as HH:mm into the time view of the
 * view it is given. Shown by liveclass2 (argument activityName), it also sets liveclass2's duration
 * to that length in milliseconds.
 */
public class PickerDialogFragment2 extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    TextView time;

    public PickerDialogFragment2() {

    }

    public PickerDialogFragment2(View view) {
        time = view.findViewById(R.id.time);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Opens on one hour; the 24-hour view reads as a length rather than a time of day.
        return new TimePickerDialog(getActivity(), this, 1, 0, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        time.setText(String.format(Locale.ENGLISH, "%02d:%02d", hourOfDay, minute));
        if ("liveclass2".equals(getArguments().getString("activityName"))) {
            ((liveclass2) getActivity()).duration = (hourOfDay * 60L + minute) * 60 * 1000;
        }
    }
}
