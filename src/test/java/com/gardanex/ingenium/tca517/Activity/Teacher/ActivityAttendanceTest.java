/*
 * Checks the teacher attendance screen for one batch under Robolectric. A tap on the date label
 * opens a date picker, and confirming it fills the present and absent lists from the stub server.
 * The test then recreates the activity while the picker is open, to check that the restored picker
 * still delivers the date. Last, it points base_url at a path that only returns error statuses, to
 * check the generic failure toast.
 */
package com.gardanex.ingenium.tca517.Activity.Teacher;

import static com.gardanex.ingenium.tca517.TestSupport.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.gardanex.ingenium.tca517.R;
import java.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityAttendanceTest {
    @Test
    public void batchAttendanceOfPickedDate() {
        startServer();
        signIn(102);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityAttendance.class)
                .putExtra("id", "18.0").putExtra("type", "batch").putExtra("name", "Chemistry");
        ActivityController<ActivityAttendance> screen = Robolectric.buildActivity(ActivityAttendance.class, i).setup();
        ActivityAttendance a = screen.get();
        a.findViewById(R.id.tv_date).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's maximum date must lie within one minute of the current clock, so no day
        // after today can be chosen.
        assertTrue(Math.abs(d.getDatePicker().getMaxDate() - System.currentTimeMillis()) < 60_000);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView present = a.findViewById(R.id.tv_present), absent = a.findViewById(R.id.tv_absent);
        await(() -> present.length() > 0);
        // Confirming without moving the picker keeps today's date, so the label must show
        // LocalDate.now() in its ISO year-month-day form.
        assertEquals(LocalDate.now().toString(), ((TextView) a.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Ananya Gupta", present.getText().toString());
        assertEquals("Priya Nair", absent.getText().toString());

        a.findViewById(R.id.tv_date).performClick(); // rotated with the dialog open, the new screen gets the date
        screen.recreate();
        // Idling lets the work posted by recreate run, so the restored dialog fragment exists
        // before it is looked up by its "date" tag.
        ShadowLooper.idleMainLooper();
        // The picker is reached through the new activity's fragment manager rather than
        // ShadowDialog, because recreation replaced both the activity and the dialog that was
        // showing.
        DialogFragment rebuilt = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("date");
        ((DatePickerDialog) rebuilt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result is read from screen.get(), the recreated activity; the earlier reference a
        // belongs to the destroyed instance.
        TextView shown = screen.get().findViewById(R.id.tv_present);
        await(() -> shown.length() > 0);
        assertEquals("Ananya Gupta", shown.getText().toString());

        // commit() writes synchronously, so the changed base_url is already stored when the fresh
        // activity is built on the next line.
        a.getSharedPreferences("Mydata", 0).edit().putString("base_url", server.baseUrl() + "gone/").commit();
        ActivityAttendance c = Robolectric.buildActivity(ActivityAttendance.class, i).setup().get(); // every answer is an error status
        c.findViewById(R.id.tv_date).performClick();
        ShadowLooper.idleMainLooper();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
