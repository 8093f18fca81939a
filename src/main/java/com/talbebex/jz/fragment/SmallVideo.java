/*
 * Hosts the SDK's little-video feed as a child fragment and runs a countdown that earns points for
 * watching. Player and ad callbacks start, pause and resume the on-screen countdown view tv_skip
 * together with a CountDownTimerUtils; videos that have finished are stored in the shared
 * PhoneUtil.tasklist and no longer start a countdown. When the timer finishes, reportVideo sends
 * the login code and the ad-progress value tasktip to the server, shows the reply, starts a new
 * round and posts an EventHomeRe. getScore at startup, and a limit reply from reportVideo, can
 * hide the countdown and the banner container fl. A share callback sends the video link to a
 * WeChat chat or to the timeline.
 */
package com.talbebex.jz.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yilan.sdk.data.entity.MediaInfo;
import com.yilan.sdk.player.ylplayer.YLPlayerConfig;
import com.yilan.sdk.player.ylplayer.callback.OnPlayerCallBack;
import com.yilan.sdk.ui.configs.CommentConfig;
import com.yilan.sdk.ui.configs.YLUIConfig;
import com.yilan.sdk.ui.configs.callback.ShareCallback;
import com.yilan.sdk.ui.little.YLLittleVideoFragment;
import com.yilan.sdk.ylad.YLAdListener;
import com.talbebex.jz.R;
import com.talbebex.jz.model.EventHomeRe;
import com.talbebex.jz.util.PauseTimer;
import com.talbebex.jz.util.PhoneUtil;
import com.talbebex.jz.util.SharedPreferencesUtils;
import com.talbebex.jz.util.VideoAdUtil;
import com.talbebex.jz.util.VideoCountDown;
import com.talbebex.jz.view.ShareUtrl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SmallVideo extends BaseFragment {
    /**
     * WeChat handle, created and registered in onCreateView; share sends every request through it.
     */
    private IWXAPI api;
    Fragment fragment;
    FragmentManager manager;
    /**
     * Countdown view. A text of "30" counts as "no round in progress" (finish and onDestroy write
     * it), so callbacks reset and start it in that state and otherwise resume it.
     */
    VideoCountDown tv_skip;
    /**
     * Timer that drives tv_skip. It is null between rounds: finish and onDestroy clear it, and
     * callbacks create a new one when they find it null.
     */
    CountDownTimerUtils timer;
    /**
     * Ad-progress value sent to the server as lx: 0 means none, a started or finished ad video
     * moves it to 1, a second finish moves it to 2, and an ad click sets it to 3. A non-empty
     * report reply puts it back to 0.
     */
    int tasktip = 0;
    VideoAdUtil util;
    FrameLayout fl;
    /**
     * An empty Bundle is still set as the arguments, so getArguments() is not null for instances
     * built here.
     */
    public static SmallVideo newInstance() {
        Bundle args = new Bundle();
        SmallVideo fragment = new SmallVideo();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * WeChat scene for the next share, set by the share dialog button. Any other tag leaves the
     * previous value in place.
     */
    private int tscene;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smallvideo, container, false);
        // Creates the WeChat API and registers the app id with the WeChat client. Both must happen
        // before share can call api.sendReq.
        api = WXAPIFactory.createWXAPI(_mActivity, "YOUR_WECHAT_APP_ID", false);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        tv_skip = view.findViewById(R.id.tv_skip);
        fl = view.findViewById(R.id.fl);
        YLUIConfig.getInstance().littleLikeShow(true)    // 点赞按钮可配置是否显示
                .littleShareShow(true)   // 分享按钮可配置是否显示
                .littleShowGuide(true)  // 上滑引导可配置是否显示
                .littleComment(CommentConfig.CommentType.SHOW_COMMENT_ALL)     // 评论按钮可配置所展示的评论类型
                .followAvailable(true)            // 开启关注功能
                .followChannelAvailable(true);    // 开启频道关注功能
        // The SDK calls this when the share button is pressed. It opens the share dialog, and the
        // chosen button sets tscene before share runs.
        YLUIConfig.getInstance().registerShareCallBack(new ShareCallback() {
            @Override
            public void onShare(Context context, final MediaInfo mediaInfo) {
                new ShareUtrl(_mActivity){
                    @Override
                    protected void onbtnclick(String btntag) {
                        if (btntag.equals("friend")) {
                            //朋友
                            tscene=SendMessageToWX.Req.WXSceneSession;
                        }else if (btntag.equals("timeline")){
                            //朋友圈
                            tscene=SendMessageToWX.Req.WXSceneTimeline;
                        }
                        // The link is the video's share URL with "&jn=hyh=" and the stored int
                        // "hyh" appended. For a stored value of 5 the URL ends in "&jn=hyh=5".
                        share(mediaInfo.getShare_url()+"&jn=hyh="+SharedPreferencesUtils.getIntValue("hyh"));
                    }
                }.show();
            }
        });
        manager = getChildFragmentManager();
        fragment = YLLittleVideoFragment.newInstance();
        // commitAllowingStateLoss lets the transaction commit even when the host state has already
        // been saved, where commit would throw.
        manager.beginTransaction().replace(R.id.short_content, fragment).commitAllowingStateLoss();
        // Asks the server whether points are still available; this may hide the countdown and the
        // banner before any video plays.
        getScore();
        YLLittleVideoFragment.preloadVideo();
        return view;
    }

    /**
     * Registers the player and ad listeners that drive the countdown. onResume calls it while
     * isFirst is set.
     */
    private void LittlePlay() {
        YLPlayerConfig.config().registerPlayerCallBack(new OnPlayerCallBack() {
            @Override
            public void onStart(String sourceType, String videoId, String adId) {
                // The countdown runs only for a video not yet in tasklist, so a video watched to
                // completion earns nothing on a replay. When the list is empty the else branch
                // does the same start or resume unconditionally.
                if(PhoneUtil.tasklist.size()>0){
                    if (!PhoneUtil.tasklist.contains(videoId)) {
                        // A view that is not showing "30" is mid-round, so it resumes; at "30" it
                        // is reset and started from the beginning.
                        if(!tv_skip.getText().toString().equals("30")){
                            tv_skip.resume();
                        } else{
                            tv_skip.reset();
                            tv_skip.start();
                        }
                        // Reuses a paused timer if one exists; otherwise starts a fresh 30 round.
                        if (timer != null) {
                            timer.resume();
                        } else {
                            timer = new CountDownTimerUtils(30 );
                            timer.start();
                        }
                    }
                }else {
                    if(!tv_skip.getText().toString().equals("30")){
                        tv_skip.resume();
                    } else{
                        tv_skip.reset();
                        tv_skip.start();
                    }
                    if (timer != null) {
                        timer.resume();
                    } else {
                        timer = new CountDownTimerUtils(30 );
                        timer.start();
                    }
                }
            }

            @Override
            public void onPause(String sourceType, String videoId, String adId) {
                tv_skip.pause();
                if(timer!=null)
                    timer.pause();
            }

            @Override
            public void onResume(String sourceType, String videoId, String adId) {
                tv_skip.resume();
                if(timer!=null)
                    timer.resume();
            }

            // Records the finished video in the shared list; later onStart and onStuckEnd events
            // for it skip the countdown.
            @Override
            public void onComplete(String sourceType, String videoId, String adId) {
                PhoneUtil.tasklist.add(videoId);
            }

            @Override
            public void onError(String sourceType, String videoId, String adId) {
                if(timer!=null)
                    timer.pause();
                tv_skip.pause();
            }

            @Override
            public void onStop(String sourceType, String videoId, String adId) {
                if(timer!=null)
                    timer.pause();
                tv_skip.pause();
            }

            @Override
            public void onLoopComplete(String sourceId, String sceneId, String adId, int count) {
                Log.e("111","onLoopComplete");
            }

            // While playback stalls, both countdowns stop. The view is paused only when a round is
            // under way, that is, when it is not showing "30".
            @Override
            public void onStuckStart(String sourceType, String videoId, String adId) {
                if(!tv_skip.getText().toString().equals("30")){
                    tv_skip.pause();
                }
                if(timer!=null)
                    timer.pause();
            }

            @Override
            public void onStuckEnd(String sourceType, String videoId, String adId) {
                // Resuming after a stall mirrors onStart. The difference is that for a video
                // already in tasklist it still resumes tv_skip and an existing timer, but never
                // creates a new one.
                if(PhoneUtil.tasklist.size()>0){
                    if (!PhoneUtil.tasklist.contains(videoId)) {
                        if(!tv_skip.getText().toString().equals("30")){
                            tv_skip.resume();
                        } else{
                            tv_skip.reset();
                            tv_skip.start();
                        }
                        if (timer != null) {
                            timer.resume();
                        } else {
                            timer = new CountDownTimerUtils(30 );
                            timer.start();
                        }
                    }else {
                        tv_skip.resume();
                        if (timer != null) {
                            timer.resume();
                        }
                    }
                }else {
                    if(!tv_skip.getText().toString().equals("30")){
                        tv_skip.resume();
                    } else{
                        tv_skip.reset();
                        tv_skip.start();
                    }
                    if (timer != null) {
                        timer.resume();
                    } else {
                        timer = new CountDownTimerUtils(30 );
                        timer.start();
                    }
                }
            }
        });
        // Ad events share the same countdown and also move tasktip forward, which reportVideo
        // sends to the server.
        YLUIConfig.getInstance().registerAdListener(new YLAdListener() {
            @Override
            public void onSuccess(String adType, String sourceType, String videoId, String adId) {

            }

            @Override
            public void onShow(String adType, String sourceType, String videoId, String adId) {
                Log.e("111","onAdShow");
            }

            @Override
            public void onClick(String adType, String sourceType, String videoId, String adId) {
                // A click sets 3 whatever the earlier progress was. The later video callbacks do
                // not change it, since they only act on 0 and 1.
                tasktip = 3;
            }

            @Override
            public void onVideoStart(String adType, String sourceType, String videoId, String adId) {
                // A video ad not yet watched to completion starts or resumes the countdown the
                // same way onStart does.
                if (!PhoneUtil.tasklist.contains(videoId)) {
                    if(!tv_skip.getText().toString().equals("30")){
                        tv_skip.resume();
                    } else{
                        tv_skip.reset();
                        tv_skip.start();
                    }
                    if (timer != null) {
                        timer.resume();
                    } else {
                        timer = new CountDownTimerUtils(30);
                        timer.start();
                    }
                }
                if(tasktip==0){
                    tasktip=1;
                }
            }

            @Override
            public void onClose(String adType, String sourceType, String videoId, String adId) {
                Log.e("111","onAdClose");
            }

            @Override
            public void onVideoComplete(String adType, String sourceType, String videoId, String adId) {
                if(timer!=null)
                    timer.pause();
                tv_skip.pause();
                // A finished ad moves tasktip one step: 0 to 1, 1 to 2. The value 3 is left as it
                // is.
                if(tasktip==1){
                    tasktip=2;
                }else if(tasktip==0){
                    tasktip=1;
                }
                // Marks the ad video as done, so replays of it do not start the countdown again.
                PhoneUtil.tasklist.add(videoId);
            }

            @Override
            public void onVideoError(String adType, String sourceType, String videoId, String adId) {

            }

            @Override
            public void onTimeOver(String adType, String sourceType, String videoId, String adId) {

            }

            @Override
            public void onVideoResume(String adType, String sourceType, String videoId, String adId) {

            }

            @Override
            public void onVideoPause(String adType, String sourceType, String videoId, String adId) {

            }

            @Override
            public void onError(String adType, String sourceType, String videoId, int errorCode, String sourceId, String adId) {

            }

            @Override
            public void onAdEmpty(String adType, String sourceType, String videoId, String adId) {

            }

            @Override
            public void onSkip(String adType, String sourceType, String videoId, String adId) {

            }

            @Override
            public void onRenderError(String adType, String sourceType, String videoId, int errorCode, String adId, String message) {

            }
        });
    }

    /**
     * PauseTimer subclass that writes each tick to tv_skip and, at the end, closes the round and
     * reports it.
     */
    private class CountDownTimerUtils extends PauseTimer {

        /**
         * The value is handed straight to PauseTimer; callers here always pass 30, matching the
         * "30" idle text.
         */
        public CountDownTimerUtils(long millisInFuture) {
            super(millisInFuture);
        }

        @Override
        protected void onTick(long l) {
            // Guards against a tick arriving when the view reference is null.
            if(tv_skip!=null)
                tv_skip.setText(l+"");
        }

        @Override
        protected void finish() {
            // Works on the outer timer field rather than on this object. Clearing it to null lets
            // the next callback create a new timer.
            timer.stop();
            timer =null;
            tv_skip.stop();
            tv_skip.setText("30");
            // Reports the finished round. The reply, not this method, starts the next round.
            reportVideo();
        }
    }

    /**
     * Builds a WeChat webpage message for the given URL, with a fixed title, description and the
     * launcher icon as thumbnail. It sends the message to the scene in tscene.
     */
    private void share(String text) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = text;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "这个视频太逗了";
        msg.description = "看视频赚米啦";
        // The decoded icon is recycled inside bmpToByteArray (needRecycle true) once its PNG bytes
        // are written.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type plus the current millis. For example, "webpage" at 12345
        // ms gives "webpage12345"; a null type gives the millis alone.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = tscene;
        api.sendReq(req);
    }

    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as PNG into memory and returns the bytes. Recycling happens after
     * compress, so the bytes are already in the stream.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and the result array was taken before
            // this.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates the banner loader once per fragment, showing into fl. Later visibility events find
     * util set and do nothing.
     */
    private void showbanner(){
        if(util==null){
            util = new VideoAdUtil("小视频banner",_mActivity,fl) {
                @Override
                protected void onback(String ty) {
                }
            };
            util.start();
        }
    }
    private boolean isFirst = true;
    /**
     * Sends the finished round to the server with login code, lx = tasktip and ver 2. A non-empty
     * reply of the form "status,text" resets tasktip, shows text, restarts the countdown and
     * notifies the home screen.
     */
    private void reportVideo(){
        String code = SharedPreferencesUtils.getStringValue("logincode");
        String lx = tasktip+"";

        OkHttpUtils.post().url("https://www.video-points.example/Service/DuanShiPin.ashx").addParams("loginCode", code).addParams("lx", lx).addParams("ver","2").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("111",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(response.length()>0){
                            tasktip=0;
                            // For example, "success,10" splits into ["success","10"], and the
                            // toast reports 10 points.
                            String message[] =  response.split(",");
                            if(message[0].equals("success")){
                                Toast.makeText(_mActivity,"恭喜获得"+message[1]+"积分",Toast.LENGTH_SHORT).show();
                            }else {
                                // This reply text means the daily points limit was reached: the
                                // countdown and banner are hidden, though the toast still shows
                                // and a new round still starts below.
                                if(message[1].equals("积分已上限")){
                                    tv_skip.setVisibility(View.GONE);
                                    fl.setVisibility(View.GONE);
                                }
                                Toast.makeText(_mActivity,message[1],Toast.LENGTH_SHORT).show();
                            }
                            // A reply that comes after onDestroy starts no new round.
                            if (isAdded()) {
                                tv_skip.reset();
                                tv_skip.start();
                                timer = new CountDownTimerUtils(30);
                                timer.start();
                            }
                            // Posted after every non-empty reply, whether it is a success or not.
                            homere();
                        }
                    }
                });
    }

    /**
     * Asks the server (Action GetXSP) for the state of little-video points. "success,0" hides the
     * countdown and banner container; any non-success status hides them and shows the reply text.
     */
    private void getScore(){
        String code = SharedPreferencesUtils.getStringValue("logincode");
        OkHttpUtils.post().url(PhoneUtil.androidURL).addParams("Action","GetXSP").addParams("loginCode", code).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("111",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(response.length()>0) {
                            String message[] = response.split(",");
                            if (message[0].equals("success")) {
                                if(message[1].equals("0")){
                                    tv_skip.setVisibility(View.GONE);
                                    fl.setVisibility(View.GONE);
                                }
                            } else {
                                tv_skip.setVisibility(View.GONE);
                                fl.setVisibility(View.GONE);
                                Toast.makeText(_mActivity, message[1], Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Broadcasts an EventHomeRe on the default EventBus so subscribers elsewhere can refresh.
     */
    private void homere() {
        EventBus.getDefault().post(new EventHomeRe("sss"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The child fragment is forwarded lifecycle calls by hand, and the countdown is handled
        // only once it exists.
        if (fragment != null) {
            // While isFirst is set, this registers the listeners instead of touching the
            // countdown; the player's own onStart then starts it.
            if(isFirst){
                LittlePlay();
            }else {
                if(!tv_skip.getText().toString().equals("30")){
                    tv_skip.resume();
                } else{
                    tv_skip.reset();
                    tv_skip.start();
                }
                if (timer != null) {
                    timer.resume();
                } else {
                    timer = new CountDownTimerUtils(30 );
                    timer.start();
                }
            }
            // Resumes the hosted video fragment after the countdown logic, so playback events find
            // the listeners and timer ready.
            fragment.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragment != null) {
            // Pauses the video fragment and both countdowns, so time away from the screen is not
            // counted.
            fragment.onPause();
            if(timer!=null)
                timer.pause();
            tv_skip.pause();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The banner loads the first time the fragment becomes visible.
        showbanner();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (fragment != null) {
            // Passes visibility changes on to the hosted video fragment.
            fragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (fragment != null) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the player callback registered in LittlePlay, so the destroyed fragment's views
        // stop receiving events.
        YLPlayerConfig.config().unRegisterPlayerCallback();
        // The list is static and shared; clearing it lets every video count again for the next
        // instance.
        if(PhoneUtil.tasklist!=null)
            PhoneUtil.tasklist.clear();
        // Stops and clears the timer so no finish, and therefore no report, fires after
        // destruction.
        if(timer!=null){
            timer.stop();
            timer = null;
        }
        tv_skip.stop();
        // Restores the "30" idle text that the callbacks treat as "no round in progress".
        tv_skip.setText("30");
    }
}
