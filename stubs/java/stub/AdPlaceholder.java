/*
 * Shared by the ad SDK stand-ins in stubs/ (Pangle, GDT, Yilan's feed ads): the plain placeholder
 * that stands for an ad (a solid blue block with the word 广告), the same with a small control on it
 * (关闭, 跳过), and a reward ad's "video" shown in a dialog.
 */
package stub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

public final class AdPlaceholder {
    public static final int REWARD_SECONDS = 5;
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private AdPlaceholder() {
    }

    /** The placeholder ad; tag is what the ad was loaded with, so a reader can tell ads apart. */
    public static TextView view(Context context, Object tag, Runnable clicked) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(30, 136, 229));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        view.setTag(tag);
        view.setOnClickListener(v -> clicked.run());
        return view;
    }

    /** The ad with a small control (a word on grey) at its top end; a tap on it runs tapped. */
    public static FrameLayout withControl(View ad, String word, Runnable tapped) {
        FrameLayout frame = new FrameLayout(ad.getContext());
        frame.setTag(ad.getTag());
        frame.addView(ad, new FrameLayout.LayoutParams(-1, -2));
        TextView control = new TextView(ad.getContext());
        control.setText(word);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(Color.DKGRAY);
        control.setPadding(16, 8, 16, 8);
        control.setOnClickListener(v -> tapped.run());
        frame.addView(control, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return frame;
    }

    /**
     * A GDT ad's click: like an app-download ad, it first asks the app's confirm listener, if one
     * is set. Nothing is downloaded here, so either answer ends it.
     */
    public static void askDownload(Activity activity, DownloadConfirmListener listener) {
        if (listener != null) {
            listener.onDownloadConfirm(activity, 0, "", new DownloadConfirmCallBack() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Shows a reward ad: reports shown, then after REWARD_SECONDS completed (with its reward); a tap
     * on the placeholder is a click; closing the dialog reports closed.
     */
    public static void showReward(Activity activity, Object tag, Runnable shown, Runnable clicked,
                                  Runnable completed, Runnable closed) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view(activity, tag, clicked))
                .setPositiveButton("关闭", null)
                .create();
        dialog.setOnDismissListener(d -> {
            HANDLER.removeCallbacks(completed);
            closed.run();
        });
        dialog.show();
        shown.run();
        HANDLER.postDelayed(completed, REWARD_SECONDS * 1000L);
    }
}
