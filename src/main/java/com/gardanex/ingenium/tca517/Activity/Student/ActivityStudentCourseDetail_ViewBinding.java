/*
 * Wires ActivityStudentCourseDetail's fields to views found in the given root, and sends clicks on
 * seven views to the target's single onClick. Each clickable view is also kept here so that unbind
 * can remove its listener. The constructor must run after the layout is set, because a missing id
 * or wrong view type throws at once. unbind reverses everything: it nulls the target's view fields
 * and detaches the listeners. It may be called only once.
 */
package com.gardanex.ingenium.tca517.Activity.Student;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca517.R;
import com.potyvideo.library.AndExoPlayerView;

/**
 * Binds the course screen's views and routes clicks on its seven clickable views to onClick.
 */
public class ActivityStudentCourseDetail_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to refuse a second call.
   */
  private ActivityStudentCourseDetail target;

  /**
   * Each clickable view is kept in its own field because unbind has to clear its listener, and
   * several of these views have no field on the target.
   */
  private View viewBtnBuyNow;

  private View viewBtnShare;

  private View viewIvPreview;

  private View viewRlPlay;

  private View viewIvBack;

  private View viewAndExoPlayerView;

  private View viewLlPlay;

  /**
   * Searches the whole window from its decor view, so the activity's content must already be set.
   */
  public ActivityStudentCourseDetail_ViewBinding(ActivityStudentCourseDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Views are looked up in the order below, and the first missing or mistyped one throws, so later
   * fields stay unset.
   */
  public ActivityStudentCourseDetail_ViewBinding(final ActivityStudentCourseDetail target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not an AppCompatImageView; the quoted text names
    // the field in the error.
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'ivMenu'", AppCompatImageView.class);
    target.pbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'pbLoad'", ProgressBar.class);
    target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.tvCourseName, "field 'tvCourseName'", AppCompatTextView.class);
    target.rbRating = Utils.findRequiredViewAsType(source, R.id.rbRating, "field 'rbRating'", RatingBar.class);
    target.tvRating = Utils.findRequiredViewAsType(source, R.id.tvRating, "field 'tvRating'", AppCompatTextView.class);
    target.tvCostOld = Utils.findRequiredViewAsType(source, R.id.tvCostOld, "field 'tvCostOld'", AppCompatTextView.class);
    target.tvCost = Utils.findRequiredViewAsType(source, R.id.tvCost, "field 'tvCost'", AppCompatTextView.class);
    // Looks the view up once, stores the cast result on the target and keeps the plain view for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btnBuyNow, "field 'btnBuyNow' and method 'onClick'");
    target.btnBuyNow = Utils.castView(view, R.id.btnBuyNow, "field 'btnBuyNow'", AppCompatButton.class);
    viewBtnBuyNow = view;
    // A DebouncingOnClickListener ignores a click that arrives before the previous click has been
    // handled. Its flag is shared by all such listeners, so quick taps on two of these views also
    // count once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners call the same onClick, which must tell the views apart by the view
        // passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShare, "field 'btnShare' and method 'onClick'");
    target.btnShare = Utils.castView(view, R.id.btnShare, "field 'btnShare'", AppCompatButton.class);
    viewBtnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvLearnWhat = Utils.findRequiredViewAsType(source, R.id.tvLearnWhat, "field 'tvLearnWhat'", AppCompatTextView.class);
    target.tvPreRequisite = Utils.findRequiredViewAsType(source, R.id.tvPreRequisite, "field 'tvPreRequisite'", AppCompatTextView.class);
    target.rvContentList = Utils.findRequiredViewAsType(source, R.id.rvContentList, "field 'rvContentList'", RecyclerView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
    target.ivCourse = Utils.findRequiredViewAsType(source, R.id.ivCourse, "field 'ivCourse'", AppCompatImageView.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivPreview, "field 'ivPreview' and method 'onClick'");
    target.ivPreview = Utils.castView(view, R.id.ivPreview, "field 'ivPreview'", AppCompatImageView.class);
    viewIvPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout id here is videoview, not the field's name.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'mVideoView'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.rlPlay, "field 'rlPlay' and method 'onClick'");
    target.rlPlay = Utils.castView(view, R.id.rlPlay, "field 'rlPlay'", RelativeLayout.class);
    viewRlPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBestSellerTag = Utils.findRequiredViewAsType(source, R.id.tvBestSellerTag, "field 'tvBestSellerTag'", AppCompatTextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    // The player view is clickable too, so taps on the video also reach onClick.
    view = Utils.findRequiredView(source, R.id.andExoPlayerView, "field 'andExoPlayerView' and method 'onClick'");
    target.andExoPlayerView = Utils.castView(view, R.id.andExoPlayerView, "field 'andExoPlayerView'", AndExoPlayerView.class);
    viewAndExoPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llLoader = Utils.findRequiredViewAsType(source, R.id.ll_loader, "field 'llLoader'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvLoadingText = Utils.findRequiredViewAsType(source, R.id.tv_loading_text, "field 'tvLoadingText'", TextView.class);
    // llPlay is bound only for its click; the target has no field for it.
    view = Utils.findRequiredView(source, R.id.llPlay, "method 'onClick'");
    viewLlPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityStudentCourseDetail target = this.target;
    // A second unbind throws rather than acting on views that have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked cleared before the views are touched.
    this.target = null;

    // Every bound field on the activity becomes null, so code running after unbind must check
    // before using them.
    target.ivMenu = null;
    target.pbLoad = null;
    target.tvCourseName = null;
    target.rbRating = null;
    target.tvRating = null;
    target.tvCostOld = null;
    target.tvCost = null;
    target.btnBuyNow = null;
    target.btnShare = null;
    target.tvLearnWhat = null;
    target.tvPreRequisite = null;
    target.rvContentList = null;
    target.tvDescription = null;
    target.ivCourse = null;
    target.rlHeader = null;
    target.ivPreview = null;
    target.mVideoView = null;
    target.rlPlay = null;
    target.llMain = null;
    target.ivBack = null;
    target.tvBestSellerTag = null;
    target.tvTitle = null;
    target.andExoPlayerView = null;
    target.llLoader = null;
    target.progressBar = null;
    target.tvLoadingText = null;

    // The listeners refer to the target, so clearing them here stops the views from keeping the
    // activity reachable.
    viewBtnBuyNow.setOnClickListener(null);
    viewBtnBuyNow = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
    viewIvPreview.setOnClickListener(null);
    viewIvPreview = null;
    viewRlPlay.setOnClickListener(null);
    viewRlPlay = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewAndExoPlayerView.setOnClickListener(null);
    viewAndExoPlayerView = null;
    viewLlPlay.setOnClickListener(null);
    // After this, each view field here is null, matching the cleared target.
    viewLlPlay = null;
  }
}
