/*
 * Shows a teacher's batches or live classes in a searchable list, chosen by the "name" argument.
 * onCreateView reads the user id, token and admin flag from the "Mydata" preferences, then starts
 * one of two asynchronous Retrofit requests. Each request hides the main layout and shows the
 * progress bar. Its callback then either shows an empty-list message or builds an AdapterBatchList
 * over the result rows. getSearchResults filters through that same adapter, so search does nothing
 * until a load has returned at least one row.
 */
package com.gardanex.ingenium.tca517.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca517.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca517.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca517.Activity.Model.BatchList;
import com.gardanex.ingenium.tca517.Adapter.AdapterBatchList;
import com.gardanex.ingenium.tca517.Fragment.BaseFragment;
import com.gardanex.ingenium.tca517.Helper.Utility;
import com.gardanex.ingenium.tca517.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentBatchAndLiveClassAttendance extends BaseFragment {

    ApiService apiService;
    RetroClient retroClient = new RetroClient();
    ProgressBar progress_bar;
    LinearLayout ll_main, ll_search_bar, ll_tool_bar;
    EditText et_search;

    RecyclerView rv_attendance_batch;
    TextView tv_title, tv_no_batches;

    AdapterBatchList adapterBatchList;

    /**
     * These are set in onCreateView before any request starts, and both request methods read them.
     */
    String name, client_user_id, token, isAdmin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_batch_and_live_class_attendance, container, false);

        apiService = retroClient.getApiService(getContext());

        // Each missing key falls back to a string equal to its own key name, so an absent value is
        // sent as that literal text rather than as null.
        SharedPreferences shp = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = shp.getString("client_user_id", "client_user_id");
        token = shp.getString("token", "token");
        isAdmin = shp.getString("isAdmin", "isAdmin");

        rv_attendance_batch = v.findViewById(R.id.rv_attendance_batch);
        tv_no_batches = v.findViewById(R.id.tv_no_batches);
        progress_bar = v.findViewById(R.id.progress_bar_fields);
        ll_main = v.findViewById(R.id.ll_main);

        // Only "Batches" and "Live Classes" start a request, in any letter case. Any other name
        // leaves the layout as inflated, with nothing loaded.
        name = getArguments().getString("name");

        if (name.equalsIgnoreCase("Batches"))
            getBatchesOfTeacher();

        else if (name.equalsIgnoreCase("Live Classes"))
            getAllLiveStreamsForTeacherForAttendance();

        return v;
    }

    public void getBatchesOfTeacher() {
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        // On Android, Retrofit delivers onResponse and onFailure on the main thread, so the
        // callbacks below can change views directly.
        apiService.getBatchesOfTeacher(client_user_id, token).enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A false session status logs the user out instead of showing the list; an answer
                // without a body (an error status) is a failure.
                if (response.body() == null) {
                    // The throwable passed here is null, and onFailure never reads it. An answer
                    // without a body therefore gets the same hidden progress bar and toast as a
                    // network error.
                    onFailure(call, null);
                } else if (response.body().getSession_status()) {
                    ArrayList<Map> arr = response.body().getResult();

                    // An empty result keeps ll_main hidden and shows only tv_no_batches.
                    if (arr.size() == 0) {
                        tv_no_batches.setVisibility(View.VISIBLE);
                    } else {
                        ll_main.setVisibility(View.VISIBLE);
                        // This load passes getActivity() and the "batches" tag. The live-class
                        // load passes getContext() and "live classes" instead.
                        adapterBatchList = new AdapterBatchList(getActivity(), arr, "batches");
                        rv_attendance_batch.setAdapter(adapterBatchList);
                        rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    }

                    progress_bar.setVisibility(View.GONE);
                } else {
                    Utility.logout(getContext(), true);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                // getString needs the fragment to be attached, so isAdded() makes a reply that
                // arrives after detaching skip the toast.
                if (isAdded()) Utility.showToast(getContext(), getString(R.string.generic_failure_msg));
            }
        });
    }

    public void getSearchResults(Editable editable) {
        if (adapterBatchList != null) {
            // The query is lowercased and trimmed before it reaches the filter, so "  Maths "
            // becomes "maths".
            String text = editable.toString().toLowerCase(Locale.getDefault()).trim();
            adapterBatchList.getFilter().
                    filter(text);
        }
    }

    public void getAllLiveStreamsForTeacherForAttendance() {
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        // Unlike the batch load, this request sends getClientID() and the admin flag instead of
        // the token. Its callback does not check a session status.
        apiService.getAllLiveStreamsForAttendance(client_user_id, getClientID(), isAdmin).enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> arr = response.body().getResult();
                // An empty list shows tv_no_batches. Otherwise ll_main is shown, and a new adapter
                // replaces any earlier one, which is the adapter search then filters.
                if (arr.size() == 0) {
                    tv_no_batches.setVisibility(View.VISIBLE);
                } else {
                    ll_main.setVisibility(View.VISIBLE);
                    adapterBatchList = new AdapterBatchList(getContext(), arr, "live classes");
                    rv_attendance_batch.setAdapter(adapterBatchList);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                }

                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                if (isAdded()) Utility.showToast(getContext(), getString(R.string.generic_failure_msg));
            }
        });
    }


}
