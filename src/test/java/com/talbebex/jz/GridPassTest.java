/*
 * Robolectric tests for GridPass, whose two entries must be matching six-digit codes, and for
 * GameActivity's delayed width log. Each test runs after Host.server() and a login; the checks
 * read toasts, alerts, view visibility, the requests Host recorded, AppServer's stored data and
 * the ejmm preference.
 */
package com.talbebex.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.talbebex.jz.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class GridPassTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.login("jz001", "123456");
    }

    /**
     * Opens a fresh GridPass, types both entries and taps btnLogin; the caller checks the result.
     */
    private GridPass enter(String first, String second) {
        GridPass activity = Robolectric.setupActivity(GridPass.class);
        ((EditText) activity.findViewById(R.id.pass)).setText(first);
        ((EditText) activity.findViewById(R.id.pass2)).setText(second);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    /**
     * Types the login password into txtUserName, taps btnset and calls Host.awaitSent for SetEJMM
     * before the caller checks anything.
     */
    private void setWith(GridPass activity, String loginPassword) {
        ((EditText) activity.findViewById(R.id.txtUserName)).setText(loginPassword);
        activity.findViewById(R.id.btnset).performClick();
        Host.awaitSent("SetEJMM");
    }

    @Test
    public void entriesMustBeSixDigitsAndMatch() {
        // Two rejected cases, six digits that differ and five digits that match, both give the
        // same toast and keep the second stage hidden.
        for (String[] entries : new String[][]{{"123456", "654321"}, {"12345", "12345"}}) {
            GridPass activity = enter(entries[0], entries[1]);
            assertEquals("请输入2次相同的密码", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.txtUserName).getVisibility());
        }
        // Matching six digits move on: the login password field and btnset appear and the first
        // entry hides.
        GridPass activity = enter("135790", "135790");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtUserName).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnset).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pass).getVisibility());
    }

    @Test
    public void setsThePasswordAfterAnEmptyTapSentNothing() {
        GridPass activity = enter("135790", "135790");
        // This first tap leaves txtUserName empty; the count of one below shows it sent no
        // SetEJMM.
        activity.findViewById(R.id.btnset).performClick();
        setWith(activity, "123456");
        assertEquals(1, Host.sent("SetEJMM").size());
        // The server stores the grid entry, not the login password.
        assertEquals("135790", AppServer.data().getProperty("user.1.ejmm"));
        assertTrue(SharedPreferencesUtils.getBooleanValue("ejmm"));
        assertEquals("设置成功", Host.alertMessage());
        Host.tapInDialog("确定");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongLoginPasswordShowsTheServersMessage() {
        GridPass activity = enter("135790", "135790");
        // A wrong login password leaves the screen open and the flag false; toback still closes
        // it.
        setWith(activity, "000000");
        assertEquals("登录密码错误", Host.alertMessage());
        Host.tapInDialog("确定");
        assertFalse(activity.isFinishing());
        assertFalse(SharedPreferencesUtils.getBooleanValue("ejmm"));
        activity.findViewById(R.id.toback).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameActivityLogsTheWidthOfFlAfterASecond() {
        GameActivity activity = Robolectric.setupActivity(GameActivity.class);
        assertTrue(ShadowLog.getLogsForTag("aaaaa----").isEmpty());
        // Nothing is logged at first; after Host.pass(1) the first entry holds fl's width at error
        // level.
        Host.pass(1);
        String width = String.valueOf(activity.findViewById(R.id.fl).getWidth());
        assertEquals(width, ShadowLog.getLogsForTag("aaaaa----").get(0).msg);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("aaaaa----").get(0).type);
    }
}
