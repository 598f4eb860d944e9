/*
 * Lets a teacher pick parents for a notice. onCreate reads the notice text and the batch id
 * string, then loadParents asks the server for those batches' parents and adds one checkbox each.
 * Checking or unchecking a box updates selected_list. Confirm turns the picked parents into an id
 * string, finishes this screen and the notice screens still open beneath it, and starts a new
 * ActivitySendNotice that carries the text forward.
 */
package com.gardanex.ingenium.tca517.Activity.Teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gardanex.ingenium.tca517.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca517.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca517.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the parents of the batches in id_array and lets some be picked. Confirm finishes the
 * notice screens left open beneath and starts a fresh ActivitySendNotice with user "Parents" and
 * the picked parents' ids.
 */
public class ActivitySelectParents extends BaseActivity {

    LinearLayout ll_parents;
    ProgressBar progress_bar;
    Button button_confirm;

    /**
     * Holds the same map objects the checkboxes were built from, in the order they were checked.
     */
    ArrayList<Map> selected_list = new ArrayList<>();

    /**
     * notice_text is only carried through to the new compose screen; id_array holds the batch ids
     * used to fetch parents.
     */
    String notice_text, id_array;

    ApiService apiService;
    RetroClient retroClient = new RetroClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_parents);
        // The title comes from the string resource named select_parents.
        getSupportActionBar().setTitle(getLabel("select_parents"));
        apiService = retroClient.getApiService(this);
        notice_text = getIntent().getStringExtra("notice_message");
        id_array = getIntent().getStringExtra("id_array");
        ll_parents = findViewById(R.id.ll_parents);
        progress_bar = findViewById(R.id.progress_bar);
        button_confirm = findViewById(R.id.button_confirm);
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addParents();
            }
        });
        // The confirm button is live before the list arrives, so confirming early sends an empty
        // id list, "[]".
        loadParents();
    }

    public void loadParents() {
        apiService.getParentsOfBatches(id_array).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The spinner is hidden on both success and failure.
                progress_bar.setVisibility(View.INVISIBLE);
                // One checkbox is added per map, in the server's order.
                ArrayList<Map> parents = response.body().getResult();
                for (int n = 0; n < parents.size(); n++) {
                    addParentView(parents.get(n));
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(ActivitySelectParents.this, getLabel("network_error_generic_msg"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void addParentView(final Map parent) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText((String) parent.get("first_name") + " " + (String) parent.get("last_name"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // remove matches by map equality, so unchecking takes that parent back out of the
                // list.
                if (checked) selected_list.add(parent);
                else selected_list.remove(parent);
            }
        });
        ll_parents.addView(checkBox);
    }

    public void addParents() {
        ArrayList<String> ids = new ArrayList<>();
        for (int n = 0; n < selected_list.size(); n++) {
            // Gson reads the number as a Double, so an id of 12 becomes "12.0".
            ids.add(String.valueOf((Double) selected_list.get(n).get("client_user_id")));
        }
        // The batch choice, the audience choice and the old compose screen are all beneath.
        finish();
        // Needs all three static instance fields to have been set by earlier screens in the notice
        // flow.
        ActivitySelectSomeNoticeUser.instance.finish();
        ActivitySelectNoticeUser.instance.finish();
        ActivitySendNotice.instance.finish();
        Intent intent = new Intent(ActivitySelectParents.this, ActivitySendNotice.class);
        intent.putExtra("user", "Parents");
        intent.putExtra("notice_message", notice_text);
        // The list is sent in its toString form, for example "[12.0, 15.0]".
        intent.putExtra("id_array", ids.toString());
        startActivity(intent);
    }
}
