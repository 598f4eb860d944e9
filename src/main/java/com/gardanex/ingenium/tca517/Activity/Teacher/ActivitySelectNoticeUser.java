/*
 * Lets a teacher choose who receives a notice being written in ActivitySendNotice. The constructor
 * keeps each new instance in a static field so a screen opened later can finish it. The Everyone,
 * teachers-only and students-only cards, like Back and Up, finish this screen and the compose
 * screen and start a new ActivitySendNotice with an audience string. The parents, some-teachers,
 * some-students and batches cards instead open ActivitySelectSomeNoticeUser with a user_type and
 * leave this screen open. The notice text from the intent is passed along on every route, so the
 * draft is kept.
 */
package com.gardanex.ingenium.tca517.Activity.Teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.R;
import com.gardanex.ingenium.tca517.Service.AnalyticsApplication;

public class ActivitySelectNoticeUser extends BaseActivity implements View.OnClickListener {

    CardView cv_everyone,cv_teachers_only,cv_students_only,cv_parents_only,cv_some_teachers, cv_some_students, cv_some_batches;
    /**
     * Set in the constructor, so it holds the most recently constructed instance.
     * ActivitySelectSomeNoticeUser calls finish on it when a batch selection is completed.
     */
    public static Activity instance;
    /**
     * Read once in init and forwarded unchanged in every outgoing intent; it is null if the caller
     * sent no notice_message.
     */
    String notice_text;

    Tracker mTracker;

    public void init(){
        // The cast needs the application class to be AnalyticsApplication. The screen view is
        // reported once each time the screen is created, before the cards are bound.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Select user screen for notice");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        cv_everyone = findViewById(R.id.cv_everyone);
        cv_teachers_only = findViewById(R.id.cv_teachers_only);
        cv_students_only = findViewById(R.id.cv_students_only);
        cv_parents_only = findViewById(R.id.cv_parents_only);
        cv_some_teachers = findViewById(R.id.cv_some_teachers);
        cv_some_students = findViewById(R.id.cv_some_students);
        cv_some_batches = findViewById(R.id.cv_some_batches);
        // Four cards are hidden, which leaves Everyone, parents and batches visible. Listeners are
        // still attached to all seven cards, so a hidden card responds again if it is made
        // visible.
        cv_teachers_only.setVisibility(View.GONE);
        cv_students_only.setVisibility(View.GONE);
        cv_some_teachers.setVisibility(View.GONE);
        cv_some_students.setVisibility(View.GONE);
        notice_text = getIntent().getStringExtra("notice_message");
        cv_everyone.setOnClickListener(this);
        cv_teachers_only.setOnClickListener(this);
        cv_students_only.setOnClickListener(this);
        cv_parents_only.setOnClickListener(this);
        cv_some_teachers.setOnClickListener(this);
        cv_some_students.setOnClickListener(this);
        cv_some_batches.setOnClickListener(this);

    }

    public ActivitySelectNoticeUser() {
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_notice_user);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because the toolbar was just installed. init must
        // come after setContentView, since it looks up views.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up does not simply return. Like Back, it finishes the previous ActivitySendNotice and
        // starts a new one with the placeholder audience "To".
        if (item.getItemId() == android.R.id.home) {
            finish();
            ActivitySendNotice.instance.finish();
            Intent intent = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
            intent.putExtra("user","To");
            intent.putExtra("notice_message",notice_text);
            startActivity(intent);
        }

        // true is returned for every item, not only home, so every menu selection is treated as
        // handled.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cv_everyone:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Everyone selected for notice").build());
                // This screen and the earlier ActivitySendNotice (through its static instance) are both
                // finished before a fresh one starts, so the old compose screen does not remain
                // beneath the new one.
                finish();
                ActivitySendNotice.instance.finish();
                Intent intent1 = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                // Each of the three direct audiences sends its own fixed label under "user", and
                // that label is the audience the new compose screen receives.
                intent1.putExtra("user", "Everyone");
                intent1.putExtra("notice_message", notice_text);
                startActivity(intent1);
                break;

            case R.id.cv_teachers_only:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("All teachers selected for notice").build());
                finish();
                ActivitySendNotice.instance.finish();
                Intent intent2 = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent2.putExtra("user", "All teachers only");
                intent2.putExtra("notice_message", notice_text);
                startActivity(intent2);
                break;

            case R.id.cv_students_only:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("All students selected for notice").build());
                finish();
                ActivitySendNotice.instance.finish();
                Intent intent3 = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
                intent3.putExtra("user", "All students only");
                intent3.putExtra("notice_message", notice_text);
                startActivity(intent3);
                break;

            case R.id.cv_parents_only:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("All parents selected for notice").build());
                // These four routes finish nothing, so this screen stays on the stack, and
                // ActivitySelectSomeNoticeUser reaches it through the static instance to close it
                // later. Parents goes through batch selection first.
                Intent intent4 = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent4.putExtra("user_type", "Parents");
                intent4.putExtra("notice_message", notice_text);
                startActivity(intent4);
                break;

            case R.id.cv_some_teachers:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Some teachers selected for notice").build());
                Intent intent5 = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent5.putExtra("user_type", "Some teachers");
                intent5.putExtra("notice_message", notice_text);
                startActivity(intent5);
                break;

            case R.id.cv_some_students:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Some students selected for notice").build());
                Intent intent6 = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent6.putExtra("user_type", "Some students");
                intent6.putExtra("notice_message", notice_text);
                startActivity(intent6);
                break;

            case R.id.cv_some_batches:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Some batches selected for notice").build());
                Intent intent7 = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                // The user_type "Batches" differs from the card's name. The next screen compares
                // against these exact strings, so both sides must change together.
                intent7.putExtra("user_type", "Batches");
                intent7.putExtra("notice_message", notice_text);
                startActivity(intent7);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back, like Up, finishes the previous ActivitySendNotice before starting a new one.
        finish();
        ActivitySendNotice.instance.finish();
        Intent intent = new Intent(ActivitySelectNoticeUser.this, ActivitySendNotice.class);
        intent.putExtra("user", "To");
        intent.putExtra("notice_message", notice_text);
        startActivity(intent);
    }
}
