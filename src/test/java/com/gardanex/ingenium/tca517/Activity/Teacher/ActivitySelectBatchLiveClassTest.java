/*
 * Checks the batch picker used before a live class is set up. Batches loaded after sign-in fill
 * the unselected list, taps move rows between the unselected and selected lists while a count
 * label follows, and Done passes the chosen batch maps on with the Live_type extra. The test then
 * opens fresh screens twice: one with a stored token the server refuses, which must close the
 * screen and remove the token, and one with an error-status base_url, which must only toast and
 * stay open.
 */
package com.gardanex.ingenium.tca517.Activity.Teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tca517.Activity.Admin.liveclass2;
import com.gardanex.ingenium.tca517.R;
import com.gardanex.ingenium.tca517.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelectBatchLiveClassTest {

    /**
     * Every screen in this test starts with the same Live_type value, which Done is later expected
     * to forward unchanged.
     */
    private ActivitySelectBatchLiveClass open() {
        return Robolectric.buildActivity(ActivitySelectBatchLiveClass.class, new Intent().putExtra("Live_type", "Zoom")).setup().get();
    }

    @Test
    public void choosesBatchesAndHandsThemOn() {
        TestSupport.startServer();
        TestSupport.signIn(101);
        ActivitySelectBatchLiveClass a = open();
        LinearLayout un = a.findViewById(R.id.ll_unselected_batches_liveC), sel = a.findViewById(R.id.ll_selected_batches_liveC);
        TextView count = a.findViewById(R.id.tv_selected_liveC);
        TestSupport.await(() -> un.getChildCount() == 2);
        assertEquals("Math 101", ((TextView) un.getChildAt(0)).getText().toString());
        // Done with nothing selected must show a toast and start no activity.
        a.findViewById(R.id.tv_done_batches_liveC).performClick();
        assertEquals("Select some batches", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Two taps at index 0 move both batches, because after the first tap the remaining batch
        // shifts up to index 0.
        un.getChildAt(0).performClick();
        un.getChildAt(0).performClick();
        assertEquals("2 selected", count.getText().toString());
        // The first selected row is Math 101, chosen first, so sending it back leaves only Physics
        // A selected, and that is what Done hands on.
        sel.getChildAt(0).performClick();
        assertEquals("1 selected", count.getText().toString());
        assertEquals(1, un.getChildCount());
        assertEquals("Math 101", ((TextView) un.getChildAt(0)).getText().toString());
        a.findViewById(R.id.tv_done_batches_liveC).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(liveclass2.class.getName(), next.getComponent().getClassName());
        assertEquals("Zoom", next.getStringExtra("Live_type"));
        ArrayList<Map> chosen = (ArrayList<Map>) next.getSerializableExtra("Selected_list");
        assertEquals(1, chosen.size());
        assertEquals("Physics A", chosen.get(0).get("batch_name"));
        // The id is compared with the Double 15.0, so it must arrive as a double, not as an int or
        // a string.
        assertEquals(15.0, chosen.get(0).get("client_batch_id"));
        a.findViewById(R.id.back_button_live_batches).performClick();
        assertTrue(a.isFinishing());

        RuntimeEnvironment.getApplication().getSharedPreferences("Mydata", 0).edit().putString("token", "stale").commit();
        ActivitySelectBatchLiveClass b = open();
        // With the refused token, the screen finishes without starting anything, and the token key
        // is gone from the "Mydata" preferences.
        TestSupport.await(b::isFinishing);
        assertNull(shadowOf(b).getNextStartedActivity());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("Mydata", 0).getString("token", null));

        // The sign-in restores the token removed above, so the only failure left is the base_url
        // pointing at "gone/".
        TestSupport.signIn(101);
        RuntimeEnvironment.getApplication().getSharedPreferences("Mydata", 0).edit().putString("base_url", TestSupport.server.baseUrl() + "gone/").commit();
        ActivitySelectBatchLiveClass c = open();
        TestSupport.await(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(c.isFinishing());
    }
}
