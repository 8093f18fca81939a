/*
 * Tests the countdown on the SmallVideo tab, which reports watched stretches of video to
 * AppServer, and the tab's WeChat sharing. An ActivityController lets tests pause, resume and
 * destroy MainActivity, and openTab selects bottom tab 3. runFor advances looper time and then
 * settles, so each report, toast and reload has happened before the assertions.
 */
package com.talbebex.jz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talbebex.jz.Host;
import com.talbebex.jz.MainActivity;
import com.talbebex.jz.R;
import com.talbebex.jz.util.PhoneUtil;
import com.talbebex.jz.util.SharedPreferencesUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.yilan.sdk.ui.little.YLLittleVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SmallVideoTest {
    private ActivityController<MainActivity> controller;
    private MainFragment main;
    private SmallVideo video;

    @Before
    public void setUp() throws Exception {
        Host.server();
        // tasklist is static, so it is emptied here rather than left over from an earlier test in
        // the same run.
        PhoneUtil.tasklist.clear();
        controller = Robolectric.buildActivity(MainActivity.class, Host.login("jz001", "123456")).setup();
        Host.settle();
    }

    private void openTab() {
        main = (MainFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        main.mBottomBar.setCurrentItem(3);
        Host.settle();
        video = (SmallVideo) main.getChildFragmentManager().findFragmentByTag("小视频");
    }

    private View view(int id) {
        return video.getView().findViewById(id);
    }

    private List<Map<String, String>> reports() {
        // Reports are the requests whose path ends in /DuanShiPin.ashx, in the order AppServer
        // received them.
        return AppServer.received().stream().filter(r -> r.get("path").endsWith("/DuanShiPin.ashx"))
                .collect(Collectors.toList());
    }

    private void runFor(int seconds) {
        Host.pass(seconds);
        Host.settle();
    }

    /** Taps 下一个 in the player, or the feed ad when what is 广告. */
    private void tapInPlayer(String what) {
        Host.find(video.fragment.getView(), what).performClick();
    }

    @Test
    public void noPointsLeftOrAFailedQueryHidesTheCountdownAndBanner() {
        // A cap of "0" leaves no points to earn, and the tab hides both the countdown and the
        // banner.
        AppServer.data().setProperty("video.cap", "0");
        openTab();
        assertEquals(View.GONE, view(R.id.tv_skip).getVisibility());
        assertEquals(View.GONE, view(R.id.fl).getVisibility());
    }

    @Test
    public void aFailedPointsQueryHidesTheCountdownWithItsMessage() {
        SharedPreferencesUtils.putStringValue("logincode", "expired");
        openTab();
        assertEquals(View.GONE, view(R.id.tv_skip).getVisibility());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirtySecondsOfVideoAreReportedUntilTheCap() {
        openTab();
        assertEquals(View.VISIBLE, view(R.id.tv_skip).getVisibility());
        assertNotNull(Host.find(view(R.id.fl), "广告"));
        int loads = Host.sent("GetDayTask3").size();
        // Tapping next or the feed ad does not restart the count: 10 + 5 + 14 = 29 seconds send
        // nothing. The 30th second sends a report with lx "3" and brings a 25-point toast, one
        // task reload and tasktip 0.
        runFor(10);
        tapInPlayer("下一个");
        tapInPlayer("广告");
        runFor(5);
        tapInPlayer("下一个");
        runFor(14);
        assertTrue(reports().isEmpty());
        runFor(1);
        assertEquals("3", reports().get(0).get("lx"));
        assertEquals("恭喜获得25积分", ShadowToast.getTextOfLatestToast());
        assertEquals(loads + 1, Host.sent("GetDayTask3").size());
        assertEquals(0, video.tasktip);

        // The next 30 seconds send lx "0" for 10 points. The 30 after that end in the cap toast
        // and hide the countdown and the banner.
        runFor(30);
        assertEquals("0", reports().get(1).get("lx"));
        assertEquals("恭喜获得10积分", ShadowToast.getTextOfLatestToast());
        runFor(30);
        assertEquals("积分已上限", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.tv_skip).getVisibility());
        assertEquals(View.GONE, view(R.id.fl).getVisibility());
    }

    @Test
    public void aFeedAdWatchedToItsEndIsReported() {
        openTab();
        tapInPlayer("下一个");
        // With the feed ad watched to its end, (AD_SECONDS + 5) + (29 - AD_SECONDS) = 34 seconds
        // send nothing; 2 more seconds send lx "2" for 20 points.
        runFor(YLLittleVideoFragment.AD_SECONDS + 5);
        tapInPlayer("下一个");
        runFor(29 - YLLittleVideoFragment.AD_SECONDS);
        assertTrue(reports().isEmpty());
        runFor(2);
        assertEquals("2", reports().get(0).get("lx"));
        assertEquals("恭喜获得20积分", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCountdownPausesWithTheFragmentAndEndsWithIt() {
        openTab();
        runFor(10);
        // The count holds while paused: after 10 seconds and 40 paused ones it reads 20, which is
        // 30 - 10. Twenty seconds after resuming, the first report is sent.
        controller.pause();
        runFor(40);
        assertEquals("20", ((TextView) view(R.id.tv_skip)).getText().toString());
        controller.resume();
        runFor(20);
        assertEquals(1, reports().size());
        runFor(29);
        Host.pass(1);
        // The second report comes from the 30 seconds before destroy, and no third follows, so the
        // countdown ends with the fragment.
        controller.pause().stop().destroy();
        Host.settle();
        runFor(30);
        assertEquals(2, reports().size());
    }

    @Test
    public void aFinishedVideosReplayDoesNotStartTheCountdown() {
        openTab();
        // Pausing and resuming after 25 seconds leaves the count at 5 (30 - 25), and the next 30
        // seconds send nothing.
        runFor(25);
        controller.pause();
        controller.resume();
        runFor(30);
        assertTrue(reports().isEmpty());
        assertEquals("5", ((TextView) view(R.id.tv_skip)).getText().toString());
    }

    @Test
    public void sharingSendsTheVideoToWeChat() {
        SharedPreferencesUtils.putIntValue("hyh", 1001);
        openTab();
        String[] buttons = {"微信好友", "朋友圈"};
        for (int scene = 0; scene < buttons.length; scene++) {
            Host.find(video.getView(), "分享").performClick();
            Host.tapInDialog(buttons[scene]);
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
            SendMessageToWX.Req req = new SendMessageToWX.Req(intent.getExtras());
            // The loop index is also the expected scene: 0 for the friends button and 1 for the
            // timeline button, which are the SDK's session and timeline scene values.
            assertEquals(scene, req.scene);
            assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.matches(
                    "https://video\\.example/share\\?vid=video\\d+&jn=hyh=1001"));
            assertEquals("这个视频太逗了", req.message.title);
            assertTrue(req.message.thumbData.length > 0);
        }
    }
}
