/*
 * Lists batches or live classes in a RecyclerView and lets a text filter narrow them by name. The
 * constructor's type picks the name field, the id field and whether a start time is shown, and
 * getName applies that choice everywhere. Binding reads from filtered_array. The filter always
 * rebuilds filtered_array from batch_array, so a shorter search text can bring rows back.
 */
package com.gardanex.ingenium.tca517.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.tca517.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * One row per batch (batch_name, client_batch_id) or per live class (topic, stream_start_time,
 * stream_id), by type "batches" or "live classes". A tap opens that item's attendance, of type
 * "batch" or "live class".
 */
public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> implements Filterable {
    Context context;
    /**
     * batch_array is the full list; filtered_array is what is shown. Both start as the same list
     * object.
     */
    ArrayList<Map> batch_array, filtered_array;
    String type;
    private LayoutInflater inflater;

    public AdapterBatchList(Context context, ArrayList<Map> batch_array, String type) {
        this.context = context;
        this.batch_array = batch_array;
        this.filtered_array = batch_array;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.card_view_batch_attendance, viewGroup, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder indexViewHolder, final int position) {
        final Map map = filtered_array.get(position);
        indexViewHolder.tv_batch_name.setText(getName(map));
        final String id;
        // Only the exact string "batches" takes this branch; any other type is handled as live
        // classes.
        if (type.equals("batches")) {
            // Ids are cast to Double, so String.valueOf turns 12 into "12.0", and that text is
            // what ActivityAttendance receives.
            id = String.valueOf((Double) map.get("client_batch_id"));
            indexViewHolder.tv_time.setVisibility(View.GONE);
        } else {
            id = String.valueOf((Double) map.get("stream_id"));
            // The start time arrives as a numeric string. context must be a BaseActivity for the
            // time and date helpers, or the cast fails.
            long start = Long.parseLong((String) map.get("stream_start_time"));
            indexViewHolder.tv_time.setText(((BaseActivity) context).getTimeOnly(start) + " on " + ((BaseActivity) context).getDateOnly(start));
            // Visibility is set in both branches because a recycled holder may carry GONE from an
            // earlier row.
            indexViewHolder.tv_time.setVisibility(View.VISIBLE);
        }
        indexViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityAttendance.class);
                intent.putExtra("id", id);
                // Maps the list type to the singular form the attendance screen is given:
                // "batches" becomes "batch", anything else becomes "live class".
                intent.putExtra("type", type.equals("batches") ? "batch" : "live class");
                intent.putExtra("name", getName(map));
                context.startActivity(intent);
            }
        });
    }

    String getName(Map map) {
        return (String) map.get(type.equals("batches") ? "batch_name" : "topic");
    }

    @Override
    public int getItemCount() {
        return filtered_array.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<Map> list = new ArrayList<>();
                for (Map map : batch_array) {
                    if (getName(map).toLowerCase(Locale.getDefault()).contains(constraint.toString())) list.add(map);
                }
                FilterResults results = new FilterResults();
                results.values = list;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread; replacing the list and redrawing everything is what
                // makes the new subset appear.
                filtered_array = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_batch_name;
        TextView tv_time;

        public IndexViewHolder(View view) {
            super(view);
            tv_batch_name = view.findViewById(R.id.tv_batch_name);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }
}
