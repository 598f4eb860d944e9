/*
 * A scroll listener for a linear RecyclerView. It calls onLoadMore with the next page number when
 * the list nears its end, then allows no further call until the item count grows past the last
 * count seen.
 */
package com.gardanex.ingenium.tca517.Helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();

    private int previousTotal = 0;
    int visibleItemCount, totalItemCount, firstVisibleItem;
    private boolean loading = true;
    private int visibleThreshold = 0;
    private int current_page = 1;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();


        // loading starts true with previousTotal 0, so the first scroll over a filled list unlocks
        // it; a load that adds no items leaves it locked.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // With visibleThreshold 0 it fires once the last item shows: 20 items, 5 visible, first at
        // 15 gives 15 <= 15, so page 2 is requested.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            current_page++;

            onLoadMore(current_page);

            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);


}
