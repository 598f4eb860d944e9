/*
 * Connects the activity's annotated fields to the views in its layout and routes clicks on five of
 * them to the activity's onClick. Each clickable view is found, cast to its field's type, kept in
 * a private field and given a debouncing listener; the other views are only found and cast. unbind
 * reverses this by clearing every bound field and every listener, and it can run once per binding.
 */
package com.gardanex.ingenium.tca517.Activity.Admin;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.tca517.R;

public class ActivityCRMAdmissionAndInquiry_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private ActivityCRMAdmissionAndInquiry target;

  /**
   * Keeps the bound view so unbind can remove its listener; the four fields after it do the same
   * for the other clickable views.
   */
  private View view7f0a02d5;

  private View view7f0a02ea;

  private View view7f0a0304;

  private View view7f0a02da;

  private View view7f0a0334;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set;
   * onCreate calls setContentView before binding.
   */
  public ActivityCRMAdmissionAndInquiry_ViewBinding(ActivityCRMAdmissionAndInquiry target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCRMAdmissionAndInquiry_ViewBinding(final ActivityCRMAdmissionAndInquiry target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so every id
    // listed here must be in the layout.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
    view7f0a02d5 = view;
    // The debouncing listener drops clicks that follow a first one too closely, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMenu, "field 'ivMenu' and method 'onClick'");
    target.ivMenu = Utils.castView(view, R.id.ivMenu, "field 'ivMenu'", AppCompatImageView.class);
    view7f0a02ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onClick'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", AppCompatImageView.class);
    view7f0a0304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are only looked up and cast.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.llSearchBar = Utils.findRequiredViewAsType(source, R.id.llSearchBar, "field 'llSearchBar'", LinearLayout.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", AppCompatImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.ivCloseSearch, "field 'ivCloseSearch' and method 'onClick'");
    target.ivCloseSearch = Utils.castView(view, R.id.ivCloseSearch, "field 'ivCloseSearch'", AppCompatImageView.class);
    view7f0a02da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlAppBar = Utils.findRequiredViewAsType(source, R.id.rlAppBar, "field 'rlAppBar'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'iv_download' and method 'onClick'");
    target.iv_download = Utils.castView(view, R.id.iv_download, "field 'iv_download'", ImageButton.class);
    view7f0a0334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityCRMAdmissionAndInquiry target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no bound views, and any later use of these fields finds null.
    target.ivBack = null;
    target.ivMenu = null;
    target.ivSearch = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.llSearchBar = null;
    target.search = null;
    target.etSearch = null;
    target.ivCloseSearch = null;
    target.rlAppBar = null;
    target.tvTitle = null;
    target.iv_download = null;

    // Removes each listener, which holds the activity, and then drops the view reference.
    view7f0a02d5.setOnClickListener(null);
    view7f0a02d5 = null;
    view7f0a02ea.setOnClickListener(null);
    view7f0a02ea = null;
    view7f0a0304.setOnClickListener(null);
    view7f0a0304 = null;
    view7f0a02da.setOnClickListener(null);
    view7f0a02da = null;
    view7f0a0334.setOnClickListener(null);
    view7f0a0334 = null;
  }
}
