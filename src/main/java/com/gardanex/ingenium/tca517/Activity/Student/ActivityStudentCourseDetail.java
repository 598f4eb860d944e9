/*
 * Shows one course's details and takes the student through enrolling in it. onCreate reads the
 * stored student profile and the course_id and type extras. getCourseDetails then fills the views,
 * the tag texts and the shared section list that ContentAdapter shows, and stores the price,
 * course type and share text in fields. Buy now either subscribes a free course directly or opens
 * a coupon dialog that sets finalAmt, after which Pay goes through Razorpay (order id, then
 * credentials, then Checkout) or Cashfree (token, then doPayment, then onActivityResult). A
 * successful payment from either gateway is checked with the server and handed to
 * ActivityPaymentStatus, which relies on courseOrderId having been stored when the payment was
 * started.
 */
package com.gardanex.ingenium.tca517.Activity.Student;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cashfree.pg.CFPaymentService;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gardanex.ingenium.tca517.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca517.Adapter.ContentAdapter;
import com.gardanex.ingenium.tca517.Helper.Utility;
import com.gardanex.ingenium.tca517.Model.SuccessResponse;
import com.gardanex.ingenium.tca517.Model.response.applycoupon.ApplyCouponResponse;
import com.gardanex.ingenium.tca517.Model.response.coursedetail.CourseDetailResponse;
import com.gardanex.ingenium.tca517.Model.response.coursedetail.SectionArray;
import com.gardanex.ingenium.tca517.Model.response.coursedetail.TagArray;
import com.gardanex.ingenium.tca517.Model.response.orderid.OrderIdResponse;
import com.gardanex.ingenium.tca517.Model.response.razorpaycredentials.RazorPayCredentialResponse;
import com.gardanex.ingenium.tca517.Model.response.razorpaycredentials.Result;
import com.gardanex.ingenium.tca517.R;
import com.gardanex.ingenium.tca517.View.ActivityExoPlayerNew;
import com.potyvideo.library.AndExoPlayerView;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PaymentResultWithDataListener so that Razorpay Checkout, opened with this activity,
 * reports its outcome back to onPaymentSuccess or onPaymentError.
 */
public class ActivityStudentCourseDetail extends BaseActivity implements PaymentResultWithDataListener {

    @BindView(R.id.ivMenu)
    AppCompatImageView ivMenu;
    @BindView(R.id.pbLoad)
    ProgressBar pbLoad;
    @BindView(R.id.tvCourseName)
    AppCompatTextView tvCourseName;
    @BindView(R.id.rbRating)
    RatingBar rbRating;
    @BindView(R.id.tvRating)
    AppCompatTextView tvRating;
    @BindView(R.id.tvCostOld)
    AppCompatTextView tvCostOld;
    @BindView(R.id.tvCost)
    AppCompatTextView tvCost;
    @BindView(R.id.btnBuyNow)
    AppCompatButton btnBuyNow;
    @BindView(R.id.btnShare)
    AppCompatButton btnShare;
    @BindView(R.id.tvLearnWhat)
    AppCompatTextView tvLearnWhat;
    @BindView(R.id.tvPreRequisite)
    AppCompatTextView tvPreRequisite;
    @BindView(R.id.rvContentList)
    RecyclerView rvContentList;
    @BindView(R.id.tvDescription)
    AppCompatTextView tvDescription;
    @BindView(R.id.ivCourse)
    AppCompatImageView ivCourse;
    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.ivPreview)
    AppCompatImageView ivPreview;
    /**
     * The preview URL from the course details goes to andExoPlayerView, not to this view; this one
     * is paused, stopped and asked for its position by the lifecycle methods and driven by
     * initializePlayer.
     */
    @BindView(R.id.videoview)
    VideoView mVideoView;
    /**
     * Shown only when the course has a preview video; tapping it opens the full-screen player.
     */
    @BindView(R.id.rlPlay)
    RelativeLayout rlPlay;
    /**
     * Hidden while a payment is being verified, with llLoader and its text shown in its place.
     */
    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.ivBack)
    ImageButton ivBack;
    @BindView(R.id.tvBestSellerTag)
    AppCompatTextView tvBestSellerTag;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.andExoPlayerView)
    AndExoPlayerView andExoPlayerView;
    @BindView(R.id.ll_loader)
    LinearLayout llLoader;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_loading_text)
    TextView tvLoadingText;
    private Context mContext;
    /**
     * The same list instance is handed to ContentAdapter in setAdapter and refilled in place by
     * getCourseDetails, so it must not be reassigned, or the adapter would keep showing the old
     * list.
     */
    private ArrayList<SectionArray> sectionList;
    /**
     * Holds tags whose type is "learning"; every other tag type goes to preRequisiteList.
     */
    private ArrayList<TagArray> courseTagList;
    private ArrayList<TagArray> preRequisiteList;
    private ContentAdapter adapter;
    /**
     * course_id starts as the intent extra and is overwritten with the id the server returns;
     * template is the text btnShare sends.
     */
    private String course_id = "", template = "";
    /**
     * Read from preferences; when nothing is stored, the literal key name is the fallback value.
     */
    private String client_user_id = "";
    private String courseUrl = "";
    private String clientMobile = "";
    private String clientEmail = "";
    private String videoUrl = "";
    /**
     * courseOrderId is the server's course order id, set when a payment starts and read back by
     * both verification calls; ProductionOrDevelopment keeps the environment used for the Razorpay
     * credentials request.
     */
    private String courseOrderId = "", ProductionOrDevelopment;
    private String type = "";
    /**
     * Stays empty until details load, and becomes null if the server sends none, in which case Buy
     * now does nothing.
     */
    private String courseType = "";
    /**
     * Discounted price in whole units from the details response; it stays 0 when the response has
     * no nonzero discount price.
     */
    private int amount = 0;
    /**
     * Amount actually charged: amount minus any accepted coupon, clamped at zero; a value of 0
     * makes Pay subscribe without a gateway.
     */
    private float finalAmt = 0f;
    private String currency_symbol, payment_gateway;
    /**
     * Position in milliseconds that initializePlayer seeks to once the video is prepared, when it
     * is above 0.
     */
    private int mCurrentPosition = 0;
    /**
     * Bundle key under which onSaveInstanceState stores the VideoView position.
     */
    private static final String PLAYBACK_TIME = "play_time";
    /**
     * Empty when no coupon is applied; sent with the subscription and order calls so the server
     * knows which coupon was used.
     */
    private String coupon_id = "";
    private String first_name, last_name, contact, email;

    /**
     * Cashfree order id kept from startCashFreePayment until the result reaches onActivityResult,
     * where it is used for verification.
     */
    String cashFreeOrderId;

    /**
     * Binds views, loads the saved profile, sets the fixed labels and then requests course
     * details. setAdapter runs right after the request is queued and before any response can
     * arrive, so adapter already exists when the callback calls notifyDataSetChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        // Must run after setContentView so that every @BindView field finds its view.
        ButterKnife.bind(this);
        mContext = this;
        preRequisiteList = new ArrayList<>();
        courseTagList = new ArrayList<>();
        sectionList = new ArrayList<>();

        // Each getString default applies only when the key is absent; for the profile keys that
        // default is the key name itself.
        SharedPreferences preferences = mContext.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        first_name = preferences.getString("first_name", "first_name");
        last_name = preferences.getString("last_name", "last_name");
        contact = preferences.getString("contact", "contact");
        email = preferences.getString("email", "email");

        client_user_id = preferences.getString("client_user_id", "client_user_id");
        // Falls back to the rupee sign and to Razorpay when the stored settings lack these keys.
        currency_symbol = preferences.getString("currency_symbol", "₹");
        payment_gateway = preferences.getString("payment_gateway", "razorpay");

        tvBestSellerTag.setText(getLabel("bestseller"));
        btnBuyNow.setText(getLabel("buy_now"));
        TextView tv_heading_what_will_i_learn = findViewById(R.id.tv_heading_what_will_i_learn);
        tv_heading_what_will_i_learn.setText(getLabel("what_will_i_learn"));
        ((TextView) findViewById(R.id.tv_description)).setText(getLabel("description"));
        ((TextView) findViewById(R.id.tv_requirements)).setText(getLabel("requirements"));
        ((TextView) findViewById(R.id.tv_course_content)).setText(getLabel("course_content"));

        // A type of "subscribed", in any case, hides Buy now because the user is already enrolled;
        // any other value keeps it visible.
        if (getIntent() != null) {
            course_id = getIntent().getStringExtra("course_id");
            type = getIntent().getStringExtra("type");
        }

        if (type.equalsIgnoreCase("subscribed")) {
            btnBuyNow.setVisibility(View.GONE);
        } else {
            btnBuyNow.setVisibility(View.VISIBLE);
        }

        getCourseDetails();
        setAdapter();
    }

    /**
     * Turning off both scroll directions keeps the content list from scrolling on its own.
     */
    private void setAdapter() {
        rvContentList.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });

        // The adapter receives courseType as it is at this point, the empty initial value, because
        // the details response only arrives later.
        adapter = new ContentAdapter(mContext, sectionList, courseType);
        rvContentList.setAdapter(adapter);
    }

    /**
     * Fetches the course by course_id and client id. On success it fills the header, price, tags,
     * sections, description and image, and stores the fields that the buy and share actions read
     * later. Without a network it only shows a toast and leaves the screen unfilled.
     */
    private void getCourseDetails() {
        String clientId = getClientId();
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            new RetroClient().getApiService(mContext).getCourseDetails(course_id, clientId).enqueue(new Callback<CourseDetailResponse>() {
                @Override
                public void onResponse(Call<CourseDetailResponse> call, Response<CourseDetailResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null) {
                        // Replaces the intent's course_id with the server's, which the later
                        // coupon, order and subscription calls send.
                        course_id = String.valueOf(response.body().getResult().getCourseId());
                        tvCourseName.setText(response.body().getResult().getCourseTitle());
                        courseType = response.body().getResult().getCourseType();
                        courseUrl = response.body().getResult().getCourseUrl();
                        clientEmail = response.body().getResult().getClientEmail();
                        clientMobile = response.body().getResult().getClientContact();
                        template = response.body().getResult().getTemplate();

                        // A course typed "free" gets the Subscribe label; a null or any other type
                        // keeps Buy now.
                        if (courseType != null) {
                            if (courseType.equalsIgnoreCase("free")) {
                                btnBuyNow.setText(getLabel("subscribe"));
                            } else {
                                btnBuyNow.setText(getLabel("buy_now"));
                            }
                        } else {
                            btnBuyNow.setText(getLabel("buy_now"));
                        }

                        videoUrl = response.body().getResult().getCoursePreviewVideo();

                        // An empty or null preview hides the play area; otherwise the URL is
                        // handed to the inline player.
                        if (videoUrl != null && !videoUrl.equalsIgnoreCase("")) {
                            rlPlay.setVisibility(View.VISIBLE);
                            andExoPlayerView.setSource(videoUrl);
                        } else {
                            rlPlay.setVisibility(View.GONE);
                        }

                        // The rating may be fractional ("4.5"), shown in whole stars, or empty, shown as none.
                        String rating = response.body().getResult().getCourseRating();
                        rbRating.setProgress(TextUtils.isEmpty(rating) ? 0 : (int) Float.parseFloat(rating));
                        rbRating.setNumStars(5);
                        // Shows, for example, "4.5(120)": the raw rating string followed by the
                        // vote count in brackets.
                        tvRating.setText(response.body().getResult().getCourseRating() + "(" + response.body().getResult().getTotalVotes() + ")");
                        // Only the string "true", in any case, shows the bestseller tag.
                        if (response.body().getResult().getBestsellerTag().equalsIgnoreCase("true")) {
                            tvBestSellerTag.setVisibility(View.VISIBLE);
                        } else {
                            tvBestSellerTag.setVisibility(View.GONE);
                        }
                        // The original price is shown struck through only when it is present and
                        // nonzero; for example, 999 appears as a crossed-out "999" without a
                        // currency symbol.
                        try {
                            if (response.body().getResult().getCoursePrice() != null && response.body().getResult().getCoursePrice() != 0) {
                                tvCostOld.setVisibility(View.VISIBLE);
                                tvCostOld.setText("" + response.body().getResult().getCoursePrice());
                                tvCostOld.setPaintFlags(tvCostOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                tvCostOld.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The discount price is what gets charged, so it sets both amount and
                            // finalAmt: 499 gives amount 499 and finalAmt 499.0. When it is null
                            // or 0, both keep their earlier values, which are 0 on first load.
                            if (response.body().getResult().getDiscountPrice() != null && response.body().getResult().getDiscountPrice() != 0) {
                                tvCost.setVisibility(View.VISIBLE);
                                tvCost.setText(currency_symbol + response.body().getResult().getDiscountPrice());
                                amount = response.body().getResult().getDiscountPrice();
                                finalAmt = Float.valueOf(String.valueOf(amount));

                            } else {
                                tvCost.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Tags are split by type and then rendered one per line. Both lists are
                        // cleared first so that a repeated load does not duplicate entries. With
                        // no tags at all, the texts are left as they were.
                        if (response.body().getResult().getTagArray().size() > 0) {
                            if (courseTagList.size() > 0) {
                                courseTagList.clear();
                            }
                            if (preRequisiteList.size() > 0) {
                                preRequisiteList.clear();
                            }
                            for (int i = 0; i < response.body().getResult().getTagArray().size(); i++) {
                                if (response.body().getResult().getTagArray().get(i).getTagType().equalsIgnoreCase("learning")) {
                                    courseTagList.add(response.body().getResult().getTagArray().get(i));
                                } else {
                                    preRequisiteList.add(response.body().getResult().getTagArray().get(i));
                                }
                            }

                            // For the learning tags "Java" and "SQL" the text becomes "- Java" and
                            // "- SQL" on separate lines, each line ending in a newline.
                            StringBuffer learnings = new StringBuffer();
                            StringBuffer preRequisites = new StringBuffer();

                            for (int i = 0; i < courseTagList.size(); i++) {
                                learnings.append("- " + courseTagList.get(i).getTagName() + "\n");
                            }

                            tvLearnWhat.setText(learnings);
                            for (int i = 0; i < preRequisiteList.size(); i++) {
                                preRequisites.append("- " + preRequisiteList.get(i).getTagName() + "\n");
                            }
                            tvPreRequisite.setText(preRequisites);
                        }
                        // Copies the sections into the list the adapter already holds, then
                        // notifies it to redraw; an empty section array leaves the old list
                        // unchanged.
                        if (response.body().getResult().getSectionArray().size() > 0) {
                            if (sectionList.size() > 0) {
                                sectionList.clear();
                            }
                            for (int i = 0; i < response.body().getResult().getSectionArray().size(); i++) {
                                sectionList.add(response.body().getResult().getSectionArray().get(i));
                            }
                            adapter.notifyDataSetChanged();
                        }
                        tvDescription.setText(response.body().getResult().getCourseDescription());

                        try {
                            // Caching is turned off for both memory and network, so the image is
                            // fetched again on each load; the app icon shows while loading and on
                            // error.
                            if (response.body().getResult().getCourseDisplayImage() != null && !response.body().getResult().getCourseDisplayImage().equalsIgnoreCase("")) {
                                Picasso.get()
                                        .load(response.body().getResult().getCourseDisplayImage())
                                        .placeholder(R.drawable.app_icon)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.app_icon)
                                        .into(ivCourse);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An unsuccessful HTTP status or an empty body gets the generic failure
                        // toast.
                        Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                    }
                }

                @Override
                public void onFailure(Call<CourseDetailResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Below Android N the video view is paused here; from N on it keeps going until onStop
        // releases it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopPlayback ends playback and frees the view's media player, so the video view needs a
        // URI again before it can play after the activity returns.
        releasePlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the video view's current position in milliseconds under PLAYBACK_TIME.
        outState.putInt(PLAYBACK_TIME, mVideoView.getCurrentPosition());
    }

    /**
     * Sets the URI from getMedia. Once the video is prepared, it seeks to mCurrentPosition when
     * that is above 0, otherwise to 1 ms, and then starts. When playback completes it rewinds to
     * 0, so a later start begins from the top.
     */
    private void initializePlayer(String VIDEO_SAMPLE) {
        Uri video = getMedia(VIDEO_SAMPLE);
        mVideoView.setVideoURI(video);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (mCurrentPosition > 0) {
                    mVideoView.seekTo(mCurrentPosition);
                } else {
                    mVideoView.seekTo(1);
                }
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Toast.makeText(ActivityStudentCourseDetail.this, "----", Toast.LENGTH_SHORT).show();
                mVideoView.seekTo(0);
            }
        });
    }

    private void releasePlayer() {
        mVideoView.stopPlayback();
    }

    private Uri getMedia(String mediaName) {
        if (URLUtil.isValidUrl(mediaName)) {
            return Uri.parse(mediaName);
        } else {
            return Uri.parse("android.resource://" + getPackageName() +
                    "/raw/" + mediaName);
        }
    }

    /**
     * One handler for all bound clicks. The three video views all open ActivityExoPlayerNew with
     * the preview URL, and back goes through onBackPressed so the inline player is released.
     */
    @OnClick({R.id.btnShare, R.id.rlPlay, R.id.ivBack, R.id.btnBuyNow, R.id.ivPreview, R.id.andExoPlayerView, R.id.llPlay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.andExoPlayerView:
            case R.id.rlPlay:
            case R.id.llPlay:
                startActivity(ActivityExoPlayerNew.getStartIntent(mContext, videoUrl));
                break;
            case R.id.btnShare:
                // Shares the template text from the details response through a system chooser.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "course link");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, template);
                startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.share_using)));
                break;
            // Free courses subscribe straight away and paid ones open the coupon and payment
            // dialog; while courseType is null, nothing happens.
            case R.id.btnBuyNow:
                try {
                    if (courseType != null) {
                        if (courseType.equalsIgnoreCase("free")) {
                            callSubscriptionApi();
                        } else {
                            openDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the payment summary dialog. It shows the course name and total and lets one coupon be
     * applied or removed. On Pay it either subscribes, when the total is 0, or dismisses itself
     * and starts the configured gateway. Opening it resets finalAmt to amount, so a coupon applied
     * in an earlier dialog no longer lowers the charged amount.
     */
    private void openDialog() {
        try {
            final Dialog dialog = new Dialog(mContext, R.style.DialogCustomTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_apply_coupon);

            AppCompatTextView tvPaymentSummary = dialog.findViewById(R.id.tv_payment_summary);
            AppCompatTextView tvCourseName = dialog.findViewById(R.id.tv_course_name);
            AppCompatTextView tvHeadingCoupon = dialog.findViewById(R.id.tv_heading_coupon);
            tvPaymentSummary.setText(getLabel("payment_summary"));
            // Copies the course name already shown on the page, not the dialog's own view of the
            // same name.
            tvCourseName.setText(this.tvCourseName.getText().toString());
            tvHeadingCoupon.setText(getLabel("coupon") + ":");

            final AppCompatTextView tvTotalAmount = dialog.findViewById(R.id.tvTotalAmount);
            TextInputLayout ipCode = dialog.findViewById(R.id.ipCode);
            ipCode.setHint(getLabel("coupon") + " " + getLabel("code"));
            TextInputEditText etCode = dialog.findViewById(R.id.etCode);
            final AppCompatTextView tvApply = dialog.findViewById(R.id.tvApply);
            tvApply.setText(getLabel("apply"));
            final AppCompatTextView tvDiscount = dialog.findViewById(R.id.tvDiscount);
            final AppCompatTextView tvPay = dialog.findViewById(R.id.tvPay);
            tvPay.setText(getLabel("pay"));
            final AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
            tvCancel.setText(getLabel("cancel"));
            final AppCompatTextView tvRemove = dialog.findViewById(R.id.tvRemove);
            tvRemove.setText(getLabel("remove"));
            tvTotalAmount.setText(currency_symbol + amount);
            // For example, amount 499 makes finalAmt 499.0 and the total "₹499".
            finalAmt = Float.parseFloat(String.valueOf(amount));

            // A blank code marks the field with a required error and sends nothing; otherwise the
            // trimmed code is checked with the server, which updates the passed views.
            tvApply.setOnClickListener(v -> {
                if (etCode.getText().toString().trim().equalsIgnoreCase("")) {
                    ipCode.setErrorEnabled(true);
                    ipCode.setError(getLabel("error_required"));
                } else {
                    ipCode.setErrorEnabled(false);
                    ipCode.setError(null);
                    checkCouponCode(etCode.getText().toString().trim(), tvDiscount, tvRemove, tvApply, tvTotalAmount);
                }
            });

            // Undoes a coupon: restores the full amount, clears coupon_id and the code, and swaps
            // Remove back for Apply.
            tvRemove.setOnClickListener(v -> {
                tvTotalAmount.setText(currency_symbol + amount);
                finalAmt = amount;
                coupon_id = "";
                etCode.setText("");
                tvApply.setVisibility(View.VISIBLE);
                tvDiscount.setText("");
                tvDiscount.setVisibility(View.GONE);
                tvRemove.setVisibility(View.GONE);
            });

            tvCancel.setOnClickListener(v -> dialog.dismiss());

            // A finalAmt of 0.0, such as after a coupon worth at least the price, enrols through
            // the subscription call with the dialog left open. Any other value closes the dialog
            // and starts Razorpay or Cashfree according to payment_gateway, compared in any case;
            // an unknown gateway only shows a toast.
            tvPay.setOnClickListener(v -> {
                if (finalAmt == 0.0) {
                    callSubscriptionApi();
                } else {
                    dialog.dismiss();
                    pbLoad.setVisibility(View.VISIBLE);
                    if (payment_gateway.equalsIgnoreCase("razorpay")) {
                        getRazorPayOrderId();
                    } else if (payment_gateway.equalsIgnoreCase("cashfree")) {
                        getCashFreeOrderId();
                    } else {
                        Toast.makeText(this, "Institute has not added payment account, can receive payment only after adding payment account.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            dialog.show();
            dialog.setOnDismissListener(dialog1 -> {
            });
            // Taps outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether coupon_code is valid for this course and user. When success is 1 and
     * couponStatus is "true", it shows the message in green, stores coupon_id, swaps Apply for
     * Remove and subtracts the coupon price from amount, clamped at 0: amount 499 with price "100"
     * gives 399.0, and with price "600" gives 0.0. A rejected coupon shows the message in red and
     * resets finalAmt to amount. A success value other than 1 changes nothing.
     */
    private void checkCouponCode(String coupon_code, AppCompatTextView tvDiscount, AppCompatTextView tvRemove, AppCompatTextView tvApply, AppCompatTextView tvTotalAmount) {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            new RetroClient().getApiService(mContext).checkCouponCode(getClientId(), course_id, coupon_code, client_user_id).enqueue(new Callback<ApplyCouponResponse>() {
                @Override
                public void onResponse(Call<ApplyCouponResponse> call, Response<ApplyCouponResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getResult().getCouponStatus().equalsIgnoreCase("true")) {
                                tvDiscount.setTextColor(mContext.getResources().getColor(R.color.green));
                                tvDiscount.setText(response.body().getResult().getMessage());
                                tvDiscount.setVisibility(View.VISIBLE);
                                coupon_id = String.valueOf(response.body().getResult().getCouponId());
                                tvRemove.setVisibility(View.VISIBLE);
                                tvApply.setVisibility(View.GONE);
                                String couponPrice = response.body().getResult().getPrice();
                                // An empty price string records the coupon but keeps the current
                                // total.
                                if (!couponPrice.equalsIgnoreCase("")) {
                                    float priceGot = Float.valueOf(String.valueOf(amount)) - Float.valueOf(response.body().getResult().getPrice());
                                    if (priceGot < 0) {
                                        priceGot = 0.0f;
                                    }
                                    finalAmt = priceGot;
                                    tvTotalAmount.setText(currency_symbol + priceGot);

                                }
                            } else {
                                finalAmt = amount;
                                tvDiscount.setTextColor(mContext.getResources().getColor(R.color.red));
                                tvDiscount.setText(response.body().getResult().getMessage());
                                tvDiscount.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Utility.showToast(mContext, "No data found");
                    }
                }

                @Override
                public void onFailure(Call<ApplyCouponResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * First step of the Razorpay path. It creates an order for finalAmt with coupon_id and passes
     * both the Razorpay order id and the server's course order id on to getRazorPayCredentials.
     * The progress bar stays visible through the steps and is hidden in startRazorPayPayment or on
     * failure.
     */
    private void getRazorPayOrderId() {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            // finalAmt is sent as text, so 399.0 goes out as "399.0".
            new RetroClient().getApiService(mContext).createRazorpayCourseOrder(course_id, client_user_id, coupon_id, String.valueOf(finalAmt)).enqueue(new Callback<OrderIdResponse>() {
                @Override
                public void onResponse(Call<OrderIdResponse> call, Response<OrderIdResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            getRazorPayCredentials(response.body().getResult().getOrderId(), response.body().getResult().getCourseOrderId());
                        }
                    } else {
                        Utility.showToast(mContext, "No data found");
                    }
                }

                @Override
                public void onFailure(Call<OrderIdResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * First step of the Cashfree path. It requests a payment token for finalAmt in the stored
     * currency code, INR when none is stored, and in the current environment, then hands the
     * returned result map to startCashFreePayment.
     */
    public void getCashFreeOrderId() {
        SharedPreferences preferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String currencyCode = preferences.getString("currency_code", "INR");

        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            new RetroClient().getApiService(mContext).genrateTokenForCourseOrder(getClientId(), course_id, client_user_id, coupon_id, String.valueOf(finalAmt), currencyCode, getProductionOrDevelopment()).enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            Map orderStatusMap = response.body().getResult();
                            startCashFreePayment(orderStatusMap, String.valueOf(finalAmt));
                        }
                    } else {
                        Utility.showToast(mContext, "No data found");
                    }

                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });

        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * Reads the order details from the map and starts Cashfree's payment screen, whose result
     * arrives in onActivityResult. courseOrderId and cashFreeOrderId are set here because
     * verification reads them after the user returns.
     */
    public void startCashFreePayment(Map order_map, String order_amount) {
        // The course order id is read as a Double and turned into text, so 123 becomes "123.0",
        // and that text is what verification sends.
        courseOrderId = String.valueOf((Double) order_map.get("course_order_id"));
        cashFreeOrderId = (String) order_map.get("order_id");

        HashMap<String, String> params = new HashMap<>();
        params.put("appId", (String) order_map.get("appId"));
        params.put("orderAmount", order_amount);
        params.put("orderId", (String) order_map.get("order_id"));
        // customerName joins the stored first and last name with a space.
        params.put("customerName", first_name + " " + last_name);
        // An empty stored email is replaced with a fixed placeholder address, so the parameter is
        // always filled.
        if (!TextUtils.isEmpty(email)) {
            params.put("customerEmail", email);
        } else {
            params.put("customerEmail", "cashfreepayment@sampleacademy.example");
        }
        params.put("customerPhone", contact);
        params.put("notifyUrl", (String) order_map.get("notifyUrl"));
        params.put("paymentSplits", (String) order_map.get("paymentSplits"));

        // "Production", in any case, selects Cashfree's PROD stage; any other environment uses
        // TEST.
        if (getProductionOrDevelopment().equalsIgnoreCase("Production")) {
            CFPaymentService.getCFPaymentServiceInstance().doPayment(ActivityStudentCourseDetail.this, params, (String) order_map.get("cftoken"), "PROD");
        } else {
            CFPaymentService.getCFPaymentServiceInstance().doPayment(ActivityStudentCourseDetail.this, params, (String) order_map.get("cftoken"), "TEST");
        }

        // The progress bar is hidden once the payment screen has been requested.
        pbLoad.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for Cashfree's request code that carry extras are processed.
        if (requestCode == CFPaymentService.REQ_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                transformBundleToString(bundle);
            }
        }
    }

    /**
     * Shows the raw payment fields in an alert that OK dismisses.
     */
    public void showResponse(String text) {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
        alertDialog.setMessage(text);
        alertDialog.setTitle("Payment Response");
        alertDialog.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    /**
     * Turns every extra into a "key : value" line and picks out txStatus. "SUCCESS", in any case,
     * starts server verification with cashFreeOrderId. Any other status, or none, shows all the
     * lines through showResponse; a txStatus of FAILED, for example, appears there as "txStatus :
     * FAILED".
     */
    public void transformBundleToString(Bundle bundle) {
        String paymentStatus = "";
        String paymentString = "";
        for (String key : bundle.keySet()) {
            paymentString = paymentString.concat(String.format("%s : %s\n", key, bundle.getString(key)));
            if (key.equalsIgnoreCase("txStatus")) {
                paymentStatus = bundle.getString(key);
            }
        }

        if (paymentStatus.equalsIgnoreCase("SUCCESS")) {
            showPaymentStatusPageCashFree(cashFreeOrderId,"Please wait while your payment is being verified. You will be redirected automatically.");
        } else {
            showResponse(paymentString);
        }

    }

    /**
     * Second Razorpay step: fetches the key and account for the current environment and client,
     * then starts Checkout with both order ids from the first step.
     */
    private void getRazorPayCredentials(String razorpayOrderId, String course_order_id) {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            ProductionOrDevelopment = getProductionOrDevelopment();
            new RetroClient().getApiService(mContext).getRazorPayCredentials(ProductionOrDevelopment, getClientId()).enqueue(new Callback<RazorPayCredentialResponse>() {
                @Override
                public void onResponse(Call<RazorPayCredentialResponse> call, Response<RazorPayCredentialResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            startRazorPayPayment(response.body().getResult(), razorpayOrderId, course_order_id);
                        }
                    } else {
                        Utility.showToast(mContext, "No data found");
                    }

                }

                @Override
                public void onFailure(Call<RazorPayCredentialResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * Opens Razorpay Checkout with the fetched key and the order; the outcome comes back to
     * onPaymentSuccess or onPaymentError. courseOrderId is stored first because verification after
     * success reads it.
     */
    public void startRazorPayPayment(Result result, String razorpayOrderId, String course_order_id) {
        SharedPreferences preferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String currencyCode = preferences.getString("currency_code", "INR");

        String coursename = tvCourseName.getText().toString().trim();
        courseOrderId = course_order_id;
        Checkout checkout = new Checkout();

        checkout.setKeyID(result.getKeyId());
        String appNameText = getResources().getString(R.string.app_name);

        try {
            JSONObject options = new JSONObject();
            // Amount is sent in the smallest currency unit
            options.put("amount", finalAmt * 100);
            options.put("currency", currencyCode);
            // The checkout title is the app name followed by a fixed suffix, and the description
            // is the course name shown on the page.
            options.put("name", appNameText + " - Sample Academy");
            options.put("description", coursename);
            options.put("order_id", razorpayOrderId);
            // account_id is the fee account from the credentials response.
            options.put("account_id", result.getFeeAccountId());

            // The progress bar is hidden just before Checkout opens; an exception while building
            // the options only logs, so Checkout never opens.
            pbLoad.setVisibility(View.GONE);
            checkout.open(ActivityStudentCourseDetail.this, options);
        } catch (Exception e) {
            Log.e("TAG", "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * Verifies using the Razorpay order id from the payment data rather than the payment id.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        String razorPayOrderId = paymentData.getOrderId();
        showPaymentStatusPage(razorPayOrderId, "Please wait while your payment is being verified. You will be redirected automatically.");
    }

    /**
     * Shows the error text, then the order id, payment id and signature run together in one toast.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        Toast.makeText(this, "Order ID : " + paymentData.getOrderId() + "Payment ID : " + paymentData.getPaymentId() + "Signature : " + paymentData.getSignature(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Releases the inline preview player when it is playing or still loading, then finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (andExoPlayerView.getPlayer().isPlaying() || andExoPlayerView.getPlayer().isLoading()) {
            andExoPlayerView.getPlayer().release();
        }
        finish();
    }

    /**
     * Hides the page behind a loader showing loadingText and asks the server for the order by
     * Cashfree id and courseOrderId. When success is 1 it opens ActivityPaymentStatus with the
     * result map and "student_course" as its origin. On a network failure the page comes back with
     * a toast.
     */
    public void showPaymentStatusPageCashFree(String cashFreeOrderId,String loadingText) {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            llMain.setVisibility(View.GONE);
            llLoader.setVisibility(View.VISIBLE);
            tvLoadingText.setText(loadingText);
            new RetroClient().getApiService(mContext).fetchOrderByIDForCourseCashFree(cashFreeOrderId,courseOrderId, getProductionOrDevelopment()).enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    if (response.body().getSuccess() == 1) {
                        tvLoadingText.setVisibility(View.GONE);
                        llLoader.setVisibility(View.GONE);
                        Map orderStatusMap = response.body().getResult();
                        Intent intent = new Intent(ActivityStudentCourseDetail.this, ActivityPaymentStatus.class);
                        // The result map is passed as a Serializable extra, so at run time it must
                        // be a serializable map or the cast throws.
                        intent.putExtra("paymentMap", (Serializable) orderStatusMap);
                        intent.putExtra("fromWhere", "student_course");
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    llMain.setVisibility(View.VISIBLE);
                    llLoader.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to fetch details at the moment. Please try after some time.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * Same flow as showPaymentStatusPageCashFree, but it sends the Razorpay order id to the
     * Razorpay verification call.
     */
    public void showPaymentStatusPage(String razorPayOrderId, String loadingText) {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            llMain.setVisibility(View.GONE);
            llLoader.setVisibility(View.VISIBLE);
            tvLoadingText.setText(loadingText);
            new RetroClient().getApiService(mContext).fetchOrderByIDForCourse(razorPayOrderId, courseOrderId, getProductionOrDevelopment()).enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    if (response.body().getSuccess() == 1) {
                        tvLoadingText.setVisibility(View.GONE);
                        llLoader.setVisibility(View.GONE);
                        Map orderStatusMap = response.body().getResult();
                        Intent intent = new Intent(ActivityStudentCourseDetail.this, ActivityPaymentStatus.class);
                        intent.putExtra("paymentMap", (Serializable) orderStatusMap);
                        intent.putExtra("fromWhere", "student_course");
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    llMain.setVisibility(View.VISIBLE);
                    llLoader.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to fetch details at the moment. Please try after some time.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * Enrols the user in the course with coupon_id; this is used both for free courses and when a
     * coupon brings the total to 0. When success is 1 it hides Buy now and closes the activity;
     * any other value shows a failure toast.
     */
    private void callSubscriptionApi() {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            new RetroClient().getApiService(mContext).subscribeStudentToCourse(course_id, client_user_id, coupon_id).enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            Utility.showToast(mContext, "Subscription successful");
                            btnBuyNow.setVisibility(View.GONE);
                            finish();
                        } else {
                            Utility.showToast(mContext, "Subscription failed");
                        }
                    } else {
                        Utility.showToast(mContext, "No data found");
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }
}
