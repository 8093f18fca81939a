/*
 * Plain stand-in for the Yilan video SDK's little-video player (not served, not rebuilt). It shows a
 * placeholder for one looping video of VIDEO_SECONDS, tells the registered OnPlayerCallBack when
 * the video starts (on resume, on being shown and at each loop), completes and pauses, and has a share button (when
 * littleShareShow is on) that hands the video's MediaInfo to the registered ShareCallback.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yilan.sdk.data.entity.MediaInfo;
import com.yilan.sdk.player.ylplayer.YLPlayerConfig;
import com.yilan.sdk.player.ylplayer.callback.OnPlayerCallBack;
import com.yilan.sdk.ui.configs.YLUIConfig;

public class YLLittleVideoFragment extends Fragment {
    public static final int VIDEO_SECONDS = 20;
    private static final String SOURCE = "little";
    private static int videoCount;
    private final String videoId = "video" + (++videoCount);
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

    public static YLLittleVideoFragment newInstance() {
        return new YLLittleVideoFragment();
    }

    public static void preloadVideo() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(Color.DKGRAY);
        TextView video = new TextView(requireContext());
        video.setText("视频");
        video.setTextColor(Color.WHITE);
        video.setGravity(Gravity.CENTER);
        root.addView(video, new FrameLayout.LayoutParams(-1, -1));
        if (YLUIConfig.getInstance().isLittleShareShow()) {
            Button share = new Button(requireContext());
            share.setText("分享");
            share.setOnClickListener(v -> {
                if (YLUIConfig.getInstance().getShareCallback() != null) {
                    YLUIConfig.getInstance().getShareCallback().onShare(requireContext(),
                            new MediaInfo("https://video.example/share?vid=" + videoId));
                }
            });
            root.addView(share, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.BOTTOM));
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        play();
    }

    private void play() {
        handler.removeCallbacks(loop);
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
        OnPlayerCallBack callBack = YLPlayerConfig.config().getPlayerCallBack();
        if (callBack != null) {
            callBack.onPause(SOURCE, videoId, "");
        }
    }
}
