package com.talbebex.jz;

import android.app.Application;

import com.google.gson.Gson;
import com.talbebex.jz.util.SharedPreferencesUtils;

/**
 * The application: gives SharedPreferencesUtils its context and shares one Gson.
 */
public class App extends Application {
    private static final Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesUtils.init(this);
    }

    public static Gson getGson() {
        return gson;
    }
}
