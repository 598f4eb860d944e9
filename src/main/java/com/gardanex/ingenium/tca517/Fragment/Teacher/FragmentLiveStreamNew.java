/*
 * Shows one of three lists of live-class entries in a vertical RecyclerView, picked by the "name1"
 * argument from a Map passed under "arrayList". onCreateView inflates the layout and hands the
 * view to init, which does all the binding. The arguments must be set before the view is created,
 * because init reads them without null checks. An empty list leaves the RecyclerView as laid out
 * and shows a message instead. A separate private path builds a list of live-service entries from
 * flags stored in the "Mydata" preferences.
 */
package com.gardanex.ingenium.tca517.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca517.Adapter.AdapterLiveClassesNew;
import com.gardanex.ingenium.tca517.Fragment.BaseFragment;
import com.gardanex.ingenium.tca517.Model.live_data_model;
import com.gardanex.ingenium.tca517.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentLiveStreamNew extends BaseFragment {

    SharedPreferences sharedPreferences;
    /**
     * The two id values read in init fall back to their own key text when missing, so they are
     * never null. The class and subject ids are not assigned here.
     */
    String client_id, class_id, subject_id, client_user_id;
    RecyclerView rv_users;
    LinearLayout ll_batches, ll_batch_class, ll_subject;
    ProgressBar progress_bar_fields;
    /**
     * The four service entries that getlive builds each time it runs; the flags decide which of
     * them reach live_model.
     */
    live_data_model l1, l2, l3, l4;
    ArrayList<live_data_model> live_model;
    TextView tv_no_users;
    ArrayList<Map> arrayListLive = new ArrayList<>();
    /**
     * Each list receives the entry of the arguments map for one tab name. Only the list matching
     * name is replaced; the others keep their empty initial lists.
     */
    ArrayList<Map> arrayListToBeLive = new ArrayList<>();
    ArrayList<Map> arrayListScheduleArray = new ArrayList<>();
    ArrayList<Map> arrayListAllLiveClasses = new ArrayList<>();
    String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        init(view);
        return view;
    }

    public void init(View view) {
        // getActivity() is non-null here only because init runs from onCreateView, while the
        // fragment is attached.
        sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        rv_users = view.findViewById(R.id.rv_users_liveC);
        ll_batches = view.findViewById(R.id.ll_batches_liveC);
        ll_batch_class = view.findViewById(R.id.ll_batch_class_liveC);
        ll_subject = view.findViewById(R.id.ll_subject_liveC);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        tv_no_users = view.findViewById(R.id.tv_no_user);
        // name and the "arrayList" Map both come from the arguments, so both entries must be
        // present before the fragment is shown.
        name = getArguments().getString("name1");
        Map liveClasses = (Map) getArguments().getSerializable("arrayList");
        // The data arrives ready in the arguments, so there is no loading phase and the progress
        // bar is hidden at once.
        progress_bar_fields.setVisibility(View.GONE);
        // The match is exact and case-sensitive. Any other value, null aside, leaves both the list
        // and the message untouched.
        if (name.equals("Live")) {
            // The map value is cast to ArrayList<Map>. A missing key gives null, and the size
            // check below then throws.
            arrayListToBeLive = (ArrayList<Map>) liveClasses.get("to_be_live_array");
            if (arrayListToBeLive.size() > 0) {
                // The adapter and a vertical LinearLayoutManager are both set, since a
                // RecyclerView draws no rows without a layout manager.
                AdapterLiveClassesNew alcn = new AdapterLiveClassesNew(getContext(), arrayListToBeLive);
                rv_users.setAdapter(alcn);
                rv_users.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                rv_users.setVisibility(View.VISIBLE);
            } else {
                // This empty case shows a tab-specific text in place of the list; the Schedule and
                // Others branches follow the same pattern.
                tv_no_users.setVisibility(View.VISIBLE);
                tv_no_users.setText("No live classes available at this time.");
            }
        } else if (name.equals("Schedule")) {
            arrayListScheduleArray = (ArrayList<Map>) liveClasses.get("schedule_array");
            if(arrayListScheduleArray.size()>0){
                AdapterLiveClassesNew alcn= new AdapterLiveClassesNew(getContext(),arrayListScheduleArray);
                rv_users.setAdapter(alcn);
                rv_users.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                rv_users.setVisibility(View.VISIBLE);
            }else{
                tv_no_users.setVisibility(View.VISIBLE);
                tv_no_users.setText("These are no scheduled classes.");
            }
        } else if (name.equals("Others")) {
            arrayListAllLiveClasses = (ArrayList<Map>) liveClasses.get("all_live_classes");
            if(arrayListAllLiveClasses.size()>0){
                AdapterLiveClassesNew alcn= new AdapterLiveClassesNew(getContext(),arrayListAllLiveClasses);
                rv_users.setAdapter(alcn);
                rv_users.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                rv_users.setVisibility(View.VISIBLE);
            }else{
                tv_no_users.setVisibility(View.VISIBLE);
                tv_no_users.setText("No other live classes are going on in the institute at this moment.");
            }
        }
    }

    /**
     * Reads four flag strings and adds an entry for each flag equal to "true", ignoring case.
     * Alpha, Beta and Zoom default to "true" and Meet to "false", so with no stored flags the list
     * is Alpha, Beta, Zoom, in that order.
     */
    private void getlive() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        progress_bar_fields.setVisibility(View.VISIBLE);
        live_model = new ArrayList<>();
        String alpha_live = sharedPreferences.getString("alpha", "true");
        String beta_live = sharedPreferences.getString("beta", "true");
        String zoom_live = sharedPreferences.getString("zoom", "true");
        String meet_live = sharedPreferences.getString("meet", "false");
        // Colours are resolved through Resources.getColor(int) from the fragment's context, so
        // getContext() must be non-null when this runs.
        l1 = new live_data_model("Alpha Live", "Free unlimited live classes with recording, screen sharing & OBS compatibility.", R.drawable.alpha, getContext().getResources().getColor(R.color.alpha));
        l2 = new live_data_model("Beta Live", "Free unlimited live classes with recording, screen sharing & OBS compatibility.", R.drawable.beta, getContext().getResources().getColor(R.color.beta));
        l3 = new live_data_model("Zoom Live", "Start ZOOM classes right from your own app. No need to share link, users can join directly.", R.drawable.zoom, getContext().getResources().getColor(R.color.zoom));
        l4 = new live_data_model("Google Meet", "Here you can find all the stuffs pre-loaded for you from Ingenium.", R.drawable.meet, getContext().getResources().getColor(R.color.meet));
        progress_bar_fields.setVisibility(View.GONE);
        // The order of these checks fixes the display order of the entries.
        if (alpha_live.equalsIgnoreCase("true")) {
            live_model.add(l1);
        }

        if (beta_live.equalsIgnoreCase("true")) {
            live_model.add(l2);
        }

        if (zoom_live.equalsIgnoreCase("true")) {
            live_model.add(l3);
        }

        if (meet_live.equalsIgnoreCase("true")) {
            live_model.add(l4);
        }


        // With at least one entry, the message is hidden and the list shown; with none, only a log
        // line is written.
        if (live_model.size() == 0) {
            Log.i("message", "zero");
        } else {
            tv_no_users.setVisibility(View.GONE);
            rv_users.setVisibility(View.VISIBLE);
        }
        Log.i("list", String.valueOf(live_model.get(0)));
        setOnclickListner();
    }

    private void setOnclickListner() {
    }
}
