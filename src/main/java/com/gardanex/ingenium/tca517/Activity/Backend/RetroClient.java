package com.gardanex.ingenium.tca517.Activity.Backend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gardanex.ingenium.tca517.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService for the server whose address is kept under "base_url" in "Mydata", or the
 * default of the resources. Callbacks come on the main thread.
 */
public class RetroClient {

    public ApiService getApiService(Context context) {
        String baseUrl = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE)
                .getString("base_url", context.getString(R.string.base_url));
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
