/*
 * Tests two helpers. EditTextCustomClass should carry the custom drawable state exactly while its
 * error flag is set. EndlessRecyclerOnScrollListener should ask for one more page each time the
 * list grows and is scrolled to its end. The list test sizes a RecyclerView to 480×500 px with 100
 * px rows, scrolls it programmatically and calls onScrolled by hand.
 */
package com.gardanex.ingenium.tca517.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca517.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditTextAndScrollTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

    private static boolean hasCustomState(View view) {
        for (int state : view.getDrawableState()) if (state == R.attr.state_custom) return true;
        return false;
    }

    @Test
    public void editTextShowsCustomStateOnlyWithError() {
        EditTextCustomClass editText = new EditTextCustomClass(activity, null);
        editText.setHaveError(true);
        // refreshDrawableState rebuilds the state array; without this call getDrawableState could
        // still reflect the old flag.
        editText.refreshDrawableState();
        assertTrue(hasCustomState(editText));
        editText.setHaveError(false);
        editText.refreshDrawableState();
        assertFalse(hasCustomState(editText));
    }

    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The test sets this field directly, and notifyDataSetChanged must follow each change.
         */
        int count;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            // Fixed 100 px rows in a 500 px viewport show five rows, so after scrolling to
            // position 19 of 20, rows 15 to 19 are visible.
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed.
            return new RecyclerView.ViewHolder(tv) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private static void lay(RecyclerView list) {
        // The list is never attached to a window, so it is measured and laid out by hand after
        // every change that moves it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 500);
    }

    @Test
    public void endlessListenerLoadsNextPageOnlyAfterListGrows() {
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        list.setLayoutManager(manager);
        Rows rows = new Rows();
        rows.count = 20;
        list.setAdapter(rows);
        List<Integer> pages = new ArrayList<>();
        EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int current_page) {
                pages.add(current_page);
            }
        };
        lay(list);
        // With only rows 0 to 4 visible, a zero scroll is expected to request nothing.
        listener.onScrolled(list, 0, 0);
        assertTrue(pages.isEmpty());
        list.scrollToPosition(19);
        lay(list);
        listener.onScrolled(list, 0, 10);
        // A second scroll at the same end adds no page; another request must wait until the list
        // grows.
        listener.onScrolled(list, 0, 10);
        assertEquals(List.of(2), pages);
        rows.count = 30;
        rows.notifyDataSetChanged();
        list.scrollToPosition(29);
        lay(list);
        listener.onScrolled(list, 0, 10);
        // After the list grows to 30 rows and is scrolled to its end, page 3 follows, so pages
        // count up from 2 across loads.
        assertEquals(List.of(2, 3), pages);
    }
}
