/*
 * Lets the teacher pick batches for a notice, either to address those batches directly or to go on
 * and choose parents within them. init reads user_type and the notice text and sets the labels,
 * and onCreate loads the coaching's batches only for the Batches and Parents types. Two
 * RecyclerViews show unselected_list and selected_list, and addBatch and removeBatch move entries
 * between them by index. On OK the selected batch ids become one string, which goes either back to
 * ActivitySendNotice, closing the chooser screens, or on to ActivitySelectParents.
 */
package com.gardanex.ingenium.tca517.Activity.Teacher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca517.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca517.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca517.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.tca517.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends BaseActivity implements View.OnClickListener {

    /**
     * Set by the constructor to the latest instance, like the same field in
     * ActivitySelectNoticeUser, so a later screen can finish it.
     */
    public static Activity instance;

    RecyclerView rv_selected, rv_unselected;
    TextView tv_unselected, tv_selected, tv_top_line;
    Button button_ok;
    LinearLayout ll_main;
    ProgressBar progress_bar;

    ArrayList<Map> unselected_list = new ArrayList<>();
    ArrayList<Map> selected_list = new ArrayList<>();

    String user_type, notice_text;

    ApiService apiService;
    /**
     * Only the coaching id is needed, because the batch request here sends no user id or token.
     */
    String client_client_id;

    RetroClient retroClient = new RetroClient();

    public void init(){
        apiService = retroClient.getApiService(this);
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        // user_type must be present: the branches below, in onCreate and in onClick all call
        // equals on it, so a null value would throw.
        user_type = getIntent().getStringExtra("user_type");
        notice_text = getIntent().getStringExtra("notice_message");
        tv_top_line = findViewById(R.id.tv_top_line);
        tv_unselected = findViewById(R.id.tv_unselected);
        tv_selected = findViewById(R.id.tv_selected);
        rv_selected = findViewById(R.id.rv_selected_batch);
        rv_unselected = findViewById(R.id.rv_unselected_batch);
        ll_main = findViewById(R.id.ll_main);
        progress_bar = findViewById(R.id.progress_bar);
        button_ok = findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);
        if (user_type.equals("Some teachers")){
            tv_top_line.setText("Select teachers: ");
            tv_unselected.setText("Total teachers");
            tv_selected.setText("Selected teachers");
        }
        else if (user_type.equals("Some students")){
            tv_top_line.setText("Select students: ");
            tv_unselected.setText("Total students");
            tv_selected.setText("Selected students");
        }
        else if (user_type.equals("Batches")){
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }
        else if (user_type.equals("Parents")){
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }
    }

    public ActivitySelectSomeNoticeUser() {
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);
        init();
        // Only these two types load data; for the other types no request is made and no adapter is
        // set.
        if (user_type.equals("Batches")){
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }
        else if (user_type.equals("Parents")){
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }
    }


    public void loadBatches(){
        apiService.getAllBatchesOfCoaching(client_client_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // This replaces the list object instead of filling it, so the first adapter must
                // be built after this assignment to share the list that addBatch and removeBatch
                // edit. An answer without a body (an error status) leaves the list empty.
                if (response.body() != null) unselected_list = response.body().getResult();
                // The adapter given "1" gets the unselected list and the one given "2" gets the
                // selected list. Both receive this activity, and both recycler views get their
                // adapters only inside this callback.
                AdapterSelectNoticeUser adapterSelectNoticeUser = new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list, ActivitySelectSomeNoticeUser.this,"batch");
                rv_unselected.setAdapter(adapterSelectNoticeUser);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                AdapterSelectNoticeUser adapterSelectNoticeUser2 = new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list, ActivitySelectSomeNoticeUser.this,"batch");
                rv_selected.setAdapter(adapterSelectNoticeUser2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                // The content is shown and the spinner hidden on both success and failure, so
                // neither outcome leaves the spinner showing; after a failure no adapters exist.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_ok){
            if(user_type.equals("Batches")){
                addForbatch();
            }
            else if(user_type.equals("Parents")){
                addForParent();
            }
        }

    }

    public void addForbatch(){
        ArrayList<String> ids = new ArrayList<>();
        for (int n = 0; n< selected_list.size(); n++){
            // The cast needs each client_batch_id to be a Double, so an id of 12 becomes "12.0"
            // and two picks give the string "[12.0, 15.0]"; with no selection it is "[]".
            ids.add(String.valueOf((Double) selected_list.get(n).get("client_batch_id")));
        }
        // This screen and ActivitySelectNoticeUser, reached through its static instance, are both
        // finished before the compose screen starts.
        finish();
        ActivitySelectNoticeUser.instance.finish();
        Intent intent = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySendNotice.class);
        intent.putExtra("user", user_type);
        intent.putExtra("notice_message", notice_text);
        intent.putExtra("id_array",ids.toString());
        startActivity(intent);
    }

    public void addForParent(){
        ArrayList<String> ids = new ArrayList<>();
        for (int n = 0; n< selected_list.size(); n++){
            ids.add(String.valueOf((Double) selected_list.get(n).get("client_batch_id")));
        }

        // This path finishes nothing, so Back from the parent list returns here with the selection
        // kept. fromWhere "notice" is sent along with the ids.
        Intent intent = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySelectParents.class);
        intent.putExtra("fromWhere","notice");
        intent.putExtra("user", user_type);
        intent.putExtra("notice_message", notice_text);
        intent.putExtra("id_array",ids.toString());
        startActivity(intent);
    }



    /**
     * The entry is read before it is removed, so one index names it in both calls. For example,
     * with [A, B, C], addBatch(1) appends B to selected_list and leaves [A, C]. An index outside
     * the list throws.
     */
    public void addBatch(int position){
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    /**
     * Mirror of addBatch: a batch moved back is appended, so it ends up last in the unselected
     * list.
     */
    public void removeBatch(int position){
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen and opens a new ActivitySelectNoticeUser that carries the
        // notice text.
        finish();
        Intent intent = new Intent(ActivitySelectSomeNoticeUser.this, ActivitySelectNoticeUser.class);
        intent.putExtra("user", "To");
        intent.putExtra("notice_message", notice_text);
        startActivity(intent);
    }
}
