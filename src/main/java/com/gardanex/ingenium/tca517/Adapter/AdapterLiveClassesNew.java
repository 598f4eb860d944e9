/*
 * Lists scheduled live classes, each a Map of string keys, in a RecyclerView, with a countdown to
 * each class's start and buttons to delete or start it. onCreateViewHolder reads the user's
 * details from the "Mydata" preferences and builds the API client and progress dialog into fields.
 * deleteStream and startStream depend on those fields, so they work only after at least one holder
 * has been created. onBindViewHolder subtracts "current_time" from "stream_start_time", both in
 * seconds, and picks the visible views and a CountDownTimer from the gap. Each timer is stored on
 * its holder so that rebinding or recycling can cancel it.
 */
package com.gardanex.ingenium.tca517.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca517.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca517.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca517.Activity.Introduction.ActivityBBBStream;
import com.gardanex.ingenium.tca517.Activity.Introduction.ActivityLiveStream;
import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca517.Helper.Utility;
import com.gardanex.ingenium.tca517.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.webrtc.ContextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterLiveClassesNew extends RecyclerView.Adapter<AdapterLiveClassesNew.IndexViewHolder> {
    /**
     * The context is cast to BaseActivity during binding, so it must be that activity type and not
     * a plain Context.
     */
    Context context;
    ArrayList<Map> video_array;
    private LayoutInflater inflater;
    SharedPreferences sharedPreferences;
    /**
     * The two ids are set in onCreateViewHolder, and startStream puts them into the room name.
     * startStream writes roomName, and its callback reads it back when building the intent.
     */
    String client_user_id,client_client_id,roomName;
    RetroClient retroClient;
    ApiService apiService;
    /**
     * One dialog is shared by deleting and starting, and every response, failure or offline path
     * dismisses it.
     */
    ProgressDialog progressDialog;
    String first_name,last_name,contact;

    /**
     * The list is kept by reference, so a successful deleteStream removes the entry from the
     * caller's list too.
     */
    public AdapterLiveClassesNew(Context context, ArrayList<Map> video_array) {
        this.context = context;
        this.video_array = video_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.card_view_live_class, viewGroup, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        contact = sharedPreferences.getString("contact", "contact");

        retroClient=new RetroClient();
        apiService=retroClient.getApiService(context);
        progressDialog=new ProgressDialog(context);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder indexViewHolder, final int position) {

        final Map map = video_array.get(position);
        // A rebound row stops the countdown of the class it showed before.
        if (indexViewHolder.timer != null) indexViewHolder.timer.cancel();
        indexViewHolder.tv_teacher_name.setText("by "+(String) map.get("first_name")+" "+(String) map.get("last_name"));
        indexViewHolder.tv_topic.setText((String) map.get("topic"));
        Double stream_start_time = Double.parseDouble((String) map.get("stream_start_time"));
        Double current_time = (Double) map.get("current_time");
        String date_text = ((BaseActivity) context).getDateOnly(Long.parseLong((String) map.get("stream_start_time")));
        String time_text = ((BaseActivity) context).getTimeOnly(Long.parseLong((String) map.get("stream_start_time")));
        indexViewHolder.tv_time.setText("Starts @ " + time_text + " on " + date_text);
        // The gap is in seconds. For example, a start of 5000 and a current time of 4000 give
        // 1000, which is over 900, so the start time stays shown and "start now" is hidden.
        Double diff=stream_start_time-current_time;
        if(diff > 15*60){
            indexViewHolder.tv_time.setVisibility(View.VISIBLE);
            indexViewHolder.tv_start_now.setVisibility(View.GONE);
        } else {
            indexViewHolder.tv_time.setVisibility(View.GONE);
            indexViewHolder.tv_start_now.setVisibility(View.VISIBLE);
        }
        // The bounds are strict, so a gap of exactly 900, exactly 0, or 86400 and above falls
        // through to the last branch: the timer is hidden and the live-class icon is shown.
        if (diff < (24*60*60) && diff > (15*60)) {
            /*if stream starts in more than 15 minutes but within a day, then the time difference will be shown in hours and minutes*/
            indexViewHolder.tv_timer.setVisibility(View.VISIBLE);
            // The cast truncates the seconds before multiplying. A gap of 3600.7 becomes 3600,
            // which is 3,600,000 ms for the timer.
            indexViewHolder.timer = setCountdownTimerHourAndMinute((long) (stream_start_time - current_time) * 1000, indexViewHolder.tv_timer, indexViewHolder.tv_time, indexViewHolder.tv_start_now);
            indexViewHolder.iv_feature.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_smartwatch1));
        } else if (diff < (15*60) && diff > 0) {
            /*if stream starts in less than 15 minutes, then the time difference will be shown in minutes and seconds*/
            indexViewHolder.tv_timer.setVisibility(View.VISIBLE);
            // The gap is under 15 minutes here, so minutes and seconds are enough to show it.
            indexViewHolder.timer = setCountdownTimerMinuteAndSeconds((long) (stream_start_time - current_time) * 1000, indexViewHolder.tv_timer);
            indexViewHolder.iv_feature.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_smartwatch1));
        } else if(diff < 0) {
            /*if stream should have started and has not started yet, then it will show "waiting to start"*/
            indexViewHolder.tv_timer.setVisibility(View.VISIBLE);
            indexViewHolder.tv_timer.setText("Waiting\nto start...");
            indexViewHolder.tv_timer.setTextSize(10);
            indexViewHolder.iv_feature.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_smartwatch1));
        } else {
            indexViewHolder.tv_timer.setVisibility(View.GONE);
            indexViewHolder.iv_feature.setImageDrawable(context.getResources().getDrawable(R.drawable.live_class));
        }

        // An empty list sets no text, so the view keeps whatever the layout or the previous
        // binding left in it.
        ArrayList<String> batch_array=(ArrayList<String>)map.get("batch_array");
        int size=batch_array.size();
        if(size==1) indexViewHolder.tv_batches.setText("with "+ batch_array.get(0));
        else if(size>=2){
            // Three batches named A, B and C show as "with A and 2 others."
            indexViewHolder.tv_batches.setText("with "+ batch_array.get(0)+ " and "+String.valueOf(size-1)+" others.");
            indexViewHolder.tv_batches.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Both listeners capture this row's map, so the action uses the class shown when the row
        // was bound.
        indexViewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteStream(map);
            }
        });
        indexViewHolder.tv_start_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStream(map);
            }
        });

    }

    /**
     * The dialog is shown before the connectivity check, which is why the offline branch dismisses
     * it too. This method builds its own API client instead of using the shared field.
     */
    public void deleteStream(final Map map){
        progressDialog.setMessage("Deleting stream...");
        progressDialog.show();
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService(context);
        if (Utility.isNetworkConnectedSimple(context)) {
            // The id is stored as a Double, so String.valueOf turns 42.0 into "42.0" before it is
            // sent.
            Call<SignUpAfterOtpResponse> call = apiService.deleteLiveStreamLatest(String.valueOf((Double) map.get("stream_id")),(String) map.get("stream_type"));

            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    progressDialog.dismiss();
                    // The row is removed only when success is 1.
                    if (response.body() != null && response.body().getSuccess() == 1) {
                        Toast.makeText(context, "Live stream deleted.", Toast.LENGTH_SHORT).show();
                        // The map is removed by equality, and the whole list is redrawn because
                        // the removed position isn't tracked.
                        video_array.remove(map);
                        notifyDataSetChanged();
                    } else {
                        Utility.showToast(context, context.getResources().getString(R.string.generic_failure_msg));
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    t.printStackTrace();
                    Utility.showToast(context, context.getResources().getString(R.string.generic_failure_msg));
                    progressDialog.dismiss();
                }
            });
        } else {
            progressDialog.dismiss();
            Utility.showToast(context, context.getResources().getString(R.string.network_error_generic_msg));
        }
    }


    /**
     * Only streams of type "jitsi" (any case) start anything; other types do nothing. This uses
     * the apiService and user fields set in onCreateViewHolder.
     */
    public void startStream(final Map map) {
        if(((String)map.get("stream_type")).equalsIgnoreCase("jitsi")){
            progressDialog.setMessage("Starting live stream...");
            progressDialog.show();
            // Epoch seconds, followed by the client id and then the user id with dots removed.
            // With 1234 seconds, client "5.0" and user "7.0", the name is "12345070".
            roomName = Long.valueOf(System.currentTimeMillis() / 1000).toString() + (client_client_id.replace(".", "") + (client_user_id.replace(".", "")));
            Call<SignUpAfterOtpResponse> call = this.apiService.startAlphaStream(roomName, String.valueOf((Double) map.get("stream_id")),this.client_user_id, this.first_name + " " + this.last_name,this.contact,this.client_client_id);
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    progressDialog.dismiss();
                    if (response.body() != null && response.body().getSuccess() == 1) {
                        Toast.makeText(context, "Stream started successfully", Toast.LENGTH_SHORT).show();
                        // "server_url", "user_auth" and "jwt_token" come from the response's
                        // result map. user_auth must be present, because it is compared below.
                        String serverURL = (String) response.body().getResult().get("server_url");
                        String user_auth = (String) response.body().getResult().get("user_auth");
                        String jwt_token = (String) response.body().getResult().get("jwt_token");
                        Intent intent;
                        // The "sdk" setting opens the in-app stream screen with separate extras.
                        // Any other value opens ActivityBBBStream with one full URL.
                        if (sharedPreferences.getString("alpha_method", "alpha_method").equalsIgnoreCase("sdk")) {
                            intent = new Intent(context, ActivityLiveStream.class);
                            intent.putExtra("roomName", roomName);
                            intent.putExtra("serverUrl", serverURL);
                            intent.putExtra("userType", "Teacher");
                            intent.putExtra("user_auth", user_auth);
                            if (user_auth.equalsIgnoreCase("true")) intent.putExtra("token", jwt_token);
                        } else {
                            intent = new Intent(context, ActivityBBBStream.class);
                            String url;
                            // When user_auth is "true" the token goes in as a jwt query parameter.
                            // Otherwise the URL fragment carries the display name and the config
                            // flags.
                            if(user_auth.equalsIgnoreCase("true"))
                                url = serverURL + "/"  + roomName + "?jwt=" + jwt_token;
                            else
                                url = serverURL + "/"  + roomName + "#userInfo.displayName=\"" + first_name+" "+last_name + "\"&config.remoteVideoMenu.disableKick=true&config.disableDeepLinking=true&config.prejoinPageEnabled=false";
                            intent.putExtra("type", "jitsi");
                            intent.putExtra("serverUrl", url);
                        }
                        context.startActivity(intent);
                    } else {
                        // Failure toasts use the application context from ContextUtils rather than
                        // the adapter's context.
                        Toast.makeText(ContextUtils.getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(ContextUtils.getApplicationContext(), "API Failure", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Ticks once a second on the view passed in. While 900 seconds or more remain it shows hours
     * and minutes; below that it switches to "start now" and minutes and seconds. 2 h 5 min, which
     * is 7,500,000 ms, shows "02:05 hrs left", and 899,000 ms shows "14:59 min left". Callers pass
     * under a day, so the hour modulo never wraps.
     */
    public CountDownTimer setCountdownTimerHourAndMinute(long timer, final TextView textView, final TextView time, final TextView start){
        return new CountDownTimer(timer, 1000) {

            public void onTick(long millisUntilFinished) {
                if((millisUntilFinished/1000)<900){
                    time.setVisibility(View.GONE);
                    start.setVisibility(View.VISIBLE);
                    String hms = String.format(Locale.getDefault(),"%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                    textView.setText(hms + "\nmin left");
                } else{
                    String hms = String.format(Locale.getDefault(),"%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 60, TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60);
                    textView.setText(hms + "\nhrs left");
                }
            }

            public void onFinish() {
                textView.setText("Waiting\nto start...");
                textView.setTextSize(10);

            }
        }.start();
    }

    /**
     * Used for gaps under 15 minutes, so the minute modulo never wraps. When the timer finishes,
     * the view shows the same waiting text as a class that is already overdue.
     */
    public CountDownTimer setCountdownTimerMinuteAndSeconds(long timer, final TextView textView){
        return new CountDownTimer(timer, 1000) {

            public void onTick(long millisUntilFinished) {
                String hms = String.format(Locale.getDefault(),"%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                textView.setText(hms + "\nmin left");
            }


            public void onFinish() {
                textView.setText("Waiting\nto start...");
                textView.setTextSize(10);

            }
        }.start();
    }


    /**
     * Reads the user id fresh from preferences and sends attendance for the given stream and type.
     * Both callbacks are empty, so the outcome is discarded.
     */
    public void markLiveClassAttendance(String type,String stream_id){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        Call<SignUpAfterOtpResponse> call = apiService.addLiveStreamAttendanceOfStudent(client_user_id,stream_id,type);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
            }
            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onViewRecycled(IndexViewHolder holder) {
        if (holder.timer != null) holder.timer.cancel();
    }

    @Override
    public int getItemCount() {
        return video_array.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * timer holds the countdown started by the latest binding, or null if that binding started
     * none.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_teacher_name;
        TextView tv_batches;
        TextView tv_topic;
        TextView tv_time;
        TextView tv_start_now;
        TextView tv_rejoin;
        TextView tv_timer;
        ImageView iv_delete;
        ImageView iv_feature;
        CountDownTimer timer;

        public IndexViewHolder(View view) {
            super(view);
            tv_teacher_name = view.findViewById(R.id.tv_teacher_name);
            tv_batches = view.findViewById(R.id.tv_batches);
            tv_topic = view.findViewById(R.id.tv_topic);
            tv_time = view.findViewById(R.id.tv_time);
            tv_start_now = view.findViewById(R.id.tv_start_now);
            tv_rejoin = view.findViewById(R.id.tv_rejoin);
            tv_timer = view.findViewById(R.id.tv_timer);
            iv_delete = view.findViewById(R.id.iv_delete);
            iv_feature = view.findViewById(R.id.iv_feature);
        }
    }
}
