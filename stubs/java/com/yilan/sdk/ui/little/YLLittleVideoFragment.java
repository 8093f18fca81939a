/*
 * Plain stand-in for the Yilan video SDK's little-video player (not served, not rebuilt). It shows a
 * placeholder feed whose button 下一个 moves on, as a swipe does: a video, then a feed ad, then a new
 * video, and so on. A video of VIDEO_SECONDS loops while it stays on screen; the registered
 * OnPlayerCallBack hears when it starts (on resume, on being shown and at each loop), completes and
 * pauses. A feed ad is the ad placeholder that plays AD_SECONDS once; the registered YLAdListener
 * hears its show and start, a tap on it, and its end (then it waits for 下一个). Pausing, hiding or
 * leaving an item stops it the same way, through the player callback's onPause. A share button
 * (when littleShareShow is on) hands the current video's MediaInfo to the registered ShareCallback.
 */
package com.yilan.sdk.ui.little;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yilan.sdk.data.entity.MediaInfo;
import com.yilan.sdk.player.ylplayer.YLPlayerConfig;
import com.yilan.sdk.player.ylplayer.callback.OnPlayerCallBack;
import com.yilan.sdk.ui.configs.YLUIConfig;
import com.yilan.sdk.ylad.YLAdListener;

import stub.AdPlaceholder;

public class YLLittleVideoFragment extends Fragment {
    public static final int VIDEO_SECONDS = 20;
    public static final int AD_SECONDS = 15;
    private static final String SOURCE = "little";
    private static final String AD_TYPE = "feed";
    private static int videoCount;
    private static int adCount;
    private String videoId = "video" + (++videoCount);
    /** The feed ad on screen, or null while a video is. */
    private String adId;
    private boolean adEnded;
    private FrameLayout root;
    private View screen;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            OnPlayerCallBack callBack = YLPlayerConfig.config().getPlayerCallBack();
            if (callBack != null) {
                callBack.onComplete(SOURCE, videoId, "");
                callBack.onLoopComplete(SOURCE, videoId, "", 1);
            }
            play();
        }
    };
    private final Runnable adEnd = () -> {
        adEnded = true;
        YLAdListener adListener = YLUIConfig.getInstance().getAdListener();
        if (adListener != null) {
            adListener.onVideoComplete(AD_TYPE, SOURCE, adId, adId);
            adListener.onClose(AD_TYPE, SOURCE, adId, adId);
        }
    };

    public static YLLittleVideoFragment newInstance() {
        return new YLLittleVideoFragment();
    }

    public static void preloadVideo() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(requireContext());
        root.setBackgroundColor(Color.DKGRAY);
        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setOrientation(LinearLayout.VERTICAL);
        Button next = new Button(requireContext());
        next.setText("下一个");
        next.setOnClickListener(v -> next());
        buttons.addView(next);
        if (YLUIConfig.getInstance().isLittleShareShow()) {
            Button share = new Button(requireContext());
            share.setText("分享");
            share.setOnClickListener(v -> {
                if (YLUIConfig.getInstance().getShareCallback() != null) {
                    YLUIConfig.getInstance().getShareCallback().onShare(requireContext(),
                            new MediaInfo("https://video.example/share?vid=" + videoId));
                }
            });
            buttons.addView(share);
        }
        root.addView(buttons, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL));
        showScreen();
        return root;
    }

    private void showScreen() {
        if (screen != null) {
            root.removeView(screen);
        }
        if (adId == null) {
            TextView video = new TextView(requireContext());
            video.setText("视频");
            video.setTextColor(Color.WHITE);
            video.setGravity(Gravity.CENTER);
            screen = video;
        } else {
            screen = AdPlaceholder.view(requireContext(), adId, () -> {
                YLAdListener adListener = YLUIConfig.getInstance().getAdListener();
                if (adListener != null) {
                    adListener.onClick(AD_TYPE, SOURCE, adId, adId);
                }
            });
        }
        root.addView(screen, 0, new FrameLayout.LayoutParams(-1, -1));
    }

    private void next() {
        stop();
        if (adId == null) {
            adId = "ad" + (++adCount);
            adEnded = false;
        } else {
            adId = null;
            videoId = "video" + (++videoCount);
        }
        showScreen();
        play();
    }

    @Override
    public void onResume() {
        super.onResume();
        play();
    }

    private void play() {
        handler.removeCallbacks(loop);
        handler.removeCallbacks(adEnd);
        if (adId != null) {
            if (adEnded) {
                return;
            }
            YLAdListener adListener = YLUIConfig.getInstance().getAdListener();
            if (adListener != null) {
                adListener.onShow(AD_TYPE, SOURCE, adId, adId);
                adListener.onVideoStart(AD_TYPE, SOURCE, adId, adId);
            }
            handler.postDelayed(adEnd, AD_SECONDS * 1000L);
            return;
        }
        OnPlayerCallBack callBack = YLPlayerConfig.config().getPlayerCallBack();
        if (callBack != null) {
            callBack.onStart(SOURCE, videoId, "");
        }
        handler.postDelayed(loop, VIDEO_SECONDS * 1000L);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stop();
        } else {
            play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stop();
    }

    private void stop() {
        handler.removeCallbacks(loop);
        handler.removeCallbacks(adEnd);
        OnPlayerCallBack callBack = YLPlayerConfig.config().getPlayerCallBack();
        if (callBack != null) {
            callBack.onPause(SOURCE, adId == null ? videoId : adId, adId == null ? "" : adId);
        }
    }
}
