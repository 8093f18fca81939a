/*
 * Sets up the main screen once and offers Refresh, which asks the app server for the user that
 * matches the stored login code. When an answer arrives, Refresh hands the parsed User to the
 * EventBus subscribers for that type.
 */
package com.talbebex.jz;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.talbebex.jz.fragment.MainFragment;
import com.talbebex.jz.model.User;
import com.talbebex.jz.util.PhoneUtil;
import com.talbebex.jz.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen after login: hosts MainFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores MainFragment by itself; adding it again here
        // would put a second copy in mainContainer.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mainContainer, MainFragment.newInstance()).commit();
        }
    }

    /**
     * Fetches the logged-in user and posts it on EventBus for the home tab.
     */
    public void Refresh() {
        // The request is asynchronous, so Refresh returns at once; with no stored logincode the
        // parameter is sent as an empty string.
        OkHttpUtils.post().url(PhoneUtil.androidURL).addParams("Action", "GetUserInfo")
                .addParams("loginCode", SharedPreferencesUtils.getStringValue("logincode")).build()
                .execute(new StringCallback() {
                    // Failures are dropped: nothing is posted, so listeners keep the user they
                    // already had.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body posts nothing.
                        if (response.length() > 0) {
                            User user = App.getGson().fromJson(response, new TypeToken<User>() {
                            }.getType());
                            EventBus.getDefault().post(user);
                        }
                    }
                });
    }
}
