package com.talbebex.jz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talbebex.jz.util.SharedPreferencesUtils;
import com.talbebex.jz.wxapi.WXEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import server.AppServer;

/** Test helpers: the stand-in server, waiting for its answers, and reading screens. */
public final class Host {
    private static final OkHttpClient CLIENT = client();

    private Host() {
    }

    private static OkHttpClient client() {
        try {
            Field field = OkHttpUtils.class.getDeclaredField("client");
            field.setAccessible(true);
            return (OkHttpClient) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the stand-in server (once) with fresh data, and a fresh EventBus for the test. */
    public static void server() throws Exception {
        AppServer.start();
        AppServer.reset();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Sends the app's requests to a loopback port where nothing listens, so they fail; AppServer.start() undoes it. */
    public static void offline() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(OkHttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** Logs in through LoginActivity; gives the intent that opens MainActivity. */
    public static Intent login(String name, String password) {
        SharedPreferencesUtils.clearAll();
        SharedPreferencesUtils.putStringValue("isfirst", "false");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.txtUserName)).setText(name);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        activity.findViewById(R.id.login).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Plays WeChat: hands resp to the app's WXEntryActivity the way WeChat does. */
    public static void weChatAnswers(BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.talbebex.jz";
        args.targetClassName = "com.talbebex.jz.wxapi.WXEntryActivity";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** The shown view under root whose text is text. */
    public static View find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with that text in the latest dialog. */
    public static void tapInDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest shown alert dialog, or null. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Runs the main looper until done holds (answers arrive from OkHttp's threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets every request under way get its answer, and what the answers start, run. */
    public static void settle() {
        await(() -> {
            if (CLIENT.dispatcher().runningCallsCount() != 0) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return CLIENT.dispatcher().runningCallsCount() == 0;
        });
    }

    /** Advances the main looper's clock. */
    public static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The requests the server got for an Action. */
    public static List<Map<String, String>> sent(String action) {
        return AppServer.received().stream().filter(r -> action.equals(r.get("Action"))).collect(Collectors.toList());
    }

    /** Lets the requests under way get their answers; gives the newest request for an Action. */
    public static Map<String, String> awaitSent(String action) {
        settle();
        List<Map<String, String>> all = sent(action);
        assertFalse(action + " was not sent", all.isEmpty());
        return all.get(all.size() - 1);
    }

    /** The texts of the shown views under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
