/*
 * Shows one attendance record. onCreate keeps the id, type and name extras and builds the client.
 * Tapping the date opens DialogDateAttendance, and getAttendanceDateWise then fetches that date's
 * record and turns the present and absent lists into text.
 */
package com.gardanex.ingenium.tca517.Activity.Teacher;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardanex.ingenium.tca517.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca517.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca517.Helper.DialogDateAttendance;
import com.gardanex.ingenium.tca517.Helper.Utility;
import com.gardanex.ingenium.tca517.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The attendance of one batch or live class (extras id, type and name) on the date picked.
 */
public class ActivityAttendance extends BaseActivity {

    /**
     * tv_present and tv_absent each hold one name per line, or the no_students text.
     */
    TextView tv_title, tv_date, tv_present, tv_absent;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    String id, type, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        // Built in onCreate because the client reads shared preferences through the activity as a
        // Context.
        apiService = retroClient.getApiService(this);

        // These extras are read once and sent unchanged with every date requested.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");

        tv_title = findViewById(R.id.tv_title);
        tv_date = findViewById(R.id.tv_date);
        tv_present = findViewById(R.id.tv_present);
        tv_absent = findViewById(R.id.tv_absent);
        tv_title.setText(name);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the picker; nothing is fetched until getAttendanceDateWise is called
                // with a date.
                new DialogDateAttendance(ActivityAttendance.this).show(getSupportFragmentManager(), "date");
            }
        });
    }

    /**
     * Lists who was present and absent on date (yyyy-MM-dd), one student a line.
     */
    public void getAttendanceDateWise(String date, final Context context) {
        // The date is shown before the reply arrives, so it stays on screen even when the request
        // fails.
        tv_date.setText(date);
        apiService.getAttendanceDateWise(id, type, date).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // success is a Double compared with 1 after unboxing, so a reply of 1.0 counts as
                // success.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    // The result map's "present" and "absent" entries are raw lists of student
                    // maps, cast here without a check.
                    tv_present.setText(getNames((ArrayList<Map>) response.body().getResult().get("present")));
                    tv_absent.setText(getNames((ArrayList<Map>) response.body().getResult().get("absent")));
                } else {
                    // Failure toasts go through the context argument rather than this activity.
                    Utility.showToast(context, context.getResources().getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Utility.showToast(context, context.getResources().getString(R.string.generic_failure_msg));
            }
        });
    }

    /**
     * Builds one line per student as first_name and last_name. Two students give "A B\nC D"; an
     * empty list gives the no_students text.
     */
    String getNames(ArrayList<Map> students) {
        StringBuilder names = new StringBuilder();
        for (Map student : students) {
            // The newline goes only between entries, so there is never a trailing line break.
            if (names.length() > 0) names.append("\n");
            names.append((String) student.get("first_name")).append(" ").append((String) student.get("last_name"));
        }
        return names.length() > 0 ? names.toString() : getString(R.string.no_students);
    }
}
