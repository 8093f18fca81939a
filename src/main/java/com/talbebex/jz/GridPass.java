/*
 * Lets the user set a six-character grid password in two stages and then sends it to the server.
 * The first button checks that both grid entries match, then hides them and shows a text field and
 * a second button. The second button encodes the grid password and that text with DESHelper and
 * posts both together with the stored login code. A reply starting with success sets the stored
 * ejmm flag and closes the screen after a dialog; any other reply shows its second comma-separated
 * field.
 */
package com.talbebex.jz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jungly.gridpasswordview.GridPasswordView;
import com.talbebex.jz.util.DESHelper;
import com.talbebex.jz.util.PhoneUtil;
import com.talbebex.jz.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class GridPass extends AppCompatActivity {
    /**
     * pass and pass2 hold the two entries; pass keeps its value after being hidden and is read
     * again in setEjmm.
     */
    GridPasswordView pass, pass2;
    Button btnnext, btnset;
    EditText txtUserName;
    View line;
    ImageView toback;
    TextView ttip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridpass);
        toback =findViewById(R.id.toback);
        pass = findViewById(R.id.pass);
        pass2 = findViewById(R.id.pass2);
        btnnext = findViewById(R.id.btnLogin);
        btnset = findViewById(R.id.btnset);
        txtUserName = findViewById(R.id.txtUserName);
        line =  findViewById(R.id.line);
        ttip = findViewById(R.id.ttip);
        btnnext.setOnClickListener(v -> {
            String pa1 = pass.getPassWord();
            String pa2 = pass2.getPassWord();
            // Both entries must have exactly 6 characters and be equal: 123456 twice passes, 12345
            // twice fails on length, and 123456 with 123457 fails on equality.
            if (pa1.length() == 6 && pa1.equals(pa2)) {
                pass.setVisibility(View.GONE);
                pass2.setVisibility(View.GONE);
                btnnext.setVisibility(View.GONE);
                ttip.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
                txtUserName.setVisibility(View.VISIBLE);
                btnset.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "请输入2次相同的密码", Toast.LENGTH_SHORT).show();
            }
        });
        btnset.setOnClickListener(v -> {
            // An empty text field is ignored with no message, so no request is sent.
            if (!"".equals(txtUserName.getText().toString())) {
                setEjmm();
            }
        });
        toback.setOnClickListener(v->{
            finish();
        });
    }

    private void setEjmm() {
        String pa1 = pass.getPassWord();
        String txt = txtUserName.getText().toString();
        // Reads the login code that LoginActivity stores after a successful login.
        String logincode = SharedPreferencesUtils.getStringValue("logincode");
        String ejmm = "";
        String txtuser="";
        try {
            DESHelper des = new DESHelper();
            ejmm = des.encode(pa1);
            txtuser = des.encode(txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each encoded value is checked separately, and a null result stops before any request is
        // made.
        if (ejmm == null) {
            Toast.makeText(this, "加密错误,请联系管理员", Toast.LENGTH_SHORT).show();
            return;
        }
        if (txtuser == null) {
            Toast.makeText(this, "加密错误,请联系管理员", Toast.LENGTH_SHORT).show();
            return;
        }
        OkHttpUtils.post().url(PhoneUtil.androidURL).addParams("Action", "SetEJMM").
                addParams("ejmm", ejmm).addParams("pwd", txtuser).addParams("loginCode", logincode).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(GridPass.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is comma-separated: the first field is compared with success, and on
                // any other value the second field is shown, so a reply like fail,msg displays
                // msg.
                String[] reply = response.split(",");
                if (reply[0].equals("success")) {
                    // Stores the ejmm flag as true; LoginActivity also writes this key from its
                    // login reply.
                    SharedPreferencesUtils.putBooleanValue("ejmm", true);
                    new AlertDialog.Builder(GridPass.this).setMessage("设置成功")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GridPass.this.finish();
                                    dialog.cancel();
                                }
                            }).show();
                } else {
                    new AlertDialog.Builder(GridPass.this).setMessage(reply[1])
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        });
    }
}
