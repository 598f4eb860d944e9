/*
 * Composes and sends a notice. onCreate reads the institute and user ids from the "Mydata"
 * preferences, and the audience, text and id string from the extras. Tapping the audience opens
 * the chooser, which passes on the text typed so far. Send posts the text, audience and ids, and
 * closes this screen only when the server reports success.
 */
package com.gardanex.ingenium.tca517.Activity.Teacher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.tca517.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca517.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca517.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Composes a notice. The audience ("user", "To" until one is chosen) is picked on
 * ActivitySelectNoticeUser, which finishes this screen through instance and starts a fresh one with the
 * choice, the text and, for batches or parents, id_array.
 */
public class ActivitySendNotice extends BaseActivity implements View.OnClickListener {

    /**
     * Set in the constructor, so it always refers to the most recently created compose screen;
     * other screens call finish on it.
     */
    public static Activity instance;

    TextView tv_user;
    EditText et_notice_message;
    Button button_send;

    String user, id_array, client_client_id, client_user_id;

    ApiService apiService;
    RetroClient retroClient = new RetroClient();

    public ActivitySendNotice() {
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice);
        getSupportActionBar().setTitle(getLabel("send_notice"));
        apiService = retroClient.getApiService(this);
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // When a key is missing, the default is the key's own name, and that text is what gets
        // sent.
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        user = getIntent().getStringExtra("user");
        // When no audience has been chosen, "To" is shown and is also sent as user.
        if (user == null) user = "To";
        // Null for audiences without ids; the request then leaves id_array out of the form.
        id_array = getIntent().getStringExtra("id_array");
        tv_user = findViewById(R.id.tv_user);
        et_notice_message = findViewById(R.id.et_notice_message);
        button_send = findViewById(R.id.button_send);
        tv_user.setText(user);
        // Puts back the text carried over from the chooser screens.
        et_notice_message.setText(getIntent().getStringExtra("notice_message"));
        tv_user.setOnClickListener(this);
        button_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Opens the chooser with the current text; this screen stays open until the chooser
        // finishes it through instance.
        if (view.getId() == R.id.tv_user) {
            Intent intent = new Intent(ActivitySendNotice.this, ActivitySelectNoticeUser.class);
            intent.putExtra("notice_message", et_notice_message.getText().toString());
            startActivity(intent);
        } else if (view.getId() == R.id.button_send) {
            sendNotice();
        }
    }

    public void sendNotice() {
        // Sends the text as it is in the field at the moment Send is pressed.
        apiService.sendNotice(et_notice_message.getText().toString(), user, id_array, client_client_id, client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The screen closes only on a reply of success 1; on any other reply the text
                // stays so it can be sent again.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    Toast.makeText(ActivitySendNotice.this, getLabel("notice_sent"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ActivitySendNotice.this, getLabel("generic_failure_msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On a network failure only a toast is shown; nothing is retried.
                Toast.makeText(ActivitySendNotice.this, getLabel("network_error_generic_msg"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
