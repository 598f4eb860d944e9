/*
 * Shows a client's inquiry and admission records in two tabs, each backed by a
 * FragmentCRMAdmissionAndInquiry. onCreate builds the tab pager and sends one request whose result
 * holds two maps, each keyed by a filter name with a record list as its value. The keys fill the
 * sorting lists, and the list under the first key goes to each fragment. The menu button opens a
 * dialog of those keys for the current tab, and picking one hands that key's list to the matching
 * fragment. currentTabPosition, updated by the tab listener, decides which map, list and fragment
 * each action uses: 0 for inquiries and 1 for admission.
 */
package com.gardanex.ingenium.tca517.Activity.Admin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cashfree.pg.CFPaymentService;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.tca517.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca517.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tca517.Fragment.Admin.FragmentCRMAdmissionAndInquiry;
import com.gardanex.ingenium.tca517.Helper.Utility;
import com.gardanex.ingenium.tca517.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Search, menu, back and download clicks all arrive at onClick; payment results come back through
 * onActivityResult and are shown as a text dialog.
 */
public class ActivityCRMAdmissionAndInquiry extends BaseActivity implements View.OnClickListener {

    // Activity elements
    private Context mContext;

    @BindView(R.id.ivBack)
    ImageButton ivBack;

    @BindView(R.id.ivMenu)
    AppCompatImageView ivMenu;

    @BindView(R.id.ivSearch)
    AppCompatImageView ivSearch;

    @BindView(R.id.tablayout)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.llSearchBar)
    LinearLayout llSearchBar;

    @BindView(R.id.search)
    AppCompatImageView search;

    @BindView(R.id.etSearch)
    AppCompatEditText etSearch;

    @BindView(R.id.ivCloseSearch)
    AppCompatImageView ivCloseSearch;

    @BindView(R.id.rlAppBar)
    RelativeLayout rlAppBar;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Index of the selected tab: 0 is the inquiry page and 1 the admission page, matching the
     * order in which setupViewPager adds them.
     */
    private int currentTabPosition = 0;

    @BindView(R.id.iv_download)
    ImageButton iv_download;

    /**
     * Created in setupViewPager; the request callback and the filter dialog push record lists into
     * them through setRecords.
     */
    FragmentCRMAdmissionAndInquiry fragmentInquiry, fragmentAdmission;

    /**
     * Filled from the response and maps a filter name to its list of admission records. The
     * sorting list holds the same keys in the map's iteration order; it feeds the filter dialog
     * and picks the first list shown.
     */
    Map admission_object = new HashMap();
    ArrayList<String> arrayListAdmissionSorting = new ArrayList<>();

    /**
     * Same shape as the admission pair, for the inquiry tab.
     */
    Map inquiry_object = new HashMap();
    ArrayList<String> arrayListInquirySorting = new ArrayList<>();

    // Activity life cycle methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_list);
        cashFree();
        ButterKnife.bind(this);
        mContext = ActivityCRMAdmissionAndInquiry.this;
        // Keeps both pages alive while the other tab is shown, so setRecords can update either
        // fragment at any time.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tvTitle.setText(getLabel("crm"));
        etSearch.setHint(getLabel("search"));
        // Replaces the listener the binding put on ivMenu with the activity itself; both end in
        // onClick, but this one has no debounce.
        ImageView ivMenu = findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(this);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.tv_custom_tab, null);
            //noinspection ConstantConditions
            tabLayout.getTabAt(i).setCustomView(tv);
        }

        // This listener keeps track of the current tab position
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTabPosition = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());

                // The download button belongs only to the admission tab.
                if (currentTabPosition == 0)
                    iv_download.setVisibility(View.GONE);
                else iv_download.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The request is asynchronous, and its callback runs on the main thread after onCreate
        // returns, so setupViewPager has already created both fragments when the callback uses
        // them.
        getCRMEnquiries();
        setupViewPager(viewPager);
    }

    /**
     * Undoes the search mode set by the ivSearch click: it empties the field, hides the keyboard
     * and brings back the app bar. Like the tab listener, it shows the download button again only
     * on the admission tab.
     */
    public void closeSearchBar() {
        etSearch.setText("");
        etSearch.clearFocus();
        Utility.hideKeyboard(ActivityCRMAdmissionAndInquiry.this);
        rlAppBar.setVisibility(View.VISIBLE);
        llSearchBar.setVisibility(View.GONE);
        if (currentTabPosition == 1) iv_download.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.ivSearch, R.id.ivBack, R.id.ivCloseSearch, R.id.ivMenu, R.id.iv_download})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.ivMenu:
                // Each tab filters by the keys of its own map; before the response arrives the
                // list is empty and the dialog has no options.
                if (currentTabPosition == 0) showFilters(arrayListInquirySorting);// InquiryFragment
                else showFilters(arrayListAdmissionSorting);// AdmissionFragment
                break;

            case R.id.ivCloseSearch:
                closeSearchBar();
                break;

            // Swaps the app bar for the search bar; the download button stays hidden while
            // searching and closeSearchBar restores it.
            case R.id.ivSearch:
                Utility.showSoftKeyboard(mContext, ivSearch);
                etSearch.requestFocus();
                rlAppBar.setVisibility(View.GONE);
                llSearchBar.setVisibility(View.VISIBLE);
                iv_download.setVisibility(View.GONE);
                break;

            case R.id.iv_download:
                fragmentAdmission.showDialog("asa");
                break;
        }
    }

    public void cashFree() {
    }

    /**
     * Acts only on results that carry data and the payment service request code; every extra is
     * shown as a key : value line.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isDataPresent = data != null;
        boolean isRequestCodeMatched = requestCode == CFPaymentService.REQ_CODE;
        if (isDataPresent & isRequestCodeMatched) {
            Bundle bundle = data.getExtras();
            if (bundle != null) showResponse(transformBundleToString(bundle));
        }
    }

    public void showResponse(String bundle) {
        new MaterialAlertDialogBuilder(this)
                .setMessage(bundle)
                .setTitle("Payment Response")
                .setPositiveButton("OK", (di, i) -> di.dismiss())
                .show();
    }

    /**
     * Builds one "key : value" line per extra in key-set order, so extras {status=OK} give "status
     * : OK\n". A key whose value is not a String prints null, and an empty bundle gives an empty
     * string.
     */
    public String transformBundleToString(Bundle bundle) {
        String msg = "";
        for (String key : bundle.keySet()) {
            msg = msg.concat(String.format("%s : %s\n", key, bundle.getString(key)));
        }
        return msg;
    }

    /**
     * Fetches both maps for the current client id and shows the progress bar until either callback
     * hides it.
     */
    public void getCRMEnquiries() {
        ProgressBar progress_bar = findViewById(R.id.progress_bar);
        progress_bar.setVisibility(View.VISIBLE);
        new RetroClient().getApiService(mContext)
                .getInquiryAndAdmissionDetailsOfClient(getClientId()).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // An answer without a body (an error status) is a failure.
                if (response.body() == null) {
                    // Reuses the failure path with no throwable, so the toast and the progress-bar
                    // handling stay in one place.
                    onFailure(call, null);
                    return;
                }
                // The result must hold admission_object and inquiry_object as maps whose values
                // are record lists, or these casts and loops fail. Keys are appended, not
                // replaced, so the sorting lists match the maps only because this runs once, from
                // onCreate.
                admission_object = (Map) response.body().getResult().get("admission_object");
                for (Object key : admission_object.keySet()) arrayListAdmissionSorting.add(key.toString());

                inquiry_object = (Map) response.body().getResult().get("inquiry_object");
                for (Object key : inquiry_object.keySet()) arrayListInquirySorting.add(key.toString());

                // The list under the first key is what each tab shows at the start; a map without
                // keys leaves its tab empty.
                if (!arrayListInquirySorting.isEmpty()) fragmentInquiry.setRecords((ArrayList) inquiry_object.get(arrayListInquirySorting.get(0)), "inquiries");
                if (!arrayListAdmissionSorting.isEmpty()) fragmentAdmission.setRecords((ArrayList) admission_object.get(arrayListAdmissionSorting.get(0)), "admission");
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                // Every failure, including a reply without a body, shows the same generic message.
                Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds the inquiry page first and the admission page second, which is the order
     * currentTabPosition relies on. Both fragments share the activity's search field and learn
     * their kind from the "name" argument, the same word that setRecords gets. Any exception is
     * only printed, and the pager is left without an adapter.
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            fragmentInquiry = new FragmentCRMAdmissionAndInquiry(etSearch);
            Bundle bundle = new Bundle();
            bundle.putString("name", "inquiries");
            fragmentInquiry.setArguments(bundle);
            if (!fragmentInquiry.isAdded()) adapter.addFragment(fragmentInquiry, getLabel("guest_users"));

            fragmentAdmission = new FragmentCRMAdmissionAndInquiry(etSearch);
            Bundle bundle1 = new Bundle();
            bundle1.putString("name", "admission");
            fragmentAdmission.setArguments(bundle1);
            if (!fragmentAdmission.isAdded())
                adapter.addFragment(fragmentAdmission, getLabel("admission_form"));
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog with one tappable row per filter key and hides the submit button, since a
     * tap applies the choice at once. With keys [All, Today], tapping Today loads the list under
     * Today into the current tab's fragment and closes the dialog.
     */
    public void showFilters(ArrayList<String> arrayList) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The inflated layout uses this wrapper for its layout params and is then added to it as
        // the dialog's view.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.layout_fees_dialogue,
                linearLayout, false);

        ((TextView) dialogView.findViewById(R.id.tv_heading)).setText("Select filter type");

        LinearLayout optionList = dialogView.findViewById(R.id.ll_main);
        // Empties the row container before one row per key is added.
        optionList.removeAllViews();

        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        tv_cancel.setText(getLabel("cancel"));
        TextView tv_submit = dialogView.findViewById(R.id.tv_assign);
        TextView tv_error = dialogView.findViewById(R.id.tv_error);
        tv_submit.setVisibility(View.GONE);


        // The theme's accent colour marks the tapped row, and white text stays readable on it.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.accentColor, typedValue, true);
        final int tintColor = typedValue.data;
        int whiteColor = getResources().getColor(R.color.white);

        for (int i = 0; i < arrayList.size(); i++) {
            View optionView = inflater.inflate(R.layout.layout_text_view_popup_options,
                    linearLayout, false);
            TextView tv = optionView.findViewById(R.id.textview);
            tv.setText(arrayList.get(i));

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tinting needs API 21; older versions get a plain background colour and keep
                    // their text colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // mutate keeps the tint from reaching other rows that share the same
                        // background drawable.
                        tv.getBackground().mutate().setTint(tintColor);
                        tv.setTextColor(whiteColor);
                    } else {
                        tv.setBackgroundColor(tintColor);
                    }
                    // The tab is read at tap time, and the row's text is used as the map key.
                    if (currentTabPosition == 0)
                        fragmentInquiry.setRecords((ArrayList) inquiry_object.get(tv.getText()), "inquiries");
                    else fragmentAdmission.setRecords((ArrayList) admission_object.get(tv.getText()), "admission");
                    dialog.dismiss();
                }
            });
            optionList.addView(optionView);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any keyboard left open by the search field before closing.
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        linearLayout.addView(dialogView);
        dialog.setView(linearLayout);
        // Not cancelable, so only a row tap or Cancel closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

}
