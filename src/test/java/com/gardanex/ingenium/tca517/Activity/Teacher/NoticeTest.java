/*
 * Walks the notice flow across four screens: compose (ActivitySendNotice), audience choice
 * (ActivitySelectNoticeUser), batch choice (ActivitySelectSomeNoticeUser) and parent choice
 * (ActivitySelectParents). Static helpers start activities with string extras, pop and check the
 * next started intent, read the tv_name text of visible list rows, and tap rows by adapter
 * position. The tests check the ids and message each step hands on, and which earlier screens
 * finish, read through their static instance fields. They also check what the stub server stores
 * when a notice is sent and the analytics hits recorded for each audience choice.
 */
package com.gardanex.ingenium.tca517.Activity.Teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca517.R;
import com.gardanex.ingenium.tca517.Service.AnalyticsApplication;
import com.gardanex.ingenium.tca517.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * extras are taken as key/value pairs: start(c, "user_type", "Batches") puts one extra, and an
     * odd count would throw on the last key.
     */
    static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int n = 0; n < extras.length; n += 2) i.putExtra(extras[n], extras[n + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * The compose screen reads its audience from "user" and the others from "user_type", so the
     * checked key follows the target class.
     */
    static Intent next(Activity a, Class<?> c, String user) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        assertEquals(user, i.getStringExtra(c == ActivitySendNotice.class ? "user" : "user_type"));
        return i;
    }

    static String rows(Activity a, int rv) {
        // Idling the main looper for 100 ms lets pending adapter updates and layout run before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView r = a.findViewById(rv);
        String out = "";
        // Only attached child views are read, each followed by ";", so two rows give "Math
        // 101;Physics A;" and an empty list gives "".
        for (int n = 0; n < r.getChildCount(); n++) out += ((TextView) r.getChildAt(n).findViewById(R.id.tv_name)).getText() + ";";
        return out;
    }

    static void tap(Activity a, int rv, int position) {
        // rows is called for its idling, so the view holder for position exists; without it
        // findViewHolderForAdapterPosition could return null.
        rows(a, rv);
        ((RecyclerView) a.findViewById(rv)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Compose screen, audience choice, batch choice of type user_type; waits for the batches. */
    static ActivitySelectSomeNoticeUser someBatches(String userType) {
        // Compose and audience screens are started first, so their static instances exist for the
        // later checks that they finish.
        TestSupport.startServer();
        TestSupport.signIn(101);
        start(ActivitySendNotice.class);
        start(ActivitySelectNoticeUser.class, "notice_message", "Hi");
        ActivitySelectSomeNoticeUser a = start(ActivitySelectSomeNoticeUser.class, "user_type", userType, "notice_message", "Hi");
        // ll_main turning visible marks the end of the batch load.
        TestSupport.await(() -> a.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        assertEquals("Math 101;Physics A;Chemistry;", rows(a, R.id.rv_unselected_batch));
        // Each tap at position 0 moves the head of the unselected list, so three taps move all
        // batches in order; tapping selected position 2 then returns Chemistry.
        for (int n = 0; n < 3; n++) tap(a, R.id.rv_unselected_batch, 0);
        tap(a, R.id.rv_selected_batch, 2);
        assertEquals("Chemistry;", rows(a, R.id.rv_unselected_batch));
        assertEquals("Math 101;Physics A;", rows(a, R.id.rv_selected_batch));
        // OK is pressed with Math 101 and Physics A selected; callers check which screen this
        // starts.
        a.findViewById(R.id.button_ok).performClick();
        return a;
    }

    @Test
    public void someBatches() {
        ActivitySelectSomeNoticeUser a = someBatches("Batches");
        assertEquals("Select batches: ", ((TextView) a.findViewById(R.id.tv_top_line)).getText().toString());
        Intent i = next(a, ActivitySendNotice.class, "Batches");
        // id_array carries the ids as a string, here "[12.0, 15.0]" for the two kept batches,
        // followed by the original message.
        assertEquals("[12.0, 15.0] Hi", i.getStringExtra("id_array") + " " + i.getStringExtra("notice_message"));
        // Handing off to compose finishes both the batch screen and the audience screen that
        // opened it.
        assertTrue(a.isFinishing() && ActivitySelectNoticeUser.instance.isFinishing());
        a = start(ActivitySelectSomeNoticeUser.class, "user_type", "Batches", "notice_message", "Hi");
        // Back from batch choice returns to the audience screen and keeps the message.
        a.onBackPressed();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivitySelectNoticeUser.class.getName() + " Hi", i.getComponent().getClassName() + " " + i.getStringExtra("notice_message"));
        assertTrue(a.isFinishing());

        // Under the failing base_url the screen still reveals ll_main, but with no batches listed.
        a.getSharedPreferences("Mydata", 0).edit().putString("base_url", TestSupport.server.baseUrl() + "gone/").commit();
        ActivitySelectSomeNoticeUser b = start(ActivitySelectSomeNoticeUser.class, "user_type", "Batches", "notice_message", "Hi");
        TestSupport.await(() -> b.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        assertEquals("", rows(b, R.id.rv_unselected_batch));
    }

    @Test
    public void parents() {
        // For "Parents", OK opens the parent list with fromWhere "notice" and the batch ids, while
        // the batch screen stays open until parents are confirmed.
        ActivitySelectSomeNoticeUser some = someBatches("Parents");
        Intent i = shadowOf(some).getNextStartedActivity();
        assertEquals("notice [12.0, 15.0]", i.getStringExtra("fromWhere") + " " + i.getStringExtra("id_array"));
        assertFalse(some.isFinishing());
        Activity compose = ActivitySendNotice.instance, choice = ActivitySelectNoticeUser.instance;
        ActivitySelectParents a = Robolectric.buildActivity(ActivitySelectParents.class, i).setup().get();
        LinearLayout ll = a.findViewById(R.id.ll_parents);
        TestSupport.await(() -> ll.getChildCount() > 0);
        assertEquals("Sunil Sharma", ((CheckBox) ll.getChildAt(0)).getText().toString());
        assertEquals(4, ll.getChildCount());
        // The fourth and then the second parent are checked, and the ids come out in click order,
        // [304.0, 302.0], not list order.
        ll.getChildAt(3).performClick();
        ll.getChildAt(1).performClick();
        a.findViewById(R.id.button_confirm).performClick();
        i = next(a, ActivitySendNotice.class, "Parents");
        assertEquals("[304.0, 302.0] Hi", i.getStringExtra("id_array") + " " + i.getStringExtra("notice_message"));
        // Confirming finishes all four screens at once.
        assertTrue(a.isFinishing() && some.isFinishing() && choice.isFinishing() && compose.isFinishing());
    }

    @Test
    public void send() {
        TestSupport.startServer();
        TestSupport.signIn(101);
        // Without a "user" extra the recipient label shows the placeholder "To".
        assertEquals("To", ((TextView) start(ActivitySendNotice.class).findViewById(R.id.tv_user)).getText().toString());
        ActivitySendNotice a = start(ActivitySendNotice.class, "user", "Batches", "notice_message", "Hi", "id_array", "[12.0, 15.0]");
        assertEquals("Batches", ((TextView) a.findViewById(R.id.tv_user)).getText().toString());
        ((TextView) a.findViewById(R.id.et_notice_message)).setText("Exam on Monday");
        a.findViewById(R.id.tv_user).performClick();
        // Tapping the recipient label starts the next screen with the text currently typed, not
        // the "Hi" extra.
        assertEquals("Exam on Monday", shadowOf(a).getNextStartedActivity().getStringExtra("notice_message"));
        a.findViewById(R.id.button_send).performClick();
        TestSupport.await(a::isFinishing);
        assertEquals("Notice sent", ShadowToast.getTextOfLatestToast());
        List<?> notices = (List<?>) TestSupport.server.data().get("notices");
        // A TreeMap sorts the keys so toString has a fixed order, and created_at is removed
        // because it changes from run to run.
        Map<?, ?> n = new java.util.TreeMap<>((Map<?, ?>) notices.get(0));
        n.remove("created_at");
        // Exactly one notice is stored; client_user_id 101.0 matches the sign-in, and ids holds
        // the same values as id_array.
        assertEquals("1 {client_client_id=1.0, client_user_id=101.0, id_array=[12.0, 15.0], ids=[12.0, 15.0], notice_message=Exam on Monday, user=Batches}", notices.size() + " " + n);
    }

    @Test
    public void chooseAudience() {
        Activity compose = start(ActivitySendNotice.class);
        ActivitySelectNoticeUser a = start(ActivitySelectNoticeUser.class, "notice_message", "Hi");
        int[] shown = {R.id.cv_everyone, R.id.cv_parents_only, R.id.cv_some_batches};
        for (int id : shown) assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        // The some-students option is hidden, while the other three are shown.
        assertEquals(View.GONE, a.findViewById(R.id.cv_some_students).getVisibility());
        a.findViewById(R.id.cv_parents_only).performClick();
        // The parents and batches cards each start batch choice but leave this screen open; only
        // "everyone" goes straight to compose and finishes both this screen and the compose
        // screen.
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
        // Up, given as android.R.id.home, returns to compose with "To" and the message and
        // finishes the chooser.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("Hi", next(a, ActivitySendNotice.class, "To").getStringExtra("notice_message"));
        assertTrue(a.isFinishing());
        a = start(ActivitySelectNoticeUser.class, "notice_message", "Hi");
        a.onBackPressed();
        next(a, ActivitySendNotice.class, "To");
        // Back does the same, and by then the compose screen started at the top of this block has
        // also finished.
        assertTrue(a.isFinishing() && compose.isFinishing());
    }
}
