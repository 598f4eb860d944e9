package com.gardanex.ingenium.tca517.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gardanex.ingenium.tca517.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateDialogsTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

    private RelativeLayout holder(int... ids) {
        RelativeLayout layout = new RelativeLayout(activity);
        for (int id : ids) {
            TextView tv = new TextView(activity);
            tv.setId(id);
            tv.setVisibility(View.GONE);
            layout.addView(tv);
        }
        return layout;
    }

    private DatePickerDialog show(androidx.fragment.app.DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "d");
        ShadowLooper.idleMainLooper();
        return (DatePickerDialog) dialog.getDialog();
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        return c.getTimeInMillis();
    }

    @Test
    public void birthdateDialogAllowsNoFutureDateAndWritesBothTexts() {
        RelativeLayout view = holder(R.id.tv_date_of_birth, R.id.tv_date_of_birth_hint, R.id.date_text);
        BirthdateDialog dialog = new BirthdateDialog(view);
        DatePickerDialog picker = show(dialog);
        long max = picker.getDatePicker().getMaxDate();
        assertTrue(Math.abs(max - startOfToday()) < 60_000);

        dialog.onDateSet(picker.getDatePicker(), 2001, 2, 7);
        assertEquals("07-03-2001", ((TextView) view.findViewById(R.id.tv_date_of_birth)).getText().toString());
        assertEquals("07-03-2001", ((TextView) view.findViewById(R.id.date_text)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_date_of_birth_hint).getVisibility());
        assertEquals("07-03-2001", dialog.getDate());
    }
}
