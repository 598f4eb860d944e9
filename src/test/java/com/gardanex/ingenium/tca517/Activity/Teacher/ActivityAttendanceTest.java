package com.gardanex.ingenium.tca517.Activity.Teacher;

import static com.gardanex.ingenium.tca517.TestSupport.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import com.gardanex.ingenium.tca517.R;
import java.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityAttendanceTest {
    @Test
    public void batchAttendanceOfPickedDate() {
        startServer();
        signIn(102);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityAttendance.class)
                .putExtra("id", "18.0").putExtra("type", "batch").putExtra("name", "Chemistry");
        ActivityAttendance a = Robolectric.buildActivity(ActivityAttendance.class, i).setup().get();
        a.findViewById(R.id.tv_date).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(Math.abs(d.getDatePicker().getMaxDate() - System.currentTimeMillis()) < 60_000);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView present = a.findViewById(R.id.tv_present), absent = a.findViewById(R.id.tv_absent);
        await(() -> present.length() > 0);
        assertEquals(LocalDate.now().toString(), ((TextView) a.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Ananya Gupta", present.getText().toString());
        assertEquals("Priya Nair", absent.getText().toString());
    }
}
