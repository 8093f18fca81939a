/*
 * Receives WeChat's callbacks through handleIntent, which calls onReq or onResp. For a successful
 * login authorization, onResp trades the code at the WeChat OAuth endpoint and posts the returned
 * openid and unionid on EventBus; each answer ends with finish.
 */
package com.talbebex.jz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talbebex.jz.App;
import com.talbebex.jz.model.WxBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat starts this with its answer. An accepted authorization's code is exchanged for the user's
 * openid and unionid, which go to LoginActivity as a WxBean; any other answer just closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent returns false for an intent it cannot read, and then the activity closes at
        // once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() on the newest intent when this activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A denied or cancelled login, or any response that is not a SendAuth one, just closes.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        OkHttpUtils.post().url("https://api.weixin.qq.com/sns/oauth2/access_token")
                .addParams("appid", "YOUR_WECHAT_APP_ID")
                .addParams("secret", "YOUR_WECHAT_APP_SECRET")
                .addParams("code", ((SendAuth.Resp) resp).code)
                .addParams("grant_type", "authorization_code").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure also closes without posting anything.
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                // Gson fills only openid and unionid from the reply; its other fields are ignored.
                WxBean token = App.getGson().fromJson(response, WxBean.class);
                // Without an openid nothing is posted, so no WxBean subscriber is called.
                if (token != null && token.openid != null) {
                    EventBus.getDefault().post(new WxBean(token.openid, token.unionid));
                }
                finish();
            }
        });
    }
}
