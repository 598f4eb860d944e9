package com.gardanex.ingenium.tca517.Activity.Introduction;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.gardanex.ingenium.tca517.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What every screen shares: its labels, the session's institute and the server's stage.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The screen label for a key: the string resource of that name.
     */
    public String getLabel(String key) {
        return getString(getResources().getIdentifier(key, "string", getPackageName()));
    }

    public String getClientId() {
        return getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("client_client_id", "client_client_id");
    }

    public String getProductionOrDevelopment() {
        return getString(R.string.production_or_development);
    }

    public String getProductionOrDevelopmentForFragment() {
        return getString(R.string.production_or_development);
    }

    /**
     * Epoch seconds to a date, for example "05 Mar 2026".
     */
    public String getDateOnly(long time) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(time * 1000L));
    }

    /**
     * Epoch seconds to a time of day, for example "04:30 PM".
     */
    public String getTimeOnly(long time) {
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date(time * 1000L));
    }
}
