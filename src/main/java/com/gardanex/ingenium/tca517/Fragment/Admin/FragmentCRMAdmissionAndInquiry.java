/*
 * Shows one tab of CRM records and narrows them as the host's shared search box changes.
 * setRecords may run before the view exists or after it is destroyed. filter always recomputes
 * arrayListShown but touches views only while rv_crm is set. onCreateView registers this fragment
 * on the box, and onDestroyView removes it and clears rv_crm. The inner adapter and the CSV export
 * both read arrayListShown, so a download holds exactly the records currently listed.
 */
package com.gardanex.ingenium.tca517.Fragment.Admin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.Fragment.BaseFragment;
import com.gardanex.ingenium.tca517.Helper.Utility;
import com.gardanex.ingenium.tca517.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

/**
 * One CRM tab: the records (maps from the server) set by setRecords, narrowed to those with a
 * value containing the text of the search box it is given. Argument "name": "inquiries" or
 * "admission".
 */
public class FragmentCRMAdmissionAndInquiry extends BaseFragment implements TextWatcher {

    /**
     * The box belongs to the host activity and may be shared by several tabs, each filtering its
     * own records.
     */
    AppCompatEditText search;
    RecyclerView rv_crm;
    TextView tv_no_data;
    String name;
    /**
     * arrayList holds every record; arrayListShown holds the subset the adapter and the export
     * read.
     */
    ArrayList<Map> arrayList = new ArrayList<>();
    ArrayList<Map> arrayListShown = new ArrayList<>();
    AdapterCRM adapterCRM = new AdapterCRM();

    public FragmentCRMAdmissionAndInquiry(AppCompatEditText search) {
        this.search = search;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crm_admission_and_inquiry, container, false);
        // Set from the arguments here; a later setRecords call overwrites it.
        name = getArguments().getString("name");
        rv_crm = view.findViewById(R.id.rv_crm);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        tv_no_data.setText(((BaseActivity) getActivity()).getLabel("no_records"));
        rv_crm.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rv_crm.setAdapter(adapterCRM);
        // Paired with the removal in onDestroyView, so a recreated view does not leave a second
        // listener on the box.
        search.addTextChangedListener(this);
        // Applies text the box may already hold when this view is built.
        filter();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        search.removeTextChangedListener(this);
        rv_crm = null;
    }

    public void setRecords(ArrayList arrayList, String name) {
        // Keeps the caller's list itself, then narrows it right away.
        this.arrayList = arrayList;
        this.name = name;
        filter();
    }

    /**
     * Keeps the records having a value that contains the search text, ignoring case.
     */
    private void filter() {
        // An empty search text matches every record, since every string contains "". Null values
        // become "null", so searching "nul" keeps records with a missing value.
        String text = search.getText().toString().toLowerCase(Locale.ROOT);
        arrayListShown = new ArrayList<>();
        for (Map record : arrayList) {
            for (Object value : record.values()) {
                if (String.valueOf(value).toLowerCase(Locale.ROOT).contains(text)) {
                    arrayListShown.add(record);
                    // Stops at the first matching value, so a record is added once even if several
                    // of its values match.
                    break;
                }
            }
        }
        // With no view the shown list is still updated, ready for the next onCreateView.
        if (rv_crm == null) return;
        adapterCRM.notifyDataSetChanged();
        tv_no_data.setVisibility(arrayListShown.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on every keystroke, so the list follows the box as it changes.
        filter();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Offers to download the admissions listed; on yes saves them as CSV in the app's downloads
     * folder and says where.
     */
    public void showDialog(String type) {
        BaseActivity activity = (BaseActivity) getActivity();
        // The message is the download_admissions label formatted with the count of records now
        // shown.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getLabel("admission_form"))
                .setMessage(String.format(activity.getLabel("download_admissions"), arrayListShown.size()))
                .setPositiveButton(activity.getLabel("download"), (dialog, i) -> saveAdmissions())
                .setNegativeButton(activity.getLabel("cancel"), (dialog, i) -> dialog.dismiss())
                .show();
    }

    private void saveAdmissions() {
        // Written to the app's own external Downloads folder; a FileWriter without append replaces
        // an earlier admissions.csv.
        File file = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "admissions.csv");
        // The header is the union of all keys in first-seen order. Records {a,b} and {b,c} give
        // the header a,b,c.
        LinkedHashSet<Object> keys = new LinkedHashSet<>();
        for (Map record : arrayListShown) keys.addAll(record.keySet());
        StringBuilder csv = new StringBuilder(csvRow(keys));
        for (Map record : arrayListShown) {
            ArrayList<Object> values = new ArrayList<>();
            // A key the record lacks, or a null value, gives an empty cell, so every row has as
            // many cells as the header.
            for (Object key : keys) values.add(record.get(key) == null ? "" : record.get(key));
            csv.append(csvRow(values));
        }
        // try-with-resources closes the file whether the write succeeds or fails. The toast shows
        // either the saved path or a generic failure.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(csv.toString());
            Utility.showToast(getContext(), String.format(((BaseActivity) getActivity()).getLabel("saved_to"), file.getAbsolutePath()));
        } catch (IOException e) {
            Utility.showToast(getContext(), getResources().getString(R.string.generic_failure_msg));
        }
    }

    /**
     * One CSV line: each value quoted, its quotes doubled.
     */
    private String csvRow(Iterable<Object> values) {
        ArrayList<String> cells = new ArrayList<>();
        // For example, He said "hi" becomes "He said ""hi""", and commas stay inside the quotes.
        for (Object value : values) cells.add("\"" + String.valueOf(value).replace("\"", "\"\"") + "\"");
        return String.join(",", cells) + "\n";
    }

    class AdapterCRM extends RecyclerView.Adapter<AdapterCRM.RecordHolder> {

        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_crm_record, parent, false));
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int position) {
            // Shows each field as "key : value" on its own line, in the map's iteration order,
            // with no trailing newline.
            StringBuilder lines = new StringBuilder();
            for (Object entry : arrayListShown.get(position).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                if (lines.length() > 0) lines.append("\n");
                lines.append(e.getKey()).append(" : ").append(e.getValue());
            }
            holder.tv_record.setText(lines);
        }

        @Override
        public int getItemCount() {
            return arrayListShown.size();
        }

        class RecordHolder extends RecyclerView.ViewHolder {
            TextView tv_record;

            RecordHolder(View itemView) {
                super(itemView);
                tv_record = itemView.findViewById(R.id.tv_record);
            }
        }
    }
}
