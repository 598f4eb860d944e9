package com.gardanex.ingenium.tca517.Activity.Teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gardanex.ingenium.tca517.R;
import com.gardanex.ingenium.tca517.Service.AnalyticsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int n = 0; n < extras.length; n += 2) i.putExtra(extras[n], extras[n + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent next(Activity a, Class<?> c, String user) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        assertEquals(user, i.getStringExtra(c == ActivitySendNotice.class ? "user" : "user_type"));
        return i;
    }

    @Test
    public void chooseAudience() {
        Activity compose = start(ActivitySendNotice.class);
        ActivitySelectNoticeUser a = start(ActivitySelectNoticeUser.class, "notice_message", "Hi");
        int[] shown = {R.id.cv_everyone, R.id.cv_parents_only, R.id.cv_some_batches};
        for (int id : shown) assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cv_some_students).getVisibility());
        a.findViewById(R.id.cv_parents_only).performClick();
        assertEquals("Hi", next(a, ActivitySelectSomeNoticeUser.class, "Parents").getStringExtra("notice_message"));
        a.findViewById(R.id.cv_some_batches).performClick();
        next(a, ActivitySelectSomeNoticeUser.class, "Batches");
        a.findViewById(R.id.cv_everyone).performClick();
        assertEquals("Hi", next(a, ActivitySendNotice.class, "Everyone").getStringExtra("notice_message"));
        assertTrue(a.isFinishing() && compose.isFinishing());
        List<Map<String, String>> hits = ((AnalyticsApplication) RuntimeEnvironment.getApplication()).getDefaultTracker().getHits();
        assertEquals("[screenview, All parents selected for notice, Some batches selected for notice, Everyone selected for notice]",
                hits.stream().map(h -> h.getOrDefault("action", h.get("type"))).collect(java.util.stream.Collectors.toList()).toString());

        compose = start(ActivitySendNotice.class);
        a = start(ActivitySelectNoticeUser.class, "notice_message", "Hi");
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("Hi", next(a, ActivitySendNotice.class, "To").getStringExtra("notice_message"));
        assertTrue(a.isFinishing());
        a = start(ActivitySelectNoticeUser.class, "notice_message", "Hi");
        a.onBackPressed();
        next(a, ActivitySendNotice.class, "To");
        assertTrue(a.isFinishing() && compose.isFinishing());
    }
}
