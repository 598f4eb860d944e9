/*
 * Hosts FragmentLiveStream in a BaseActivity and checks its three-tab pager of live classes built
 * from the stub server's "live_classes" list. One test reads each tab's topic, then clears the
 * list to read the empty messages. Another adds a class starting in ten minutes and checks its
 * timer text, batch summary, room start under three "alpha_method" settings, deletion and
 * attendance marking. A third checks per-card countdowns and how starting and deleting fail. The
 * tests change the server's data map directly between steps, so later requests see those changes.
 */
package com.gardanex.ingenium.tca517.Fragment.Teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.gardanex.ingenium.tca517.Activity.Introduction.*;
import com.gardanex.ingenium.tca517.Adapter.AdapterLiveClassesNew;
import com.gardanex.ingenium.tca517.R;
import com.gardanex.ingenium.tca517.TestSupport;
import com.google.android.material.tabs.TabLayout;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentLiveStreamTest {
    static BaseActivity open() {
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentLiveStream()).commitNow();
        // The inner ViewPager2 gets its adapter only after loading, so open returns once the tabs
        // have content.
        TestSupport.await(() -> ((ViewPager2) a.findViewById(R.id.view_pager_live)).getAdapter() != null);
        return a;
    }

    static RecyclerView page(BaseActivity a, int i) {
        ((ViewPager2) a.findViewById(R.id.view_pager_live)).setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("f" + i).getView().findViewById(R.id.rv_users_liveC);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheServersClassesOrSayNone() {
        TestSupport.startServer();
        TestSupport.signIn(101);
        BaseActivity a = open();
        String[] tabs = {"Others", "Live", "Schedule"}, topics = {"Organic reactions", "Algebra revision", "Optics"};
        String[] none = {"No other live classes are going on in the institute at this moment.", "No live classes available at this time.", "These are no scheduled classes."};
        for (int i = 0; i < 3; i++) {
            assertEquals(tabs[i], ((TabLayout) a.findViewById(R.id.tab_layout_live)).getTabAt(i).getText());
            RecyclerView rv = page(a, i);
            // Each tab shows exactly one class, with topics in tab order.
            assertEquals(1, rv.getChildCount());
            assertEquals(topics[i], text(rv.getChildAt(0), R.id.tv_topic));
        }
        ((List<?>) TestSupport.server.data().get("live_classes")).clear();
        BaseActivity b = open();
        for (int i = 0; i < 3; i++) assertEquals(none[i], text((View) page(b, i).getParent(), R.id.tv_no_user));
    }

    @Test
    public void cardCountsDownDeletesStartsAndMarksAttendance() {
        StubServer s = TestSupport.startServer();
        TestSupport.signIn(101);
        List<Map<String, Object>> classes = (List<Map<String, Object>>) s.data().get("live_classes");
        Map<String, Object> soon = new HashMap<>(classes.get(2));
        // The copy starts 600 seconds from now (start times are epoch seconds, as
        // currentTimeMillis()/1000 shows), with id 505.0 and three batch ids.
        soon.putAll(Map.of("stream_id", 505.0, "stream_start_time", System.currentTimeMillis() / 1000 + 600.0, "batch_ids", List.of(12.0, 15.0, 18.0)));
        classes.add(soon);
        BaseActivity a = open();
        // The Others card shows the waiting text, and the Schedule card hides its timer.
        assertEquals("Waiting\nto start...", text(page(a, 0).getChildAt(0), R.id.tv_timer));
        assertEquals(View.GONE, page(a, 2).getChildAt(0).findViewById(R.id.tv_timer).getVisibility());
        RecyclerView live = page(a, 1);
        // The Live tab lists the existing class first, then the added one.
        View later = live.getChildAt(0), now = live.getChildAt(1);
        long start = ((Number) classes.get(2).get("stream_start_time")).longValue();
        assertEquals("by Asha Rao", text(later, R.id.tv_teacher_name));
        assertEquals("Algebra revision", text(later, R.id.tv_topic));
        assertEquals("Starts @ " + a.getTimeOnly(start) + " on " + a.getDateOnly(start), text(later, R.id.tv_time));
        // The existing class is one to two hours away, so its timer reads hours; the new one reads
        // 09 or 10 minutes depending on the seconds already elapsed.
        assertTrue(text(later, R.id.tv_timer).matches("0[12]:\\d\\d\nhrs left"));
        assertTrue(text(now, R.id.tv_timer).matches("(10|09):\\d\\d\nmin left"));
        // With three batch ids, the summary names the first batch and counts the other two.
        assertEquals("with Math 101 and 2 others.", text(now, R.id.tv_batches));

        String jwt = (String) ((Map<?, ?>) s.data().get("institute")).get("jwt_token");
        Intent[] started = new Intent[1];
        // "sdk" opens ActivityLiveStream, whose web view loads the room link with the institute
        // jwt. "web" and "noauth" open ActivityBBBStream: for "web" the serverUrl carries the jwt,
        // and for "noauth", after user_auth is set to "false", it carries a display-name fragment
        // instead.
        for (String how : new String[]{"sdk", "web", "noauth"}) {
            a.getSharedPreferences("Mydata", 0).edit().putString("alpha_method", how).commit();
            if (how.equals("noauth")) ((Map<String, Object>) s.data().get("institute")).put("user_auth", "false");
            now.findViewById(R.id.tv_start_now).performClick();
            // started is a one-slot array, so the lambda can keep the intent it polled.
            TestSupport.await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
            String room = (String) soon.get("stream_link"), url = started[0].getStringExtra("serverUrl");
            if (how.equals("sdk")) {
                assertEquals(ActivityLiveStream.class.getName(), started[0].getComponent().getClassName());
                WebView web = Robolectric.buildActivity(ActivityLiveStream.class, started[0]).setup().get().findViewById(R.id.web_view_stream);
                assertEquals("https://live.example.test/" + room + "?jwt=" + jwt, shadowOf(web).getLastLoadedUrl());
            } else {
                assertEquals(ActivityBBBStream.class.getName(), started[0].getComponent().getClassName());
                assertTrue(url, url.startsWith("https://live.example.test/" + room + (how.equals("web") ? "?jwt=" + jwt : "#userInfo.displayName=\"Asha Rao\"")));
            }
        }

        // Deleting the first card removes stream 503.0 from the server and leaves one card in the
        // adapter.
        later.findViewById(R.id.iv_delete).performClick();
        TestSupport.await(() -> live.getAdapter().getItemCount() == 1);
        assertFalse(classes.stream().anyMatch(c -> c.get("stream_id").equals(503.0)));

        TestSupport.signIn(203);
        ((AdapterLiveClassesNew) live.getAdapter()).markLiveClassAttendance("jitsi", "501.0");
        TestSupport.await(() -> ((List<Map<?, ?>>) s.data().get("attendance")).stream().anyMatch(r -> r.get("client_user_id").equals(203.0) && r.get("stream_id").equals(501.0)));
    }

    @Test
    public void cardsKeepTheirOwnCountdownAndCloseTheDialogOnFailure() {
        StubServer s = TestSupport.startServer();
        TestSupport.signIn(101);
        List<Map<String, Object>> classes = (List<Map<String, Object>>) s.data().get("live_classes");
        for (String type : new String[]{"jitsi", "zoom"}) {
            Map<String, Object> soon = new HashMap<>(classes.get(2));
            // Each copy's id derives from the current list size, which grows between the two
            // copies, so the ids differ; both start in 600 seconds.
            soon.putAll(Map.of("stream_id", 502.0 + classes.size(), "stream_type", type, "stream_start_time", System.currentTimeMillis() / 1000 + 600.0));
            classes.add(soon);
        }
        BaseActivity a = open();
        RecyclerView live = page(a, 1);
        live.measure(0, 0);
        live.layout(0, 0, 480, 2000);
        // The third row is the second added copy; its start button opens no dialog.
        live.getChildAt(2).findViewById(R.id.tv_start_now).performClick(); // a zoom class isn't started here
        assertNull(ShadowDialog.getLatestDialog());

        live.getChildAt(0).findViewById(R.id.iv_delete).performClick(); // the first row then shows the jitsi class
        TestSupport.await(() -> live.getAdapter().getItemCount() == 2);
        // Idling eleven minutes passes the 600-second start, so the row left first after the
        // deletion shows the waiting text from its own countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals("Waiting\nto start...", text(live.getChildAt(0), R.id.tv_timer));

        s.data().remove("institute"); // the server then fails to start a room
        live.getChildAt(0).findViewById(R.id.tv_start_now).performClick();
        // Starting opens a dialog that must be dismissed when the server fails, followed by the
        // short error toast.
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        classes.remove(classes.size() - 1); // the zoom class is deleted elsewhere
        // Deleting a class the server no longer has fails with the longer message and keeps both
        // cards.
        live.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, live.getAdapter().getItemCount());
    }
}
