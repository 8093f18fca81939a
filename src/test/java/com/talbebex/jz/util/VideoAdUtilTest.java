/*
 * Robolectric tests of VideoAdUtil: each test starts ad types against the local test server, reads
 * back the GetADID request sent, then checks which stub ad appears and what reaches onback. The
 * server property ad.<type> holds comma-separated network:codeId entries. The tag on the shown
 * placeholder tells which SDK served the ad: AdSlot for 穿山甲 entries, ServerSideVerificationOptions
 * for 优量汇 ones. Host.pass is given the stubs' second counts before checking what their timed
 * callbacks report.
 */
package com.talbebex.jz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.talbebex.jz.GameActivity;
import com.talbebex.jz.Host;
import com.talbebex.jz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.AppServer;
import stub.AdPlaceholder;

@RunWith(RobolectricTestRunner.class)
public class VideoAdUtilTest {
    /**
     * Filled by onback in call order. JUnit builds a fresh instance per test, so it starts empty
     * each time, but runs within one test append to the same list, hence checks such as
     * answers.get(1).
     */
    private final List<String> answers = new ArrayList<>();
    private GameActivity activity;
    private FrameLayout fl;

    @Before
    public void setUp() throws Exception {
        // The server and login come first, so every run below has a server to send GetADID and
        // ClickAD to.
        Host.server();
        Host.login("jz001", "123456");
        activity = Robolectric.setupActivity(GameActivity.class);
        // Container that banner and splash stubs put their placeholder views into; reward ads open
        // in a dialog instead.
        fl = activity.findViewById(R.id.fl);
    }

    private void start(String type) {
        // These arguments come back in what is sent: 50 is GetADID's num for 每日打卡, and 12.5 and
        // 3.0 become the string 12.5|3.0. With 签到, num is -1 instead.
        new VideoAdUtil(type, activity, fl, 12.5f, 3.0f, 50) {
            @Override
            protected void onback(String code) {
                answers.add(code);
            }
        }.start();
    }

    /** Starts an ad of type; gives its GetADID request. */
    private Map<String, String> run(String type) {
        start(type);
        return Host.awaitSent("GetADID");
    }

    /** The placeholder of the reward ad on screen. */
    private View rewardAd() {
        // The placeholder is found by its text 广告 inside the latest dialog; its tag is the slot or
        // options the ad was built with.
        return Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广告");
    }

    @Test
    public void rewardAdsThroughEitherNetwork() {
        assertEquals("-1", run("签到").get("num"));
        assertEquals("901001", ((AdSlot) rewardAd().getTag()).getCodeId());
        Host.pass(AdPlaceholder.REWARD_SECONDS);
        assertEquals(List.of("ok"), answers);

        run("领取分红");
        // The 优量汇 path gets empty custom data here. Its answer is a 36-character id shaped like
        // the stub's UUID transId, not ok.
        assertEquals("", ((ServerSideVerificationOptions) rewardAd().getTag()).getCustomData());
        Host.pass(AdPlaceholder.REWARD_SECONDS);
        assertTrue(answers.get(1).matches("[0-9a-f-]{36}"));
    }

    @Test
    public void dailyCheckInSendsItsNumberAndPosition() {
        assertEquals("50", run("每日打卡").get("num"));
        assertEquals("12.5|3.0", ((AdSlot) rewardAd().getTag()).getMediaExtra());
        Host.pass(AdPlaceholder.REWARD_SECONDS);
        assertEquals(List.of("ok"), answers);
        assertEquals("已下发奖励", ShadowToast.getTextOfLatestToast());

        // With a single 优量汇 entry, the same position string moves from the AdSlot media extra to
        // the verification custom data.
        AppServer.data().setProperty("ad.每日打卡", "优量汇:802009");
        run("每日打卡");
        assertEquals("12.5|3.0", ((ServerSideVerificationOptions) rewardAd().getTag()).getCustomData());
    }

    @Test
    public void bannerAndSplashShowInFlUntilClosedOrSkipped() {
        run("首页banner");
        assertEquals("701001", ((AdSlot) fl.getChildAt(0).getTag()).getCodeId());
        assertEquals(List.of("success"), answers);
        // 关闭 fires the dislike callback, after which fl must be empty.
        Host.find(fl, "关闭").performClick();
        assertEquals(0, fl.getChildCount());
        run("开屏广告");
        assertEquals("601001", ((AdSlot) fl.getChildAt(0).getTag()).getCodeId());
        // A 穿山甲 splash answers nothing while shown. Its success comes only when its time runs out.
        assertEquals(1, answers.size());
        Host.pass(3);
        assertEquals(List.of("success", "success"), answers);
        run("开屏广告");
        Host.find(fl, "跳过").performClick();
        // A skip answers at once, and letting the time pass afterwards adds no second answer.
        assertEquals(3, answers.size());
        Host.pass(3);
        assertEquals(List.of("success", "success", "success"), answers);
    }

    @Test
    public void aSplashAnswersOnceWhenItEndsOrNoEntryIsLeft() {
        AppServer.data().setProperty("ad.开屏广告", "优量汇:602001");
        run("开屏广告");
        // A 优量汇 splash answers ok, where a 穿山甲 one answers success.
        Host.pass(SplashAD.SPLASH_SECONDS);
        assertEquals(List.of("ok"), answers);

        // The first entry has an empty code id and fails, so the second entry is the one shown.
        AppServer.data().setProperty("ad.开屏广告", "穿山甲:,穿山甲:601001");
        run("开屏广告");
        assertEquals("601001", ((AdSlot) fl.getChildAt(0).getTag()).getCodeId());
        assertEquals(1, answers.size());
        Host.pass(TTSplashAd.SPLASH_SECONDS);
        assertEquals(List.of("ok", "success"), answers);

        // With every entry failing, the splash still answers success, exactly once.
        AppServer.data().setProperty("ad.开屏广告", "穿山甲:,优量汇:");
        run("开屏广告");
        assertEquals(List.of("ok", "success", "success"), answers);
    }

    @Test
    public void aFailingEntryFallsBackToTheNext() {
        run("帖子置顶");
        assertEquals("901003", ((AdSlot) rewardAd().getTag()).getCodeId());
        Host.pass(AdPlaceholder.REWARD_SECONDS);
        assertEquals(List.of("ok"), answers);

        // Two empty-code entries fail before 802001 is shown, and only one ok is added.
        AppServer.data().setProperty("ad.签到", "穿山甲:,优量汇:,优量汇:802001");
        run("签到");
        Host.pass(AdPlaceholder.REWARD_SECONDS);
        assertEquals(List.of("ok", "ok"), answers);

        run("分红页banner");
        assertNotNull(Host.find(fl, "广告"));
        // The placeholder tap goes through the download-confirm listener, which shows this confirm
        // message.
        Host.find(fl, "广告").performClick();
        assertEquals("确定下载此应用吗？", Host.alertMessage());
    }

    @Test
    public void noEntryLeftNoneGivenOrTheRequestFailed() throws Exception {
        AppServer.data().setProperty("ad.每日打卡", "优量汇:,优量汇:");
        AppServer.data().setProperty("ad.领取分红", "优量汇:,优量汇:");
        run("每日打卡");
        // When no entry is left, 每日打卡 answers error with a toast, while 领取分红 in the same state
        // answers ok.
        assertEquals(List.of("error"), answers);
        assertEquals("暂无广告，请稍后重试", ShadowToast.getTextOfLatestToast());
        run("领取分红");
        assertEquals(List.of("error", "ok"), answers);

        AppServer.data().setProperty("ad.签到", "");
        run("签到");
        // With an empty list, only the toast appears, and no answer is added.
        assertEquals("没有返回值", ShadowToast.getTextOfLatestToast());
        assertEquals(2, answers.size());

        Host.offline();
        // start, not run, because offline no GetADID can be awaited; settle lets the failure reach
        // onback as error.
        start("签到");
        Host.settle();
        assertEquals(List.of("error", "ok", "error"), answers);
    }

    @Test
    public void aRewardAdsBarClickIsReported() {
        run("签到");
        // A tap on the reward placeholder is the bar click, which is sent as ClickAD.
        rewardAd().performClick();
        assertTrue(Host.awaitSent("ClickAD").get("loginCode").startsWith("lc"));
    }
}
