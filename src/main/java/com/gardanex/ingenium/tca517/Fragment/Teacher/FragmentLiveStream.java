/*
 * Loads a teacher's live streams and shows them as tabs. onCreateView reads the user id and admin
 * flag from "Mydata", then sends the request. On success a ViewPager2 gets an AdapterLiveStream of
 * the result, and a TabLayoutMediator names the tabs. Also holds a static hex SHA-1 helper.
 */
package com.gardanex.ingenium.tca517.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager2.widget.ViewPager2;

import com.gardanex.ingenium.tca517.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca517.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca517.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca517.Adapter.AdapterLiveStream;
import com.gardanex.ingenium.tca517.Fragment.BaseFragment;
import com.gardanex.ingenium.tca517.Helper.Utility;
import com.gardanex.ingenium.tca517.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The live-class tabs of a teacher: Others, Live and Schedule, loaded from the server.
 */
public class FragmentLiveStream extends BaseFragment {

    SharedPreferences sharedPreferences;
    String client_user_id, isAdmin;
    TabLayout tabLayout;
    ViewPager2 viewPager;
    ProgressBar progress_bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_stream, container, false);
        sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When a value is missing, the key's own name is sent in its place.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        tabLayout = view.findViewById(R.id.tab_layout_live);
        viewPager = view.findViewById(R.id.view_pager_live);
        progress_bar = view.findViewById(R.id.progress_bar_live);
        getAllLiveStreams();
        return view;
    }

    public void getAllLiveStreams() {
        // Offline, it returns before the spinner shows, so nothing is left spinning.
        if (!Utility.isNetworkConnectedSimple(getContext())) {
            Utility.showToast(getContext(), getString(R.string.network_error_generic_msg));
            return;
        }
        progress_bar.setVisibility(View.VISIBLE);
        ApiService apiService = new RetroClient().getApiService(getContext());
        // Asynchronous: the callbacks run later on the main thread, after onCreateView has
        // returned.
        apiService.getAllLiveStreamsForTeacher(client_user_id, getClientID(), isAdmin).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                progress_bar.setVisibility(View.GONE);
                // The fragment may have been detached while the request ran;
                // getChildFragmentManager and getString need it attached.
                if (!isAdded()) return;
                // Only a body with success 1 fills the pager; an empty body or any other value
                // shows the failure toast.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    viewPager.setAdapter(new AdapterLiveStream(getChildFragmentManager(), getLifecycle(), response.body().getResult()));
                    // Attached after the adapter is set. Position 0 and any beyond 2 are titled
                    // "Others", so the tabs read Others, Live, Schedule.
                    new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                            tab.setText(position == 1 ? "Live" : position == 2 ? "Schedule" : "Others")).attach();
                } else {
                    Utility.showToast(getContext(), getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                if (isAdded()) Utility.showToast(getContext(), getString(R.string.generic_failure_msg));
            }
        });
    }

    /**
     * Hex SHA-1 of the text: the BigBlueButton checksum.
     */
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        // Each byte gives two lowercase hex digits, -1 as "ff" and 10 as "0a", so the 20-byte
        // digest gives 40 characters.
        for (byte b : hash) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
