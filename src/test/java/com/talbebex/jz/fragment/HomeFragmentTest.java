/*
 * Checks HomeFragment inside a logged-in MainActivity against AppServer: the account figures it
 * shows, which screens or bottom tabs its taps open, its tutorial pop-ups, sign-in and task ads
 * that pay out after AdPlaceholder.REWARD_SECONDS of looper time, and several of its request
 * methods called directly. setUp logs in as jz001, builds MainActivity from the intent that login
 * returns, settles every request and reaches HomeFragment through MainFragment's child fragment
 * manager. Time moves only through Host.pass.
 */
package com.talbebex.jz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sunfusheng.marqueeview.MarqueeView;
import com.talbebex.jz.BaiduAD;
import com.talbebex.jz.Chuanqi;
import com.talbebex.jz.GetBall;
import com.talbebex.jz.H5Game;
import com.talbebex.jz.Host;
import com.talbebex.jz.KFActivity;
import com.talbebex.jz.LoginActivity;
import com.talbebex.jz.MainActivity;
import com.talbebex.jz.NewsActivity;
import com.talbebex.jz.QuXianGame;
import com.talbebex.jz.R;
import com.talbebex.jz.RecycleList;
import com.talbebex.jz.Redbag;
import com.talbebex.jz.Share;
import com.talbebex.jz.Trap;
import com.talbebex.jz.WxGZActivity;
import com.talbebex.jz.XGame;
import com.talbebex.jz.ZiXunActivity;
import com.talbebex.jz.model.EventHomeRe;
import com.talbebex.jz.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import server.AppServer;
import stub.AdPlaceholder;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MainActivity activity;
    private MainFragment main;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        Host.server();
        // Host.login returns the intent that LoginActivity started, so MainActivity is built the
        // way the login flow opens it.
        activity = Robolectric.buildActivity(MainActivity.class, Host.login("jz001", "123456")).setup().get();
        // The home screen's loads answer on OkHttp's threads; without settling, the tests could
        // assert before those answers are shown.
        Host.settle();
        main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        home = (HomeFragment) main.getChildFragmentManager().findFragmentByTag("首页");
    }

    private View view(int id) {
        return home.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String started() {
        // Each call removes the intent it reads, so one call follows each tap; null means nothing
        // was started since the last read.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * A view holder exists only for a position the RecyclerView has laid out. The click's requests
     * are settled before the caller checks what started.
     */
    private void tapItem(int list, int position) {
        ((RecyclerView) view(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.settle();
    }

    @Test
    public void refreshShowsTheUser() {
        assertEquals("12.50", text(R.id.banlence));
        assertEquals("3.0", text(R.id.nobanlence));
        assertEquals("120", text(R.id.gold));
        assertEquals("8", text(R.id.activegold));
        assertEquals("1000金币=1元", text(R.id.goldrecord));
    }

    @Test
    public void refreshWithoutAValidLoginFailsOrSendsTheUserBack() {
        // The two failures differ. With an empty logincode the refresh ends in a toast and no
        // alert. With "expired" nothing shows until 3 seconds of looper time pass; then an alert
        // appears, and confirming it clears hyh to 0, starts LoginActivity and finishes
        // MainActivity.
        SharedPreferencesUtils.putStringValue("logincode", "");
        activity.Refresh();
        Host.settle();
        assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());
        assertNull(Host.alertMessage());

        SharedPreferencesUtils.putStringValue("logincode", "expired");
        activity.Refresh();
        Host.settle();
        assertNull(Host.alertMessage());
        Host.pass(3);
        assertEquals("登录已失效，请重新登录", Host.alertMessage());
        Host.tapInDialog("确定");
        assertEquals(0, SharedPreferencesUtils.getIntValue("hyh"));
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(activity.isFinishing());
    }

    /**
     * Tutorial 0 switches the bottom bar to item 1; setting it back to item 0 keeps the home tab
     * in front for the next click. Tutorials 1 and 2 start Chuanqi and XGame.
     */
    private void goesOn(int tutorial) {
        if (tutorial == 0) {
            assertEquals(1, main.mBottomBar.getCurrentItem());
            main.mBottomBar.setCurrentItem(0);
        } else {
            assertEquals((tutorial == 1 ? Chuanqi.class : XGame.class).getName(), started());
        }
    }

    @Test
    public void tutorialsShowTheirStepsOnceThenGoOn() {
        int[] ids = {R.id.pdd, R.id.toplay, R.id.toser};
        String[] firstSteps = {"点击上方【搜索栏】", "点击你想玩的游戏", "点击【全部】"};
        for (int i = 0; i < ids.length; i++) {
            view(ids[i]).performClick();
            // The first click on each button shows a pop-up with the first step and starts
            // nothing; it goes on only after cancel.
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            assertTrue(((TextView) pop.getContentView().findViewById(R.id.msg)).getText().toString().startsWith(firstSteps[i]));
            assertNull(started());
            pop.getContentView().findViewById(R.id.cancel_button).performClick();
            assertFalse(pop.isShowing());
            goesOn(i);

            view(ids[i]).performClick();
            // A second click opens no new pop-up, because the latest pop-up is the same object,
            // and it goes on at once.
            assertSame(pop, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            goesOn(i);
        }
    }

    @Test
    public void linksOpenTheirScreensAndTabs() {
        // Parallel arrays of nine entries each: tapping ids[i] must start screens[i].
        int[] ids = {R.id.tochange, R.id.banner, R.id.novel, R.id.tonovel, R.id.redbag, R.id.zixun, R.id.txgame,
                R.id.novelreader, R.id.gold};
        Class<?>[] screens = {GetBall.class, H5Game.class, QuXianGame.class, Share.class, Redbag.class, Trap.class,
                Chuanqi.class, BaiduAD.class, RecycleList.class};
        for (int i = 0; i < ids.length; i++) {
            view(ids[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
        // tip and kuairili select tabs instead of starting screens. The video tab needs a settle
        // before its fragment can be found by tag.
        view(R.id.tip).performClick();
        assertEquals(1, main.mBottomBar.getCurrentItem());
        view(R.id.kuairili).performClick();
        Host.settle();
        assertEquals(3, main.mBottomBar.getCurrentItem());
        assertTrue(main.getChildFragmentManager().findFragmentByTag("小视频") instanceof SmallVideo);
    }

    @Test
    public void signInPlaysTheAdThenShowsSignedAndCanBeRetriedAfterAFailure() throws Exception {
        assertEquals("签到领币", text(R.id.sign));
        // The first tap goes to a closed loopback port and fails. AppServer.start() points
        // requests back at the server, and the second tap must still work and send GetADID for the
        // sign-in ad.
        Host.offline();
        view(R.id.sign).performClick();
        Host.settle();
        AppServer.start();
        view(R.id.sign).performClick();
        Host.settle();
        assertEquals("签到", Host.awaitSent("GetADID").get("ADID"));
        // Passing REWARD_SECONDS of looper time plays the ad to its reward; after the confirmation
        // the button shows the signed state.
        Host.pass(AdPlaceholder.REWARD_SECONDS);
        assertEquals("签到成功", Host.alertMessage());
        Host.tapInDialog("确定");
        assertEquals("已签到", text(R.id.sign));
    }

    @Test
    public void noticesRunInTheMarqueeAndOpenTheNews() {
        MarqueeView marquee = (MarqueeView) view(R.id.marqueeView);
        assertEquals("欢迎来到乐聚宝", ((TextView) marquee.getChildAt(0)).getText().toString());
        assertEquals("每日签到领金币", ((TextView) marquee.getChildAt(1)).getText().toString());
        marquee.performClick();
        assertEquals(NewsActivity.class.getName(), started());
    }

    @Test
    public void dayTasksOpenByKind() {
        // Five day tasks: positions 1, 3 and 4 start screens, and position 2 selects bottom tab 3.
        assertEquals(5, ((RecyclerView) view(R.id.recycler)).getAdapter().getItemCount());
        tapItem(R.id.recycler, 1);
        assertEquals(QuXianGame.class.getName(), started());
        tapItem(R.id.recycler, 3);
        assertEquals(ZiXunActivity.class.getName(), started());
        tapItem(R.id.recycler, 4);
        assertEquals(BaiduAD.class.getName(), started());
        tapItem(R.id.recycler, 2);
        assertEquals(3, main.mBottomBar.getCurrentItem());
    }

    @Test
    public void dailyCheckInPlaysItsAdAndReloadsTheTasks() {
        // Counting from the loads already made keeps the check independent of how many setup sent.
        int loads = Host.sent("GetDayTask3").size();
        tapItem(R.id.recycler, 0);
        Map<String, String> adIds = Host.awaitSent("GetADID");
        assertEquals("每日打卡", adIds.get("ADID"));
        assertEquals("50", adIds.get("num"));
        Host.pass(AdPlaceholder.REWARD_SECONDS);
        Host.settle();
        assertEquals("观看成功", Host.alertMessage());
        Host.tapInDialog("确定");
        Host.settle();
        // Confirming the reward adds two task loads and posting EventHomeRe adds one more; if
        // loads were 1, the counts would reach 3 and then 4.
        assertEquals(loads + 2, Host.sent("GetDayTask3").size());

        EventBus.getDefault().post(new EventHomeRe("sss"));
        Host.settle();
        assertEquals(loads + 3, Host.sent("GetDayTask3").size());
    }

    @Test
    public void newUserTasksOpenTheirScreens() {
        assertEquals(2, ((RecyclerView) view(R.id.newtask)).getAdapter().getItemCount());
        tapItem(R.id.newtask, 0);
        assertEquals(WxGZActivity.class.getName(), started());
        tapItem(R.id.newtask, 1);
        assertEquals(KFActivity.class.getName(), started());
    }

    @Test
    public void homeBannerAdShowsInFl() {
        // The first GetADID recorded is for the home banner, and its ad puts a view with the text
        // "广告" inside fl.
        assertEquals("首页banner", Host.sent("GetADID").get(0).get("ADID"));
        assertNotNull(Host.find(view(R.id.fl), "广告"));
    }

    @Test
    public void publicCallsReachTheirServers() throws Exception {
        home.getImageData();
        Host.awaitSent("GetIndexBigImage");
        assertEquals("https://activity.example/h5", home.turl);
        ImageView banner = (ImageView) view(R.id.banner);
        // The banner picture loads in the background, so the test waits until the ImageView holds
        // a bitmap drawable.
        Host.await(() -> banner.getDrawable() instanceof BitmapDrawable);

        home.tosign("k1");
        assertEquals("k1", Host.awaitSent("Signin2").get("key"));
        home.getsign();
        Host.settle();
        assertEquals("已签到", text(R.id.sign));

        home.getCuData2("z1");
        Host.awaitSent("ZX");
        assertEquals("恭喜获得50积分", Host.alertMessage());
        Host.tapInDialog("确定");
        Host.settle();
        // The 50 points from ZX raise the shown gold from 120 to 170 once the alert is confirmed
        // and the answers settle.
        assertEquals("170", text(R.id.gold));

        home.getCuData3("j1");
        Host.awaitSent("JBDK");
        assertEquals("恭喜获得80积分", Host.alertMessage());
        // canAdClick is still false after 1 second and true after 31 seconds in all, so ad clicks
        // stay blocked for between 1 and 31 seconds after JBDK.
        Host.pass(1);
        assertFalse(home.canAdClick);
        Host.pass(30);
        assertTrue(home.canAdClick);

        home.getBei();
        Host.awaitSent("pdd.authority.query");
        assertEquals(View.VISIBLE, view(R.id.ccc).getVisibility());
        // Logging in again stores jz002 as the user, so the same getBei call takes the other path:
        // it requests a generated link, hides ccc and sets xurl.
        Host.login("jz002", "654321");
        home.getBei();
        Host.awaitSent("pdd.ddk.rp.prom.url.generate");
        assertEquals(View.GONE, view(R.id.ccc).getVisibility());
        assertEquals("https://shop.example/red", home.xurl);

        Method setData22 = HomeFragment.class.getDeclaredMethod("setData22");
        setData22.setAccessible(true);
        setData22.invoke(home);
        Host.awaitSent("GetShopProductIndex");
        assertEquals(2, ((RecyclerView) view(R.id.recycler2)).getAdapter().getItemCount());
        tapItem(R.id.recycler2, 1);
        // Tapping product 1 puts SelfMain into mainContainer with pid "13" and only hides
        // MainFragment.
        SelfMain page = (SelfMain) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertEquals("13", page.getArguments().getString("pid"));
        assertTrue(main.isHidden());
    }
}
