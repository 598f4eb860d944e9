/*
 * Lets a teacher pick batches for a live class and passes them on to liveclass2. onCreate reads
 * the stored user id and token, then getBatches fetches the teacher's batches and draws each one
 * as a row in the unselected column. Tapping a row moves its batch map between
 * unselected_batch_list and selected_batch_list and builds a new row in the other column, so the
 * two lists and the two layouts are kept in step by hand. Done goes on only once at least one
 * batch is selected, and sends the selected maps and Live_type to the next screen.
 */
package com.gardanex.ingenium.tca517.Activity.Teacher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.tca517.Activity.Admin.liveclass2;
import com.gardanex.ingenium.tca517.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca517.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.Activity.Model.BatchList;
import com.gardanex.ingenium.tca517.Helper.Utility;
import com.gardanex.ingenium.tca517.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectBatchLiveClass extends BaseActivity {

    LinearLayout ll_unselected_batches_liveC,ll_selected_batches_liveC;
    TextView tv_selected_liveC,tv_done_batches;
    ImageButton back_button_live_batches;

    ScrollView sv_selected_batches;
    TextView tv_selected;

    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    String client_user_id,client_client_id,token;

    /**
     * Both lists hold the batch maps exactly as the server returned them, and each row reads its
     * map's "batch_name" key. Each tap moves one map from one list to the other, and its row moves
     * with it.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();

    SharedPreferences sharedPreferences;

    String name,fromWhere;
    String Live_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_batches);
        init();
        // apiService must be set before getBatches runs below, because the request is built from
        // it.
        apiService = retroClient.getApiService(this);
        sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If a key is missing, getString returns its second argument, which here is the key name
        // itself, and that text is then sent to the server unchanged.
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        token = sharedPreferences.getString("token", "token");


        name = getIntent().getStringExtra("name");
        fromWhere = getIntent().getStringExtra("fromWhere");
        Live_type = getIntent().getStringExtra("Live_type");

        // The request is asynchronous, so rows appear only when onResponse runs, while the click
        // listeners below are attached at once.
        getBatches();

        tv_done_batches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done is refused while nothing is selected. Otherwise the list goes out as a
                // Serializable extra, which ArrayList is, under the key Selected_list.
                if (selected_batch_list.size() == 0){
                    Toast.makeText(ActivitySelectBatchLiveClass.this, "Select some batches", Toast.LENGTH_SHORT).show();
                }
                else {


                    Intent mIntent = new Intent(ActivitySelectBatchLiveClass.this, liveclass2.class);
                    Bundle mBundle = new Bundle();
                    mIntent.putExtra("Selected_list", selected_batch_list);
                    mIntent.putExtra("Live_type",Live_type);
                    mIntent.putExtra("BUNDLE", mBundle);
                    // This screen is not finished, so Back from liveclass2 returns here with the
                    // selections kept.
                    startActivity(mIntent);

                }


            }
        });

        back_button_live_batches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * tv_selected and tv_selected_liveC are looked up by the same id, so both refer to one view;
     * changeBatchCount writes to it through tv_selected.
     */
    private void init() {

        tv_selected = findViewById(R.id.tv_selected_liveC);
        sv_selected_batches = findViewById(R.id.sv_selected_batches_liveC);
        tv_done_batches = findViewById(R.id.tv_done_batches_liveC);
        back_button_live_batches=findViewById(R.id.back_button_live_batches);

        ll_unselected_batches_liveC = findViewById(R.id.ll_unselected_batches_liveC);
        ll_selected_batches_liveC = findViewById(R.id.ll_selected_batches_liveC);
        tv_selected_liveC = findViewById(R.id.tv_selected_liveC);
    }

    public void getBatches(){
        apiService.getBatchesOfTeacher(client_user_id,token).enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A false session status logs the user out instead of listing batches; an answer
                // without a body (an error status) is a failure.
                if (response.body() == null) {
                    Utility.showToast(ActivitySelectBatchLiveClass.this, getString(R.string.generic_failure_msg));
                } else if (response.body().getSession_status()) {
                    // Each map is added to unselected_batch_list and drawn as a row in the same
                    // order, so the list and the column start out matching.
                    ArrayList<Map> all_batches = response.body().getResult();
                    for (int n = 0; n < all_batches.size(); n++) {
                        unselected_batch_list.add(all_batches.get(n));
                        addUnselectedBatches(all_batches.get(n));
                    }
                }
                else{
                    Utility.logout(ActivitySelectBatchLiveClass.this, true);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                Utility.showToast(ActivitySelectBatchLiveClass.this, getString(R.string.generic_failure_msg));
            }
        });

    }

// create the unselected batch view
    public void addUnselectedBatches(final Map batch){
        // Runs once for each fetched batch and again when a selected row is tapped, so a batch
        // moved back lands at the end of the column. The listener captures this exact view so the
        // row can remove itself later.
        final View layout = LayoutInflater.from(this).inflate(R.layout.object_select_batch, ll_unselected_batches_liveC, false);
        TextView tv_batch_name = layout.findViewById(R.id.tv_batch_name);
        tv_batch_name.setText((String) batch.get("batch_name"));

        ll_unselected_batches_liveC.addView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_batch_list.add(batch);
                // remove(Object) compares by equals, so if two batch maps are identical the first
                // equal one is removed, though the row removed is still the one tapped.
                unselected_batch_list.remove(batch);
                ll_unselected_batches_liveC.removeView(layout);

                addSelectedBatches(batch);
            }
        });
        // A move calls exactly one of the two add methods, so both of them refresh the count.
        changeBatchCount();

    }
// create selected batch view

    public void addSelectedBatches(final Map batch){
        final View layout = LayoutInflater.from(this).inflate(R.layout.object_select_batch, ll_selected_batches_liveC, false);
        final TextView tv_batch_name = layout.findViewById(R.id.tv_batch_name);
        tv_batch_name.setText((String) batch.get("batch_name"));

        ll_selected_batches_liveC.addView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unselected_batch_list.add(batch);
                selected_batch_list.remove(batch);
                ll_selected_batches_liveC.removeView(layout);

                addUnselectedBatches(batch);
            }
        });

        // Posting delays the scroll until the new row has been laid out, so FOCUS_DOWN reaches the
        // real bottom and the latest selection is visible.
        sv_selected_batches.post(new Runnable() {
            @Override
            public void run() {
                sv_selected_batches.fullScroll(View.FOCUS_DOWN);
            }
        });
        changeBatchCount();

    }

    public void changeBatchCount(){
        // Shows the count followed by the label getLabel returns for "selected"; with two batches
        // picked, the text starts with "2".
        tv_selected.setText(selected_batch_list.size() + getLabel("selected"));

    }
}
