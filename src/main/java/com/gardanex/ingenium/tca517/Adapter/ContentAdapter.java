/*
 * Shows a course's sections in a RecyclerView, one inflated row per SectionArray entry. Each row
 * holds the section's name and description. The list passed in is read on every bind and count, so
 * the list given to the constructor decides what appears.
 */
package com.gardanex.ingenium.tca517.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca517.Model.response.coursedetail.SectionArray;
import com.gardanex.ingenium.tca517.R;

import java.util.ArrayList;

/**
 * The sections of a course, a row each: name and description.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.SectionViewHolder> {
    Context context;
    ArrayList<SectionArray> sectionList;
    String courseType;
    private LayoutInflater inflater;

    public ContentAdapter(Context context, ArrayList<SectionArray> sectionList, String courseType) {
        this.context = context;
        this.sectionList = sectionList;
        this.courseType = courseType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SectionViewHolder(inflater.inflate(R.layout.row_course_content, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        // position indexes sectionList directly; the name and description come from the
        // SectionArray getters.
        holder.tvSectionName.setText(sectionList.get(position).getSectionName());
        holder.tvSectionDescription.setText(sectionList.get(position).getSectionDescription());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so rows appear after a change to the list
        // only once the adapter is notified.
        return sectionList.size();
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView tvSectionName, tvSectionDescription;

        public SectionViewHolder(View itemView) {
            super(itemView);
            tvSectionName = itemView.findViewById(R.id.tvSectionName);
            tvSectionDescription = itemView.findViewById(R.id.tvSectionDescription);
        }
    }
}
