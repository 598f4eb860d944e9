/*
 * Builds a new fragment for each page position and gives each one a Bundle with the same
 * live-class map. The labels are "Live" for position 1, "Schedule" for position 2, and "Others"
 * for position 0 or any other position.
 */
package com.gardanex.ingenium.tca517.Adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.gardanex.ingenium.tca517.Fragment.Teacher.FragmentLiveStreamNew;

import java.io.Serializable;
import java.util.Map;

/**
 * Supplies three ViewPager2 pages, all FragmentLiveStreamNew, each labelled under the argument key
 * "name1", and each handed the map of live classes under "arrayList".
 */
public class AdapterLiveStream extends FragmentStateAdapter {
    /**
     * Holds only the most recently created page; each createFragment call overwrites it.
     */
    FragmentLiveStreamNew fragment_live1;
    Map liveClasses;

    public AdapterLiveStream(FragmentManager fragmentManager, Lifecycle lifecycle, Map liveClasses) {
        super(fragmentManager, lifecycle);
        this.liveClasses = liveClasses;
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 1:
                fragment_live1 = new FragmentLiveStreamNew();
                Bundle bundle_live1 = new Bundle();
                bundle_live1.putSerializable("arrayList", (Serializable) liveClasses);
                bundle_live1.putString("name1", "Live");
                fragment_live1.setArguments(bundle_live1);
                return fragment_live1;
            case 2:
                fragment_live1 = new FragmentLiveStreamNew();
                Bundle bundle_live2 = new Bundle();
                bundle_live2.putSerializable("arrayList", (Serializable) liveClasses);
                bundle_live2.putString("name1", "Schedule");
                fragment_live1.setArguments(bundle_live2);
                return fragment_live1;
            default:
                fragment_live1 = new FragmentLiveStreamNew();
                Bundle bundle_live = new Bundle();
                bundle_live.putSerializable("arrayList", (Serializable) liveClasses);
                bundle_live.putString("name1", "Others");
                fragment_live1.setArguments(bundle_live);
                return fragment_live1;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at three, matching positions 0 to 2 in createFragment.
        return 3;
    }

}
