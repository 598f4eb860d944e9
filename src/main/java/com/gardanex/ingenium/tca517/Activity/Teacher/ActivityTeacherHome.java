/*
 * Builds the teacher's main screen: a tabbed pager of four pages and an options menu that opens
 * other screens. onCreate fills a ViewPagerAdapter, attaches it to the pager and links the tabs to
 * it. The adapter field is kept so the search box's listener can find the page now shown. Search
 * text is passed on only when that page is one of the two attendance fragments. The menu sends the
 * same selection screen for every live-class platform and tells them apart by the tapped item's
 * title.
 */
package com.gardanex.ingenium.tca517.Activity.Teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gardanex.ingenium.tca517.Activity.Admin.ActivityCRMAdmissionAndInquiry;
import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tca517.Fragment.Teacher.FragmentBatchAndLiveClassAttendance;
import com.gardanex.ingenium.tca517.Fragment.Teacher.FragmentLiveStream;
import com.gardanex.ingenium.tca517.Fragment.Teacher.FragmentMain;
import com.gardanex.ingenium.tca517.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The app's start: a teacher's tabs (home, live classes, attendance of batches and of live classes)
 * and a menu that opens the other screens.
 */
public class ActivityTeacherHome extends BaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    EditText et_search;
    /**
     * Shared by onCreate and the search listener, which looks up the current page through it.
     */
    ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        et_search = findViewById(R.id.et_search);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentMain(), "Home");
        adapter.addFragment(new FragmentLiveStream(), "Live classes");
        adapter.addFragment(attendance("Batches"), "Batches");
        adapter.addFragment(attendance("Live Classes"), "Live Classes");
        // With four pages, a limit of 3 keeps every page alive while any one is shown, so the
        // attendance fragments are not torn down between tab switches.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // Must follow setAdapter: the tabs take their count and titles from the adapter's
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // The search box filters the attendance list shown
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // getItem returns the fragment the pager really shows, because
                // ViewPagerAdapter.instantiateItem swaps in the restored fragment after a
                // recreate.
                Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
                // Only positions 2 and 3 pass this check; typing on Home or Live classes has no
                // effect.
                if (fragment instanceof FragmentBatchAndLiveClassAttendance)
                    ((FragmentBatchAndLiveClassAttendance) fragment).getSearchResults(s);
            }
        });
    }

    /**
     * Wraps the label in the arguments bundle under "name", which Android restores with the
     * fragment, so one class serves both attendance tabs.
     */
    private Fragment attendance(String name) {
        FragmentBatchAndLiveClassAttendance fragment = new FragmentBatchAndLiveClassAttendance();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_teacher_home, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            // The four platform items fall through to one screen; "Live_type" carries the item's
            // title, so renaming a menu title changes what that screen receives.
            case R.id.menu_alpha:
            case R.id.menu_beta:
            case R.id.menu_zoom:
            case R.id.menu_meet:
                intent = new Intent(this, ActivitySelectBatchLiveClass.class);
                intent.putExtra("Live_type", item.getTitle().toString());
                break;
            case R.id.menu_notice:
                intent = new Intent(this, ActivitySendNotice.class);
                intent.putExtra("user", "To");
                break;
            case R.id.menu_crm:
                intent = new Intent(this, ActivityCRMAdmissionAndInquiry.class);
                break;
            default:
                // Unknown items go to the superclass and return before startActivity, so intent is
                // always set when it is reached.
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }
}
