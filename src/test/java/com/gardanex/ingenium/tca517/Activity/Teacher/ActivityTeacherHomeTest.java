/*
 * Starts whatever activity the package manager names as the launcher and checks the teacher home
 * it shows. The home has four tabs, the first a FragmentMain, with attendance lists for batches
 * and live classes filled from the stub server. Text typed into et_search filters the "Batches"
 * list, including after a recreate. Other tests check that without a session the app toasts,
 * closes and empties its preferences, and that each options-menu item starts the expected screen
 * with its extra. setUp starts the stub server before each test.
 */
package com.gardanex.ingenium.tca517.Activity.Teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.gardanex.ingenium.tca517.Activity.Admin.ActivityCRMAdmissionAndInquiry;
import com.gardanex.ingenium.tca517.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tca517.Fragment.Teacher.FragmentMain;
import com.gardanex.ingenium.tca517.R;
import com.gardanex.ingenium.tca517.TestSupport;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityTeacherHomeTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * The activity class comes from getLaunchIntentForPackage, so the test follows the entry point
     * the manifest declares; the unchecked cast assumes that class is an Activity.
     */
    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, start).setup();
    }

    /** Rows of the attendance list named so, as the FragmentManager shows it. */
    private static int rows(Activity home, String name) {
        // Scans every fragment attached to the home's support manager and matches on its "name"
        // argument.
        for (Fragment page : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            // Fragments without arguments compare against null, so they never match a real name.
            if (!name.equals(page.getArguments() == null ? null : page.getArguments().getString("name"))) continue;
            RecyclerView list = page.getView().findViewById(R.id.rv_attendance_batch);
            // A list without an adapter yet counts as 0 rows, so await conditions keep polling
            // instead of failing.
            return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        }
        // -1 means no attached fragment has that name, which no await condition in these tests
        // accepts.
        return -1;
    }

    @Test
    public void startsOnTheTeachersTabsLoadedFromTheServerAndSearchesAfterARecreate() throws Exception {
        TestSupport.signIn(101);
        ActivityController<? extends Activity> controller = launch();
        Activity home = controller.get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        ViewPagerAdapter pages = (ViewPagerAdapter) pager.getAdapter();
        assertEquals(4, ((TabLayout) home.findViewById(R.id.tablayout)).getTabCount());
        assertEquals(FragmentMain.class, pages.getItem(0).getClass());
        // Page 1 holds a nested ViewPager2; the wait covers both attendance lists reaching two
        // rows and that pager receiving its adapter, since all of them load asynchronously.
        View live = pages.getItem(1).getView();
        TestSupport.await(() -> rows(home, "Batches") == 2 && rows(home, "Live Classes") == 2
                && ((ViewPager2) live.findViewById(R.id.view_pager_live)).getAdapter() != null);
        assertEquals(3, ((TabLayout) live.findViewById(R.id.tab_layout_live)).getTabCount());

        pager.setCurrentItem(2);
        ((EditText) home.findViewById(R.id.et_search)).setText(" Math ");
        TestSupport.await(() -> rows(home, "Batches") == 1);

        // After the recreate, the rebuilt home shows both batches again before any search is
        // typed.
        Activity again = controller.recreate().get();
        TestSupport.await(() -> rows(again, "Batches") == 2);
        ((EditText) again.findViewById(R.id.et_search)).setText("physics");
        TestSupport.await(() -> rows(again, "Batches") == 1);
    }

    @Test
    public void withoutASessionTheServerRefusesAndTheAppCloses() throws Exception {
        // Only base_url is stored, with no sign-in, so the server has no session to accept.
        RuntimeEnvironment.getApplication().getSharedPreferences("Mydata", 0).edit()
                .putString("base_url", TestSupport.server.baseUrl()).commit();
        Activity home = launch().get();
        // The pager is already built with four pages before the refused request closes the app.
        assertEquals(4, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        TestSupport.await(home::isFinishing);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Session expired. Please sign in again.", ShadowToast.getTextOfLatestToast());
        // After the refusal the whole "Mydata" file is empty, base_url included.
        assertTrue(home.getSharedPreferences("Mydata", 0).getAll().isEmpty());
    }

    @Test
    public void menuOpensEachScreen() throws Exception {
        TestSupport.signIn(101);
        Activity home = launch().get();
        // A MenuBuilder is passed straight to onCreateOptionsMenu, so items can be looked up by id
        // and fed to onOptionsItemSelected without an action bar.
        Menu menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        // types and ids pair by index: the i-th menu id must open the batch picker with the i-th
        // Live_type.
        String[] types = {"Alpha", "Beta", "Zoom", "Meet"};
        int[] ids = {R.id.menu_alpha, R.id.menu_beta, R.id.menu_zoom, R.id.menu_meet};
        for (int i = 0; i < ids.length; i++) {
            home.onOptionsItemSelected(menu.findItem(ids[i]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own selection.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(ActivitySelectBatchLiveClass.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("Live_type"));
        }
        home.onOptionsItemSelected(menu.findItem(R.id.menu_notice));
        Intent notice = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySendNotice.class.getName(), notice.getComponent().getClassName());
        // The notice item opens the compose screen with the placeholder recipient "To".
        assertEquals("To", notice.getStringExtra("user"));
        home.onOptionsItemSelected(menu.findItem(R.id.menu_crm));
        assertEquals(ActivityCRMAdmissionAndInquiry.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
