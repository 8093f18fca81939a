/*
 * Builds the home tab. It inflates the layout and wires click handlers that open activities,
 * switch the parent's bottom bar or show one-time guide popups. It also fires several independent
 * HTTP posts whose callbacks fill text views and three RecyclerViews. The lists mbean and
 * newTaskArrayList are owned by the fragment and refilled in place, so their adapters are created
 * once and later only notified. Balance figures arrive as User events through EventBus, which is
 * registered when the view is created and unregistered when it is destroyed. The flags issign and
 * isAdClick keep a tap from starting a second video ad while one runs, and onResume refetches both
 * task lists each time the tab returns.
 */
package com.talbebex.jz.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.marqueeview.MarqueeView;
import com.talbebex.jz.App;
import com.talbebex.jz.BaiduAD;
import com.talbebex.jz.Chuanqi;
import com.talbebex.jz.GetBall;
import com.talbebex.jz.H5Game;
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
import com.talbebex.jz.adapter.MainRecordAdapter;
import com.talbebex.jz.adapter.NewTaskAdapter;
import com.talbebex.jz.adapter.SelfAdapter;
import com.talbebex.jz.model.EventHomeRe;
import com.talbebex.jz.model.GetImageBean;
import com.talbebex.jz.model.ImageBean;
import com.talbebex.jz.model.MainRecordBean;
import com.talbebex.jz.model.NewTask;
import com.talbebex.jz.model.NewsBean;
import com.talbebex.jz.model.PDDBeiBean;
import com.talbebex.jz.model.PDDBeiBeanTwo;
import com.talbebex.jz.model.SelfBean;
import com.talbebex.jz.model.SelfData;
import com.talbebex.jz.model.ServerBean;
import com.talbebex.jz.model.User;
import com.talbebex.jz.util.HuaweiUtil;
import com.talbebex.jz.util.PhoneUtil;
import com.talbebex.jz.util.SharedPreferencesUtils;
import com.talbebex.jz.util.VideoAdUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    /**
     * Preference keys, one per guide popup. Each records that its guide has been shown once; after
     * that, the matching button skips the guide and goes straight to its destination.
     */
    private static final String PDD = "pdd";
    private static final String CHUANQI="chuanqi";
    private static final String GAME = "game";
    /**
     * Static, so every instance of this fragment shares them. They are passed to VideoAdUtil for
     * the daily check-in ad and sent as the x and y parameters of the JBDK request.
     */
    public static float adx;
    public static float ady;
    private ImageView banner;


    MarqueeView marqueeView;
    private RecyclerView recyclerview;
    private RecyclerView.LayoutManager mLayoutManager;
    private MainRecordAdapter myAdapter;
    private RecyclerView newtask;
    private RecyclerView recycler2view;
    private SelfAdapter selfAdapter;



    private NewTaskAdapter newTaskAdapter;

    ConstraintLayout ccc;
    LinearLayout pdd;
    TextView tj;
    TextView dy;
    TextView xw;
    TextView sign;
    private TextView goldrecord;
    LinearLayout toser;
    LinearLayout toser2;
    TextView aibianxian;
    private TextView banlence;
    private TextView nobanlence;
    private TextView gold;
    private TextView activegold;

    LinearLayout ll_touch;
    private FrameLayout fl;

    private TextView ref;

    String deviceId;
    String huaweiurl;
    /**
     * One popup per guide button: 1 for pdd, 2 for toplay, 3 for toser. handleLogic dismisses the
     * one that tochioce selects.
     */
    CustomPopWindow popWindow1;
    CustomPopWindow popWindow2;
    CustomPopWindow popWindow3;
    String tkey;
    /**
     * Written by getImageData when the first image row carries a non-empty url; otherwise it keeps
     * its previous value.
     */
    String turl;
    /**
     * True once today's check-in is done or while its ad is running. getsign overwrites it from
     * the server reply, and the sign button does nothing while it is true.
     */
    boolean issign = false;
    /**
     * Backing lists handed to the adapters by reference. The fetch methods clear and refill mbean
     * and newTaskArrayList rather than replacing them, so notifyDataSetChanged shows the new rows;
     * xxbean is only ever appended to.
     */
    List<SelfBean> xxbean = new ArrayList<>();
    ArrayList<MainRecordBean> mbean = new ArrayList<>();
    ArrayList<NewTask> newTaskArrayList = new ArrayList<>();
    ArrayList<NewsBean> xmbean = new ArrayList<>();

    /**
     * The argument bundle is empty, and this code reads no arguments from it.
     */
    public static HomeFragment newInstance() {

        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * EventBus throws when the same subscriber is registered twice, so the check keeps a repeated
     * onCreateView on the same instance from failing. The view is inflated before initView so the
     * lookups have something to search.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_home, container, false);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView also starts the network requests whose callbacks write into the views found
        // there, so it must run before the view is returned.
        initView(inflate);
        return inflate;

    }

    private void initView(View v) {
        // All view lookups come first, because setLinsener and every fetch below dereference these
        // fields.
        banner = v.findViewById(R.id.banner);
        sign=v.findViewById(R.id.sign);
        toser = v.findViewById(R.id.toser);
        recyclerview = v.findViewById(R.id.recycler);
        recycler2view=v.findViewById(R.id.recycler2);

        newtask=v.findViewById(R.id.newtask);
        pdd=v.findViewById(R.id.pdd);
        ccc=v.findViewById(R.id.ccc);
        goldrecord=v.findViewById(R.id.goldrecord);
        marqueeView=v.findViewById(R.id.marqueeView);
        gold=v.findViewById(R.id.gold);
        activegold=v.findViewById(R.id.activegold);
        banlence=v.findViewById(R.id.banlence);
        nobanlence=v.findViewById(R.id.nobanlence);
        ll_touch=v.findViewById(R.id.ll_touch);
        fl=v.findViewById(R.id.fl);

        huaweiurl = HuaweiUtil.hasBrowser(_mActivity);
        // Shows the cached gold figures at once; changeData overwrites them when a User event
        // arrives.
        gold.setText(SharedPreferencesUtils.getStringValue("gold"));
        activegold.setText(SharedPreferencesUtils.getStringValue("activegold"));

        // Listeners are wired first. The layout managers come next, which also starts getsign and
        // setData. The gold total, the notice ticker and the banner ad follow.
        setLinsener(v);

        setRecyclerViewLayoutManager();
        getGold();
        setMarqueeView();
        showBanner();
    }



    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    private void setLinsener(View v) {




        // The popups fill the screen minus a margin. On a 1080 x 2340 display, popWidth is 980 and
        // popHeight is 2290 pixels.
        DisplayMetrics dm = _mActivity.getResources().getDisplayMetrics();
        int popWidth = dm.widthPixels - 100;
        int popHeight = dm.heightPixels - 50;

        // The first tap shows the shopping guide and sets the PDD flag at once, so the guide will
        // not reappear even if closed some other way until preferences are cleared (UITimerUtils
        // calls clearAll). Later taps switch the parent's bottom bar to item 1.
        pdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SharedPreferencesUtils.getBooleanValue(PDD)) {
                    View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.pop_layout, null);
                    String check = "点击上方【搜索栏】搜索心仪的商品。例如“洗洁精”\n" +
                               "从商品列表中选择想要购买的商品点击进入详情页面\n" +
                                "点击下方【立即购买】\n" +
                                "此时系统会自动唤起拼多多\n" +
                                "点击允许进入拼多多购买页面\n" +
                                "这时会出现领券界面，点击【一键抢劵】\n" +
                                "点击【用券抢购】并选择商品属性\n" +
                                "付款即可以购买成功\n" +
                                "确认收货后的15-45天内返还至【乐聚宝】账户余额\n" +
                                "满两元即可提现";
                    // handleLogic is wired before the popup exists. Its listener reads popWindow1
                    // and tochioce only when clicked, and both are assigned just below.
                    handleLogic(contentView, check);
                    // showAsDropDown anchors the popup under the banner with a 10 pixel vertical
                    // offset and a dimmed background.
                    popWindow1 = new CustomPopWindow.PopupWindowBuilder(_mActivity)
                            .setView(contentView)
                            .setFocusable(true)
                            .setBgDarkAlpha(0.30f) // 控制亮度
                            .enableBackgroundDark(true)
                            .setOutsideTouchable(false)
                            .size(popWidth, popHeight) //设置大小
                            .setAnimationStyle(R.style.CustomPopWindowStyle)
                            .create()
                            .showAsDropDown(banner, Gravity.BOTTOM, 0, 10);
                    SharedPreferencesUtils.putBooleanValue(PDD, true);
                    // Tells the shared guide button to dismiss popWindow1 and switch to bottom tab
                    // 1.
                    tochioce=1;
                }else{
                    ((MainFragment)getParentFragment()).mBottomBar.setCurrentItem(1);
                }
            }
        });

      // Same guide pattern with the CHUANQI flag: the guide is shown once, then later taps open
      // Chuanqi directly. tochioce 2 makes the guide's own button open Chuanqi too.
      v.findViewById(R.id.toplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SharedPreferencesUtils.getBooleanValue(CHUANQI)){
                    View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.pop_layout, null);
                    String check = "点击你想玩的游戏\n" +
                            "例如【云图传奇】\n" +
                            "选择区之后进入游戏\n" +
                            "进入游戏之后点击底部左侧的【每日抽奖】按钮\n" +
                            "抽到的钻石会等值冲入游戏内\n" +
                            "游戏内神域boss掉落积分卡\n" +
                            "积分卡可参与【现金夺宝】\n" +
                            "抽到的现金实时进入【乐聚宝】账户余额\n" +
                            "满两元即可提现";
                    handleLogic(contentView, check);
                    popWindow2 = new CustomPopWindow.PopupWindowBuilder(_mActivity)
                            .setView(contentView)
                            .setFocusable(true)
                            .setBgDarkAlpha(0.30f) // 控制亮度
                            .enableBackgroundDark(true)
                            .setOutsideTouchable(false)
                            .size(popWidth, popHeight) //设置大小
                            .setAnimationStyle(R.style.CustomPopWindowStyle)
                            .create()
                            .showAsDropDown(banner, Gravity.BOTTOM, 0, 10);
                    SharedPreferencesUtils.putBooleanValue(CHUANQI, true);
                    tochioce=2;
                }else{
                    Intent intent=new Intent(_mActivity, Chuanqi.class);
                    startActivity(intent);
                }
            }
        });

        // Same pattern with the GAME flag. The guide's button (tochioce 3) and every later tap
        // open XGame.
        toser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!SharedPreferencesUtils.getBooleanValue(GAME)){
                    View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.pop_layout, null);
                    String check = "点击【全部】可以查看所有游戏\n" +
                            "选择你想玩的游戏会自动开始下载\n" +
                            "点击允许安装程序，安装好会自动游戏\n" +
                            "即可开始游戏了\n" +
                            "达到一定任务标准即可领取现金奖励\n" +
                            "任务进度可返回乐聚宝APP【试完赚钱】中查看\n" +
                            "获取的奖励金额将会实时进入【乐聚宝】账户余额\n" +
                            "满两元即可提现";
                    handleLogic(contentView, check);
                    popWindow3 = new CustomPopWindow.PopupWindowBuilder(_mActivity)
                            .setView(contentView)
                            .setFocusable(true)
                            .setBgDarkAlpha(0.30f) // 控制亮度
                            .enableBackgroundDark(true)
                            .setOutsideTouchable(false)
                            .size(popWidth, popHeight) //设置大小
                            .setAnimationStyle(R.style.CustomPopWindowStyle)
                            .create()
                            .showAsDropDown(banner, Gravity.BOTTOM, 0, 10);
                    SharedPreferencesUtils.putBooleanValue(GAME, true);
                    tochioce=3;
                }else{
                    startActivity(new Intent(_mActivity, XGame.class));
                }

            }
        });
        v.findViewById(R.id.tochange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_mActivity, GetBall.class);
                startActivity(intent);
            }
        });

        // Tapping the banner image opens H5Game, whatever image getImageData loaded into it.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_mActivity,H5Game.class));
            }
        });
        v.findViewById(R.id.novel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(_mActivity, QuXianGame.class));
            }
        });
        v.findViewById(R.id.tonovel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(_mActivity, Share.class);
                startActivity(intent);
            }
        });
        // issign is set before the ad starts, so repeated taps do nothing while it plays. Any
        // reply other than "ok" clears it so the user can try again. On "ok", the label changes
        // only after the dialog's button is pressed.
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!issign){
                    issign=true;
                    new VideoAdUtil("签到",_mActivity,null){
                        @Override
                        protected void onback(String msg) {
                            if (msg.equals("ok")){
                                new AlertDialog.Builder(_mActivity).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sign.setText("已签到");
                                    }
                                }).setTitle("提示").setMessage("签到成功").setCancelable(false).show();
                            }else {
                                issign=false;
                            }
                        }
                    }.start();
                }
            }
        });
        // The cast requires the parent fragment to be a MainFragment; any other parent throws
        // ClassCastException. The same holds for every setCurrentItem call in this class.
        v.findViewById(R.id.tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainFragment)getParentFragment()).mBottomBar.setCurrentItem(1);
            }
        });
        v.findViewById(R.id.redbag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_mActivity, Redbag.class);
                startActivity(intent);
            }
        });
        v.findViewById(R.id.zixun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(_mActivity, Trap.class));
            }
        });
        v.findViewById(R.id.txgame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             startActivity(new Intent(_mActivity, Chuanqi.class));
            }
        });
        v.findViewById(R.id.kuairili).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainFragment)getParentFragment()).mBottomBar.setCurrentItem(3);
            }
        });
        v.findViewById(R.id.novelreader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(_mActivity, BaiduAD.class));
            }
        });
        // The gold counter itself is clickable and opens RecycleList.
        v.findViewById(R.id.gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(_mActivity, RecycleList.class));
            }
        });
    }

    /**
     * 设置广播
     */
    private void setMarqueeView() {
        // Fetches the notice list. onError does nothing, so the ticker stays empty when the
        // request fails, and an empty body is skipped. Otherwise each row's title becomes one
        // ticker line, and tapping any line opens NewsActivity regardless of its position.
        OkHttpUtils.post().url("http://www.server.example/Service/Server.ashx")
                .addParams("Action", "GetNoticeClient")
                .addParams("lx", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response.length() > 0) {
                            Type jsonType = new TypeToken<ServerBean>() {
                            }.getType();
                            ServerBean fromJson = App.getGson().fromJson(response, jsonType);
                            // xmbean is replaced by the parsed rows rather than refilled, since no
                            // adapter holds it.
                            xmbean = fromJson.rows;
                            List<String> titles = new ArrayList<>();
                            for (int i = 0; i < xmbean.size(); i++) {
                                titles.add(xmbean.get(i).title);
                            }

                            marqueeView.startWithList(titles);

                            marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, TextView textView) {
                                  Intent intent=new Intent(_mActivity, NewsActivity.class);
                                  startActivity(intent);
                                }
                            });
                        }

                    }
                });
    }


    //气泡处理逻辑
    public void handleLogic(View contentView,String text){
        // Gives the guide popup its message and a single cancel-button listener. tochioce decides
        // what the button does: 1 closes popWindow1 and switches to bottom tab 1, 2 closes
        // popWindow2 and opens Chuanqi, 3 closes popWindow3 and opens XGame. While tochioce is
        // still 0, the button does nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow1!=null&&tochioce==1){
                    popWindow1.dissmiss();
                    ((MainFragment)getParentFragment()).mBottomBar.setCurrentItem(1);
                }
                if (popWindow2!=null&&tochioce==2){
                    popWindow2.dissmiss();
                    Intent intent=new Intent(_mActivity, Chuanqi.class);
                    startActivity(intent);
                }
                if (popWindow3!=null&&tochioce==3){
                    popWindow3.dissmiss();
                    startActivity(new Intent(_mActivity, XGame.class));
                }
            }
        };

        contentView.findViewById(R.id.cancel_button).setOnClickListener(listener);
        ((TextView)contentView.findViewById(R.id.msg)).setText(text);
    }

    /**
     * Stays 0 until a guide popup is shown, then becomes 1, 2 or 3 to match popWindow1 to
     * popWindow3.
     */
    int tochioce=0;
    /**
     * Besides swapping layout managers, this starts getsign and, at the end, setData. Calling it
     * therefore also refreshes the check-in label and the daily task list.
     */
    public void setRecyclerViewLayoutManager() {
        getsign();
        int scrollPosition = 0;


        // If a layout manager has already been set, get current scroll position.
        if (recyclerview.getLayoutManager() != null) {
            // The cast holds on later calls because the managers installed here are
            // LinearLayoutManager and its subclass GridLayoutManager. The first fully visible
            // position is captured before the manager is replaced, then reapplied.
            scrollPosition = ((LinearLayoutManager) recyclerview.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        mLayoutManager = new LinearLayoutManager(_mActivity);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.scrollToPosition(scrollPosition);

        scrollPosition = 0;
        if (newtask.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) newtask.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }
        newtask.setLayoutManager(new LinearLayoutManager(_mActivity));
        newtask.scrollToPosition(scrollPosition);


        if (recycler2view.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recycler2view.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        // A one-column GridLayoutManager lays items out like a vertical list.
        mLayoutManager = new GridLayoutManager(_mActivity, 1);
        recycler2view.setLayoutManager(mLayoutManager);
        recycler2view.scrollToPosition(scrollPosition);
        setData();
    }

    /**
     * Requests GetDayTask3 for the stored login code and parses the JSON array into MainRecordBean
     * rows, copied into mbean in place. The first reply creates the adapter and wires sety; later
     * replies only notify. It runs from setRecyclerViewLayoutManager, onResume, the EventHomeRe
     * event, the daily-ad callback and the reward dialogs, so the list reloads after each of them.
     */
    private void setData() {
        String logincode = SharedPreferencesUtils.getStringValue("logincode");
        OkHttpUtils.post()
                .url(PhoneUtil.androidURL)
                .addParams("Action", "GetDayTask3")
                .addParams("loginCode", logincode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body leaves the current rows on screen.
                        if (response.length() > 0) {
                            Type jsonType = new TypeToken<ArrayList<MainRecordBean>>() {
                            }.getType();

                            ArrayList<MainRecordBean> fromJson = App.getGson().fromJson(response, jsonType);
                            mbean.clear();
                            mbean.addAll(fromJson);
                            if (myAdapter == null) {
                                myAdapter = new MainRecordAdapter(HomeFragment.this, R.layout.item_mainrecord, mbean);
                                recyclerview.setAdapter(myAdapter);
                                sety();
                            } else {
                                myAdapter.notifyDataSetChanged();
                            }


                        }

                    }
                });

    }

    /**
     * Loads the shop products and keeps only rows whose online field equals "1". They are appended
     * to xxbean, and a new SelfAdapter with its click handler is installed. Exceptions while
     * parsing or filtering are caught, in which case no new adapter is set.
     */
    private void setData22() {
        OkHttpUtils.post()
                .url(PhoneUtil.androidURL)
                .addParams("Action", "GetShopProductIndex")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response.length() > 0) {
                            try {
                            Type jsonType = new TypeToken<SelfData>() {
                            }.getType();

                            SelfData fromJson = App.getGson().fromJson(response, jsonType);
                            List<SelfBean> rows = fromJson.rows;
                            for (int i = 0; i < rows.size(); i++) {
                                if (rows.get(i).online.equals("1")) xxbean.add(rows.get(i));
                            }

                            selfAdapter = new SelfAdapter(_mActivity, R.layout.item_pdd, xxbean);
                            recycler2view.setAdapter(selfAdapter);
                            sety2();
                            }catch(Exception e){

                            }
                        }

                    }
                });

    }

    /**
     * Dispatches task rows by their lx code. "7" opens QuXianGame, "12" plays the daily check-in
     * video ad, and "11" switches to bottom tab 3. "6" opens ZiXunActivity, and "13", "14" and
     * "15" all open BaiduAD. Any other code does nothing.
     */
    public void sety() {
        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainRecordBean item = (MainRecordBean) adapter.getItem(position);
                if (item.lx.equals("7")){
                    startActivity(new Intent(_mActivity,QuXianGame.class));
                }
                else if (item.lx.equals("12")){

                    // isAdClick is cleared right after start and set again in onback, so further
                    // taps on a "12" row are ignored while an ad runs. item.gold must be an
                    // integer string, or Integer.parseInt throws before the ad starts.
                    if (isAdClick){
                        new VideoAdUtil("每日打卡", _mActivity,null,adx,ady,Integer.parseInt(item.gold)){
                            @Override
                            protected void onback(String msg) {
                                isAdClick=true;
                                // The list reloads whatever the outcome, and once more when the
                                // success dialog is confirmed.
                                setData();
                                if (msg.equals("ok")){
                                    new AlertDialog.Builder(_mActivity).setTitle("提示").setCancelable(false).setMessage("观看成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setData();
                                            dialog.cancel();
                                        }
                                    }).show();
                                }
                            }
                        }.start();
                        isAdClick=false;
                    }

                }else if(item.lx.equals("11")){
                    ((MainFragment)getParentFragment()).mBottomBar.setCurrentItem(3);
                }
                else if (item.lx.equals("6")){
                    startActivity(new Intent(_mActivity, ZiXunActivity.class));
                }
                else if (item.lx.equals("13")){
                    startActivity(new Intent(_mActivity, BaiduAD.class));
                }
                else if (item.lx.equals("14")){
                    startActivity(new Intent(_mActivity, BaiduAD.class));
                }
                else if (item.lx.equals("15")){
                    startActivity(new Intent(_mActivity, BaiduAD.class));
                }
            }
        });
    }
    /**
     * Same pattern as setData, for the GetNewTask list. newTaskArrayList is refilled in place; the
     * first reply creates the adapter and wires sety3, later replies only notify. Parse failures
     * are caught and dropped, leaving the old rows.
     */
    public void getNewTask(){
        String logincode = SharedPreferencesUtils.getStringValue("logincode");
        OkHttpUtils.post()
                .url(PhoneUtil.androidURL)
                .addParams("Action", "GetNewTask")
                .addParams("loginCode", logincode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response.length() > 0) {
                            try {

                                Type jsonType = new TypeToken<ArrayList<NewTask>>() {
                                }.getType();

                                ArrayList<NewTask> fromJson = App.getGson().fromJson(response, jsonType);
                                newTaskArrayList.clear();
                                newTaskArrayList.addAll(fromJson);
                                if (newTaskAdapter == null) {
                                    newTaskAdapter = new NewTaskAdapter(R.layout.item_newtask, newTaskArrayList);
                                    newtask.setAdapter(newTaskAdapter);
                                    sety3();
                                } else {
                                    newTaskAdapter.notifyDataSetChanged();
                                }
                            }catch(Exception e){

                            }

                        }

                    }
                });

    }
    /**
     * Opens the product detail as a sibling fragment through the parent MainFragment, passing the
     * tapped row's PID.
     */
    public void sety2() {
        selfAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SelfBean item = (SelfBean) adapter.getItem(position);
                String pid = item.PID;

                ((MainFragment) getParentFragment()).startBrotherFragment(SelfMain.newInstance(pid));
            }
        });
    }
    /**
     * Only lx "3" (WxGZActivity) and "4" (KFActivity) act. A null item, such as a position outside
     * the list, is ignored before lx is read.
     */
    public void sety3() {
        newTaskAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewTask item = (NewTask) adapter.getItem(position);
                if (item==null)return;
                if (item.lx.equals("3")){
                    Intent intent=new Intent(_mActivity, WxGZActivity.class);
                    startActivity(intent);
                }
                else if (item.lx.equals("4")){
                    Intent intent=new Intent(_mActivity, KFActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Loads the index banner from the first row only, so the reply must contain at least one row.
     * Its url goes into turl when non-empty. Its img path is appended to a fixed host prefix, and
     * Glide loads the result into banner.
     */
    public void getImageData() {
        OkHttpUtils.post()
                .url("http://www.server.example/Service/Server.ashx")
                .addParams("Action", "GetIndexBigImage")
                .addParams("lx", "尚唯云印移动")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response.length() > 0) {
                            Type jsonType = new TypeToken<ImageBean>() {
                            }.getType();
                            ImageBean fromJson = App.getGson().fromJson(response, jsonType);
                            List<GetImageBean> rows = fromJson.rows;
                            if (!rows.get(0).url.equals("")){
                                turl=rows.get(0).url;
                            }
                            String imageUrl = "http://files.service.example"+rows.get(0).img;
                            Glide.with(_mActivity)
                                    .load(imageUrl)
                                    .into(banner);
                        }
                    }
                });
    }

    /**
     * Only delegates to the base class; this fragment loads its data in onCreateView and onResume
     * instead.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * Posts Signin2 with the stored login code and the given key.
     */
    public void tosign(String key) {
        String logincode = SharedPreferencesUtils.getStringValue("logincode");
        OkHttpUtils.post()
                .url(PhoneUtil.androidURL)
                .addParams("Action", "Signin2")
                .addParams("loginCode", logincode)
                .addParams("key", key)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!response.equals("")) {
                            response.split(",");
                        }
                    }
                });
    }


    /**
     * A reply of exactly "0" means not yet signed, which re-enables the sign button and shows the
     * claim label. Any other reply, even an empty body, marks the day as signed through issign. A
     * failed request leaves both the flag and the label untouched.
     */
    public void getsign() {
        String logincode = SharedPreferencesUtils.getStringValue("logincode");
        OkHttpUtils.post()
                .url(PhoneUtil.androidURL)
                .addParams("Action", "GetSign")
                .addParams("loginCode", logincode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response.equals("0")) {
                            issign=false;
                            sign.setText("签到领币");
                        } else {
                            issign=true;
                            sign.setText("已签到");
                        }
                    }
                });
    }
    /**
     * 获取金币
     */
    private void getGold(){
        // Writes the raw response body into goldrecord without parsing it; an error leaves the
        // previous text.
        OkHttpUtils.post()
                .url(PhoneUtil.androidURL)
                .addParams("Action", "GoldBL")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        goldrecord.setText(response);
                    }
                });
    }
    /**
     * Posts ZX with the login code and key. A reply shaped "success,<message>" shows the second
     * field in a dialog; for example, "success,done" shows "done". Confirming reloads the tasks
     * and asks the activity to refresh; any other first field shows nothing.
     */
    public void getCuData2(String id) {
        String logincode = SharedPreferencesUtils.getStringValue("logincode");
        OkHttpUtils.post()
                .url(PhoneUtil.androidURL)
                .addParams("Action", "ZX")
                .addParams("loginCode", logincode)
                .addParams("key", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response.length() > 0) {
                            String[] split = response.split(",");
                            if (split[0].equals("success")) {
                                new AlertDialog.Builder(_mActivity).setTitle("提示").setCancelable(false).setMessage(split[1]).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setData();
                                        Refresh();
                                        dialog.cancel();
                                    }
                                }).show();
                            }
                        }

                    }
                });
    }
    /**
     * Posts JBDK with the key and the shared ad coordinates. Any non-empty reply clears adClick
     * and starts a 30-second cooldown, whether or not it succeeded. Only a "success" first field
     * shows the fixed 80-point dialog, whose button reloads tasks and balances.
     */
    public void getCuData3(String id) {
        String logincode = SharedPreferencesUtils.getStringValue("logincode");
        OkHttpUtils.post()
                .url(PhoneUtil.androidURL)
                .addParams("Action", "JBDK")
                .addParams("loginCode", logincode)
                .addParams("key", id)
                .addParams("x",adx+"")
                .addParams("y",ady+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response.length() > 0) {
                            adClick=false;
                            // 30000 ms in 1000 ms steps. For example, with 17600 ms left,
                            // adSeconds reads 17, and onFinish sets it to 0.
                            CountDownTimerUtils coolDownTimer = new CountDownTimerUtils(30000,1000);
                            coolDownTimer.start();
                            String[] split = response.split(",");
                            if (split[0].equals("success")) new AlertDialog.Builder(_mActivity).setTitle("提示").setCancelable(false).setMessage("恭喜获得80积分").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setData();
                                    Refresh();
                                    dialog.cancel();
                                }
                            }).show();
                        }

                    }
                });
    }

    /**
     * Created once per fragment instance; the null check keeps a second call from starting another
     * banner ad in fl.
     */
    VideoAdUtil util;
    private void showBanner(){
        if (util==null){
            util =new VideoAdUtil("首页banner",_mActivity,fl){
                @Override
                protected void onback(String msg) {
                }
            };
            util.start();
        }
    }


    /**
     * Posts the authority query. A reply of "0" starts getBeiUrl and hides ccc; any other
     * non-empty reply shows ccc. An empty reply or an error leaves its visibility as it was.
     */
    public void getBei() {
        String logincode = SharedPreferencesUtils.getStringValue("logincode");
        OkHttpUtils.post()
                .url("http://shop.service.example/Service/Server.ashx")
                .addParams("Action", "pdd.authority.query")
                .addParams("loginCode", logincode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response.length() > 0) {
                            if(response.equals("0")){
                                getBeiUrl();
                                ccc.setVisibility(View.GONE);
                            }else{
                                ccc.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });
    }

    /**
     * Set by getBeiUrl from the first entry of url_list.
     */
    String xurl;

    /**
     * Parses the PDDBeiBean reply down to its url_list, which must hold at least one entry, and
     * keeps the first url in xurl.
     */
    public void getBeiUrl() {
        String logincode = SharedPreferencesUtils.getStringValue("logincode");
        OkHttpUtils.post()
                .url("http://shop.service.example/Service/Server.ashx")
                .addParams("Action", "pdd.ddk.rp.prom.url.generate")
                .addParams("loginCode", logincode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response.length() > 0) {

                            Type jsonType = new TypeToken<PDDBeiBean>() {
                            }.getType();

                            PDDBeiBean fromJson = App.getGson().fromJson(response, jsonType);
                            List<PDDBeiBeanTwo> url_list = fromJson.rp_promotion_url_generate_response.url_list;

                            xurl=url_list.get(0).url;
                        }

                    }
                });
    }

    /**
     * Cooldown started after JBDK. While it runs, each tick keeps canAdClick false and stores the
     * remaining whole seconds in adSeconds by integer division; onFinish resets adSeconds to 0 and
     * canAdClick to true.
     */
    private class CountDownTimerUtils extends CountDownTimer {
        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            adSeconds = (int) (millisUntilFinished / 1000);
            canAdClick=false;
        }

        @Override
        public void onFinish() {
            adSeconds = 0;
            canAdClick=true;
        }
    }
    /**
     * Asks the host activity to refresh. The cast assumes the host is MainActivity, and the null
     * check covers a fragment no longer attached.
     */
    private void Refresh() {
        final MainActivity activity = (MainActivity) _mActivity;
        if (activity != null) {
            activity.Refresh();
        }
    }
    /**
     * Runs on the main thread (ThreadMode.MAIN), so the views can be written directly. UID 0 shows
     * a refresh-failed toast, but the fields are still filled from the same object. CanUseMoney is
     * formatted with two decimals, so 3.5 becomes "3.50" and 0 becomes "0.00".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeData(User user) {
        if (user.UID == 0) {
            Toast.makeText(_mActivity,"刷新失败",Toast.LENGTH_SHORT).show();
        }
        double num = user.CanUseMoney;
        DecimalFormat df=new DecimalFormat("0.00");
        banlence.setText(df.format(num));
        nobanlence.setText(user.PayMoney+"");
        gold.setText(user.gold);
        activegold.setText(user.activegold+"");

        if (user.HYH == -1) {
            // HYH of -1 schedules the blocking dialog three seconds later, with the user's
            // loginCode as its message text.
            UITimerUtils uiTimerUtils = new UITimerUtils(3000,1000,user.loginCode);
            uiTimerUtils.start();
        }

    }
    /**
     * Waits out its duration, then shows msg in a dialog that cannot be cancelled. Confirming
     * calls SharedPreferencesUtils.clearAll, opens LoginActivity and finishes the host activity.
     * Its ticks also overwrite adSeconds, which it shares with CountDownTimerUtils.
     */
    private class UITimerUtils extends CountDownTimer {
        private String msg;
        public UITimerUtils(long millisInFuture, long countDownInterval,String msg) {
            super(millisInFuture, countDownInterval);
            this.msg=msg;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            adSeconds = (int) (millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {

            new AlertDialog.Builder(_mActivity).setTitle("提示").setMessage(msg).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferencesUtils.clearAll();
                    Intent intent = new Intent(_mActivity, LoginActivity.class);
                    startActivity(intent);
                    _mActivity.finish();
                }
            }).show();


        }
    }
    /**
     * Shared ad state. adSeconds is written by both timers, adClick is set by doAdClick and
     * cleared by getCuData3, and canAdClick is false while the JBDK cooldown runs.
     */
    int adSeconds = 0;
    boolean adClick=false;
    boolean canAdClick=true;
    /**
     * Posts ClickAD with the login code. Any non-empty reply sets adClick. A "success" first field
     * shows the fixed 100-point dialog, whose button reloads tasks and balances.
     */
    private void doAdClick() {
        String logincode = SharedPreferencesUtils.getStringValue("logincode");
        OkHttpUtils.post()
                .url(PhoneUtil.androidURL)
                .addParams("Action", "ClickAD")
                .addParams("loginCode", logincode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        if (!response.equals("")) {
                            adClick=true;
                            String[] split = response.split(",");
                            if (split[0].equals("success")) new AlertDialog.Builder(_mActivity).setTitle("提示").setCancelable(false).setMessage("恭喜获得100积分").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setData();
                                    Refresh();
                                    dialog.cancel();
                                }
                            }).show();
                        }
                    }
                });
    }
    /**
     * True when the "12" row in sety may start its video ad; cleared while that ad runs.
     */
    boolean isAdClick=true;


    /**
     * Lets other screens request a task reload by posting an EventHomeRe. Only re equal to "sss"
     * reloads; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRebysmall(EventHomeRe eventBusReBean) {
        if (eventBusReBean.re.equals("sss")){
            setData();
        }
    }

    /**
     * Every return to this tab refreshes balances through the activity and refetches both task
     * lists. On first display, this repeats the GetDayTask3 request already started from
     * setRecyclerViewLayoutManager.
     */
    @Override
    public void onResume() {
        super.onResume();
        Refresh();
        getNewTask();
        setData();
    }

    /**
     * Pairs with the registration in onCreateView, so events stop reaching views that no longer
     * exist and a recreated view can register again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
