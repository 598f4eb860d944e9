/*
 * Hosts FragmentBatchAndLiveClassAttendance in a bare BaseActivity, with a "name" argument
 * choosing "Batches" or "Live Classes", and checks the rows it lists from the stub server. The
 * tests cover filtering through getSearchResults, the intent a row tap starts, the empty-state
 * view, sign-out on a stale token, failure toasts for error statuses and for a stopped server, and
 * the time text of live classes. The fields a and f always refer to the latest host.
 */
package com.gardanex.ingenium.tca517.Fragment.Teacher;

import static com.gardanex.ingenium.tca517.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentBatchAndLiveClassAttendanceTest {
    BaseActivity a;
    FragmentBatchAndLiveClassAttendance f;

    /**
     * Each call builds a new activity and fragment and overwrites a and f; commitNow attaches
     * synchronously, so getView works as soon as it returns.
     */
    void host(String name) {
        a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        f = new FragmentBatchAndLiveClassAttendance();
        Bundle b = new Bundle();
        b.putString("name", name);
        f.setArguments(b);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
    }

    List<String> rows(int id) {
        RecyclerView rv = f.getView().findViewById(R.id.rv_attendance_batch);
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 480x2000 layout makes the
        // RecyclerView create child views to read.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    @Test
    public void batchesListFilterOpenEmptyAndRefused() {
        startServer();
        signIn(101);
        host("Batches");
        // adapterBatchList is only set once loading finishes, so it marks the first rows being
        // ready.
        await(() -> f.adapterBatchList != null);
        assertEquals(List.of("Math 101", "Physics A"), rows(R.id.tv_batch_name));
        // A query with spaces around it still matches exactly one batch.
        f.getSearchResults(new SpannableStringBuilder(" Math "));
        await(() -> f.adapterBatchList.getItemCount() == 1);
        assertEquals(List.of("Math 101"), rows(R.id.tv_batch_name));
        ((RecyclerView) f.getView().findViewById(R.id.rv_attendance_batch)).getChildAt(0).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue(i.getComponent().getClassName().endsWith("ActivityAttendance"));
        // A row tap passes the id as the decimal string "12.0", type "batch" and the batch name.
        assertEquals("12.0 batch Math 101", i.getStringExtra("id") + " " + i.getStringExtra("type") + " " + i.getStringExtra("name"));

        // User 100 gets no batches: the empty view appears and the main layout is gone.
        signIn(100);
        host("Batches");
        View none = f.getView().findViewById(R.id.tv_no_batches);
        await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, f.getView().findViewById(R.id.ll_main).getVisibility());

        signIn(101);
        // A stale token makes the activity finish without starting anything and clears every
        // preference.
        a.getSharedPreferences("Mydata", 0).edit().putString("token", "stale").commit();
        host("Batches");
        await(a::isFinishing);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.getSharedPreferences("Mydata", 0).getAll().isEmpty());
    }

    @Test
    public void errorStatusOrNoAnswerEndsTheSpinnerWithAMessage() {
        startServer();
        signIn(101);
        RuntimeEnvironment.getApplication().getSharedPreferences("Mydata", 0).edit().putString("base_url", server.baseUrl() + "gone/").commit();
        for (int run = 0; run < 2; run++) {
            // The first pass uses the error-status path; the second signs in again and stops the
            // server, so no answer comes at all.
            if (run == 1) { // then no server answers at all
                signIn(101);
                server.stop();
            }
            for (String name : List.of("Batches", "Live Classes")) {
                // The toast count is taken before hosting, so the wait needs a new toast rather
                // than one left from an earlier pass.
                int toasts = ShadowToast.shownToastCount();
                host(name);
                await(() -> ShadowToast.shownToastCount() > toasts);
                assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
                // The progress bar must be hidden once the failure is reported.
                assertEquals(View.GONE, f.getView().findViewById(R.id.progress_bar_fields).getVisibility());
            }
        }
    }

    @Test
    public void liveClassesListed() {
        startServer();
        signIn(101);
        host("Live Classes");
        await(() -> f.adapterBatchList != null);
        assertEquals(List.of("Algebra revision", "Optics"), rows(R.id.tv_batch_name));
        // The first listed row comes from index 2 of the server's "live_classes" list; Number
        // covers its start time whether it is stored as a Double or a Long.
        long start = ((Number) ((List<Map>) server.data().get("live_classes")).get(2).get("stream_start_time")).longValue();
        // The time row joins BaseActivity's getTimeOnly and getDateOnly with " on ".
        assertEquals(a.getTimeOnly(start) + " on " + a.getDateOnly(start), rows(R.id.tv_time).get(0));
    }
}
