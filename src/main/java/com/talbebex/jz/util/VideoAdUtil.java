/*
 * Fetches from a server an ordered list of ad sources for one placement type, then tries the
 * entries one at a time until an ad loads or the list runs out. Entries tagged 穿山甲 go through the
 * openadsdk SDK (TTchioce) and entries tagged 优量汇 go through the qq.e SDK (YYchioce); within each,
 * the placement type picks a rewarded video, banner or splash flow. The field errornum is the
 * shared cursor: failure callbacks increment it and call chioceADFactory again, which dispatches
 * the next entry or, once the list is exhausted, reports a type-specific result. Outcomes reach
 * the subclass only through onback, as "ok", "success", "error", "" or a transaction id. start
 * must run first because it creates mlist, and the reward, dislike and qq.e banner paths need
 * context to be an Activity.
 */
package com.talbebex.jz.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.talbebex.jz.model.ADIDBean;
import com.talbebex.jz.model.ADIDList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public  abstract class VideoAdUtil implements IVideoAd{
    /**
     * Rebuilt by TTchioce for every openadsdk attempt, and read by whichever of initSplash,
     * initbanner or initReward it then calls.
     */
    AdSlot adSlot=null;
     /**
      * Created lazily on the first openadsdk attempt and reused for every later one on this
      * instance.
      */
     TTAdNative mTTAdNative;
    /**
     * Holds the loaded rewarded video until it is shown; close, completion, video error and the
     * 每日打卡 verify branch set it back to null.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private TTNativeExpressAd mTTAd;
    /**
     * The current qq.e banner; initYYbanner destroys it and takes it out of fl before building a
     * replacement.
     */
    UnifiedBannerView bv;
    RewardVideoAD rewardVideoAD;
    SplashAD ad;
    /**
     * Placement label: it is sent as the ADID request parameter, and it selects the branch in
     * TTchioce, YYchioce, chioceADFactory and the reward callbacks.
     */
    String type;
    Context context;
    FrameLayout fl;
    /**
     * x and y are set only by the six-argument constructor and are used only for 每日打卡, joined as
     * "x|y"; for example x=12.5 and y=3.0 give "12.5|3.0".
     */
    float x=0;
    float y=0;
    /**
     * Sent as num only for 每日打卡 and 大转盘; every other type sends "-1".
     */
    int number=0;
    ArrayList<ADIDList> mlist;
    /**
     * Index into mlist of the entry being tried, starting at 0; each fallback adds one.
     */
    int errornum=0;
    /**
     * Makes the qq.e splash report ok once, although onADTick fires on every countdown tick.
     */
    boolean ticked=false;
    /**
     * Receives each outcome; the codes passed here are "ok", "success", "error", "", or the qq.e
     * reward transId for 领取分红.
     */
    protected  abstract void onback(String code);
    /**
     * With this constructor, x, y and number stay 0, so 每日打卡 or 大转盘 send num "0" and 每日打卡 sends
     * "0.0|0.0" as extra data.
     */
    public VideoAdUtil(String type,Context context,FrameLayout fl){
        this.type=type;
        this.context=context;
        this.fl=fl;
    }
    public VideoAdUtil(String type,Context context,FrameLayout fl,float x,float y,int number){
        this.type=type;
        this.context=context;
        this.fl=fl;
        this.x=x;
        this.y=y;
        this.number=number;
    }
     /**
      * Posts Action=GetADID for this type, and the list returned drives chioceADFactory
      * asynchronously; nothing is reported until a network or ad callback fires.
      */
     public  void start(){
         mlist=new ArrayList<>();
         // Default for types that do not send a count; for example number=5 with 大转盘 sends "5".
         String num="-1";
         if (type.equals("每日打卡")||type.equals("大转盘"))
         {
             num=""+number;
         }
         OkHttpUtils.post()
                 .url("https://www.app-service.example/Service/GuangGaoLianMeng.ashx")
                 .addParams("Action","GetADID")
                 .addParams("ADID",type)
                 .addParams("num",num)
                 .build()
                 .execute(new StringCallback() {
                     @Override
                     public void onError(Call call, Exception e, int id) {
                         // A transport failure reports "error" for every type; no toast is shown
                         // and no fallback is tried.
                         onback("error");
                     }

                     @Override
                     public void onResponse(String response, int id) {
                         // An empty response ends the flow without calling onback or showing a toast.
                         if (response.length()>0) {
                             // Cleared before the new entries are added, so a repeated response
                             // cannot append duplicate entries.
                             mlist.clear();
                             Type jsonType = new TypeToken<ADIDBean>() {
                             }.getType();
                             // The body is expected to be JSON whose obj field holds the ordered
                             // source entries.
                             ADIDBean mADIDBean = new Gson().fromJson(response, jsonType);
                             ArrayList<ADIDList> list = mADIDBean.obj;
                             mlist.addAll(list);
                             chioceADFactory();
                         }
                     }
                 });
    }
    /**
     * Dispatches mlist[errornum] by its tag. For a two-entry list, errornum 0 tries entry 0 and
     * errornum 1 tries entry 1; at errornum 2, size 2 is no longer greater and the exhausted
     * branch runs. A tag other than the two known ones starts nothing and reports nothing.
     */
    private void chioceADFactory(){
        if (mlist.size()>0) {
            if (mlist.size() > errornum) {

                String tag = mlist.get(errornum).tag;
                String codeid = mlist.get(errornum).id;
                if ("穿山甲".equals(tag)) {
                    TTchioce(codeid);
                } else if ("优量汇".equals(tag)) {
                    YYchioce(codeid);
                }
            } else {

                // Only these three types get a result once the list runs out; any other type ends
                // silently.
                if (type.equals("每日打卡")) {
                    onback("error");
                    Toast.makeText(context, "暂无广告，请稍后重试", Toast.LENGTH_LONG).show();
                } else if (type.equals("领取分红")) {
                    onback("ok");
                } else if (type.equals("开屏广告")) {
                    onback("success");
                }
            }
        }else {
            // Reached when the server returned an empty list; onback is not called.
            Toast.makeText(context, "没有返回值", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Builds an AdSlot for the placement type and starts the matching openadsdk load. The user id
     * comes from the "hyh" preference as a string, and a type not listed here builds nothing and
     * reports nothing.
     */
    private void TTchioce(String codeid){
        if (mTTAdNative==null){
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        }
        int userid=SharedPreferencesUtils.getIntValue("hyh");
       switch (type){
           case "大转盘":
           case "领取分红":
           case "帖子置顶":
           case "签到":
               adSlot = new AdSlot.Builder()//填广告位id,
                       .setCodeId(codeid)
                       .setExpressViewAcceptedSize(500,800)//期望模板广告view的size,单位dp
                       .setUserID(""+userid)
                       .build();
               initReward();
               break;
           case "每日打卡":
               // Same slot as the other reward types, plus the "x|y" media extra that carries this
               // placement's coordinates.
               adSlot = new AdSlot.Builder()
                       .setCodeId(codeid)
                       .setExpressViewAcceptedSize(500,800)
                       .setUserID(""+userid)
                       .setMediaExtra(x+"|"+y)
                       .build();
               initReward();
               break;
           case "首页banner":
           case "分红页banner":
               // Banner width is the screen width in dp less 32, with height a quarter of that. If
               // px2dip gives 360, the slot is 328 by 82 dp.
               int width = context.getResources().getDisplayMetrics().widthPixels;
               width=PhoneUtil.px2dip(context,width)-32;
               adSlot=new AdSlot.Builder().setCodeId(codeid).setAdCount(3).setExpressViewAcceptedSize(width,width/4).build();
               initbanner();
               break;
           case "小视频banner":
               // With the same 360 dp screen, the width is 360-32-100=228, and integer division
               // gives a height of 57.
               int width2 = context.getResources().getDisplayMetrics().widthPixels;
               // 比其他banner再窄100dp
               width2=PhoneUtil.px2dip(context,width2)-32-100;
               adSlot=new AdSlot.Builder().setCodeId(codeid).setAdCount(3).setExpressViewAcceptedSize(width2,width2/4).build();
               initbanner();
               break;
           case "开屏广告":
               adSlot=new AdSlot.Builder().setCodeId(codeid).setImageAcceptedSize(1080,1920).build();
               initSplash(codeid);
               break;
       }
    }
    /**
     * Loads a splash ad into fl; skipping it or letting it time out reports "success" to the
     * caller.
     */
    private void initSplash(String codeid) {
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() { //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理

            @Override
            public void onError(int code, String message) {
                // Falls back to the next entry; once none is left, chioceADFactory tells the
                // caller success.
                errornum++;
                chioceADFactory();
            }

            @Override
            public void onTimeout() {
                errornum++;
                chioceADFactory();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                //获取SplashView
                View view = ad.getSplashView();
                // Without a view or a container nothing can be shown, so "success" is reported at
                // once and the caller can continue.
                if (view != null && fl != null) {
                    // Clears fl so the splash view is its only child.
                    fl.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    fl.addView(view);
                } else {
                    onback("success");
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        onback("success");
                    }

                    @Override
                    public void onAdTimeOver() {
                        onback("success");
                    }
                });
            }
        });
    }
    /**
     * Requests a banner ad; only the first ad returned is used, and it is rendered before it is
     * shown.
     */
    private void initbanner(){
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // Like the other Pangle load errors, this one falls back even for a single-entry
                // list. chioceADFactory then runs out of entries, and banner types get no onback.
                errornum++;
                chioceADFactory();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty load ends here without onback and without trying another entry.
                if(list==null||list.size()==0){
                    return;
                }
                mTTAd=list.get(0);
                // Rotates the ad every 30 seconds; the interval is given in milliseconds.
                mTTAd.setSlideIntervalTime(30*1000);
                bindAdListener(mTTAd);
                bindDislike(mTTAd);
                // Rendering is asynchronous; the view only reaches fl in onRenderSuccess.
                mTTAd.render();
            }
        });
    }
    /**
     * Shows the rendered banner: it replaces fl's contents and reports "success". A render failure
     * reports nothing.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {

            }

            @Override
            public void onAdShow(View view, int i) {

            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                fl.removeAllViews();
                fl.addView(view);
                onback("success");
            }

            @Override
            public void onRenderFail(View view, String s, int i) {

            }
        });
    }
    /**
     * The cast requires context to be an Activity; choosing a dislike reason empties fl.
     */
    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                fl.removeAllViews();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }


        });
    }
    /**
     * Loads a rewarded video and shows it as soon as it arrives; the outcome comes from
     * onRewardVerify.
     */
    private void initReward(){
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // A load error falls back to the next entry, as a banner's does.
            @Override
            public void onError(int i, String s) {
                errornum++;
                chioceADFactory();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                mttRewardVideoAd=ttRewardVideoAd;
                // Reward types require an Activity context; it is used for the toasts and for
                // showing the ad.
                final Activity activity=(Activity) context;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // Each click on the video's bar reports one click to the server.
                        toclick();
                    }

                    @Override
                    public void onAdClose() {
                        if (mttRewardVideoAd!=null){
                            mttRewardVideoAd=null;
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (mttRewardVideoAd!=null){
                            mttRewardVideoAd=null;
                        }
                    }

                    @Override
                    public void onVideoError() {
                        if (mttRewardVideoAd!=null){
                            mttRewardVideoAd=null;
                        }
                        // For 每日打卡 the caller gets error only when no fallback entry is tried;
                        // after one, chioceADFactory gives it once none is left.
                        if (mlist.size()>1){
                            errornum++;
                            chioceADFactory();
                        }else if (type.equals("每日打卡")){
                            onback("error");
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        if (type.equals("每日打卡")){
                            if (b){
                                onback("ok");
                                Toast.makeText(activity , "已下发奖励", Toast.LENGTH_SHORT).show();
                            }else {
                                onback("error");
                                Toast.makeText(activity , "广告异常", Toast.LENGTH_SHORT).show();
                            }
                            if (mttRewardVideoAd!=null){
                                mttRewardVideoAd=null;
                            }
                        }else if (b){
                            onback("ok");
                        }
                        else {
                            if (type.equals("领取分红")){
                                onback("");
                            }else {
                                onback("error");
                                Toast.makeText(activity , type+"失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Showing is posted to the UI thread because the load callback may arrive on
                // another thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mttRewardVideoAd.showRewardVideoAd(activity);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }
    /**
     * Posts Action=ClickAD with the stored "logincode" preference. Both callbacks ignore the
     * result, so a failed report has no effect on the ad flow.
     */
    private void toclick(){
        String logincode=SharedPreferencesUtils.getStringValue("logincode");//广告点击次数记录
        OkHttpUtils.post()
                .url("https://www.app-service.example/Service/GuangGaoLianMeng.ashx")
                .addParams("Action","ClickAD")
                .addParams("loginCode",logincode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response.length()>0){
                        }
                    }
                });

    }

    /**
     * Chooses the qq.e flow for the placement type; types not listed start nothing.
     */
    private void YYchioce(String codeid){
        switch (type){
            case "每日打卡":
            case "大转盘":
            case "领取分红":
            case "帖子置顶":
            case "签到":
                initYYReward(codeid);
                break;
            case "首页banner":
            case "分红页banner":
            case "小视频banner":
                initYYbanner(codeid);
                break;
            case "开屏广告":
                // The splash is fetched first and shown in fl only from onADLoaded.
                ad=new SplashAD(context, codeid, new SplashADListener() {
                    @Override
                    public void onADDismissed() {

                    }

                    @Override
                    public void onNoAD(AdError error) {
                        // Advances to the next entry only when the list has more than one entry;
                        // with a single entry, nothing is reported.
                        if (mlist.size()>1){
                            errornum++;
                            chioceADFactory();
                        }
                    }

                    @Override
                    public void onADPresent() {

                    }

                    @Override
                    public void onADClicked() {

                    }

                    // The caller is told ok from the first countdown tick, not from onADDismissed.
                    @Override
                    public void onADTick(long l) {
                        if (!ticked){
                            ticked=true;
                            onback("ok");
                        }
                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADLoaded(long l) {
                        ad.showAd(fl);
                    }
                });
                ad.fetchAdOnly();
                break;
        }
    }
    /**
     * Builds a qq.e banner in fl. No callback here calls onback directly, so the caller hears
     * nothing from this path except through a fallback.
     */
    private void initYYbanner(String codeid){
        if (bv != null) {
            bv.destroy();
            fl.removeView(bv);
        }
        Activity activity=null;
        // A non-Activity context ends the attempt silently, with no fallback and no onback.
        if (context instanceof Activity){
            activity=(Activity)context;
        }else return;
        bv = new UnifiedBannerView(activity, codeid, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (mlist.size()>1){
                    errornum++;
                    chioceADFactory();
                }
            }

            @Override
            public void onADReceive() {
                // Installs the shared download confirmation listener once an ad is received.
                bv.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }

            @Override
            public void onADClicked() {

            }
        });
        // The banner is appended to fl, which no longer holds an earlier one. setRefresh(30) rotates
        // it every 30 seconds.
        fl.addView(bv);
        bv.setRefresh(30);
        bv.loadAD();
    }
    /**
     * Loads a qq.e rewarded video with server-side verification data, and shows it as soon as
     * onADLoad fires.
     */
    private void initYYReward(String codeid){
        final Activity activity=(Activity) context;
        // The reward ad and its listener are built on the first call and reused by later loads. A
        // failed one is dropped in onError, so a fallback builds its own with its codeid.
        if (rewardVideoAD==null) {
            rewardVideoAD=new RewardVideoAD(activity, codeid, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    rewardVideoAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                    // Shown immediately on load, so the reward arrives later through onReward.
                    rewardVideoAD.showAD();
                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onADShow() {

                }

                @Override
                public void onADExpose() {
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    // The transaction id is passed on as the result only for 领取分红; all other types
                    // get "ok".
                    String ordernum = (String) map.get("transId");
                    if (type.equals("领取分红")) {
                        onback(ordernum);
                    } else onback("ok");
                }

                @Override
                public void onADClick() {
                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onADClose() {
                }

                @Override
                public void onError(AdError adError) {
                    rewardVideoAD=null;
                    // Falls back only when there are at least two entries, as the qq.e banner and
                    // splash do.
                    if (mlist.size()>1){
                        errornum++;
                        chioceADFactory();
                    }
                }
            });
        }
        int userid=SharedPreferencesUtils.getIntValue("hyh");
        ServerSideVerificationOptions options;
        // 每日打卡 sends the "x|y" coordinates as custom data; other types send an empty string. The
        // user id comes from the "hyh" preference in both cases.
        if(type.equals("每日打卡")){
            options = new ServerSideVerificationOptions.Builder()
                    .setCustomData(x+"|"+y)
                            .setUserId(""+userid)
                    .build();
        }else{
            options = new ServerSideVerificationOptions.Builder()
                    .setCustomData("")
                            .setUserId(""+userid)
                    .build();
        }
        // The options are set again before every load, so a reused ad object carries the current
        // type's data.
        rewardVideoAD.setServerSideVerificationOptions(options);
        rewardVideoAD.loadAD();
    }
}
