/*
 * Shows one user's profile page: avatar, name, a badge row with progress toward the next 1000
 * points, follow and fan counts, a follow button, and paged lists of that user's collections
 * fetched from a web API. onCreate picks between two modes. The logged-in user's own page gets
 * published and unpublished lists switched by a two-button bar. Another user's page first fetches
 * that user's public info on a worker thread, then shows only the published list and a follow
 * button. Each network call made here runs on a new thread and reports back by posting a Message
 * to UserPageHandler, which does the view and list updates on the main thread. Touches record the
 * pressed control in CLICK_STATE on ACTION_DOWN and act on ACTION_UP, and the bottom tab strip
 * copies IndexActivity's tabs and returns to it.
 */
package com.example.qbcode.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qbcode.message.R;
import com.example.qbcode.message.example.JsonData;
import com.example.qbcode.message.example.MyData;
import com.example.qbcode.message.example.MySearchParam;
import com.example.qbcode.message.example.ProductionData;
import com.example.qbcode.message.example.SqlData;
import com.example.qbcode.message.example.Userinfo;
import com.example.qbcode.message.utils.FileUtils;
import com.example.qbcode.message.utils.GsonTools;
import com.example.qbcode.message.utils.HttpClientHelper;
import com.example.qbcode.message.utils.HttpDownloader;
import com.example.qbcode.message.utils.JsonTools;
import com.example.qbcode.message.utils.MyClickLayout;
import com.example.qbcode.message.utils.MyImageView;
import com.example.qbcode.message.utils.MyMoreListView;
import com.example.qbcode.message.utils.MyVerticalScrollView;
import com.example.qbcode.message.utils.ProductionList_1_Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人页
 */

public class UserPageActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    //域变量
    public static Context context;
    /**
     * These statics are set in onCreate by each new page, so other classes reading them see
     * whichever UserPageActivity was created last; context holds the application context, not the
     * activity.
     */
    public static HttpDownloader httpDownloader;
    public static UserPageActivity instance;
    /**
     * 个人页视图组件
     */
    private MyImageView photo_userpage;//头像
    private LinearLayout title_userpage;//标题栏
    private TextView username_userpage;//昵称
    private TextView follow_userpage;//+ 关注
    private LinearLayout xunzhang_userpage;//等级
    private ProgressBar progressbar_userpage;//等级
    private TextView level_userpage;//等级
    private LinearLayout follow_layout_userpage;//成为关注
    private TextView follow_num_userpage;//关注数
    private LinearLayout fans_layout_userpage;//成为粉丝
    private TextView fans_num_userpage;//粉丝数
    private TextView release_true_text;//已发布
    private TextView release_false_text;//未发布
    private ImageView back_userpage;//返回键
    private MyVerticalScrollView collection_MyVerticalScrollView;//主ScrollView
    private LinearLayout userpage_production_list_Layout;//采集列表layout
    private LinearLayout productionlist_title;//列表标题
    private LinearLayout release_layout;
    private MyClickLayout release_true;//已发布
    private MyClickLayout release_false;//未发布

    private LinearLayout userpage_production_list_Layout_1;//采集列表layout
    private LinearLayout userpage_production_list_Layout_2;//采集列表layout

    /**
     * Touch targets wrapping the follow count, fan count, follow button and back arrow; onCreate
     * registers this activity as their OnTouchListener, and onTouch branches on their ids.
     */
    private MyClickLayout follow_num_userpage_MyClickLayout;
    private MyClickLayout fans_num_userpage_MyClickLayout;
    private MyClickLayout follow_userpage_MyClickLayout;
    private MyClickLayout back_userpage_MyClickLayout;

    /**
     * myclick标记
     */
    private int CLICK_STATE = 20;//点击标签
    /**
     * Codes stored in CLICK_STATE by onTouch on ACTION_DOWN. The starting value 20 and the reset
     * value -1 match none of them, so an up event after a reset does nothing in the scroll-view
     * branch.
     */
    public static final int BACK = 100;
    public static final int RELEASE_TRUE = 200;
    public static final int RELEASE_FALSE = 300;
    public static final int FOLLOW_NUM = 400;
    public static final int FANS_NUM = 500;
    public static final int FOLLOW = 600;

    /**
     * Screen size in pixels, read once in onCreate; it sets the list area height and the width of
     * each bottom tab, a quarter of the screen width.
     */
    private DisplayMetrics dm;

    //2个采集列表
    private MyMoreListView userpage_production_list;//采集列表
    private MyMoreListView userpage_production_list2;//采集列表
    private ProductionList_1_Adapter productionList_1_adapter;//适配器
    private ProductionList_1_Adapter productionList_1_adapter2;//适配器
    /**
     * Backing lists owned by the two adapters; rows are only appended, on the main thread, by the
     * PRODUCTION_LIST_UPDATE handler, and nothing here clears them while the page lives.
     */
    private List<ProductionData> profuction_list;//数据源
    private List<ProductionData> profuction_list2;//数据源
    /**
     * Id of the profile shown, from the "Userid" intent extra (0 when absent); compared with the
     * logged-in user's id to choose own-page or other-page mode, and sent as TargetID in follow
     * requests.
     */
    private int userid;//userID
    private Userinfo userinfo;//用户实例
    /**
     * 采集加载变量集合
     * <p>
     * PageSize:每次加载条数
     * PageIndex:当前加载页码
     * SearchParam:查询规则
     */
    private String SearchParam;
    /**
     * Query strings for the published and unpublished lists, built before the first load (on
     * another user's page, inside the info-fetch thread); the load threads read them.
     */
    private String SearchParam2;
    /**
     * Already URL-encoded: the space before DESC is written as %20, matching how SearchParam gets
     * its spaces replaced.
     */
    public static final String BY_TIME = "AddDateTime%20DESC";//采集排序条件代码--创建时间递减
    private int PageSize = 20;
    /**
     * Upper bound on rows for the first list; it starts high and is only ever lowered to the Count
     * in each reply. With a count of 45 and PageSize 20, loadMore fetches pages 2 and 3 and then
     * stops, since 3*20=60 is not below 45.
     */
    private int PageCountMax = 9999;
    private int PageSize2 = 20;
    /**
     * Same bound for the unpublished list; its loadMore check uses only this bound, not
     * isLoadProductioning.
     */
    private int PageCountMax2 = 9999;
    /**
     * Gate for loadMore on the first list; it starts true, so scrolling cannot start a load until
     * the handler has processed a PRODUCTION_LIST_UPDATE or FOLLOW_STATE_CHANGE and set it false.
     */
    private boolean isLoadProductioning = true;//是否正在加载采集
    /**
     * One slot per bottom tab, filled in onCreate from IndexActivity.indexview_titleList; with
     * four slots, that list must hold at most four titles.
     */
    private RelativeLayout[] indexview_titleList_tab = new RelativeLayout[4];

    /**
     * Last page number requested for each list; raised before each request and lowered again by
     * the handler when a reply brings no rows.
     */
    private int PageIndex = 0;
    private int PageIndex2 = 0;
    /**
     * Net change in this user's fan count from follow and unfollow requests that succeeded on this
     * page; the handler adds it to userinfo.getFans() when redrawing the fan count. Worker threads
     * change it and the main thread reads it.
     */
    private int follow_num = 0;
    //已关注更改
    private boolean isfollowstatechangeing = true;//关注状态是否变化中
    /**
     * Both drawables share a 5px corner radius and a 2px green3 border; the followed one is filled
     * green3, the other white, and the FOLLOW_STATE_CHANGE handler swaps them onto the follow
     * button.
     */
    GradientDrawable drawablefollow;//已关注
    GradientDrawable undrawablefollow;//未关注
    /**
     * isfollow tells a tap whether to send Follow or UnFollow. isfollowstatechangeing decides
     * whether a tap is accepted at all: it starts true and is cleared only when the handler
     * processes a FOLLOW_STATE_CHANGE.
     */
    private boolean isfollow = false;//第一次默认未关注
    /**
     * 判断发布/未发布展示
     */
    private boolean isReleaseShow = true;



    /**
     * Handler
     */
    public UserPageHandler userpageHandler;//Handler

    /**
     * Builds the page in a fixed order: statics and handler first, because later steps post to
     * userpageHandler; the no-title window feature before setContentView, which Android requires;
     * then views, the mode-specific loads, the release bar's first look and the bottom tabs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this.getApplicationContext();
        httpDownloader = new HttpDownloader();
        instance = this;
        // The handler is created here on the main thread, so its messages are handled there; the
        // own-page info message, both adapters and every load thread depend on it existing.
        userpageHandler = new UserPageHandler();

        /**
         * 关注边框
         */
        drawablefollow = new GradientDrawable();
        drawablefollow.setCornerRadius(5);
        drawablefollow.setStroke(2, getResources().getColor(R.color.green3));
        drawablefollow.setColor(getResources().getColor(R.color.green3));
        /**
         * 未关注边框
         */
        undrawablefollow = new GradientDrawable();
        undrawablefollow.setCornerRadius(5);
        undrawablefollow.setStroke(2, getResources().getColor(R.color.green3));
        undrawablefollow.setColor(getResources().getColor(R.color.white));

        //设置界面布局
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.userpage);

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        /**
         * 个人页组件为找
         */
        photo_userpage = (MyImageView) findViewById(R.id.photo_userpage);//头像
        title_userpage = (LinearLayout) findViewById(R.id.title_userpage);//标题栏
        username_userpage = (TextView) findViewById(R.id.username_userpage);//昵称
        follow_userpage = (TextView) findViewById(R.id.follow_userpage);//+ 关注
        xunzhang_userpage = (LinearLayout) findViewById(R.id.xunzhang_userpage);//等级
        progressbar_userpage = (ProgressBar) findViewById(R.id.progressbar_userpage);//等级
        level_userpage = (TextView) findViewById(R.id.level_userpage);//等级
        follow_layout_userpage = (LinearLayout) findViewById(R.id.follow_layout_userpage);//成为关注
        follow_num_userpage = (TextView) findViewById(R.id.follow_num_userpage);//关注数
        fans_layout_userpage = (LinearLayout) findViewById(R.id.fans_layout_userpage);//成为粉丝
        fans_num_userpage = (TextView) findViewById(R.id.fans_num_userpage);//粉丝数
        release_false_text = (TextView) findViewById(R.id.release_false_text);
        release_true_text = (TextView) findViewById(R.id.release_true_text);

        back_userpage = (ImageView) findViewById(R.id.back_userpage);//返回键
        collection_MyVerticalScrollView = (MyVerticalScrollView) findViewById(R.id.collection_MyVerticalScrollView);
        userpage_production_list_Layout = (LinearLayout) findViewById(R.id.userpage_production_list_Layout);//采集列表layout
        productionlist_title = (LinearLayout) findViewById(R.id.productionlist_title);//采集列表标题
        release_layout = (LinearLayout) findViewById(R.id.release_layout);
        release_true = (MyClickLayout) findViewById(R.id.release_true);
        release_false = (MyClickLayout) findViewById(R.id.release_false);

        userpage_production_list_Layout_1 = (LinearLayout) findViewById(R.id.userpage_production_list_Layout_1);//采集列表layout
        userpage_production_list_Layout_2 = (LinearLayout) findViewById(R.id.userpage_production_list_Layout_2);//采集列表layout


        follow_num_userpage_MyClickLayout = (MyClickLayout) findViewById(R.id.follow_num_userpage_MyClickLayout);
        fans_num_userpage_MyClickLayout = (MyClickLayout) findViewById(R.id.fans_num_userpage_MyClickLayout);
        follow_userpage_MyClickLayout = (MyClickLayout) findViewById(R.id.follow_userpage_MyClickLayout);
        back_userpage_MyClickLayout = (MyClickLayout) findViewById(R.id.back_userpage_MyClickLayout);
        //添加监听
        follow_num_userpage_MyClickLayout.setOnTouchListener(this);
        fans_num_userpage_MyClickLayout.setOnTouchListener(this);
        back_userpage_MyClickLayout.setOnTouchListener(this);
        follow_userpage_MyClickLayout.setOnTouchListener(this);
        userpage_production_list_Layout_2.setVisibility(View.GONE);
        /**
         * 采集列表
         */
        userpage_production_list = (MyMoreListView) findViewById(R.id.userpage_production_list);
        userpage_production_list2 = (MyMoreListView) findViewById(R.id.userpage_production_list2);
        userpage_production_list.setFocusable(false);
        userpage_production_list2.setFocusable(false);

        //接收Intent获取userid
        userid = getIntent().getIntExtra("Userid", 0);
        // Own page when the requested id equals the logged-in user's id;
        // IndexActivity.userinfo_login must be non-null before this page opens, since this
        // comparison reads it.
        if (userid == IndexActivity.userinfo_login.getID()) {//本人页

            release_layout.setVisibility(View.VISIBLE);
            // The list area fills the screen below the status bar, less the tab strip and release
            // bar heights; for example a 1920px screen with a 60px status bar, a 150px strip and a
            // 100px bar leaves 1610px. Both bars need fixed pixel heights in their layout params
            // for this to hold.
            userpage_production_list_Layout.getLayoutParams().height = dm.heightPixels -
                    FileUtils.getStatusBarHeight(context) - productionlist_title.getLayoutParams().height
                    - release_layout.getLayoutParams().height;
            follow_userpage.setVisibility(View.GONE);
            //初始化个人级
            userinfo = IndexActivity.userinfo_login;
            // The own page shows the logged-in user's cached info; posting the update rather than
            // applying it here means it runs after onCreate returns.
            Message Msg = new Message();
            Msg.what = MyData.USERINFO_UPDATE;
            userpageHandler.sendMessage(Msg);

            //初始化采集列表
            init_production_list();
            // Three AND-ed rules: this user's rows, published only, and Version equal to V3 with
            // the quote marks included in the value.
            List<MySearchParam> listMySearchParam = new ArrayList<>();                                            //查询规则集合
            MySearchParam mySearchParam = new MySearchParam();
            mySearchParam.setOption("and");
            mySearchParam.setFieldName("UserID");
            mySearchParam.setCondition("=");
            mySearchParam.setValue(userinfo.getID());
            MySearchParam mySearchParam2 = new MySearchParam();
            mySearchParam2.setOption("and");
            mySearchParam2.setFieldName("IsRelease");
            mySearchParam2.setCondition("=");
            mySearchParam2.setValue(true);
            MySearchParam mySearchParam3 = new MySearchParam();
            mySearchParam3.setOption("and");
            mySearchParam3.setFieldName("Version");
            mySearchParam3.setCondition("=");
            mySearchParam3.setValue("\"V3\"");
            listMySearchParam.add(mySearchParam);//查询条件实例（当前登入用户）
            listMySearchParam.add(mySearchParam2);
            listMySearchParam.add(mySearchParam3);
            //转化规则为String
            SearchParam = listMySearchParam.toString().replaceAll(" ", "%20");
            // First load of the published list; it is a direct call, so it does not wait on
            // isLoadProductioning, which only loadMore checks.
            LoadMordProduction();//加载采集

            //初始化采集列表
            init_production_list2();
            // The unpublished list uses the same rules except IsRelease=false, with its own page
            // counters, bound and adapter.
            List<MySearchParam> listMySearchParam2 = new ArrayList<>();                                            //查询规则集合
            MySearchParam mySearchParam22 = new MySearchParam();
            mySearchParam22.setOption("and");
            mySearchParam22.setFieldName("UserID");
            mySearchParam22.setCondition("=");
            mySearchParam22.setValue(userinfo.getID());
            MySearchParam mySearchParam23 = new MySearchParam();
            mySearchParam23.setOption("and");
            mySearchParam23.setFieldName("IsRelease");
            mySearchParam23.setCondition("=");
            mySearchParam23.setValue(false);
            MySearchParam mySearchParam33 = new MySearchParam();
            mySearchParam33.setOption("and");
            mySearchParam33.setFieldName("Version");
            mySearchParam33.setCondition("=");
            mySearchParam33.setValue("\"V3\"");
            listMySearchParam2.add(mySearchParam22);//查询条件实例（当前登入用户）
            listMySearchParam2.add(mySearchParam23);
            listMySearchParam2.add(mySearchParam33);
            //转化规则为String
            SearchParam2 = listMySearchParam2.toString().replaceAll(" ", "%20");
            // Both first loads run at once on separate threads; the handler tells their replies
            // apart by arg1.
            LoadMordProduction2();//加载采集
        } else {//他人页
            // Another user's page: no release bar, so the list area is taller by that bar's
            // height, and only the first list is set up. The second list's adapter stays unset,
            // and isReleaseShow stays true since the hidden bar takes no touches.
            release_layout.setVisibility(View.GONE);
            follow_userpage.setVisibility(View.VISIBLE);
            // Placeholder until the fetch below returns; no update message is sent for it, so the
            // header keeps its layout defaults until then.
            userinfo = new Userinfo();
            userpage_production_list_Layout.getLayoutParams().height = dm.heightPixels -
                    FileUtils.getStatusBarHeight(context) - productionlist_title.getLayoutParams().height;
            //初始化采集列表
            init_production_list();

            //网络获取个人级信息
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Worker thread fetching public info by id. On a null reply nothing further
                    // happens: the header, button and list stay empty, and follow taps stay
                    // blocked because isfollowstatechangeing is never cleared.
                    Map<String, Object> params = new HashMap<String, Object>();//链接传参
                    params.put("id", userid);
                    //创建线程请求数据
                    JsonData jsonData = HttpClientHelper.sendGet2(
                            "https://api.service.example/api/DesignLogin/UserPublicInfo", params, null, "UTF-8");
                    //判断并获取有效数据
                    if (jsonData != null) {
                        //获取用户实例数据data
                        userinfo = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), Userinfo.class);
                        // userinfo is replaced on this thread before the message is sent, so the
                        // handler draws the fetched data.
                        Message Msg = new Message();
                        Msg.what = MyData.USERINFO_UPDATE;
                        userpageHandler.sendMessage(Msg);

                        // This first FOLLOW_STATE_CHANGE sets the button from IndexActivity's
                        // local follow list, and handling it is what clears isfollowstatechangeing
                        // and enables follow taps on this page.
                        Message Msg1 = new Message();
                        Msg1.what = MyData.FOLLOW_STATE_CHANGE;
                        Msg1.obj = IndexActivity.IsFollow(userinfo.getID());
                        userpageHandler.sendMessage(Msg1);
                        // Rules here use the id returned by the server rather than the intent
                        // extra.
                        List<MySearchParam> listMySearchParam = new ArrayList<>();                                            //查询规则集合
                        MySearchParam mySearchParam = new MySearchParam();
                        mySearchParam.setOption("and");
                        mySearchParam.setFieldName("UserID");
                        mySearchParam.setCondition("=");
                        mySearchParam.setValue(userinfo.getID());
                        MySearchParam mySearchParam2 = new MySearchParam();
                        mySearchParam2.setOption("and");
                        mySearchParam2.setFieldName("IsRelease");
                        mySearchParam2.setCondition("=");
                        mySearchParam2.setValue(true);
                        MySearchParam mySearchParam3 = new MySearchParam();
                        mySearchParam3.setOption("and");
                        mySearchParam3.setFieldName("Version");
                        mySearchParam3.setCondition("=");
                        mySearchParam3.setValue("\"V3\"");
                        listMySearchParam.add(mySearchParam);//查询条件实例（该页用户）
                        listMySearchParam.add(mySearchParam2);
                        listMySearchParam.add(mySearchParam3);
                        //转化规则为String
                        SearchParam = listMySearchParam.toString().replaceAll(" ", "%20");
                        // LoadMordProduction starts its own thread from this worker thread, so
                        // PageIndex is raised off the main thread in this mode.
                        LoadMordProduction();//加载采集
                    }
                }
            }).start();

        }

        //添加监听
        release_true.setOnTouchListener(this);
        release_false.setOnTouchListener(this);
        // Starting look: published list visible, its button green5 with textcolor text, the other
        // green4 with white text; each switch in onTouch flips these four colors together.
        userpage_production_list_Layout_1.setVisibility(View.VISIBLE);
        userpage_production_list_Layout_2.setVisibility(View.GONE);
        isReleaseShow = true;
        release_true.setBackgroundColor(getResources().getColor(R.color.green5));
        release_false.setBackgroundColor(getResources().getColor(R.color.green4));
        release_true_text.setTextColor(getResources().getColor(R.color.textcolor));
        release_false_text.setTextColor(getResources().getColor(R.color.white));
        /**
         * 初始化顶部功能按钮
         */
        for (int i = 0; i < IndexActivity.indexview_titleList.size(); i++) {
            indexview_titleList_tab[i] = new RelativeLayout(context);

            //添加按钮
            LinearLayout imageLayout = new LinearLayout(context);
            imageLayout.setBackgroundColor(IndexActivity.index_ViewPagerIndicator.getTabBackgroundColor());
            // 8px top and bottom padding; the 16 subtracted below matches these two paddings.
            imageLayout.setPadding(0, 8, 0, 8);
            imageLayout.setOrientation(LinearLayout.VERTICAL);
            imageLayout.setGravity(Gravity.CENTER);
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setText(IndexActivity.indexview_titleList.get(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, IndexActivity.index_ViewPagerIndicator.getTabTextSize());
            //加入容器后才有布局参数
            imageLayout.addView(img);
            imageLayout.addView(tv);

            // Layout params exist only once the views are inside imageLayout. The text gets half
            // of the strip height less padding and the icon the rest: a 121px strip gives text
            // (121-16)/2=52 and icon 105-52=53, each a quarter of the screen wide.
            ViewGroup.LayoutParams l1 = tv.getLayoutParams();
            ViewGroup.LayoutParams l2 = img.getLayoutParams();
            l1.height = (productionlist_title.getLayoutParams().height - 16) / 2;
            l1.width = dm.widthPixels / 4;
            l2.height = productionlist_title.getLayoutParams().height - 16 - l1.height;
            l2.width = dm.widthPixels / 4;
            tv.setLayoutParams(l1);
            img.setLayoutParams(l2);
            // Icons come from every second entry of indexview_imageList (0, 2, 4, 6), each a
            // resource id held as a string and parsed with Integer.valueOf.
            img.setImageResource(Integer.valueOf(IndexActivity.indexview_imageList.get(i * 2)));
            tv.setTextColor(IndexActivity.index_ViewPagerIndicator.getTabTextColor());

            productionlist_title.addView(indexview_titleList_tab[i]);

            indexview_titleList_tab[i].addView(imageLayout);

            // A tap on tab i posts BACK_INDEX with arg1=i so IndexActivity can show that tab, then
            // returns to IndexActivity and finishes this page.
            final int finalI = i;
            indexview_titleList_tab[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = new Message();
                    message.what = MyData.BACK_INDEX;
                    message.arg1 = finalI;
                    IndexActivity.indexHandler.sendMessage(message);
                    //启动
                    Intent intent = new Intent(UserPageActivity.this, IndexActivity.class);
                    // CLEAR_TOP finishes activities above an IndexActivity already in the task,
                    // and SINGLE_TOP hands the intent to that instance instead of creating a new
                    // one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        }


    }


    /**
     * 数据初始化
     */
    private void initContentDatas() {

    }


    /**
     * 采集适配器初始化
     */
    private void init_production_list() {
        /**
         * 采集数据源
         */
        userpage_production_list.setScrollViewParent(collection_MyVerticalScrollView);//设置父ScrollView
        // Fresh list and adapter; the adapter gets userpageHandler, so it can post messages to
        // this page.
        profuction_list = new ArrayList<>();
        productionList_1_adapter = new ProductionList_1_Adapter(context, profuction_list, userpageHandler);
        userpage_production_list.setAdapter(productionList_1_adapter);
        // Only bottom load-more is enabled; reaching the bottom calls loadMore below.
        userpage_production_list.LoadMore_Up = false;
        userpage_production_list.LoadMore_Down = true;
        //添加异步加载
        userpage_production_list.setLoadMoreListen(new MyMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                // Loads the next page only when no load is pending and the rows requested so far
                // (PageIndex*PageSize) are below the known total.
                if (!isLoadProductioning && (PageIndex * PageSize < PageCountMax))
                    LoadMordProduction();
            }
        });
    }

    /**
     * 采集适配器初始化
     */
    private void init_production_list2() {
        /**
         * 采集数据源
         */
        userpage_production_list2.setScrollViewParent(collection_MyVerticalScrollView);//设置父ScrollView
        // Same setup as the first list, for the unpublished rows.
        profuction_list2 = new ArrayList<>();
        productionList_1_adapter2 = new ProductionList_1_Adapter(context, profuction_list2, userpageHandler);
        userpage_production_list2.setAdapter(productionList_1_adapter2);
        userpage_production_list2.LoadMore_Up = false;
        userpage_production_list2.LoadMore_Down = true;
        //添加异步加载

        userpage_production_list2.setLoadMoreListen(new MyMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                // No pending-load check here, unlike the first list, so each loadMore callback
                // while below the total starts a new request.
                if (PageIndex2 * PageSize2 < PageCountMax2)
                    LoadMordProduction2();
            }
        });
    }


    /**
     * 加载采集(已发布)
     */
    private void LoadMordProduction() {
        // The index is raised before the request, so the first call asks for page 1. It goes back
        // when the request returns nothing, so that page is asked for again.
        PageIndex++;
        //网络请求数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Query values: the rule string, sort by AddDateTime descending, page size and
                // page index.
                Map<String, Object> params = new HashMap<String, Object>();//连接传参

                params.put("SearchParam", SearchParam);
                params.put("SortStr", BY_TIME);
                params.put("PageSize", PageSize);
                params.put("PageIndex", PageIndex);
                //创建线程请求数据
                JsonData jsonData = HttpClientHelper.sendGet2(
                        "https://api.service.example/api/DataProject/List", params, null, "UTF-8");
                //判断并获取有效数据
                if (jsonData != null) {
                    //获取数据列表
                    SqlData sql_Data = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), SqlData.class);
                    //解析数据列表元素
                    if (PageCountMax > sql_Data.getCount())
                        PageCountMax = sql_Data.getCount();
                    // The reply's data is a SqlData wrapper: its Count has just lowered
                    // PageCountMax, and its own data field holds this page's rows.
                    List<ProductionData> list = GsonTools.getObjetlist(
                            JsonTools.createJsonString(sql_Data.getData()), ProductionData.class);
                    // Message 303 hands the rows to the main thread, which adds them to the list
                    // and refreshes the adapter; arg1 says which list: 1 for published, 2 for
                    // unpublished. Without rows (no reply) the page index goes back there.
                    Message Msg = new Message();
                    Msg.what = MyData.PRODUCTION_LIST_UPDATE;
                    Msg.arg1 = 1;
                    Msg.obj = list;
                    userpageHandler.sendMessage(Msg);
                } else {
                    // No reply: the message carries no obj, which the handler reads as no rows for
                    // list 1.
                    Message Msg = new Message();
                    Msg.what = MyData.PRODUCTION_LIST_UPDATE;
                    Msg.arg1 = 1;
                    userpageHandler.sendMessage(Msg);
                }
            }
        }).start();
    }

    /**
     * 加载采集(未发布)
     */
    private void LoadMordProduction2() {
        // Raised before the request and lowered by the handler if the reply is missing, as for the
        // published list.
        PageIndex2++;
        //网络请求数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();//连接传参

                params.put("SearchParam", SearchParam2);
                params.put("SortStr", BY_TIME);
                params.put("PageSize", PageSize2);
                params.put("PageIndex", PageIndex2);
                //创建线程请求数据
                JsonData jsonData = HttpClientHelper.sendGet2(
                        "https://api.service.example/api/DataProject/List", params, null, "UTF-8");
                //判断并获取有效数据
                if (jsonData != null) {
                    //获取数据列表

                    SqlData sql_Data = new SqlData();
                    sql_Data = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), SqlData.class);
                    //解析数据列表元素
                    if (PageCountMax2 > sql_Data.getCount())
                        PageCountMax2 = sql_Data.getCount();
                    List<ProductionData> list = new ArrayList<>();
                    list = GsonTools.getObjetlist(
                            JsonTools.createJsonString(sql_Data.getData()), ProductionData.class);
                    Message Msg = new Message();
                    Msg.what = MyData.PRODUCTION_LIST_UPDATE;
                    // arg1=2 sends these rows to the unpublished list in the handler.
                    Msg.arg1 = 2;
                    Msg.obj = list;
                    userpageHandler.sendMessage(Msg);
                } else {
                    Message Msg = new Message();
                    Msg.what = MyData.PRODUCTION_LIST_UPDATE;
                    Msg.arg1 = 2;
                    userpageHandler.sendMessage(Msg);
                }
            }
        }).start();
    }


    /**
     * 控件监听回调
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Click handler keyed by view id; its follow branch repeats the follow logic found twice
        // in onTouch, so changes there must be made in all three places.
        Message Msg = new Message();
        switch (v.getId()) {
            case R.id.photo_userpage:
                // Adds 1000 points to the local userinfo and redraws the header, so the badge row
                // moves one step (three level_1 badges at 3000 become one level_2 badge at 4000);
                // nothing is sent to the server.
                userinfo.setXunZhang(userinfo.getXunZhang() + 1000);
                Msg.what = MyData.USERINFO_UPDATE;
                userpageHandler.sendMessage(Msg);

                break;
            case R.id.follow_userpage:
                // Needs a non-empty login token; a request is sent only when no follow change is
                // pending and this is not the viewer's own page. The flag is set before the thread
                // starts, so a second tap cannot send a second request before the reply.
                if (IndexActivity.token != null && !IndexActivity.token.equals("")) {
                    if (!isfollowstatechangeing && userid != IndexActivity.userinfo_login.getID()) {
                        isfollowstatechangeing = true;

                        // 关注
                        if (!isfollow) {
                            // POST to Follow with TargetID and the login token as a header;
                            // follow_num is raised on the worker thread before the message is
                            // sent, so the handler's fan count includes it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, Object> params = new HashMap<String, Object>();//链接传参
                                    params.put("TargetID", userid);
                                    Map<String, Object> handers = new HashMap<>();
                                    handers.put("token", IndexActivity.token);
                                    //创建线程请求数据
                                    JsonData jsonData = HttpClientHelper.sendPost2(
                                            "https://api.service.example/api/DesignFollow/Follow", params, handers, null, "UTF-8");
                                    //判断并获取有效数据
                                    Message Msg = new Message();
                                    Msg.what = MyData.FOLLOW_STATE_CHANGE;
                                    // Only a "Success" state changes the relationship; any other
                                    // state, or no reply, reports back the old not-followed state
                                    // and frees the button.
                                    if (jsonData != null && jsonData.getState().equals("Success")) {
                                        Msg.obj = true;
                                        follow_num++;
                                    } else {
                                        Msg.obj = false;
                                    }
                                    userpageHandler.sendMessage(Msg);
                                }
                            }).start();

                        }
                        // 取消关注
                        else {
                            // UnFollow mirrors Follow: success sends false and lowers follow_num;
                            // any other state or no reply sends true, so the button stays
                            // followed.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, Object> params = new HashMap<String, Object>();//链接传参
                                    params.put("TargetID", userid);
                                    Map<String, Object> handers = new HashMap<>();
                                    handers.put("token", IndexActivity.token);
                                    //创建线程请求数据
                                    JsonData jsonData = HttpClientHelper.sendPost2(
                                            "https://api.service.example/api/DesignFollow/UnFollow", params, handers, null, "UTF-8");
                                    //判断并获取有效数据
                                    Message Msg = new Message();
                                    Msg.what = MyData.FOLLOW_STATE_CHANGE;
                                    if (jsonData != null && jsonData.getState().equals("Success")) {
                                        Msg.obj = false;
                                        follow_num--;
                                    } else {
                                        Msg.obj = true;
                                    }
                                    userpageHandler.sendMessage(Msg);
                                }
                            }).start();
                        }

                    }
                } else {
                    Toast.makeText(context, "请登录后尝试", Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens FollowPageActivity for this user; FollowPage 0 is sent for the follow-count
            // entry and 1 for the fans entry below.
            case R.id.follow_layout_userpage:
                Intent intent1 = new Intent(UserPageActivity.this, FollowPageActivity.class);
                intent1.putExtra("Userid", userid);
                intent1.putExtra("FollowPage", 0);
                startActivity(intent1);
                break;
            case R.id.fans_layout_userpage:
                Intent intent2 = new Intent(UserPageActivity.this, FollowPageActivity.class);
                intent2.putExtra("Userid", userid);
                intent2.putExtra("FollowPage", 1);
                startActivity(intent2);
                break;
            case R.id.back_userpage:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 控件监听
     *
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Two-phase tap: ACTION_DOWN only records the pressed control in CLICK_STATE, and
        // ACTION_UP acts, either on the control itself or, when the up is reported for the scroll
        // view, on the control recorded at down. Returning false lets each view's own touch
        // handling run too.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.follow_userpage_MyClickLayout:
                    CLICK_STATE = FOLLOW;
                    break;
                case R.id.follow_num_userpage_MyClickLayout:
                    CLICK_STATE = FOLLOW_NUM;
                    break;
                case R.id.fans_num_userpage_MyClickLayout:
                    CLICK_STATE = FANS_NUM;
                    break;
                case R.id.back_userpage_MyClickLayout:
                    CLICK_STATE = BACK;
                    break;
                case R.id.release_true:
                    CLICK_STATE = UserPageActivity.RELEASE_TRUE;
                    break;
                case R.id.release_false:
                    CLICK_STATE = UserPageActivity.RELEASE_FALSE;
                    break;
                default:
                    break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                // The scroll view's up acts on whatever CLICK_STATE recorded at down, and each
                // case resets it to -1, so one press cannot fire twice.
                case R.id.collection_MyVerticalScrollView:
                    switch (CLICK_STATE) {
                        case BACK:
                            CLICK_STATE = -1;
                            finish();
                            break;
                        // Switches to the published list only if the other is showing, then
                        // restyles both buttons; the reset to -1 happens either way.
                        case RELEASE_TRUE:
                            if (!isReleaseShow) {
                                userpage_production_list_Layout_1.setVisibility(View.VISIBLE);
                                userpage_production_list_Layout_2.setVisibility(View.GONE);
                                isReleaseShow = true;
                                release_true.setBackgroundColor(getResources().getColor(R.color.green5));
                                release_false.setBackgroundColor(getResources().getColor(R.color.green4));
                                release_true_text.setTextColor(getResources().getColor(R.color.textcolor));
                                release_false_text.setTextColor(getResources().getColor(R.color.white));
                            }
                            CLICK_STATE = -1;
                            break;
                        case RELEASE_FALSE:
                            if (isReleaseShow) {
                                userpage_production_list_Layout_1.setVisibility(View.GONE);
                                userpage_production_list_Layout_2.setVisibility(View.VISIBLE);
                                isReleaseShow = false;
                                release_true.setBackgroundColor(getResources().getColor(R.color.green4));
                                release_false.setBackgroundColor(getResources().getColor(R.color.green5));
                                release_true_text.setTextColor(getResources().getColor(R.color.white));
                                release_false_text.setTextColor(getResources().getColor(R.color.textcolor));
                            }
                            CLICK_STATE = -1;
                            break;
                        // Count taps reached through the scroll view open the same
                        // FollowPageActivity screens as onClick, with the same FollowPage values.
                        case UserPageActivity.FOLLOW_NUM:
                            Intent intent = new Intent(UserPageActivity.this, FollowPageActivity.class);
                            intent.putExtra("Userid", userid);
                            intent.putExtra("FollowPage", 0);
                            startActivity(intent);
                            CLICK_STATE = -1;
                            break;
                        case UserPageActivity.FANS_NUM:
                            Intent intent1 = new Intent(UserPageActivity.this, FollowPageActivity.class);
                            intent1.putExtra("Userid", userid);
                            intent1.putExtra("FollowPage", 1);
                            startActivity(intent1);
                            CLICK_STATE = -1;
                            break;
                        // Reset first, then the same follow and unfollow logic as in onClick, with
                        // the same token, pending-flag and own-page checks.
                        case FOLLOW:
                            CLICK_STATE = -1;
                            if (IndexActivity.token != null && !IndexActivity.token.equals("")) {
                                if (!isfollowstatechangeing && userid != IndexActivity.userinfo_login.getID()) {
                                    isfollowstatechangeing = true;

                                    // 关注
                                    if (!isfollow) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Map<String, Object> params = new HashMap<String, Object>();//链接传参
                                                params.put("TargetID", userid);
                                                Map<String, Object> handers = new HashMap<>();
                                                handers.put("token", IndexActivity.token);
                                                //创建线程请求数据
                                                JsonData jsonData = HttpClientHelper.sendPost2(
                                                        "https://api.service.example/api/DesignFollow/Follow", params, handers, null, "UTF-8");
                                                //判断并获取有效数据
                                                Message Msg = new Message();
                                                Msg.what = MyData.FOLLOW_STATE_CHANGE;
                                                if (jsonData != null && jsonData.getState().equals("Success")) {
                                                    Msg.obj = true;
                                                    follow_num++;
                                                } else {
                                                    Msg.obj = false;
                                                }
                                                userpageHandler.sendMessage(Msg);
                                            }
                                        }).start();

                                    }
                                    // 取消关注
                                    else {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Map<String, Object> params = new HashMap<String, Object>();//链接传参
                                                params.put("TargetID", userid);
                                                Map<String, Object> handers = new HashMap<>();
                                                handers.put("token", IndexActivity.token);
                                                //创建线程请求数据
                                                JsonData jsonData = HttpClientHelper.sendPost2(
                                                        "https://api.service.example/api/DesignFollow/UnFollow", params, handers, null, "UTF-8");
                                                //判断并获取有效数据
                                                Message Msg = new Message();
                                                Msg.what = MyData.FOLLOW_STATE_CHANGE;
                                                if (jsonData != null && jsonData.getState().equals("Success")) {
                                                    Msg.obj = false;
                                                    follow_num--;
                                                } else {
                                                    Msg.obj = true;
                                                }
                                                userpageHandler.sendMessage(Msg);
                                            }
                                        }).start();
                                    }

                                }
                            } else {
                                Toast.makeText(context, "请登录后尝试", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                // An up on a control itself acts at once, whatever CLICK_STATE holds.
                case R.id.follow_userpage_MyClickLayout:
                    CLICK_STATE = -1;
                    if (IndexActivity.token != null && !IndexActivity.token.equals("")) {
                        if (!isfollowstatechangeing && userid != IndexActivity.userinfo_login.getID()) {
                            isfollowstatechangeing = true;

                            // 关注
                            if (!isfollow) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String, Object> params = new HashMap<String, Object>();//链接传参
                                        params.put("TargetID", userid);
                                        Map<String, Object> handers = new HashMap<>();
                                        handers.put("token", IndexActivity.token);
                                        //创建线程请求数据
                                        JsonData jsonData = HttpClientHelper.sendPost2(
                                                "https://api.service.example/api/DesignFollow/Follow", params, handers, null, "UTF-8");
                                        //判断并获取有效数据
                                        Message Msg = new Message();
                                        Msg.what = MyData.FOLLOW_STATE_CHANGE;
                                        if (jsonData != null && jsonData.getState().equals("Success")) {
                                            Msg.obj = true;
                                            follow_num++;
                                        } else {
                                            Msg.obj = false;
                                        }
                                        userpageHandler.sendMessage(Msg);
                                    }
                                }).start();

                            }
                            // 取消关注
                            else {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String, Object> params = new HashMap<String, Object>();//链接传参
                                        params.put("TargetID", userid);
                                        Map<String, Object> handers = new HashMap<>();
                                        handers.put("token", IndexActivity.token);
                                        //创建线程请求数据
                                        JsonData jsonData = HttpClientHelper.sendPost2(
                                                "https://api.service.example/api/DesignFollow/UnFollow", params, handers, null, "UTF-8");
                                        //判断并获取有效数据
                                        Message Msg = new Message();
                                        Msg.what = MyData.FOLLOW_STATE_CHANGE;
                                        if (jsonData != null && jsonData.getState().equals("Success")) {
                                            Msg.obj = false;
                                            follow_num--;
                                        } else {
                                            Msg.obj = true;
                                        }
                                        userpageHandler.sendMessage(Msg);
                                    }
                                }).start();
                            }

                        }
                    } else {
                        Toast.makeText(context, "请登录后尝试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Same targets as the FOLLOW_NUM and FANS_NUM codes above: FollowPage 0 for
                // follows, 1 for fans.
                case R.id.follow_num_userpage_MyClickLayout:
                    Intent intent = new Intent(UserPageActivity.this, FollowPageActivity.class);
                    intent.putExtra("Userid", userid);
                    intent.putExtra("FollowPage", 0);
                    startActivity(intent);
                    CLICK_STATE = -1;
                    break;
                case R.id.fans_num_userpage_MyClickLayout:
                    Intent intent1 = new Intent(UserPageActivity.this, FollowPageActivity.class);
                    intent1.putExtra("Userid", userid);
                    intent1.putExtra("FollowPage", 1);
                    startActivity(intent1);
                    CLICK_STATE = -1;
                    break;
                case R.id.back_userpage_MyClickLayout:
                    CLICK_STATE = -1;
                    finish();
                    break;
                case R.id.release_true:
                    if (!isReleaseShow) {
                        userpage_production_list_Layout_1.setVisibility(View.VISIBLE);
                        userpage_production_list_Layout_2.setVisibility(View.GONE);
                        isReleaseShow = true;
                        release_true.setBackgroundColor(getResources().getColor(R.color.green5));
                        release_false.setBackgroundColor(getResources().getColor(R.color.green4));
                        release_true_text.setTextColor(getResources().getColor(R.color.textcolor));
                        release_false_text.setTextColor(getResources().getColor(R.color.white));
                    }
                    CLICK_STATE = -1;
                    break;
                case R.id.release_false:
                    if (isReleaseShow) {
                        userpage_production_list_Layout_1.setVisibility(View.GONE);
                        userpage_production_list_Layout_2.setVisibility(View.VISIBLE);
                        isReleaseShow = false;
                        release_true.setBackgroundColor(getResources().getColor(R.color.green4));
                        release_false.setBackgroundColor(getResources().getColor(R.color.green5));
                        release_true_text.setTextColor(getResources().getColor(R.color.white));
                        release_false_text.setTextColor(getResources().getColor(R.color.textcolor));
                    }
                    CLICK_STATE = -1;
                    break;

                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 实体键监听
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts BACK_INDEX with arg1=-1, where a tab tap sends the tab index, then finishes
        // without restarting IndexActivity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                Message message = new Message();
                message.what = MyData.BACK_INDEX;
                message.arg1 = -1;
                IndexActivity.indexHandler.sendMessage(message);
                finish();
                break;
        }
        // Back is taken here; other keys go on to their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After super.onDestroy, the content view is replaced by the activity_null layout, which
        // takes this page's views out of the window.
        super.setContentView(R.layout.activity_null);
        // Resets IndexActivity.IsStartIntent to false when this page closes.
        if (IndexActivity.IsStartIntent)
            IndexActivity.IsStartIntent = false;
    }

    /**
     * Handler
     */
    public class UserPageHandler extends Handler {
        /**
         * Runs on the main thread, because the handler was created in onCreate with the
         * no-argument constructor; each message code is tested by its own if.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MyData.USERINFO_UPDATE) {
                // The avatar is loaded only for a non-empty FacePhoto; the same relative path is
                // added to the static host for download and to IndexActivity.cachedir as the local
                // cache file.
                if (userinfo.getFacePhoto() != null && !userinfo.getFacePhoto().equals("")) {
                    photo_userpage.setmRadius(-1);
                    photo_userpage.setImageURL("https://static.service.example/" + userinfo.getFacePhoto(), IndexActivity.cachedir + userinfo.getFacePhoto());
                }
                username_userpage.setText(userinfo.getTrueName());
                // The badge row is rebuilt on each update. Below 1000 points one level_0 badge
                // shows; otherwise the thousands are written in base 4 and each digit gives that
                // many badges, highest first. 21500 has 21 thousands = 1*16+1*4+1, giving one
                // level_3, one level_2 and one level_1 badge. From 256000 the level_4 count wraps,
                // as it is taken mod 4.
                xunzhang_userpage.removeAllViews();
                if (userinfo.getXunZhang() < 1000) {
                    ImageView image = new ImageView(context);
                    // Each badge is a 30dp square, converted to pixels with dip2px.
                    image.setLayoutParams(new ViewGroup.LayoutParams(FileUtils.dip2px(context, 30), FileUtils.dip2px(context, 30)));
                    image.setImageResource(R.drawable.level_0);
                    xunzhang_userpage.addView(image);
                } else {
                    for (int i = 1; i <= userinfo.getXunZhang() / 64000 % 4; i++) {
                        ImageView image = new ImageView(context);
                        image.setLayoutParams(new ViewGroup.LayoutParams(FileUtils.dip2px(context, 30), FileUtils.dip2px(context, 30)));
                        image.setImageResource(R.drawable.level_4);
                        xunzhang_userpage.addView(image);
                    }
                    for (int i = 1; i <= userinfo.getXunZhang() / 16000 % 4; i++) {
                        ImageView image = new ImageView(context);
                        image.setLayoutParams(new ViewGroup.LayoutParams(FileUtils.dip2px(context, 30), FileUtils.dip2px(context, 30)));
                        image.setImageResource(R.drawable.level_3);
                        xunzhang_userpage.addView(image);
                    }
                    for (int i = 1; i <= userinfo.getXunZhang() / 4000 % 4; i++) {
                        ImageView image = new ImageView(context);
                        image.setLayoutParams(new ViewGroup.LayoutParams(FileUtils.dip2px(context, 30), FileUtils.dip2px(context, 30)));
                        image.setImageResource(R.drawable.level_2);
                        xunzhang_userpage.addView(image);
                    }
                    for (int i = 1; i <= userinfo.getXunZhang() / 1000 % 4; i++) {
                        ImageView image = new ImageView(context);
                        image.setLayoutParams(new ViewGroup.LayoutParams(FileUtils.dip2px(context, 30), FileUtils.dip2px(context, 30)));
                        image.setImageResource(R.drawable.level_1);
                        xunzhang_userpage.addView(image);
                    }
                }
                // Progress within the current thousand: 21500 gives 500, shown as the text
                // 500/1000 and as progress 50.
                progressbar_userpage.setProgress(userinfo.getXunZhang() % 1000 / 10);
                level_userpage.setText(userinfo.getXunZhang() % 1000 + "/1000");
                // getFlowers fills the follow count and getFans the fan count.
                follow_num_userpage.setText(String.valueOf(userinfo.getFlowers()));
                fans_num_userpage.setText(String.valueOf(userinfo.getFans()));
            }
            // A tapped collection row is passed to IndexActivity.ClickCollection, with this
            // handler passed along.
            if (msg.what == MyData.PRODUCTION_COLLECTION_CLICK) {
                ProductionData productionData = (ProductionData) msg.obj;
                IndexActivity.ClickCollection(productionData, userpageHandler);
            }
            // Refreshes whichever list is visible, as isReleaseShow records.
            if (msg.what == MyData.PRODUCTION_COLLECTION_UPDATE) {
                if (isReleaseShow) {
                    userpage_production_list.requestLayout();
                    productionList_1_adapter.notifyDataSetChanged();
                } else {
                    userpage_production_list2.requestLayout();
                    productionList_1_adapter2.notifyDataSetChanged();
                }
            }
            //打开新的采集界面
            if (msg.what == MyData.PRODUCTION_PLAY) {
                // msg.obj must be a String; it is passed on as the Production extra.
                Intent intent = new Intent(UserPageActivity.this, ProductionInfoActivity.class);
                intent.putExtra("Production", (String) msg.obj);
                startActivity(intent);
            }
            // Clears isLoadProductioning whichever list replied. arg1 1 means the published list
            // and any other value the unpublished one, and each of the four branches calls
            // onLoadComplete so that list's load-more state ends.
            if (msg.what == MyData.PRODUCTION_LIST_UPDATE) {
                isLoadProductioning = false;
                // Without rows the page was not had: its index goes back for the next load.
                if (msg.obj == null && msg.arg1 == 1) {
                    PageIndex--;
                    userpage_production_list.onLoadComplete();
                } else if (msg.obj == null) {
                    PageIndex2--;
                    userpage_production_list2.onLoadComplete();
                } else if (msg.arg1 == 1) {
                    // Unchecked cast; obj holds the List<ProductionData> parsed on the worker
                    // thread.
                    profuction_list.addAll((List<ProductionData>) msg.obj);
                    userpage_production_list.requestLayout();
                    productionList_1_adapter.notifyDataSetChanged();
                    userpage_production_list.onLoadComplete();
                } else {
                    profuction_list2.addAll((List<ProductionData>) msg.obj);
                    userpage_production_list2.requestLayout();
                    productionList_1_adapter2.notifyDataSetChanged();
                    userpage_production_list2.onLoadComplete();
                }
            }
            // The shown fan count is the fetched total plus follow_num: 10 fans and one successful
            // follow show 11, and a later successful unfollow brings it back to 10.
            if (msg.what == MyData.FOLLOW_STATE_CHANGE) {
                fans_num_userpage.setText("" + (userinfo.getFans() + follow_num));
                // true means followed: the user is added to IndexActivity's follow list if missing
                // and the button gets the filled drawable, white text and the followed label.
                // false removes the user from that list and restores the outlined look and the +
                // label.
                if ((Boolean) msg.obj) {
                    if (!IndexActivity.IsFollow(userid))
                        IndexActivity.addFollow(userinfo);
                    follow_userpage.setBackgroundDrawable(drawablefollow);
                    follow_userpage.setTextColor(getResources().getColor(R.color.white));
                    follow_userpage.setPadding(FileUtils.dip2px(context, 13), FileUtils.dip2px(context, 2), FileUtils.dip2px(context, 13), FileUtils.dip2px(context, 2));
                    follow_userpage.setText("已关注");
                    isfollow = true;
                } else {
                    if (IndexActivity.IsFollow(userid))
                        IndexActivity.removeFollow(userid);
                    follow_userpage.setBackgroundDrawable(undrawablefollow);
                    follow_userpage.setTextColor(getResources().getColor(R.color.green3));
                    follow_userpage.setText("+ 关注");
                    follow_userpage.setPadding(FileUtils.dip2px(context, 13), FileUtils.dip2px(context, 2), FileUtils.dip2px(context, 13), FileUtils.dip2px(context, 2));
                    isfollow = false;
                }
                // Frees the follow button for the next tap, also clears isLoadProductioning, and
                // then refreshes the first list.
                isfollowstatechangeing = false;
                isLoadProductioning = false;
                userpage_production_list.requestLayout();
                productionList_1_adapter.notifyDataSetChanged();
            }
        }
    }
}
