/*
 * Runs LoginActivity under Robolectric against AppServer and checks what each path leaves behind:
 * the first-start terms dialog, password login and the fields it stores, the shortcut for a stored
 * user, WeChat login for bound and unbound accounts, and the links to other screens. Answers come
 * back from OkHttp's threads, so the helpers click and then wait on the main looper instead of
 * asserting at once.
 */
package com.talbebex.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.talbebex.jz.util.SharedPreferencesUtils;
import com.talbebex.jz.view.ToDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from reset server data and a cleared default
        // EventBus.
        Host.server();
    }

    private LoginActivity open() {
        // The terms test shows that an isfirst of "false" keeps a new LoginActivity from opening
        // the terms dialog, so open() lands straight on the login form.
        SharedPreferencesUtils.putStringValue("isfirst", "false");
        return Robolectric.setupActivity(LoginActivity.class);
    }

    private void login(LoginActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.txtUserName)).setText(name);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        // The click only starts the request; callers must wait for a toast or a started activity
        // before they assert.
        activity.findViewById(R.id.login).performClick();
    }

    private Intent awaitStarted(LoginActivity activity) {
        // Peeking leaves the intent queued while waiting; the get that follows removes it, so a
        // later getNextStartedActivity sees only what starts after it.
        Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void termsDialogLinksAgreeAndDisagree() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ToDialog dialog = (ToDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = (TextView) Host.find(dialog.getWindow().getDecorView(), "请你务必阅读《乐聚宝服务协议》和《隐私协议》。如果同意，请点击“同意”开始接受我们的服务。");
        Spanned text = (Spanned) message.getText();
        // The message has two clickable spans, one over each bracketed title. They start pages
        // with number 1 and number 3, the same numbers that the lqb and yinsi links use in
        // linksOpenTheirScreens.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《乐聚宝服务协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私协议》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[0].onClick(message);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("number", 0));
        links[1].onClick(message);
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("number", 0));

        // Agreeing closes the dialog and stores "false". A second LoginActivity then adds no
        // dialog, so the latest dialog is still this one.
        Host.tapInDialog("同意");
        assertFalse(dialog.isShowing());
        assertEquals("false", SharedPreferencesUtils.getStringValue("isfirst"));
        Robolectric.setupActivity(LoginActivity.class);
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // After isfirst is reset, the next LoginActivity shows the dialog again; declining stores
        // "true" and finishes that activity.
        SharedPreferencesUtils.putStringValue("isfirst", "");
        LoginActivity declined = Robolectric.setupActivity(LoginActivity.class);
        Host.tapInDialog("不同意");
        assertEquals("true", SharedPreferencesUtils.getStringValue("isfirst"));
        assertTrue(declined.isFinishing());
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndStoresTheUser() {
        LoginActivity activity = open();
        login(activity, "jz001", "wrong");
        Host.await(() -> "用户名密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same activity is reused for the correct password. On success it starts MainActivity,
        // finishes itself and stores jz001's fields from AppServer's reply.
        login(activity, "jz001", "123456");
        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(1001, SharedPreferencesUtils.getIntValue("hyh"));
        assertEquals("小乐", SharedPreferencesUtils.getStringValue("nickname"));
        assertEquals("120", SharedPreferencesUtils.getStringValue("gold"));
        assertEquals("8", SharedPreferencesUtils.getStringValue("activegold"));
        assertFalse(SharedPreferencesUtils.getBooleanValue("ejmm"));
        // Only non-emptiness is checked; other tests overwrite logincode with "" or "expired" to
        // make later requests fail.
        assertFalse(SharedPreferencesUtils.getStringValue("logincode").isEmpty());
    }

    @Test
    public void storedUserSkipsTheLoginScreen() {
        // With hyh 1001 stored, MainActivity is started during setup itself, so no await is needed
        // before the intent is read.
        SharedPreferencesUtils.putIntValue("hyh", 1001);
        LoginActivity activity = open();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * As the assertions show, AppServer derives the ids from the code: code c gives openid-c and
     * unionid-c, and "wxbound" is tied to the account with hyh 1002.
     */
    private static SendAuth.Resp authorized(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "none";
        return resp;
    }

    @Test
    public void weChatLoginOfABoundAccountOpensTheMainScreen() {
        LoginActivity activity = open();
        // The click only opens WeChat's package; nothing comes back until Host.weChatAnswers
        // delivers the response through WXEntryActivity.
        activity.findViewById(R.id.welogin).performClick();
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        Host.weChatAnswers(authorized("wxbound"));
        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertEquals("openid-wxbound", Host.sent("LoginByWXLZD").get(0).get("openid2"));
        assertEquals(1002, SharedPreferencesUtils.getIntValue("hyh"));
        assertEquals("unionid-wxbound", SharedPreferencesUtils.getStringValue("unionid"));
    }

    @Test
    public void unboundWeChatAsksForAPasswordLoginThatBindsIt() {
        LoginActivity activity = open();
        Host.weChatAnswers(authorized("newcode"));
        Host.await(() -> Host.alertMessage() != null);
        assertTrue(Host.alertMessage().startsWith("微信授权成功"));
        // Once the alert is confirmed, the next password login also sends BindWXAppLZD with the
        // ids derived from "newcode".
        Host.tapInDialog("确定");

        login(activity, "jz001", "123456");
        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertEquals("unionid-newcode", Host.sent("BindWXAppLZD").get(0).get("unionid"));
        assertEquals("openid-newcode", Host.sent("BindWXAppLZD").get(0).get("openid2"));
    }

    @Test
    public void aRefusedBindingShowsTheServersMessage() {
        LoginActivity activity = open();
        Host.weChatAnswers(authorized("wxbound"));
        // Waiting for LoginByWXLZD lets the WeChat login finish first. gowxbind is then called
        // directly with "unknown", and the alert shows the refusal message from AppServer.
        Host.awaitSent("LoginByWXLZD");
        activity.gowxbind("unionid-wxbound", "openid-wxbound", "unknown");
        Host.await(() -> "登录已失效，请重新登录".equals(Host.alertMessage()));
    }

    @Test
    public void linksOpenTheirScreens() {
        LoginActivity activity = open();
        activity.findViewById(R.id.toregister).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(Register.class.getName(), register.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so this passes only when the intent carries
        // wechat set to false.
        assertFalse(register.getBooleanExtra("wechat", true));
        activity.findViewById(R.id.forgetpwd).performClick();
        assertEquals(ForgetPwd.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The arrays run in step: ids[i] must start a page whose number extra is i + 1 and whose
        // ShowSome title is titles[i].
        int[] ids = {R.id.lqb, R.id.changyin, R.id.yinsi};
        String[] titles = {"乐聚宝服务协议", "使用说明", "隐私政策"};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(i + 1, page.getIntExtra("number", 0));
            assertEquals(titles[i], Robolectric.buildActivity(ShowSome.class, page).setup().get().getTitle());
        }
    }
}
