package com.talbebex.jz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import server.AppServer;

/** Test helpers: the stand-in server, waiting for its answers, and reading screens. */
public final class Host {
    private Host() {
    }

    /** Starts the stand-in server (once) with fresh data. */
    public static void server() throws Exception {
        AppServer.start();
        AppServer.reset();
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

    /** Advances the main looper's clock. */
    public static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The requests the server got for an Action. */
    public static List<Map<String, String>> sent(String action) {
        return AppServer.received().stream().filter(r -> action.equals(r.get("Action"))).collect(Collectors.toList());
    }

    /** Waits for the server to get an Action, and lets its answer arrive. */
    public static Map<String, String> awaitSent(String action) {
        await(() -> !sent(action).isEmpty());
        List<Map<String, String>> all = sent(action);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
