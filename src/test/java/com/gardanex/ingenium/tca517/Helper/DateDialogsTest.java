/*
 * Shows each date-picker dialog fragment over a hand-built layout and reads the bounds set on its
 * DatePicker. Each test then calls onDateSet directly and inspects the TextViews the dialog should
 * fill. Bounds tied to the present are compared with the clock, allowing a one-minute gap because
 * the dialog reads the time slightly before the test does. Dates are passed with zero-based
 * months, so month 2 is written back as "03".
 */
package com.gardanex.ingenium.tca517.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateDialogsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own activity and fragment
     * manager.
     */
    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

    /**
     * Builds a parent with one TextView per id; these are the only views the dialogs can find.
     * Each view starts GONE so a test can see which hints a dialog made visible.
     */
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
        // Showing a DialogFragment commits a transaction on the main looper, so the looper is
        // idled before getDialog() can return the built dialog. The cast requires the dialog to be
        // a DatePickerDialog.
        ShadowLooper.idleMainLooper();
        return (DatePickerDialog) dialog.getDialog();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void birthdateDialogAllowsNoFutureDateAndWritesBothTexts() {
        RelativeLayout view = holder(R.id.tv_date_of_birth, R.id.tv_date_of_birth_hint, R.id.date_text);
        BirthdateDialog dialog = new BirthdateDialog(view);
        DatePickerDialog picker = show(dialog);
        long max = picker.getDatePicker().getMaxDate();
        // The maximum date is expected to be roughly the moment the dialog was built, which blocks
        // future birthdates.
        assertTrue(Math.abs(max - now()) < 60_000);

        // The arguments (2001, 2, 7) mean 7 March 2001 because DatePicker months start at 0,
        // giving "07-03-2001".
        dialog.onDateSet(picker.getDatePicker(), 2001, 2, 7);
        assertEquals("07-03-2001", text(view, R.id.tv_date_of_birth));
        assertEquals("07-03-2001", text(view, R.id.date_text));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_date_of_birth_hint).getVisibility());
        assertEquals("07-03-2001", dialog.getDate());
    }

    @Test
    public void dialogsRebuiltAfterARotationClose() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new DialogDate(holder(R.id.tv_due_date, R.id.tv_due_date_hint), "ActivitySend").show(screen.get().getSupportFragmentManager(), "date");
        new BirthdateDialog(holder(R.id.tv_date_of_birth, R.id.tv_date_of_birth_hint, R.id.date_text)).show(screen.get().getSupportFragmentManager(), "birth");
        ShadowLooper.idleMainLooper();
        // After the activity is destroyed and rebuilt, the null lookups below show that neither
        // dialog fragment is restored under its tag.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("date"));
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("birth"));
    }

    @Test
    public void birthdateDialog2AllowsNoPastDateAndWritesDateText() {
        RelativeLayout view = holder(R.id.date_text);
        BirthdateDialog2 dialog = new BirthdateDialog2(view);
        DatePickerDialog picker = show(dialog);
        // Here the minimum date tracks the clock, so past dates are blocked.
        assertTrue(Math.abs(picker.getDatePicker().getMinDate() - now()) < 60_000);
        dialog.onDateSet(picker.getDatePicker(), 2030, 10, 25);
        assertEquals("25-11-2030", text(view, R.id.date_text));
    }

    @Test
    public void dialogDateBoundsAndFillsPerScreen() {
        // Each row pairs a date text id with its hint id, for the screen name at the same index in
        // names.
        int[][] fields = {{R.id.tv_due_date, R.id.tv_due_date_hint}, {R.id.tv_assignment_date, R.id.tv_assignment_date_hint},
                {R.id.tv_analysis_date, R.id.tv_analysis_date_hint}};
        String[] names = {"ActivitySend", "ActivityAddOfflineAssignment", "ActivitySendAnalysisDate"};
        for (int i = 0; i < names.length; i++) {
            RelativeLayout view = holder(fields[i]);
            DialogDate dialog = new DialogDate(view, names[i]);
            DatePickerDialog picker = show(dialog);
            // Index 1, ActivityAddOfflineAssignment, is not checked for a minimum date; the other
            // two screens are expected to bar past dates.
            if (i != 1) assertTrue(Math.abs(picker.getDatePicker().getMinDate() - now()) < 60_000);
            dialog.onDateSet(picker.getDatePicker(), 2031, 0, 7);
            assertEquals("07-01-2031", text(view, fields[i][0]));
            assertEquals(View.VISIBLE, view.findViewById(fields[i][1]).getVisibility());
        }

        // The fee-plan bounds are passed as epoch milliseconds, 3 and 40 days from now.
        long day = 86_400_000L, min = now() + 3 * day, max = now() + 40 * day;
        RelativeLayout fee = holder(R.id.tv_session_date, R.id.tv_installment_due_date, R.id.tv_installment_due_date_hint);
        DialogDate feeDialog = new DialogDate(fee, "ActivityFeePlan", min, max);
        DatePickerDialog picker = show(feeDialog);
        // The picker's range is expected to sit one day inside the given bounds, min + 86 400 000
        // ms and max - 86 400 000 ms.
        assertEquals(min + day, picker.getDatePicker().getMinDate());
        assertEquals(max - day, picker.getDatePicker().getMaxDate());
        feeDialog.onDateSet(picker.getDatePicker(), 2031, 4, 9);
        assertEquals("09-05-2031", text(fee, R.id.tv_installment_due_date));
        Calendar may9 = Calendar.getInstance();
        may9.clear();
        may9.set(2031, 4, 9);
        // The tag must hold midnight local time of 9 May 2031 in milliseconds. clear() zeroes the
        // time fields so that the Calendar matches that exact instant.
        assertEquals(may9.getTimeInMillis(), fee.findViewById(R.id.tv_installment_due_date).getTag());
        // Bounds of 0 and 0 are expected to fall back to a minimum of now.
        DatePickerDialog unbounded = show(new DialogDate(fee, "ActivityFeePlan", 0, 0));
        assertTrue(Math.abs(unbounded.getDatePicker().getMinDate() - now()) < 60_000);

        // The batch screen takes its preset in seconds, hence the division by 1000 here and the
        // multiplication by 1000 when comparing with the picker's millisecond minimum.
        long preset = may9.getTimeInMillis() / 1000;
        RelativeLayout batch = holder(R.id.tv_session_date);
        DialogDate batchDialog = new DialogDate(batch, "ActivityAddBatch", preset);
        picker = show(batchDialog);
        assertEquals(preset * 1000, picker.getDatePicker().getMinDate());
        // The picker is expected to open in 2031, the preset's year.
        assertEquals(2031, picker.getDatePicker().getYear());
        batchDialog.onDateSet(picker.getDatePicker(), 2031, 1, 7);
        // This screen writes a month name instead of digits. Its tag holds seconds, unlike the fee
        // plan's milliseconds.
        assertEquals("07 Feb 2031", text(batch, R.id.tv_session_date));
        may9.set(2031, 1, 7);
        assertEquals(may9.getTimeInMillis() / 1000, batch.findViewById(R.id.tv_session_date).getTag());

        RelativeLayout other = holder(R.id.tv_due_date, R.id.tv_due_date_hint);
        // A screen name the dialog does not match is expected to leave the text empty and the hint
        // hidden.
        DialogDate unknown = new DialogDate(other, "ActivityElse");
        unknown.onDateSet(show(unknown).getDatePicker(), 2031, 0, 7);
        assertEquals("", text(other, R.id.tv_due_date));
        assertEquals(View.GONE, other.findViewById(R.id.tv_due_date_hint).getVisibility());
    }
}
