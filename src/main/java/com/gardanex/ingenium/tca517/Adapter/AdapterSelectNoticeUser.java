/*
 * Binds one list of batches on ActivitySelectSomeNoticeUser. The screen shows two instances of
 * this adapter, one per list. A tap asks the activity to move the batch, then redraws both
 * RecyclerViews, because a move changes both lists at once. The activity owns the lists and the
 * moving; this adapter only reads user_array.
 */
package com.gardanex.ingenium.tca517.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca517.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.tca517.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * One row a batch (batch_name) on ActivitySelectSomeNoticeUser. A tap in list "1" (unselected)
 * moves the batch to the selected list, in list "2" back, and both lists are shown anew.
 */
public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder> {
    Context context;
    /**
     * list_type "1" marks the unselected list; any other value is treated as the selected list.
     */
    String list_type, user_type;
    ArrayList<Map> user_array;
    /**
     * Gives the click handler the addBatch and removeBatch calls and access to both RecyclerViews.
     */
    ActivitySelectSomeNoticeUser activity;
    private LayoutInflater inflater;

    public AdapterSelectNoticeUser(Context context, String list_type, ArrayList<Map> user_array, ActivitySelectSomeNoticeUser activity, String user_type) {
        this.context = context;
        this.list_type = list_type;
        this.user_array = user_array;
        this.activity = activity;
        this.user_type = user_type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.object_select_notice_user, viewGroup, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder indexViewHolder, final int position) {
        final Map map = user_array.get(position);
        indexViewHolder.tv_name.setText((String) map.get("batch_name"));
        indexViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_type.equals("1")) {
                    // position was captured when the row was bound, and it indexes the list the
                    // activity changes.
                    activity.addBatch(position);
                } else {
                    activity.removeBatch(position);
                }
                ((RecyclerView) activity.findViewById(R.id.rv_unselected_batch)).getAdapter().notifyDataSetChanged();
                ((RecyclerView) activity.findViewById(R.id.rv_selected_batch)).getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return user_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public IndexViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
