/*
 * Signs the user in, either with a name and encoded password or through WeChat authorization, and
 * stores the session values that other screens read through SharedPreferencesUtils. onCreate shows
 * the terms dialog until it is accepted and goes straight to MainActivity when a nonzero hyh is
 * already stored. The WeChat button only sends an authorization request; onGetMessage handles the
 * WxBean event and posts LoginByWXLZD, and an unbound reply sets isweixin so the next password
 * Login ends by calling gowxbind. The openid, unionid and isweixin fields are shared by these
 * paths and passed on to Register, and the EventBus subscription lasts from onCreate to onDestroy.
 */
package com.talbebex.jz;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yilan.sdk.data.user.YLUser;
import com.talbebex.jz.model.User;
import com.talbebex.jz.model.WxBean;
import com.talbebex.jz.util.DESHelper;
import com.talbebex.jz.util.PhoneUtil;
import com.talbebex.jz.util.SharedPreferencesUtils;
import com.talbebex.jz.view.ToDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends AppCompatActivity {


    /**
     * Start from the intent extras and are replaced by onGetMessage; they are forwarded to
     * Register and used for binding and storage after a password login.
     */
    String openid, unionid;
    /**
     * When true, a successful password login binds WeChat through gowxbind instead of opening
     * MainActivity directly.
     */
    boolean isweixin = false;
    EditText username, pwd;
    private String accessToken;
    private String refreshToken;
    private String scope;
    private String user_openId;
    /**
     * Created and registered in onCreate, then used only by the WeChat login button.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registration must happen before a WxBean event can reach onGetMessage; onDestroy removes
        // it.
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        isweixin = getIntent().getBooleanExtra("wechat", isweixin);
        openid = getIntent().getStringExtra("openid");
        unionid = getIntent().getStringExtra("unionid");
        // Until the user has agreed, show the terms of service and privacy policy dialog
        if (SharedPreferencesUtils.getStringValue("isfirst").equals("") || SharedPreferencesUtils.getStringValue("isfirst").equals("true")) {
            ToDialog dialog = new ToDialog(this);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            dialog.setTitle("服务协议和隐私政策").setMessage(getClickableSpan()).setCancelable(false);
            dialog.setOnClickBottomListener(new ToDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    SharedPreferencesUtils.putStringValue("isfirst", "false");
                    dialog.cancel();
                }

                @Override
                public void onNegtiveClick() {
                    // Declining keeps the flag at true and closes the screen, so the dialog
                    // appears again on the next launch.
                    SharedPreferencesUtils.putStringValue("isfirst", "true");
                    dialog.cancel();
                    LoginActivity.this.finish();
                }
            });
            dialog.show();
        }
        // A nonzero hyh, as stored by a successful login in this class, skips this screen;
        // finish() does not end onCreate, so the views and listeners below are still set up.
        if (SharedPreferencesUtils.getIntValue("hyh") != 0) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        username = findViewById(R.id.txtUserName);
        pwd = findViewById(R.id.txtPassword);
        findViewById(R.id.toregister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, Register.class);
                // The WeChat flag and ids go along so the registration screen receives the same
                // state.
                intent.putExtra("wechat", isweixin);
                intent.putExtra("openid", openid);
                intent.putExtra("unionid", unionid);
                startActivity(intent);
            }
        });
        findViewById(R.id.forgetpwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivity(intent);
            }
        });
        // ShowSome takes a number extra; the terms dialog links use the same values, 1 and 3, as
        // the lqb and yinsi buttons.
        findViewById(R.id.changyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ShowSome.class);
                intent.putExtra("number", 2);
                startActivity(intent);
            }
        });
        findViewById(R.id.lqb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ShowSome.class);
                intent.putExtra("number", 1);
                startActivity(intent);
            }
        });
        findViewById(R.id.yinsi).setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, ShowSome.class);
            intent.putExtra("number", 3);
            startActivity(intent);
        });
        findViewById(R.id.welogin).setOnClickListener(v -> {
            // Only sends the authorization request; onGetMessage handles the ids once a WxBean
            // event is posted.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            api.sendReq(req);
        });
    }

    /**
     * Public with a single View parameter, the form android:onClick in a layout requires.
     */
    public void Login(View view) {
        String password = pwd.getText().toString();
        String encodedPwd = null;
        try {
            DESHelper des = new DESHelper();
            encodedPwd = des.encode(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // encodedPwd starts as null, so an encoding exception or a null result stops here before
        // any request is made.
        if (encodedPwd == null) {
            Toast.makeText(this, "加密错误,请联系管理员", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the name as typed and only the encoded password.
        OkHttpUtils.post().url(PhoneUtil.androidURL).addParams("Action", "LoginLZD").
                addParams("name", username.getText().toString()).
                addParams("pwd", encodedPwd).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(LoginActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty reply is dropped with no message.
                        if (response.length() > 0) {
                            Type type = new TypeToken<User>() {
                            }.getType();
                            User user = new Gson().fromJson(response, type);
                            // The parsed User reports failure with UID 0; any other UID is treated
                            // as a successful login.
                            if (user.UID == 0) {
                                Toast.makeText(LoginActivity.this, "用户名密码错误", Toast.LENGTH_SHORT).show();
                            } else {
                                // These keys are the session other screens read: GridPass sends
                                // logincode, and a nonzero hyh makes onCreate skip this screen
                                // next time.
                                SharedPreferencesUtils.putIntValue("hyh", user.YLUser.HYH);
                                SharedPreferencesUtils.putBooleanValue("ejmm", user.YLUser.ejmm);
                                SharedPreferencesUtils.putStringValue("nickname", user.YLUser.nickname);
                                SharedPreferencesUtils.putStringValue("logincode", user.loginCode);
                                SharedPreferencesUtils.putStringValue("openid", user.openid2);
                                // Stores the unionid field, which is null here unless the intent
                                // or a WxBean event supplied it, not a value from the reply.
                                SharedPreferencesUtils.putStringValue("unionid", unionid);
                                SharedPreferencesUtils.putStringValue("gold", user.gold);
                                SharedPreferencesUtils.putStringValue("activegold", user.activegold);
                                // The YLUser singleton gets the nickname, an empty second
                                // argument, the phone and HYH converted to a string.
                                YLUser.getInstance().login(user.YLUser.nickname, "", user.YLUser.phone, user.YLUser.HYH + "");
                                // After a WeChat authorization with no bound account, the password
                                // login must also bind, and MainActivity opens only after the bind
                                // succeeds.
                                if (isweixin) {
                                    gowxbind(unionid, openid, user.loginCode);
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // started the activity.
        setIntent(intent);
        user_openId = intent.getStringExtra("openId");
        accessToken = intent.getStringExtra("accessToken");
        refreshToken = intent.getStringExtra("refreshToken");
        scope = intent.getStringExtra("scope");
    }

    /**
     * Span offsets are character indices into the literal text, so any change to the wording needs
     * them recomputed.
     */
    private SpannableString getClickableSpan() {
        // Index example: the first bracket sits at 6 and its closing bracket at 14, so 6 to 15
        // exclusive covers the first title; the second title runs from 16 through 21, hence 16 to
        // 22.
        SpannableString spanableInfo = new SpannableString("请你务必阅读《乐聚宝服务协议》和《隐私协议》。如果同意，请点击“同意”开始接受我们的服务。");

        // Each link gets a ClickableSpan and a ForegroundColorSpan over the same range; the first
        // opens ShowSome with 1, the second with 3.
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, ShowSome.class);
                intent.putExtra("number", 1);
                startActivity(intent);
            }
        }, 6, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 6, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, ShowSome.class);
                intent.putExtra("number", 3);
                startActivity(intent);
            }
        }, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * MAIN thread mode runs the handler on the UI thread, whichever thread posted the WxBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(WxBean event) {
        // Overwrites the shared ids so a later Register or password Login uses the WeChat ones.
        openid = event.openid;
        unionid = event.unionid;
        OkHttpUtils.post().url(PhoneUtil.androidURL).addParams("Action", "LoginByWXLZD")
                .addParams("unionid", unionid).addParams("openid2", openid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(LoginActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (response.length() > 0) {
                    Type type = new TypeToken<User>() {
                    }.getType();
                    User user = new Gson().fromJson(response, type);
                    // The branch is chosen by the exact loginMsg text: the success message enters
                    // MainActivity, the unbound message sets isweixin and asks for a name and
                    // password or registration, and any other message does nothing.
                    if (user.loginMsg.equals("登录成功")) {
                        SharedPreferencesUtils.putIntValue("hyh", user.YLUser.HYH);
                        SharedPreferencesUtils.putStringValue("nickname", user.YLUser.nickname);
                        SharedPreferencesUtils.putStringValue("logincode", user.loginCode);
                        SharedPreferencesUtils.putStringValue("openid", user.openid2);
                        SharedPreferencesUtils.putStringValue("unionid", unionid);
                        // Unlike the password path, this one also writes sfz as true and does not
                        // write ejmm, gold or activegold.
                        SharedPreferencesUtils.putStringValue("sfz", "true");
                        YLUser.getInstance().login(user.YLUser.nickname, "", user.YLUser.phone, user.YLUser.HYH + "");
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (user.loginMsg.equals("该微信未绑定")) {
                        // From here, a successful password Login calls gowxbind with these ids.
                        isweixin = true;
                        new AlertDialog.Builder(LoginActivity.this).setTitle("提示")
                                .setMessage("微信授权成功，请输入用户名密码与微信绑定，如果是新用户，请点击注册")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                }
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names; Login passes the field values.
     */
    public void gowxbind(String unionid, String openid, String logincode) {
        OkHttpUtils.post().url(PhoneUtil.androidURL).addParams("Action", "BindWXAppLZD").
                addParams("unionid", unionid).
                addParams("openid2", openid).
                addParams("loginCode", logincode).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(LoginActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (response.length() > 0) {
                    // Same reply format as the other comma-separated calls: success in the first
                    // field opens MainActivity, otherwise the second field is shown and the user
                    // stays here.
                    String[] reply = response.split(",");
                    if (reply[0].equals("success")) {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        new AlertDialog.Builder(LoginActivity.this).setTitle("提示").setMessage(reply[1])
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; a destroyed activity left registered would
        // stay referenced by EventBus and keep receiving events.
        EventBus.getDefault().unregister(this);
    }
}
