/*
 * Lets a teacher start a live class for the batches passed in through the "Selected_list" intent
 * extra, using one of four stream kinds: jitsi, big_blue_button, zoom or meet. onCreate loads the
 * user's fields from the "Mydata" preferences, starts an asynchronous lookup of the teacher's
 * current stream that can prefill meeting ids and overwrite stream_type, and wires the buttons.
 * The live button turns the Live_type extra into stream_type and calls goLive. goLive starts jitsi
 * at once, checks camera and microphone permission before big_blue_button, and opens an input
 * dialog for zoom or meet. Each path registers the class with the server and then calls
 * sendNotification, which posts per-batch topics; jitsi and big_blue_button launch their stream
 * screen from its success callback, while zoom and meet open their own link straight away.
 * stream_type, roomName, user_auth, jwt_token and selected_batch_list are shared by these steps
 * and are read when the callbacks run.
 */
package com.gardanex.ingenium.tca517.Activity.Admin;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.hbisoft.hbrecorder.HBRecorder;
import com.hbisoft.hbrecorder.HBRecorderListener;
import com.gardanex.ingenium.tca517.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca517.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca517.Activity.Introduction.ActivityBBBStream;
import com.gardanex.ingenium.tca517.Activity.Introduction.ActivityLiveStream;
import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca517.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca517.Adapter.AdapterLiveClassesNew;
import com.gardanex.ingenium.tca517.Fragment.PickerDialogFragment2;
import com.gardanex.ingenium.tca517.Fragment.Teacher.FragmentLiveStream;
import com.gardanex.ingenium.tca517.Helper.BirthdateDialog2;
import com.gardanex.ingenium.tca517.Helper.TextViewCustomClass;
import com.gardanex.ingenium.tca517.Helper.Utility;
import com.gardanex.ingenium.tca517.Model.response.MeetResponse;
import com.gardanex.ingenium.tca517.Model.response.ZoomMeetingResponse;
import com.gardanex.ingenium.tca517.R;
import com.gardanex.ingenium.tca517.interfaces.ZoomMeetingInterface;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the listener for the HBRecorder built in onCreate; a recorder error is shown to
 * the user as a toast with the reason it reports.
 */
public class liveclass2 extends BaseActivity implements View.OnClickListener, HBRecorderListener, ZoomMeetingInterface {
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;

    private static final int PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE = 23;


    private Button schedule_button, live_button, save;
    private TextView schedule_button2;
    private TextViewCustomClass e2_date, e3_time;
    private EditText e1_topic;
    AutoCompleteTextView e4_repeat;
    private LinearLayout l1_droper;
    LinearLayout ll_main;
    RelativeLayout r1_live;

    String typeOfLiveClass = "new";
    String contact;
    String ProductionOrDevelopment;
    /**
     * Kept as the string "false" until a jitsi add response or the current-stream lookup replaces
     * it; it is passed on to ActivityLiveStream as the "user_auth" extra.
     */
    String user_auth = "false";
    RecyclerView rv_video;
    /**
     * Set only by showCurrentStream from the server's record of the running stream, as the string
     * form of a Double id such as "12.0".
     */
    String current_stream_id;
    String current_server_url;
    /**
     * For jitsi this holds either the "jwt_token" from the add call or the "moderator_password" of
     * the current stream, and it is sent to ActivityLiveStream as the "token" extra.
     */
    String jwt_token = "";
    liveclass2 live_time;
    HBRecorder hbRecorder;


    /**
     * Live_type comes from the launching intent and decides which stream kind the live button
     * starts.
     */
    String stream_id, Live_type;
    /**
     * First filled from the permanent_zoom_* fields of the current-stream response; if that stream
     * is itself a zoom stream, showCurrentStream replaces them with its meeting_id and password.
     * openDialog prefills its inputs from these.
     */
    String currentZoomMeetingID, currentZoomPassword;

    /**
     * Filled from preferences in onCreate; a missing key yields the key's own name as its value,
     * so these are never null.
     */
    String first_name, last_name, token, test_name, fromWhere, client_client_id, client_user_id, isAdmin;
    // The class's length in ms, set by PickerDialogFragment2; until then one hour, the length the
    // picker opens on.
    public Long duration = 60L * 60 * 1000;
    private boolean hasPermissions = false;
    /**
     * Defaults to "jitsi" and is written by the live button and by showCurrentStream.
     * startLiveStream and the sendNotification callback read it at run time to pick their branch.
     */
    String stream_type = "jitsi";
    /**
     * Either generated in startLiveStream or copied from the current stream's "stream_link"; it is
     * sent to ActivityLiveStream as "roomName".
     */
    String roomName;
    String googleMeetId;
    ApiService apiService;
    RetroClient retroClient = new RetroClient();
    /**
     * Created in Intialize and shown by startLiveStream; the failure branches or the
     * sendNotification callback dismiss it.
     */
    ProgressDialog progressDialog;
    PickerDialogFragment2 pickerDialogFragment;
    AdapterLiveClassesNew adapterLiveClasses;
    TextView tv_no_batches;
    /**
     * Each map in selected_batch_list holds "client_batch_id" as a Double and "batch_name" as a
     * String; the batch loops cast them to those types.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    RelativeLayout rl_other_ongoing_streams;
    String name;
    ProgressBar progress_bar_fields;
    ArrayAdapter arrayAdapter;
    private static final int SCREEN_RECORD_REQUEST_CODE = 777;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveclass2);
        // Must run before anything below touches the views, such as setAdapter on e4_repeat and
        // the click listeners.
        Intialize();
        hbRecorder = new HBRecorder(this, this);


        // apiService has to exist before getCurrentLiveStream is called a few lines down.
        apiService = retroClient.getApiService(this);
        SharedPreferences pref = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = pref.getString("client_user_id", "client_user_id");
        client_client_id = pref.getString("client_client_id", "client_client_id");
        contact = pref.getString("contact", "contact");
        first_name = pref.getString("first_name", "first_name");
        last_name = pref.getString("last_name", "last_name");
        token = pref.getString("token", "token");
        isAdmin = pref.getString("isAdmin", "isAdmin");

        // sendNotification compares this value with "Production" and "Development" to choose the
        // topic prefix.
        ProductionOrDevelopment = getProductionOrDevelopment();


        Intent i = getIntent();
        name = i.getStringExtra("name");
        fromWhere = i.getStringExtra("fromWhere");
        // An unchecked cast of the serialized extra. goLive and the save methods iterate this list
        // without a null check, so the extra must be present.
        selected_batch_list = (ArrayList<Map>) i.getSerializableExtra("Selected_list");
        // The live button calls equalsIgnoreCase on this value, so a launch without "Live_type"
        // fails on the first tap.
        Live_type = getIntent().getStringExtra("Live_type");
        arrayAdapter = new ArrayAdapter<>(this, R.layout.drop_down_exposed, getResources().getStringArray(R.array.live_drop));
        e4_repeat.setAdapter(arrayAdapter);


        // Runs asynchronously, so its reply can arrive before or after the user taps a button, and
        // it may change stream_type and the prefilled meeting ids.
        getCurrentLiveStream();

        // Swaps the schedule button for the schedule panel l1_droper; schedule_button2 and save
        // swap them back.
        schedule_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schedule_button.setVisibility(View.INVISIBLE);
                l1_droper.setVisibility(View.VISIBLE);
            }
        });
        schedule_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l1_droper.setVisibility(View.INVISIBLE);
                schedule_button.setVisibility(View.VISIBLE);
            }
        });

        e2_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date dialog is handed the root layout r1_live and shown through the support
                // fragment manager.
                View view = findViewById(R.id.r1_live);
                BirthdateDialog2 dateDialog = new BirthdateDialog2(view);
                dateDialog.show(getSupportFragmentManager().beginTransaction(), "DatePicker");
            }
        });
        e3_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = findViewById(R.id.r1_live);
                // The picker is told it was opened from "liveclass2" and, unlike the date dialog,
                // is shown through the platform fragment manager.
                pickerDialogFragment = new PickerDialogFragment2(view);
                Bundle bundle = new Bundle();
                bundle.putString("activityName", "liveclass2");
                pickerDialogFragment.setArguments(bundle);
                pickerDialogFragment.show(getFragmentManager(), "dialog");
            }
        });


        e4_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Puts the repeat box back in the normal grey that setError replaces with red.
                e4_repeat.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));

            }
        });
        live_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Case-insensitive mapping: "Alpha" gives jitsi, "Beta" gives big_blue_button,
                // "Zoom" gives zoom, and any other value gives meet.
                if (Live_type.equalsIgnoreCase("Alpha")) {
                    stream_type = "jitsi";
                    goLive();
                } else if (Live_type.equalsIgnoreCase("Beta")) {
                    stream_type = "big_blue_button";
                    goLive();
                } else if (Live_type.equalsIgnoreCase("Zoom")) {
                    stream_type = "zoom";
                    goLive();
                } else {
                    stream_type = "meet";
                    goLive();
                }

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel again; the field values stay in the views and are not read
                // here.
                l1_droper.setVisibility(View.INVISIBLE);
                schedule_button.setVisibility(View.VISIBLE);
            }
        });
    }

    private void Intialize() {
        l1_droper = findViewById(R.id.l1_schedule);
        schedule_button = findViewById(R.id.schedule_button1);
        schedule_button2 = findViewById(R.id.schedule_button2);
        live_button = findViewById(R.id.live_button);
        save = findViewById(R.id.save);
        e1_topic = findViewById(R.id.topic_text);
        e2_date = findViewById(R.id.date_text);
        e3_time = findViewById(R.id.time);
        e4_repeat = findViewById(R.id.repeat_text);
        r1_live = findViewById(R.id.r1_live);
        // The progress dialog is built here once and reused for every start attempt.
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMeetingStart(String streamLink, String streamName, String streamStatus, String firstName, String lastName) {


    }

    public void goLive() {
        ArrayList<String> batch_id_array = new ArrayList<>();
        ArrayList<String> batch_name_array = new ArrayList<>();
        for (int i = 0; i < selected_batch_list.size(); i++) {
            Double batch_id = (Double) selected_batch_list.get(i).get("client_batch_id");
            String batch_name = (String) selected_batch_list.get(i).get("batch_name");
            batch_id_array.add(String.valueOf(batch_id));
            batch_name_array.add(String.valueOf(batch_name));
        }

        // Reset on every call, so the jitsi branch below always goes to startLiveStream.
        typeOfLiveClass = "new";

        // jitsi starts without a permission check, big_blue_button asks for camera and microphone
        // first, and zoom and meet open a dialog that collects the meeting details. Exceptions
        // from startLiveStream are only printed.
        if (stream_type.equalsIgnoreCase("jitsi")) {
            if (typeOfLiveClass.equalsIgnoreCase("new")) {
                try {
                    startLiveStream();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent;
                // Devices above Android 10 (API 29) get ActivityBBBStream with one full URL; older
                // ones get ActivityLiveStream with the room name and server kept separate.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    String serverURL = current_server_url;

                    intent = new Intent(this, ActivityBBBStream.class);

                    // Example: server "S" and room "R" for a user named Ann Lee give
                    // S/R#userInfo.displayName="Ann Lee" followed by the three config flags after
                    // "&".
                    String x = serverURL + "/" + roomName + "#userInfo.displayName=\"" + first_name + " " + last_name + "\"&config.remoteVideoMenu.disableKick=true&config.disableDeepLinking=true&config.prejoinPageEnabled=false";

                    intent.putExtra("type", "jitsi");
                    intent.putExtra("serverUrl", x);

                } else {
                    intent = new Intent(this, ActivityLiveStream.class);
                    intent.putExtra("roomName", roomName);
                    intent.putExtra("serverUrl", current_server_url);
                    intent.putExtra("userType", "Teacher");
                }
                startActivity(intent);
            }
        } else if (stream_type.equalsIgnoreCase("big_blue_button")) {
            checkForCameraMicPermission();
        }else if(stream_type.equalsIgnoreCase("zoom")){
            openDialog();
        }else if(stream_type.equalsIgnoreCase("meet")){
            openMeetDialog();
        }
    }

    /**
     * Returns true if any flag is set. Each flagged field gets a red "Field required" hint and the
     * schedule panel is shown; each unflagged field is turned back to grey.
     */
    private boolean setError(boolean errorFound_topic, boolean errorFound_date, boolean errorFound_time, boolean errorFound_repeat) {
        boolean trueAnswer = false;
        if (errorFound_topic) {
            schedule_button.setVisibility(View.INVISIBLE);
            l1_droper.setVisibility(View.VISIBLE);
            e1_topic.setHint("Field required");
            e1_topic.setHintTextColor(getResources().getColor(R.color.red));
            trueAnswer = true;
        } else {
            e1_topic.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
            e1_topic.setHintTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
        }
        if (errorFound_date) {
            schedule_button.setVisibility(View.INVISIBLE);
            l1_droper.setVisibility(View.VISIBLE);
            e2_date.setHint("Field required");
            e2_date.setHintTextColor(getResources().getColor(R.color.red));
            trueAnswer = true;
        } else {
            e2_date.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
            e2_date.setHintTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
        }
        if (errorFound_time) {
            schedule_button.setVisibility(View.INVISIBLE);
            l1_droper.setVisibility(View.VISIBLE);
            e3_time.setHint("Field required");
            e3_time.setHintTextColor(getResources().getColor(R.color.red));
            trueAnswer = true;
        } else {
            e3_time.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
            e3_time.setHintTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
        }
        if (errorFound_time) {
            schedule_button.setVisibility(View.INVISIBLE);
            l1_droper.setVisibility(View.VISIBLE);
            // Unlike the other fields, the repeat box gets the message as its text, which replaces
            // any value the user picked.
            e4_repeat.setText("Field required");
            e4_repeat.setTextColor(getResources().getColor(R.color.red));
            trueAnswer = true;
        } else {
            e4_repeat.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
        }
        return trueAnswer;
    }

    /**
     * Requests one permission at a time, camera first with code 123 and then audio with code 133,
     * and starts the stream only when both are already granted at call time.
     */
    public void checkForCameraMicPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 123);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 133);
        } else {

            try {
                startLiveStream();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }


    public void startLiveStream() throws UnsupportedEncodingException, NoSuchAlgorithmException {

        Intent intent = getIntent();
        // The batch list is read again from the intent, so it replaces whatever the field held
        // before.
        selected_batch_list = (ArrayList<Map>) intent.getSerializableExtra("Selected_list");
        progressDialog.setMessage("Starting live stream...");
        progressDialog.setCancelable(false);

        // The text of the time field goes to the jitsi endpoint as is, including an empty string
        // if no time was picked.
        String time1 = e3_time.getText().toString();
        ArrayList<String> batch_id_array = new ArrayList<>();
        ArrayList<String> batch_name_array = new ArrayList<>();
        for (int i = 0; i < selected_batch_list.size(); i++) {
            Double batch_id = (Double) selected_batch_list.get(i).get("client_batch_id");
            String batch_name = (String) selected_batch_list.get(i).get("batch_name");
            batch_id_array.add(String.valueOf(batch_id));
            batch_name_array.add(String.valueOf(batch_name));
        }

        // Shown before the request and not cancelable, so only the failure branches here or the
        // sendNotification callback can close it.
        progressDialog.show();
        // Room name: current time in seconds followed by the client and user ids without dots
        roomName = (Long.valueOf(System.currentTimeMillis() / 1000).toString() + client_client_id.replace(".", "") + client_user_id.replace(".", ""));

        if (stream_type.equalsIgnoreCase("jitsi")) {
            // Batch ids go out as a list's toString, for example "[5.0, 6.0]", because each Double
            // id was turned into a string with String.valueOf.
            apiService.addLiveStreamLatest(roomName, time1, client_user_id, batch_id_array.toString(), client_client_id, first_name + " " + last_name, contact).enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    // A null body, for example from an HTTP error, ends the attempt with a toast
                    // and closes the progress dialog.
                    if (response.body() == null) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Double success = response.body().getSuccess();
                    String server_url = (String) response.body().getResult().get("server_url");
                    user_auth = (String) response.body().getResult().get("user_auth");
                    jwt_token = (String) response.body().getResult().get("jwt_token");


                    if (success == 1) {
                        // Strips the list brackets for the message, so ["Math", "Physics"] becomes
                        // "Math, Physics".
                        String batch_names_array = batch_name_array.toString().replace("[", "");
                        batch_names_array = batch_names_array.replace("]", "");

                        // For jitsi the server_url is handed on as the join URL and ends up as the
                        // "serverUrl" extra of ActivityLiveStream.
                        sendNotification("Live streaming has been started in " + batch_names_array, "Live Stream", "batch_notification", batch_id_array.toString(), server_url);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "API Failure", Toast.LENGTH_SHORT).show();
                }
            });
        }else if(stream_type.equalsIgnoreCase("big_blue_button")) {
            // duration goes as milliseconds in text, for example "3600000" for the default one
            // hour.
            apiService.addBigBlueButtonLiveStream(duration.toString(),client_user_id,batch_id_array.toString(),client_client_id).enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    if (response.body() == null) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Double success = response.body().getSuccess();
                    String meeting_id = (String) response.body().getResult().get("meeting_id");
                    String attendee_password = (String) response.body().getResult().get("attendee_password");
                    String moderator_password = (String) response.body().getResult().get("moderator_password");
                    String meeting_url = (String) response.body().getResult().get("meeting_url");
                    String secret = (String) response.body().getResult().get("secret");

                    // Spaces are escaped by hand, so "Ann Lee" becomes "Ann%20Lee"; the same
                    // escaped value has to appear in both the checksum input and the URL.
                    String api_joinname = (first_name+" "+last_name).replace(" ", "%20");

                    // Checksum input: API call name, query string and shared secret
                    String combine = "joinfullName=" + api_joinname+ "&meetingID=" + meeting_id + "&userID=" + client_user_id +
                            "&password=" + moderator_password + "&allowStartStopRecording=true&redirect=true" + secret;

                    String checkSum = null;
                    try {
                        checkSum = FragmentLiveStream.SHA1(combine);
                        // meeting_url is joined directly to "bigbluebutton/api/join", so it must
                        // end with a slash.
                        String join_meeting_url = meeting_url + "bigbluebutton/api/join?fullName=" + api_joinname + "&meetingID=" + meeting_id + "&userID=" + client_user_id + "&password=" + moderator_password + "&allowStartStopRecording=true&redirect=true&checksum=" + checkSum;


                        if (success == 1) {
                            String batch_names_array = batch_name_array.toString().replace("[", "");
                            batch_names_array = batch_names_array.replace("]", "");
                            sendNotification("Live streaming has been started in " + batch_names_array, "Live Stream", "batch_notification", batch_id_array.toString(), join_meeting_url);

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "API Failure", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Turns the batch-id list text into push topics. For example "[5.0, 6.0]" loses its brackets
     * and spaces, giving "5.0,6.0", and then topics "productionbatch5.0" and "productionbatch6.0"
     * in Production. An empty list "[]" splits into one empty id and gives the single topic
     * "productionbatch". If the mode is neither value, the topics list stays empty and is sent as
     * "[]".
     */
    public void sendNotification(String message, String title, String type, String batch_array, String join_meeting_url) {
        ArrayList<String> topics = new ArrayList<>();
        String batch_ids = batch_array.replace("[", "");
        batch_ids = batch_ids.replace(" ", "");
        batch_ids = batch_ids.replace("]", "");
        ArrayList<String> batch_id_list = new ArrayList<String>(Arrays.asList(batch_ids.split(",")));
        for (int curr = 0; curr < batch_id_list.size(); curr++) {
            String topic = batch_id_list.get(curr);
            if (ProductionOrDevelopment.equals("Production")) {
                topics.add("productionbatch" + topic);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topics.add("developmentbatch" + topic);
            }
        }
        Gson gson = new Gson();
        // The topics go to the server as a JSON array string such as ["developmentbatch5.0"].
        String topicsJson = gson.toJson(topics);
        apiService.sendNotificationForBatch(message, title, type, batch_array, topicsJson, client_client_id, client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // On success the screen to launch is chosen from stream_type at the time the
                // response arrives; zoom and meet launch nothing here because their callers open
                // their link themselves.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Stream started successfully", Toast.LENGTH_SHORT).show();

                    if(stream_type.equalsIgnoreCase("jitsi")) {
                        Intent intent = new Intent(liveclass2.this, ActivityLiveStream.class);
                        intent.putExtra("roomName", roomName);
                        intent.putExtra("serverUrl", join_meeting_url);
                        intent.putExtra("userType", "Teacher");
                        intent.putExtra("user_auth", user_auth);
                        intent.putExtra("token", jwt_token);
                        startActivity(intent);
                    } else if (stream_type.equalsIgnoreCase("big_blue_button")) {
                        Intent intent = new Intent(liveclass2.this, ActivityBBBStream.class);
                        intent.putExtra("type", "big_blue_button");
                        intent.putExtra("serverUrl", join_meeting_url);
                        startActivity(intent);
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    public void checkForReadPermission() {

        // Asks for storage write access with request code 123, the same code the camera request
        // uses; nothing happens if it is already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);

        }
    }

    public void getCurrentLiveStream() {
        Call<SignUpAfterOtpResponse> currentLiveStream = apiService.getCurrentLiveStreamsForTeacher(client_user_id);
        currentLiveStream.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // Reads the permanent zoom ids whenever a body arrives, even when no stream is
                // active; a network failure is ignored silently.
                if (response.body() == null) return;
                Map result = response.body().getResult();
                String is_active = (String) result.get("is_active");
                currentZoomMeetingID = (String) result.get("permanent_zoom_meeting_id");
                currentZoomPassword = (String) result.get("permanent_zoom_password");


                // Written as "true".equalsIgnoreCase(...), so a missing is_active counts as
                // inactive instead of throwing.
                if ("true".equalsIgnoreCase(is_active)) {
                    showCurrentStream(result);


                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Reads the running stream's fields into the activity's state. "duration" must be present
     * (requireNonNull) and numeric: for example "5400000" gives hours 1 and minutes 30.
     */
    public void showCurrentStream(Map result) {
        String start_time = (String) result.get("duration");
        Objects.requireNonNull(start_time);
        Long totalTimeInMillis = Long.valueOf(start_time);
        long hours = (totalTimeInMillis / 1000) / 3600;
        long minutes = (totalTimeInMillis / (60 * 1000)) % 60;

        stream_id = String.valueOf((Double) result.get("stream_id"));
        // Overwrites the stream kind from the server, and this value is then dereferenced at once,
        // so a missing "stream_type" throws here. The live button resets it before goLive runs.
        stream_type = (String) result.get("stream_type");

        if (stream_type.equalsIgnoreCase("jitsi")) {
            roomName = (String) result.get("stream_link");
            current_server_url = (String) result.get("server_url");
            user_auth = (String) result.get("user_auth");
            jwt_token = (String) result.get("moderator_password");
        } else if(stream_type.equalsIgnoreCase("zoom")){
               currentZoomMeetingID = (String) result.get("meeting_id");
               currentZoomPassword = (String) result.get("password");
        }else if(stream_type.equalsIgnoreCase("meet")){
                 googleMeetId = (String) result.get("meeting_id");
        }

        String created_date = (String) result.get("created_at");
        // created_at must be a whole number in text, or parseLong throws NumberFormatException.
        Long created_at = Long.parseLong(created_date);
        current_stream_id = String.valueOf((Double) result.get("stream_id"));
        ArrayList<String> batch_array = (ArrayList<String>) result.get("batch_array");
        StringBuilder batchNames = new StringBuilder();
        // Joins the batch names with ", ", so ["A", "B"] gives "A, B".
        for (int k = 0; k < batch_array.size(); k++) {
            if (k == 0) {
                batchNames.append(batch_array.get(k));
            } else {
                batchNames.append(", " + batch_array.get(k));
            }
        }


    }

    @Override
    public void HBRecorderOnComplete() {

    }

    @Override
    public void HBRecorderOnError(int errorCode, String reason) {
        Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getProductionOrDevelopment() {
        // Delegates to the base activity's fragment variant.
        return getProductionOrDevelopmentForFragment();
    }

    /**
     * Builds the Zoom details dialog and prefills it from the current or permanent meeting id and
     * password when they are non-empty. Any exception while building it is printed and no dialog
     * is shown.
     */
    private void openDialog() {
        try {
            Dialog openDialog = new Dialog(liveclass2.this, R.style.DialogCustomThemeNew);
            openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            openDialog.setContentView(R.layout.layout_zoom);
            TextInputEditText etMeetingCode = openDialog.findViewById(R.id.etMeetingCode);
            TextInputEditText etPassCode = openDialog.findViewById(R.id.etPassCode);
            if (currentZoomMeetingID != null && !currentZoomMeetingID.equalsIgnoreCase("")) {
                etMeetingCode.setText(currentZoomMeetingID);
            }
            if (currentZoomPassword != null && !currentZoomPassword.equalsIgnoreCase("")) {
                etPassCode.setText(currentZoomPassword);
            }
            TextInputLayout ipPassCode = openDialog.findViewById(R.id.ipPassCode);
            TextInputLayout ipMeetingCode = openDialog.findViewById(R.id.ipMeetingCode);
            AppCompatTextView tvSubmit = openDialog.findViewById(R.id.tvSubmit);
            AppCompatTextView tvCancel = openDialog.findViewById(R.id.tvCancel);
            ProgressBar pbLoad = openDialog.findViewById(R.id.pbLoad);
            etMeetingCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing into either field clears that field's error, so a "*required" message
                    // disappears as soon as the user starts correcting it.
                    ipMeetingCode.setErrorEnabled(false);
                    ipMeetingCode.setError(null);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            etPassCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ipPassCode.setErrorEnabled(false);
                    ipPassCode.setError(null);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            tvCancel.setOnClickListener(view -> {
                openDialog.dismiss();
            });
            tvSubmit.setOnClickListener(view -> {
                // Checks the meeting code first and the passcode second, so only one error shows
                // per tap; both must be non-empty before the save runs.
                if (etMeetingCode.getText().toString().length() == 0) {
                    ipMeetingCode.setErrorEnabled(true);
                    ipMeetingCode.setError("*required");
                } else if (etPassCode.getText().toString().length() == 0) {
                    ipPassCode.setErrorEnabled(true);
                    ipPassCode.setError("*required");
                } else {
                    saveMeetingDetails(pbLoad, etMeetingCode.getText().toString(), etPassCode.getText().toString(), openDialog);
                }
            });
            openDialog.show();

            openDialog.setOnDismissListener(dialogInterface -> {
            });
            // Touching outside does not close it, so only Cancel or the save result dismisses the
            // dialog.
            openDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Meet version of the details dialog, prefilled with googleMeetId. Its error is set on submit
     * and has no text watcher, so it stays until the next submit.
     */
    private void openMeetDialog() {
        Dialog openDialog = new Dialog(liveclass2.this, R.style.DialogCustomThemeNew);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.layout_meet);
        TextInputEditText etMeetLink = openDialog.findViewById(R.id.etMeetLink);
        if (googleMeetId != null && !googleMeetId.equalsIgnoreCase("")) {
            etMeetLink.setText(googleMeetId);
        }
        TextInputLayout ipMeetLink = openDialog.findViewById(R.id.ipMeetLink);
        ProgressBar pbLoad = openDialog.findViewById(R.id.pbLoad);
        openDialog.findViewById(R.id.tvCancel).setOnClickListener(view -> openDialog.dismiss());
        openDialog.findViewById(R.id.tvSubmit).setOnClickListener(view -> {
            if (etMeetLink.getText().toString().length() == 0) {
                ipMeetLink.setError("*required");
            } else {
                saveGoogleMeetDetails(pbLoad, etMeetLink.getText().toString(), openDialog);
            }
        });
        openDialog.setCanceledOnTouchOutside(false);
        openDialog.show();
    }

    /**
     * Registers a Zoom meeting and, on success==1, notifies the batches and opens the Zoom join
     * link built from key with passcode as its pwd query. Without a network connection it closes
     * the dialog and shows a toast instead.
     */
    private void saveMeetingDetails(ProgressBar pbLoad, String key, String passcode, Dialog openDialog) {

        if (Utility.isNetworkConnectedSimple(this)) {
            pbLoad.setVisibility(View.VISIBLE);
            // A local ApiService is built here and hides the field of the same name for the rest
            // of the method.
            ApiService apiService = new RetroClient().getApiService(this);


            ArrayList<String> batch_id_array = new ArrayList<>();
            ArrayList<String> batch_name_array = new ArrayList<>();
            for (int i = 0; i < selected_batch_list.size(); i++) {
                Double batch_id = (Double) selected_batch_list.get(i).get("client_batch_id");
                String batch_name = (String) selected_batch_list.get(i).get("batch_name");
                batch_id_array.add(String.valueOf(batch_id));
                batch_name_array.add(String.valueOf(batch_name));
            }


            Call<ZoomMeetingResponse> call = apiService.addZoomMeeting(e3_time.getText().toString(), key, batch_id_array.toString(), client_user_id, passcode);
            call.enqueue(new Callback<ZoomMeetingResponse>() {
                @Override
                public void onResponse(@NonNull Call<ZoomMeetingResponse> call, @NonNull Response<ZoomMeetingResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    // The dialog is closed on every response; when success is not 1 nothing
                    // further happens and no message is shown.
                    openDialog.dismiss();
                    if (!response.isSuccessful() || response.body() == null) {
                        Utility.showToast(liveclass2.this, "No Data Found");
                    } else {
                        if (response.body().getSuccess() == 1) {
                            Toast.makeText(liveclass2.this, "meeting added successfully", Toast.LENGTH_SHORT).show();
                            String batch_names_array = batch_name_array.toString().replace("[", "");
                            batch_names_array = batch_names_array.replace("]", "");
                            // The notification carries an empty join URL, and the link opens at
                            // once without waiting for the notification result.
                            sendNotification("Zoom meeting has been started in " + batch_names_array, "Zoom Meeting", "batch_notification", batch_id_array.toString(),"");

                            Uri uri = Uri.parse("https://zoom.us/j/" +key+"?pwd="+passcode);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                        }

                    }

                }

                @Override
                public void onFailure(@NonNull Call<ZoomMeetingResponse> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    openDialog.dismiss();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(liveclass2.this, getResources().getString(R.string.generic_failure_msg));
                }
            });


        } else {
            openDialog.dismiss();
            Utility.showToast(this, getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * Same flow as saveMeetingDetails for Google Meet, but it sends duration instead of the time
     * text and has no passcode.
     */
    private void saveGoogleMeetDetails(ProgressBar pbLoad, String key,  Dialog openDialog) {

        if (Utility.isNetworkConnectedSimple(this)) {
            pbLoad.setVisibility(View.VISIBLE);
            ApiService apiService = new RetroClient().getApiService(this);


            ArrayList<String> batch_id_array = new ArrayList<>();
            ArrayList<String> batch_name_array = new ArrayList<>();
            for (int i = 0; i < selected_batch_list.size(); i++) {
                Double batch_id = (Double) selected_batch_list.get(i).get("client_batch_id");
                String batch_name = (String) selected_batch_list.get(i).get("batch_name");
                batch_id_array.add(String.valueOf(batch_id));
                batch_name_array.add(String.valueOf(batch_name));
            }



            String link = key;

            // A full Meet URL is reduced to its meeting code
            if(key.contains("https://meet.google.com/")){
                int i = key.lastIndexOf('/');
                 link = key.substring(i+1);

            }

            // A separate final copy is needed because link is reassigned above and the anonymous
            // callback can only capture effectively final locals.
            String finalLink = link;
            Call<MeetResponse> call = apiService.addGoogleMeeting(duration.toString(), finalLink, batch_id_array.toString(), client_user_id);
            call.enqueue(new Callback<MeetResponse>() {
                @Override
                public void onResponse(@NonNull Call<MeetResponse> call, @NonNull Response<MeetResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    openDialog.dismiss();
                    if (!response.isSuccessful() || response.body() == null) {
                        Utility.showToast(liveclass2.this, "No Data Found");
                    } else {
                        if (response.body().getSuccess() == 1) {
                            Toast.makeText(liveclass2.this, "meeting added successfully", Toast.LENGTH_SHORT).show();
                            String batch_names_array = batch_name_array.toString().replace("[", "");
                            batch_names_array = batch_names_array.replace("]", "");
                            sendNotification("Google meet has been started in " + batch_names_array, "Google Meet", "batch_notification", batch_id_array.toString(),"");

                            // Rebuilds the meeting link from the bare code, so a full link and a
                            // bare code open the same page.
                            Uri uri = Uri.parse("https://meet.google.com/" +finalLink);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                        }

                    }

                }

                @Override
                public void onFailure(@NonNull Call<MeetResponse> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    openDialog.dismiss();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(liveclass2.this, getResources().getString(R.string.generic_failure_msg));
                }
            });


        } else {
            openDialog.dismiss();
            Utility.showToast(this, getResources().getString(R.string.network_error_generic_msg));
        }
    }
}
