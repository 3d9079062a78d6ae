/*
 * Home screen of the app: a four-page horizontal pager (recommend, study videos, collections, my
 * page) under a tab indicator, with one image carousel on each of the first three pages. onCreate
 * makes the cache folders, inflates and wires the pages, and starts worker threads that fetch
 * categories, carousel links, the video list, the version text and a stored login. Results reach
 * the views as messages to the static indexHandler, whose handleMessage runs on the main thread.
 * Login state, favourites and follows live in static fields that the static helpers (IsCollection,
 * ClickCollection, IsFollow and the follow methods) read and change. Favourites move from the
 * local database to the server through a fixed order of COLLECTIONONLINE_UPDATE messages counted
 * by collectiononlien_update.
 */
package com.example.qbcode.message.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qbcode.message.R;
import com.example.qbcode.message.example.CollectionDir;
import com.example.qbcode.message.example.JsonData;
import com.example.qbcode.message.example.MyData;
import com.example.qbcode.message.example.MyMessages;
import com.example.qbcode.message.example.MyProductionType;
import com.example.qbcode.message.example.MySearchParam;
import com.example.qbcode.message.example.ProductionData;
import com.example.qbcode.message.example.SqlData;
import com.example.qbcode.message.example.Userinfo;
import com.example.qbcode.message.example.Userinfo_follow;
import com.example.qbcode.message.example.VideoData;
import com.example.qbcode.message.utils.DBDao;
import com.example.qbcode.message.utils.FileUtils;
import com.example.qbcode.message.utils.GsonTools;
import com.example.qbcode.message.utils.HttpClientHelper;
import com.example.qbcode.message.utils.HttpDownloader;
import com.example.qbcode.message.utils.IndexViewPagerAdapter;
import com.example.qbcode.message.utils.JsonTools;
import com.example.qbcode.message.utils.MyClickLayout;
import com.example.qbcode.message.utils.MyHorizontalViewPager;
import com.example.qbcode.message.utils.MyImageView;
import com.example.qbcode.message.utils.MyImgScroll;
import com.example.qbcode.message.utils.MyMoreListView;
import com.example.qbcode.message.utils.MyVerticalScrollView;
import com.example.qbcode.message.utils.ProductionList_1_Adapter;
import com.example.qbcode.message.utils.RecommendProductionListAdapter;
import com.example.qbcode.message.utils.VideoAdapter;
import com.example.qbcode.message.utils.ViewPagerIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is also the touch listener for the my-page rows; onTouch tells them apart by view
 * id.
 */
public class IndexActivity extends Activity implements View.OnTouchListener {

    /**
     * Static so the static favourite and follow helpers, and the adapters it is handed to, can
     * post to it; it stays null until onCreate has run.
     */
    public static IndexHandler indexHandler;
    /**
     * Holds the application context, not the activity, so it can be kept in a static field; it is
     * used for inflating, toasts, resources and the helpers.
     */
    public static Context context;
    /**
     * Both helpers are built in onCreate from the application context; the static collection
     * methods use dbDao, so they depend on onCreate having run.
     */
    public static FileUtils fileUtils;
    public static DBDao dbDao;
    private DisplayMetrics dm;
    private AlertDialog.Builder dialog;
    private AlertDialog dia;

    /**
     * Filled by the version thread in onCreate: AppVersionInfo is split on spaces, its first token
     * compared with versionName and its second token used as the download address in
     * showUpdateDialog.
     */
    public static String versionName = "";
    public static String AppVersionInfo = "";

    /**
     * The four inflated pages in pager order; the list is what IndexViewPagerAdapter shows.
     */
    private List<View> indexview_list;
    /**
     * Tab captions in pager order, handed to the indicator together with indexview_imageList.
     */
    public static List<String> indexview_titleList;
    /**
     * Drawable ids stored as strings, two per tab in the same order as the titles, so eight
     * entries for four tabs.
     */
    public static List<String> indexview_imageList;
    private IndexViewPagerAdapter indexViewPagerAdapter;
    /**
     * Pager whose position doubles as the index into the carousel arrays when a carousel slide is
     * tapped.
     */
    private MyHorizontalViewPager index_ViewPager;

    public static ViewPagerIndicator index_ViewPagerIndicator;

    /**
     * Slot 0 is the recommend page, 1 the video page, 2 the collection page and 3 the my page; the
     * init methods look up their views inside these.
     */
    private View[] indexview = new View[4];

    private String SDCardRoot;
    /**
     * Built in onCreate from the storage root: cachedir holds downloaded images and photos,
     * appcachedir the downloaded update file, imagecachedir an image folder.
     */
    public static String cachedir;
    public static String appcachedir;
    public static String imagecachedir;

    /**
     * Empty means logged out; the rows that need an account check it for null or empty before
     * opening anything, and LOGIN_INFO sets it from the login reply.
     */
    public static String token = "";
    /**
     * Follower count taken from the count field of the follows reply; it is shown by
     * USERINFO_UPDATE and reset to 0 on logout.
     */
    private static int fans_num = 0;
    /**
     * Set to true just before a screen is launched from here, so while it stays true a second tap
     * cannot start another screen.
     */
    public static boolean IsStartIntent = false;

    /**
     * Taken from the target ID of the stored login row in initMyselfView.
     */
    public static int immHeight;
    /**
     * A user whose ID is 0 is treated as logged out (login row, photo and default-folder checks
     * all test getID() != 0).
     */
    public static Userinfo userinfo_login;

    /**
     * Read from the stored login row and posted as the login body by the LOGIN message.
     */
    public static String loginname;
    public static String password;

    /**
     * Index 轮播图开始
     **/

    MyImgScroll[] index_adv_MyImgScroll = new MyImgScroll[3];
    /**
     * The three carousels are indexed 0 for the recommend page, 1 for the video page and 2 for the
     * collection page; ADVERTISEMENT_UPDATE picks the slot by arg1. The matching layout is passed
     * to MyImgScroll.start and hidden when its carousel has at most one image.
     */
    LinearLayout[] index_adv_vb = new LinearLayout[3];
    //图片轮播列表
    private List<View> index_adv_iamge_list_View[] = new ArrayList[3];
    //图片地址列表，用于获取及缓存图片
    private List<String> index_adv_imgurlList[] = new ArrayList[3];
    //链接地址列表，用于点击查看
    private List<String> index_adv_urlList[] = new ArrayList[3];

    /**
     * Index 轮播图结束
     **/

    /**
     * 点击广告位 开始
     **/

    private LinearLayout[] recommend_type_image = new LinearLayout[4];

    private TextView[] recommend_type_text = new TextView[4];


    /**
     * 点击广告位 结束
     **/


    /**
     * 推荐页面 开始
     **/
    public static List<List<ProductionData>> recommend_lists;
    /**
     * One category per entry, filled from the category request; PRODUCTION_TYPE_CHANGE turns it
     * into recommend_lists, one list per category whose first item is a header built from the
     * category.
     */
    public static List<MyProductionType> list_MyProductionType;

    /**
     * Counts PRODUCTION_LIST_UPDATE replies; when it reaches the number of categories the loading
     * view is swapped for the list.
     */
    private int recommendnum = 0;

    private MyVerticalScrollView recommend_MyVerticalScrollView;
    private MyMoreListView recommend_production_listview;
    private LinearLayout recommend_production_listview_layout;
    private LinearLayout recommend_sorttype_layout;

    private RecommendProductionListAdapter recommendProductionListAdapter;

    private MyImageView recommend_production_listview_loading;
    private LinearLayout recommend_production_listview_loading_layout;
    private MyClickLayout recommend_searchtitle;

    /**
     * 推荐页面 结束
     **/

    /**
     * 视听页面 开始
     **/

    private MyVerticalScrollView video_MyVerticalScrollView;
    private MyMoreListView video_MyMoreListView;
    private LinearLayout video_dir_Layout;
    /**
     * Filled by VIDEO_LIST_UPDATE; VIDEO_CLICK uses arg1 as an index into it.
     */
    private List<VideoData> list_VideoData;

    private VideoAdapter videoAdapter;

    /**
     * 视听页面 结束
     **/

    /**
     * 收藏页面 开始
     **/

    private MyVerticalScrollView collection_MyVerticalScrollView;
    private MyMoreListView collection_MyMoreListView;
    private LinearLayout collection_dir_Layout;
    private ProductionList_1_Adapter collection_ProductionList_1_adapter;
    /**
     * The list the collection adapter holds, so it is emptied and refilled in place, never
     * replaced. It holds the local default folder's items without their header, or pages of online
     * favourites once the online sync has reached step 3.
     */
    public static List<ProductionData> collection_List_ProductionData;

    /**
     * One list per local folder; element 0 of each is a header whose ViewNum carries the folder's
     * item count, followed by the items.
     */
    public static List<List<ProductionData>> CollectionDir_list;
    /**
     * Online favourite folders; element 0 is the folder that favourite, unfavourite and page
     * requests use.
     */
    public static List<CollectionDir> CollectionDirOnline_list;
    /**
     * Online favourite ids; while it is null or empty the favourite helpers work on the local
     * database instead. Values are Doubles as read from the reply and compared through intValue().
     */
    public static List<Double> CollectionDirOnline_ID_list;
    /**
     * Step counter for the favourite sync: 1 after onCreate's message, 2 once the login thread has
     * the online data (local items are merged up), 3 after the merge (online pages load). Logout
     * sets it back to 1.
     */
    private static int collectiononlien_update = 0;
    /**
     * While true a second online add or remove is ignored; the worker thread clears it after its
     * request returns.
     */
    private static boolean IsCollectioning = false;


    /**
     * 收藏页面 结束
     **/

    /**
     * 我的页面 开始
     **/

    private MyClickLayout login_myself_title, coin_myself_layout, fans_myself_layout, follow_myself_layout, collection_myself_layout;
    private MyClickLayout task_myself_layout, production_myself_layout, order_myself_layout, underline_myself_layout, question_myself_layout;
    private MyImageView photo_myself_title;
    /**
     * Value labels of the coin, fans, follow and favourite rows, written by the update messages.
     */
    private TextView name_myself_title, coin_myself, fans_myself, follow_myself, collection_myself;


    /**
     * One link per my-page row, filled in file order by a worker thread: 0 task, 1 order, 2
     * underline, 3 question.
     */
    private List<String> app_urlList;

    /**
     * Users the logged-in user follows; replaced by the login thread, emptied on logout and
     * counted for the follow label.
     */
    private static List<Userinfo> follow_list;

    /**
     * 我的页面 结束
     **/

    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP acts, so a press that is cancelled or moves off the view starts nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {

                case R.id.login_myself_title:

                    // A logged-in user gets the logout dialog; anyone else is sent to the login
                    // screen.
                    if (userinfo_login.getID() != 0) {
                        showLoginOutDialog();
                    } else {
                        if (!IsStartIntent) {
                            IsStartIntent = true;
                            //进入登录
                            Intent LoginpageIntent = new Intent(IndexActivity.this, LoginActivity.class);
                            // CLEAR_TOP reuses a LoginActivity already in the stack and closes the
                            // screens above it.
                            LoginpageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除LoginActivity上面的其他Activity
                            startActivity(LoginpageIntent);
                        }
                    }

                    break;

                case R.id.fans_myself_layout:

                    if (token == null || token.equals("")) {
                        Toast.makeText(context, "请登录后尝试", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!IsStartIntent) {
                            //进入个人粉丝页面
                            Intent fansIntent = new Intent(IndexActivity.this, FollowPageActivity.class);
                            // The fans and follows rows open the same screen; the FollowPage extra
                            // (1 for fans, 0 for follows) chooses the list.
                            fansIntent.putExtra("Userid", userinfo_login.getID());
                            fansIntent.putExtra("FollowPage", 1);
                            startActivity(fansIntent);
                            IsStartIntent = true;
                        }
                    }

                    break;

                case R.id.follow_myself_layout:

                    if (token == null || token.equals("")) {
                        Toast.makeText(context, "请登录后尝试", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!IsStartIntent) {
                            //进入个人关注页面
                            Intent followIntent = new Intent(IndexActivity.this, FollowPageActivity.class);
                            followIntent.putExtra("Userid", userinfo_login.getID());
                            followIntent.putExtra("FollowPage", 0);
                            startActivity(followIntent);
                            IsStartIntent = true;
                        }
                    }

                    break;

                case R.id.collection_myself_layout:

                    // The favourite row does not start a screen; it switches the pager to the
                    // collection page.
                    index_ViewPager.setCurrentItem(2);

                    break;


                case R.id.task_myself_layout:

                    if (token == null || token.equals("")) {
                        Toast.makeText(context, "请登录后尝试", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!IsStartIntent) {
                            // app_urlList fills on a worker thread, so the size and length checks
                            // leave the tap without effect until the link is there. With two links
                            // loaded, the order row (index 1) opens but the underline row (index
                            // 2) does nothing.
                            if (app_urlList != null && app_urlList.size() > 0) {
                                if (app_urlList.get(0) != null && app_urlList.get(0).length() > 3) {
                                    IsStartIntent = true;
                                    //打开app_urlList中对应的链接
                                    Intent httpUrlIntent = new Intent(IndexActivity.this, ProductionActivity.class);
                                    httpUrlIntent.putExtra("URL", app_urlList.get(0));
                                    startActivity(httpUrlIntent);
                                }
                            }
                        }
                    }
                    break;


                case R.id.production_myself_layout:

                    if (token == null || token.equals("")) {
                        Toast.makeText(context, "请登录后尝试", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!IsStartIntent) {
                            IsStartIntent = true;
                            //进入个人作品
                            Intent UserPageIntent = new Intent(IndexActivity.this, UserPageActivity.class);
                            UserPageIntent.putExtra("Userid", userinfo_login.getID());
                            startActivity(UserPageIntent);
                        }
                    }

                    break;


                case R.id.order_myself_layout:

                    if (token == null || token.equals("")) {
                        Toast.makeText(context, "请登录后尝试", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!IsStartIntent) {
                            if (app_urlList != null && app_urlList.size() > 1) {
                                if (app_urlList.get(1) != null && app_urlList.get(1).length() > 3) {
                                    IsStartIntent = true;
                                    //打开app_urlList中对应的链接
                                    Intent httpUrlIntent = new Intent(IndexActivity.this, ProductionActivity.class);
                                    httpUrlIntent.putExtra("URL", app_urlList.get(1));
                                    startActivity(httpUrlIntent);
                                }
                            }
                        }
                    }

                    break;

                case R.id.underline_myself_layout:
                    if (token == null || token.equals("")) {
                        Toast.makeText(context, "请登录后尝试", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!IsStartIntent) {
                            if (app_urlList != null && app_urlList.size() > 2) {
                                if (app_urlList.get(2) != null && app_urlList.get(2).length() > 3) {
                                    IsStartIntent = true;
                                    //打开app_urlList中对应的链接
                                    Intent httpUrlIntent = new Intent(IndexActivity.this, ProductionActivity.class);
                                    httpUrlIntent.putExtra("URL", app_urlList.get(2));
                                    startActivity(httpUrlIntent);
                                }
                            }
                        }
                    }
                    break;

                case R.id.question_myself_layout:

                    if (token == null || token.equals("")) {
                        Toast.makeText(context, "请登录后尝试", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!IsStartIntent) {
                            if (app_urlList != null && app_urlList.size() > 3) {
                                if (app_urlList.get(3) != null && app_urlList.get(3).length() > 3) {
                                    IsStartIntent = true;
                                    //打开app_urlList中对应的链接
                                    Intent httpUrlIntent = new Intent(IndexActivity.this, ProductionActivity.class);
                                    httpUrlIntent.putExtra("URL", app_urlList.get(3));
                                    startActivity(httpUrlIntent);
                                }
                            }
                        }
                    }

                    break;


                case R.id.recommend_searchtitle:

                    if (!IsStartIntent) {
                        IsStartIntent = true;
                        //进入搜索页面
                        Intent newsearchKIntent = new Intent(IndexActivity.this, ProductionSouActivity.class);
                        startActivity(newsearchKIntent);
                    }
                    break;

                case R.id.recommend_type_image_0:
                    if (!IsStartIntent) {
                        IsStartIntent = true;
                        //进入项目排行
                        Intent ProductionRankIntent = new Intent(IndexActivity.this, ProductionRankActivity.class);

                        List<MySearchParam> listMySearchParam = new ArrayList<>();

                        MySearchParam mySearchParam = new MySearchParam();
                        mySearchParam.setOption("and");
                        mySearchParam.setFieldName("IsShow");
                        mySearchParam.setCondition("=");
                        mySearchParam.setValue(true);

                        MySearchParam mySearchParam_issend = new MySearchParam();
                        mySearchParam_issend.setOption("and");
                        mySearchParam_issend.setFieldName("IsRelease");
                        mySearchParam_issend.setCondition("=");
                        mySearchParam_issend.setValue(true);

                        MySearchParam mySearchParam_Version = new MySearchParam();
                        mySearchParam_Version.setOption("and");
                        mySearchParam_Version.setFieldName("Version");
                        mySearchParam_Version.setCondition("=");
                        mySearchParam_Version.setValue("\"" + "V3" + "\"");

                        listMySearchParam.add(mySearchParam);
                        listMySearchParam.add(mySearchParam_issend);
                        listMySearchParam.add(mySearchParam_Version);
                        ProductionRankIntent.putExtra("MySearchParam", listMySearchParam.toString().replaceAll(" ", "%20"));

                        ProductionRankIntent.putExtra("TITLE", "推荐榜");
                        ProductionRankIntent.putExtra("SortStr", "");
                        startActivity(ProductionRankIntent);
                    }

                    break;

                case R.id.recommend_type_image_1:
                    if (!IsStartIntent) {
                        IsStartIntent = true;
                        //进入项目排行
                        Intent ProductionRankIntent = new Intent(IndexActivity.this, ProductionRankActivity.class);
                        ProductionRankIntent.putExtra("TITLE", "人气榜");

                        List<MySearchParam> listMySearchParam = new ArrayList<>();

                        MySearchParam mySearchParam_issend = new MySearchParam();
                        mySearchParam_issend.setOption("and");
                        mySearchParam_issend.setFieldName("IsRelease");
                        mySearchParam_issend.setCondition("=");
                        mySearchParam_issend.setValue(true);

                        MySearchParam mySearchParam_Version = new MySearchParam();
                        mySearchParam_Version.setOption("and");
                        mySearchParam_Version.setFieldName("Version");
                        mySearchParam_Version.setCondition("=");
                        mySearchParam_Version.setValue("\"" + "V3" + "\"");

                        listMySearchParam.add(mySearchParam_issend);
                        listMySearchParam.add(mySearchParam_Version);
                        ProductionRankIntent.putExtra("MySearchParam", listMySearchParam.toString().replaceAll(" ", "%20"));

                        ProductionRankIntent.putExtra("SortStr", "ViewNum DESC".replaceAll(" ", "%20"));

                        startActivity(ProductionRankIntent);
                    }
                    break;

                case R.id.recommend_type_image_2:

                    if (!IsStartIntent) {
                        IsStartIntent = true;
                        //进入项目排行
                        Intent ProductionRankIntent = new Intent(IndexActivity.this, ProductionRankActivity.class);
                        ProductionRankIntent.putExtra("TITLE", "新品榜");

                        List<MySearchParam> listMySearchParam = new ArrayList<>();

                        MySearchParam mySearchParam_issend = new MySearchParam();
                        mySearchParam_issend.setOption("and");
                        mySearchParam_issend.setFieldName("IsRelease");
                        mySearchParam_issend.setCondition("=");
                        mySearchParam_issend.setValue(true);

                        MySearchParam mySearchParam_Version = new MySearchParam();
                        mySearchParam_Version.setOption("and");
                        mySearchParam_Version.setFieldName("Version");
                        mySearchParam_Version.setCondition("=");
                        mySearchParam_Version.setValue("\"" + "V3" + "\"");

                        listMySearchParam.add(mySearchParam_issend);
                        listMySearchParam.add(mySearchParam_Version);
                        ProductionRankIntent.putExtra("MySearchParam", listMySearchParam.toString().replaceAll(" ", "%20"));

                        ProductionRankIntent.putExtra("SortStr", "");

                        startActivity(ProductionRankIntent);
                    }
                    break;

                case R.id.recommend_type_image_3:

                    Message Msg = new Message();
                    Msg.what = MyData.PRODUCTION_TAG_CLICK;
                    Msg.arg1 = 0;
                    indexHandler.sendMessage(Msg);
                    break;


                default:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_index);

        // The static helpers and handler code use this context, so it is set before anything else
        // reads it.
        context = getApplicationContext();
        fileUtils = new FileUtils(context);
        dbDao = new DBDao(context);

        // The root is concatenated directly, so it has to end with a separator; with a root of /r/
        // the image folder is /r/CACHE/IMG/.
        SDCardRoot = fileUtils.getSDCardRoot();
        cachedir = SDCardRoot + "CACHE" + File.separator;
        appcachedir = SDCardRoot + "CACHE" + File.separator + "APP" + File.separator;
        imagecachedir = SDCardRoot + "CACHE" + File.separator + "IMG" + File.separator;

        File file_cache = new File(cachedir);
        if (!file_cache.exists()) {
            // mkdirs also creates missing parents, so the order of the three checks does not
            // matter.
            file_cache.mkdirs();
        }
        File file_imgcache = new File(imagecachedir);
        if (!file_imgcache.exists()) {
            file_imgcache.mkdirs();
        }

        File file_appcache = new File(appcachedir);
        if (!file_appcache.exists()) {
            file_appcache.mkdirs();
        }

        // One builder serves both the logout and the update dialog; each show() replaces the view
        // and the stored dialog.
        dialog = new AlertDialog.Builder(this, R.style.MyDialog);

        dm = context.getResources().getDisplayMetrics();

        // Handler's no-argument constructor binds to the current thread's looper, so created here
        // in onCreate it runs every message on the main thread.
        indexHandler = new IndexHandler();

        follow_list = new ArrayList<>();

        index_ViewPager = (MyHorizontalViewPager) findViewById(R.id.index_ViewPager);
        index_ViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.index_ViewPagerIndicator);

        // Pages are inflated with no parent; the pager adapter attaches them.
        indexview[0] = LayoutInflater.from(context).inflate(R.layout.recommend, null);
        indexview[1] = LayoutInflater.from(context).inflate(R.layout.video_list_1, null);
        indexview[2] = LayoutInflater.from(context).inflate(R.layout.collection, null);
        indexview[3] = LayoutInflater.from(context).inflate(R.layout.myselfpage, null);

        indexview_list = new ArrayList<>();

        indexview_list.add(indexview[0]);
        indexview_list.add(indexview[1]);
        indexview_list.add(indexview[2]);
        indexview_list.add(indexview[3]);

        indexview_titleList = new ArrayList<>();
        indexview_titleList.add("首页");
        indexview_titleList.add("学习");
        indexview_titleList.add("收藏");
        indexview_titleList.add("我的");


        indexview_imageList = new ArrayList<>();
        indexview_imageList.add(String.valueOf(R.drawable.index_0));
        indexview_imageList.add(String.valueOf(R.drawable.index_1));
        indexview_imageList.add(String.valueOf(R.drawable.study_0));
        indexview_imageList.add(String.valueOf(R.drawable.study_1));
        indexview_imageList.add(String.valueOf(R.drawable.collection_2));
        indexview_imageList.add(String.valueOf(R.drawable.collection_3));
        indexview_imageList.add(String.valueOf(R.drawable.myself_0));
        indexview_imageList.add(String.valueOf(R.drawable.myself_1));


        indexViewPagerAdapter = new IndexViewPagerAdapter(indexview_list);
        // The limit equals the page count, so all four pages stay built and the views held in
        // fields stay valid while switching.
        index_ViewPager.setOffscreenPageLimit(indexview_list.size());
        index_ViewPager.setAdapter(indexViewPagerAdapter);

        index_ViewPager.setClickable(false);
        index_ViewPager.setPressed(false);
        index_ViewPager.setEnabled(false);

        // Ties the tab indicator to the pager with tab 0 selected; the calls after it only style
        // the tabs and hand over titles and icons.
        index_ViewPagerIndicator.bindViewPager(index_ViewPager, 0);
        index_ViewPagerIndicator.setTabTextSize(10);
        index_ViewPagerIndicator.setIsTopLine(true);
        index_ViewPagerIndicator.setTabBackgroundColor(getResources().getColor(R.color.white));
        index_ViewPagerIndicator.setTabTextColor(getResources().getColor(R.color.gray2));
        index_ViewPagerIndicator.setTabTextSelectedColor(getResources().getColor(R.color.green2));
        index_ViewPagerIndicator.setLineHeight(FileUtils.dip2px(context, 3));
        index_ViewPagerIndicator.setTabLineColor(getResources().getColor(R.color.green2));
        index_ViewPagerIndicator.setTabDatum(indexview_titleList, indexview_imageList);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs off the main thread because it reads a remote text file; the result reaches
                // the UI only as an APP_UPDATE message.
                versionName = FileUtils.getVersionName(context, "com.qbcode.app");

                AppVersionInfo = HttpDownloader.openFile("https://static.appmaker.example/downloads/app/android/version.txt");

                if (!AppVersionInfo.equals("") && !versionName.equals(AppVersionInfo.split(" ")[0])) {
                    Message Msg = new Message();
                    Msg.what = MyData.APP_UPDATE;
                    indexHandler.sendMessage(Msg);
                }
            }
        }).start();

        /**
         * 初始化推荐视图
         **/
        initRecommendView();

        /**
         * 初始化视听视图
         **/

        collection_List_ProductionData = new ArrayList<>();
        // These lists must exist before initCollectionView gives one to its adapter and before
        // initCollectionDirList fills them.
        CollectionDir_list = new ArrayList<>();
        CollectionDirOnline_list = new ArrayList<>();

        initVideoView();

        initCollectionView();

        // Loads the local folders into CollectionDir_list and the displayed list before any
        // favourite message is handled.
        initCollectionDirList();

        // Moves the sync counter from 0 to 1. It is queued before initMyselfView posts LOGIN, so
        // the login reply, which comes later, is the message that brings the counter to 2.
        Message message = new Message();
        message.what = MyData.COLLECTIONONLINE_UPDATE;
        indexHandler.sendMessage(message);

        /**
         * 初始化我的页面的视图
         **/

        initMyselfView();

    }

    /**
     * The downloaded package is opened only when its signatures equal this app's; otherwise the
     * file is deleted and nothing is shown.
     */
    private void install(File file) {
        if (!hasSameSignerAsThisApp(file)) {
            file.delete();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer be started from the worker thread that finished the
        // download.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }

    /**
     * Reads the signatures from the archive and from the installed app and compares the arrays
     * with Arrays.equals, element by element in order. An unreadable archive, one without
     * signatures, or a failure to look up this app gives false.
     */
    private boolean hasSameSignerAsThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Rebuilds CollectionDir_list from the local database and copies folder 0's items into the
     * displayed list. Requires onCreate to have created dbDao and both lists. The lists are
     * emptied with removeAll and refilled in place, so the adapter's reference stays valid.
     */
    public static void initCollectionDirList() {

        List<MyMessages> ListCollectionDir = dbDao.GetCollectionDir();
        CollectionDir_list.removeAll(CollectionDir_list);

        // With no folder yet, a default folder with ID 1 (size + 1 on an empty list) is inserted
        // and the folders are read again, so folder 0 exists for the code below.
        if (ListCollectionDir.size() == 0) {
            MyMessages myMessages = new MyMessages();
            myMessages.setType(MyData.COLLECTION_DIR);
            myMessages.setID(ListCollectionDir.size() + 1);
            myMessages.setTrueName("默认收藏夹");
            dbDao.insert(myMessages);
        }

        ListCollectionDir = dbDao.GetCollectionDir();

        for (int i = 0; i < ListCollectionDir.size(); i++) {
            List<ProductionData> list = new ArrayList<>();
            // Each folder's Content field holds its items as a JSON list.
            List<ProductionData> l = GsonTools.getObjetlist(ListCollectionDir.get(i).getContent(), ProductionData.class);

            //存放收藏夹信息,ViewNum存放收藏夹下面内容的数量
            ProductionData collection_dir_info = new ProductionData();
            collection_dir_info.setTrueName(ListCollectionDir.get(i).getTrueName());
            // The header's ViewNum is the item count: a folder with three items gives a
            // four-element list whose header says 3.
            collection_dir_info.setViewNum(l.size());
            list.add(collection_dir_info);

            list.addAll(l);
            CollectionDir_list.add(list);
        }

        if (collection_List_ProductionData.size() != 0) {
            collection_List_ProductionData.removeAll(collection_List_ProductionData);
        }

        // Copies folder 0, header included, and then removes the header at index 0, so the
        // displayed list holds only the items.
        collection_List_ProductionData.addAll(CollectionDir_list.get(0));
        collection_List_ProductionData.remove(0);
    }

    /**
     * Online ids decide whenever any are loaded; otherwise every local folder list is searched,
     * headers included.
     */
    public static boolean IsCollection(int pid) {

        if (CollectionDirOnline_ID_list == null || CollectionDirOnline_ID_list.size() == 0) {
            for (List<ProductionData> list : CollectionDir_list) {
                for (ProductionData productionData : list) {
                    if (pid == productionData.getID()) {
                        return true;
                    }
                }
            }
        } else {
            for (Double ID : CollectionDirOnline_ID_list) {
                // Server ids come back as Doubles, so they are compared through intValue().
                if (pid == ID.intValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 推荐视图
     **/
    private void initRecommendView() {

        recommend_searchtitle = (MyClickLayout) indexview[0].findViewById(R.id.recommend_searchtitle);

        index_adv_MyImgScroll[0] = (MyImgScroll) indexview[0].findViewById(R.id.recommend_MyImgScroll);
        recommend_MyVerticalScrollView = (MyVerticalScrollView) indexview[0].findViewById(R.id.recommend_MyVerticalScrollView);
        recommend_production_listview = (MyMoreListView) indexview[0].findViewById(R.id.recommend_production_listview);
        recommend_production_listview_layout = (LinearLayout) indexview[0].findViewById(R.id.recommend_production_listview_layout);
        recommend_sorttype_layout = (LinearLayout) indexview[0].findViewById(R.id.recommend_sorttype_layout);
        recommend_production_listview_loading_layout = (LinearLayout) indexview[0].findViewById(R.id.recommend_production_listview_loading_layout);
        recommend_production_listview_loading = (MyImageView) indexview[0].findViewById(R.id.recommend_production_listview_loading);

        //设置首页轮播图尺寸
        ViewGroup.LayoutParams myPager_layoutParams = index_adv_MyImgScroll[0].getLayoutParams();
        // The carousel spans the screen width with a 2.5:1 ratio: a 1080-pixel-wide screen gives
        // 432 pixels of height.
        myPager_layoutParams.width = dm.widthPixels;
        myPager_layoutParams.height = (int) (dm.widthPixels / 2.5);
        index_adv_MyImgScroll[0].setLayoutParams(myPager_layoutParams);


        // The loading view's height is the screen height less the status bar, the search bar, the
        // carousel, the sort bar and the indicator height (taken twice), computed from layout
        // param heights.
        recommend_production_listview_loading_layout.getLayoutParams().height = (dm.heightPixels - FileUtils.getStatusBarHeight(context))
                - recommend_searchtitle.getLayoutParams().height - index_ViewPagerIndicator.getLayoutParams().height
                - index_adv_MyImgScroll[0].getLayoutParams().height - recommend_sorttype_layout.getLayoutParams().height
                - index_ViewPagerIndicator.getLayoutParams().height;

        Animation circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            recommend_production_listview_loading.startAnimation(circle_anim);
        }

        //显示加载动画，隐藏内容
        recommend_production_listview_layout.setVisibility(View.GONE);
        //设置内容布局的高度
        recommend_production_listview_layout.getLayoutParams().height = (dm.heightPixels - FileUtils.getStatusBarHeight(context))
                - recommend_searchtitle.getLayoutParams().height - index_ViewPagerIndicator.getLayoutParams().height;

        // These listeners stay registered and repeat the height on each layout pass, so the list
        // keeps filling the space under the search bar and above the indicator when their heights
        // change.
        recommend_searchtitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                recommend_production_listview_layout.getLayoutParams().height = (dm.heightPixels - FileUtils.getStatusBarHeight(context))
                        - recommend_searchtitle.getLayoutParams().height - index_ViewPagerIndicator.getLayoutParams().height;

            }
        });

        index_ViewPagerIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                recommend_production_listview_layout.getLayoutParams().height = (dm.heightPixels - FileUtils.getStatusBarHeight(context))
                        - recommend_searchtitle.getLayoutParams().height - index_ViewPagerIndicator.getLayoutParams().height;

            }
        });

        // The list is told which scroll view contains it.
        recommend_production_listview.setScrollViewParent(recommend_MyVerticalScrollView);

        recommend_lists = new ArrayList<>();
        // The adapter wraps recommend_lists, which PRODUCTION_TYPE_CHANGE refills in place, and
        // gets the handler so its rows can post back to this activity.
        recommendProductionListAdapter = new RecommendProductionListAdapter(context, recommend_lists, indexHandler);
        recommend_production_listview.setAdapter(recommendProductionListAdapter);

        list_MyProductionType = new ArrayList<>();

        recommend_production_listview.setFocusable(false);

        new Thread(new Runnable() {

            @Override
            public void run() {

                Map<String, Object> params = new HashMap<>();
                // Requests page 1 of at most 10 categories; on success the static list is refilled
                // and PRODUCTION_TYPE_CHANGE rebuilds the recommend list. On a null reply nothing
                // is posted and the page keeps loading.
                params.put("PageSize", 10);
                params.put("PageIndex", 1);

                JsonData jsonData = HttpClientHelper.sendGet2("https://api.appmaker.example/api/ProjectCategory/AllCategory", params, null, "UTF-8");
                if (jsonData != null) {
                    List<MyProductionType> l = new ArrayList<>();
                    l = GsonTools.getObjetlist(JsonTools.createJsonString(jsonData.getData()), MyProductionType.class);

                    list_MyProductionType.removeAll(list_MyProductionType);
                    list_MyProductionType.addAll(l);
                    Message Msg = new Message();
                    Msg.what = MyData.PRODUCTION_TYPE_CHANGE;
                    indexHandler.sendMessage(Msg);
                }
            }
        }).start();


        index_adv_vb[0] = (LinearLayout) indexview[0].findViewById(R.id.recommend_vb);

        index_adv_imgurlList[0] = new ArrayList<>();
        index_adv_urlList[0] = new ArrayList<>();
        index_adv_iamge_list_View[0] = new ArrayList<>();

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Carousel links are numbered text files read in order 1 to 10; reading stops at
                // the first null or empty file, and each link gets the image with the same number.
                // With files 1 and 2 present and 3 empty the carousel gets two slides.
                String url_str = "http://2018.appmaker.example/AppImage/1_";
                for (int i = 0; i < 10; i++) {
                    String advurl = HttpDownloader.openFile(url_str + (i + 1) + ".txt");
                    if (advurl == null || advurl.length() == 0) {
                        break;
                    } else {
                        index_adv_urlList[0].add(advurl);
                        index_adv_imgurlList[0].add(url_str + (i + 1) + ".jpg");
                    }
                }
                //获取到各个主题的广告项目的列表，去网络上面去对应的图片
                Message message = new Message();
                // Posted even when no link was found; arg1 0 tells the handler which carousel to
                // fill.
                message.what = MyData.ADVERTISEMENT_UPDATE;
                message.arg1 = 0;
                indexHandler.sendMessage(message);
            }
        }).start();

        recommend_type_image[0] = (LinearLayout) indexview[0].findViewById(R.id.recommend_type_image_0);
        recommend_type_image[1] = (LinearLayout) indexview[0].findViewById(R.id.recommend_type_image_1);
        recommend_type_image[2] = (LinearLayout) indexview[0].findViewById(R.id.recommend_type_image_2);
        recommend_type_image[3] = (LinearLayout) indexview[0].findViewById(R.id.recommend_type_image_3);

        recommend_type_text[0] = (TextView) indexview[0].findViewById(R.id.recommend_type_text_0);
        recommend_type_text[1] = (TextView) indexview[0].findViewById(R.id.recommend_type_text_1);
        recommend_type_text[2] = (TextView) indexview[0].findViewById(R.id.recommend_type_text_2);
        recommend_type_text[3] = (TextView) indexview[0].findViewById(R.id.recommend_type_text_3);

        // Unlike onTouch above, these listeners act on the first touch event without waiting for
        // ACTION_UP; IsStartIntent keeps the later events of the same gesture from launching
        // again.
        recommend_type_image[0].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!IsStartIntent) {
                    IsStartIntent = true;

                    //进入项目排行
                    Intent ProductionRankIntent = new Intent(IndexActivity.this, ProductionRankActivity.class);

                    List<MySearchParam> listMySearchParam = new ArrayList<>();

                    // The rank screen gets three and-joined conditions: shown, released, and a
                    // Version equal to a literal wrapped in double quotes. The list's toString is
                    // sent with spaces escaped as %20 for use in a URL.
                    MySearchParam mySearchParam = new MySearchParam();
                    mySearchParam.setOption("and");
                    mySearchParam.setFieldName("IsShow");
                    mySearchParam.setCondition("=");
                    mySearchParam.setValue(true);

                    MySearchParam mySearchParam_issend = new MySearchParam();
                    mySearchParam_issend.setOption("and");
                    mySearchParam_issend.setFieldName("IsRelease");
                    mySearchParam_issend.setCondition("=");
                    mySearchParam_issend.setValue(true);

                    MySearchParam mySearchParam_Version = new MySearchParam();
                    mySearchParam_Version.setOption("and");
                    mySearchParam_Version.setFieldName("Version");
                    mySearchParam_Version.setCondition("=");
                    mySearchParam_Version.setValue("\"" + "V3" + "\"");

                    listMySearchParam.add(mySearchParam);
                    listMySearchParam.add(mySearchParam_issend);
                    listMySearchParam.add(mySearchParam_Version);
                    ProductionRankIntent.putExtra("MySearchParam", listMySearchParam.toString().replaceAll(" ", "%20"));

                    ProductionRankIntent.putExtra("TITLE", "推荐榜");
                    ProductionRankIntent.putExtra("SortStr", "");
                    startActivity(ProductionRankIntent);
                }
                return false;
            }
        });

        // This tile posts PRODUCTION_TAG_CLICK with type 0 on every touch event; the IsStartIntent
        // check in the handler starts the type screen at most once.
        recommend_type_image[3].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Message Msg = new Message();
                Msg.what = MyData.PRODUCTION_TAG_CLICK;
                Msg.arg1 = 0;
                indexHandler.sendMessage(Msg);

                return false;
            }
        });

        // The new-product ranking uses the released and version conditions with no sort string.
        recommend_type_image[2].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!IsStartIntent) {
                    IsStartIntent = true;
                    //进入项目排行
                    Intent ProductionRankIntent = new Intent(IndexActivity.this, ProductionRankActivity.class);
                    ProductionRankIntent.putExtra("TITLE", "新品榜");

                    List<MySearchParam> listMySearchParam = new ArrayList<>();

                    MySearchParam mySearchParam_issend = new MySearchParam();
                    mySearchParam_issend.setOption("and");
                    mySearchParam_issend.setFieldName("IsRelease");
                    mySearchParam_issend.setCondition("=");
                    mySearchParam_issend.setValue(true);

                    MySearchParam mySearchParam_Version = new MySearchParam();
                    mySearchParam_Version.setOption("and");
                    mySearchParam_Version.setFieldName("Version");
                    mySearchParam_Version.setCondition("=");
                    mySearchParam_Version.setValue("\"" + "V3" + "\"");

                    listMySearchParam.add(mySearchParam_issend);
                    listMySearchParam.add(mySearchParam_Version);
                    ProductionRankIntent.putExtra("MySearchParam", listMySearchParam.toString().replaceAll(" ", "%20"));

                    ProductionRankIntent.putExtra("SortStr", "");

                    startActivity(ProductionRankIntent);
                }

                return false;
            }
        });

        // The popular ranking uses the same conditions and sorts by ViewNum descending, sent as
        // "ViewNum%20DESC".
        recommend_type_image[1].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!IsStartIntent) {
                    IsStartIntent = true;
                    //进入项目排行
                    Intent ProductionRankIntent = new Intent(IndexActivity.this, ProductionRankActivity.class);
                    ProductionRankIntent.putExtra("TITLE", "人气榜");

                    List<MySearchParam> listMySearchParam = new ArrayList<>();


                    MySearchParam mySearchParam_issend = new MySearchParam();
                    mySearchParam_issend.setOption("and");
                    mySearchParam_issend.setFieldName("IsRelease");
                    mySearchParam_issend.setCondition("=");
                    mySearchParam_issend.setValue(true);

                    MySearchParam mySearchParam_Version = new MySearchParam();
                    mySearchParam_Version.setOption("and");
                    mySearchParam_Version.setFieldName("Version");
                    mySearchParam_Version.setCondition("=");
                    mySearchParam_Version.setValue("\"" + "V3" + "\"");

                    listMySearchParam.add(mySearchParam_issend);
                    listMySearchParam.add(mySearchParam_Version);
                    ProductionRankIntent.putExtra("MySearchParam", listMySearchParam.toString().replaceAll(" ", "%20"));

                    ProductionRankIntent.putExtra("SortStr", "ViewNum DESC".replaceAll(" ", "%20"));

                    startActivity(ProductionRankIntent);
                }
                return false;
            }
        });

        // The search bar opens on ACTION_UP and does not check IsStartIntent.
        recommend_searchtitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent newsearchKIntent = new Intent(IndexActivity.this, ProductionSouActivity.class);
                    startActivity(newsearchKIntent);
                }
                return false;
            }
        });

    }

    /**
     * 学习视图
     **/
    private void initVideoView() {
        index_adv_MyImgScroll[1] = (MyImgScroll) indexview[1].findViewById(R.id.video_MyImgScroll);

        index_adv_vb[1] = (LinearLayout) indexview[1].findViewById(R.id.video_vb);

        video_MyVerticalScrollView = (MyVerticalScrollView) indexview[1].findViewById(R.id.video_MyVerticalScrollView);
        video_dir_Layout = (LinearLayout) indexview[1].findViewById(R.id.video_dir_Layout);

        video_MyMoreListView = (MyMoreListView) indexview[1].findViewById(R.id.video_MyMoreListView);

        // Same 2.5:1 carousel sizing as the recommend page; the params are applied further down by
        // setLayoutParams.
        ViewGroup.LayoutParams myPager_layoutParams = index_adv_MyImgScroll[1].getLayoutParams();
        myPager_layoutParams.width = dm.widthPixels;
        myPager_layoutParams.height = (int) (dm.widthPixels / 2.5);

        video_dir_Layout.getLayoutParams().width = dm.widthPixels;
        // The page area is the screen height less the status bar and the tab indicator.
        video_dir_Layout.getLayoutParams().height = (dm.heightPixels - FileUtils.getStatusBarHeight(context))
                - index_ViewPagerIndicator.getLayoutParams().height;

        index_adv_MyImgScroll[1].setLayoutParams(myPager_layoutParams);

        list_VideoData = new ArrayList<>();
        videoAdapter = new VideoAdapter(context, list_VideoData, indexHandler);
        video_MyMoreListView.setAdapter(videoAdapter);
        video_MyMoreListView.setFocusable(false);

        // As on the recommend page, the list gets the scroll view that contains it.
        video_MyMoreListView.setScrollViewParent(video_MyVerticalScrollView);

        new Thread(new Runnable() {

            @Override
            public void run() {

                Map<String, Object> params = new HashMap<>();
                // One request with page size 999 fetches the whole video list instead of paging
                // it.
                params.put("PageSize", 999);

                JsonData jsonData = HttpClientHelper.sendGet2("https://api.appmaker.example/api/DataQiMeng/GetPage", params, null, "UTF-8");
                if (jsonData != null) {
                    SqlData sql_Data = new SqlData();
                    sql_Data = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), SqlData.class);

                    List<VideoData> l = new ArrayList<>();
                    l = GsonTools.getObjetlist(JsonTools.createJsonString(sql_Data.getData()), VideoData.class);

                    // The server order is reversed before posting: a reply of [a, b, c] is shown
                    // as c, b, a.
                    Collections.reverse(l);

                    Message Msg = new Message();
                    Msg.what = MyData.VIDEO_LIST_UPDATE;
                    // The list travels as the message object and VIDEO_LIST_UPDATE appends it on
                    // the main thread.
                    Msg.obj = l;
                    indexHandler.sendMessage(Msg);
                }
            }
        }).start();

        index_adv_imgurlList[1] = new ArrayList<>();
        index_adv_urlList[1] = new ArrayList<>();
        index_adv_iamge_list_View[1] = new ArrayList<>();

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Same numbered-file scheme as the recommend carousel; arg1 1 fills the video
                // page's carousel.
                String url_str = "http://2018.appmaker.example/AppImage/2_";
                for (int i = 0; i < 10; i++) {
                    String advurl = HttpDownloader.openFile(url_str + (i + 1) + ".txt");
                    if (advurl == null || advurl.length() == 0) {
                        break;
                    } else {
                        index_adv_urlList[1].add(advurl);
                        index_adv_imgurlList[1].add(url_str + (i + 1) + ".jpg");
                    }
                }
                //获取到各个主题的广告项目的列表，去网络上面去对应的图片
                Message message = new Message();
                message.what = MyData.ADVERTISEMENT_UPDATE;
                message.arg1 = 1;
                indexHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 收藏夹
     */
    private void initCollectionView() {

        index_adv_MyImgScroll[2] = (MyImgScroll) indexview[2].findViewById(R.id.collection_MyImgScroll);
        index_adv_vb[2] = (LinearLayout) indexview[2].findViewById(R.id.collection_vb);

        collection_MyVerticalScrollView = (MyVerticalScrollView) indexview[2].findViewById(R.id.collection_MyVerticalScrollView);
        collection_dir_Layout = (LinearLayout) indexview[2].findViewById(R.id.collection_dir_Layout);

        collection_MyMoreListView = (MyMoreListView) indexview[2].findViewById(R.id.collection_MyMoreListView);


        ViewGroup.LayoutParams index_adv_MyImgScroll_layoutParams = index_adv_MyImgScroll[2].getLayoutParams();
        index_adv_MyImgScroll_layoutParams.width = dm.widthPixels;
        index_adv_MyImgScroll_layoutParams.height = (int) (dm.widthPixels / 2.5);

        collection_dir_Layout.getLayoutParams().width = dm.widthPixels;
        collection_dir_Layout.getLayoutParams().height = (dm.heightPixels - FileUtils.getStatusBarHeight(context))
                - index_ViewPagerIndicator.getLayoutParams().height;

        index_adv_MyImgScroll[2].setLayoutParams(index_adv_MyImgScroll_layoutParams);

        // The adapter keeps collection_List_ProductionData itself, so every later change to that
        // list shows after notifyDataSetChanged.
        collection_ProductionList_1_adapter = new ProductionList_1_Adapter(context, collection_List_ProductionData, indexHandler);
        collection_MyMoreListView.setAdapter(collection_ProductionList_1_adapter);

        collection_MyMoreListView.setScrollViewParent(collection_MyVerticalScrollView);

        collection_MyMoreListView.setFocusable(false);

        index_adv_imgurlList[2] = new ArrayList<>();
        index_adv_urlList[2] = new ArrayList<>();
        index_adv_iamge_list_View[2] = new ArrayList<>();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Same numbered-file scheme; arg1 2 fills the collection page's carousel.
                String url_str = "http://2018.appmaker.example/AppImage/3_";
                for (int i = 0; i < 10; i++) {
                    String advurl = HttpDownloader.openFile(url_str + (i + 1) + ".txt");
                    if (advurl == null || advurl.length() == 0) {
                        break;
                    } else {
                        index_adv_urlList[2].add(advurl);
                        index_adv_imgurlList[2].add(url_str + (i + 1) + ".jpg");
                    }
                }
                //获取到各个主题的广告项目的列表，去网络上面去对应的图片
                Message message = new Message();
                message.what = MyData.ADVERTISEMENT_UPDATE;
                message.arg1 = 2;
                indexHandler.sendMessage(message);
            }
        }).start();

        // Load-more is offered at the bottom only; logout turns it off and step 3 of the sync
        // turns it back on.
        collection_MyMoreListView.setLoadMore_Down(true);
        collection_MyMoreListView.setLoadMore_Up(false);
        collection_MyMoreListView.setLoadMoreListen(new MyMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                //加载更多的事件
                if (token != null && !token.equals("")) {
                    // Paging applies only in online mode, after the sync counter reached 3.
                    if (collectiononlien_update == 3) {
                        //查看是否还有更多收藏
                        if (PageIndex * 8 < PageCountMax) {
                            LoadMordProduction();
                        }
                    }
                }
            }
        });
    }

    /**
     * Last online page requested; 0 before the first load because LoadMordProduction increments it
     * before requesting.
     */
    private int PageIndex = 0;
    /**
     * Total online favourites, starting at 999 until a reply arrives and only ever lowered to the
     * count the server returns.
     */
    private int PageCountMax = 999;

    //加载下一页在线收藏的作品
    private void LoadMordProduction() {

        // Incremented before the thread starts, so the first call after a reset requests page 1.
        PageIndex++;

        if (token != null && !token.equals("")) {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    final Map<String, Object> handers = new HashMap<>();
                    handers.put("token", token);

                    final Map<String, Object> params = new HashMap<>();
                    params.put("PageSize", 8);
                    params.put("PageIndex", PageIndex);

                    List<MySearchParam> searchParamList = new ArrayList<>();

                    MySearchParam mySearchParam = new MySearchParam();
                    mySearchParam.setCondition("=");
                    mySearchParam.setFieldName("CategoryID");
                    mySearchParam.setOption("and");
                    // Filters the page to the first online folder, so CollectionDirOnline_list
                    // must hold at least one folder when this runs.
                    mySearchParam.setValue(CollectionDirOnline_list.get(0).getID());

                    searchParamList.add(mySearchParam);
                    params.put("SearchParam", searchParamList.toString().replaceAll(" ", "%20"));

                    JsonData jsonData = HttpClientHelper.sendGet2("https://api.appmaker.example/api/DesignProjectFavorite/AllFavorites", params, handers, "UTF-8");
                    if (jsonData != null) {
                        SqlData sql_Data = new SqlData();
                        sql_Data = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), SqlData.class);

                        // Keeps the smaller of the stored total and the reply's count.
                        if (PageCountMax > sql_Data.getCount()) {
                            PageCountMax = sql_Data.getCount();
                        }
                        List<ProductionData> l = new ArrayList<>();
                        l = GsonTools.getObjetlist(JsonTools.createJsonString(sql_Data.getData()), ProductionData.class);
                        ProductionData.List_ProjectID_TO_ID(l);

                        Message Msg = new Message();
                        Msg.what = MyData.COLLECTIONONLIST_UPDATE;
                        Msg.obj = l;
                        indexHandler.sendMessage(Msg);
                    } else {
                        Message Msg = new Message();
                        Msg.what = MyData.COLLECTIONONLIST_UPDATE;
                        indexHandler.sendMessage(Msg);
                    }
                }
            }).start();

        }
    }

    /**
     * 我的页面
     **/
    private void initMyselfView() {

        login_myself_title = (MyClickLayout) indexview[3].findViewById(R.id.login_myself_title);
        photo_myself_title = (MyImageView) indexview[3].findViewById(R.id.photo_myself_title);
        name_myself_title = (TextView) indexview[3].findViewById(R.id.name_myself_title);
        coin_myself_layout = (MyClickLayout) indexview[3].findViewById(R.id.coin_myself_layout);
        fans_myself_layout = (MyClickLayout) indexview[3].findViewById(R.id.fans_myself_layout);
        follow_myself_layout = (MyClickLayout) indexview[3].findViewById(R.id.follow_myself_layout);
        collection_myself_layout = (MyClickLayout) indexview[3].findViewById(R.id.collection_myself_layout);

        coin_myself = (TextView) indexview[3].findViewById(R.id.coin_myself);
        fans_myself = (TextView) indexview[3].findViewById(R.id.fans_myself);
        follow_myself = (TextView) indexview[3].findViewById(R.id.follow_myself);
        collection_myself = (TextView) indexview[3].findViewById(R.id.collection_myself);

        task_myself_layout = (MyClickLayout) indexview[3].findViewById(R.id.task_myself_layout);
        production_myself_layout = (MyClickLayout) indexview[3].findViewById(R.id.production_myself_layout);
        order_myself_layout = (MyClickLayout) indexview[3].findViewById(R.id.order_myself_layout);
        underline_myself_layout = (MyClickLayout) indexview[3].findViewById(R.id.underline_myself_layout);
        question_myself_layout = (MyClickLayout) indexview[3].findViewById(R.id.question_myself_layout);

        // A stored login row means the user logged in before: its fields supply the credentials
        // and the LOGIN message replays the login in the background.
        List<MyMessages> loginmessage = dbDao.login();

        if (loginmessage.size() != 0) {
            userinfo_login = new Userinfo();
            immHeight = loginmessage.get(0).getTargetID();
            loginname = loginmessage.get(0).getTrueName();
            password = loginmessage.get(0).getUUID();
            Message Msg = new Message();
            Msg.what = MyData.LOGIN;
            indexHandler.sendMessage(Msg);
        } else {
            // Either way userinfo_login is a fresh object until the login reply replaces it.
            userinfo_login = new Userinfo();
        }

        // Ten rows share this activity as listener; the coin row has no case in onTouch and does
        // nothing.
        login_myself_title.setOnTouchListener(this);
        task_myself_layout.setOnTouchListener(this);
        production_myself_layout.setOnTouchListener(this);
        order_myself_layout.setOnTouchListener(this);
        underline_myself_layout.setOnTouchListener(this);
        question_myself_layout.setOnTouchListener(this);

        coin_myself_layout.setOnTouchListener(this);
        fans_myself_layout.setOnTouchListener(this);
        follow_myself_layout.setOnTouchListener(this);
        collection_myself_layout.setOnTouchListener(this);

        app_urlList = new ArrayList<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same numbered-file scheme for the my-page links, with no message at the end: the
                // rows read app_urlList when tapped.
                String url_str = "http://2018.appmaker.example/AppImage/a_";
                for (int i = 0; i < 10; i++) {
                    String advurl = HttpDownloader.openFile(url_str + (i + 1) + ".txt");
                    if (advurl == null || advurl.length() == 0) {
                        break;
                    } else {
                        app_urlList.add(advurl);
                    }
                }
            }
        }).start();
    }

    /**
     * Builds a two-button dialog; confirming logs out and posts USERINFO_UPDATE so the my page
     * redraws as logged out.
     */
    private void showLoginOutDialog() {
        View bottomView = View.inflate(this, R.layout.dialog_two, null);
        Button queding = (Button) bottomView.findViewById(R.id.queding);
        Button quxiao = (Button) bottomView.findViewById(R.id.quxiao);

        TextView title = (TextView) bottomView.findViewById(R.id.title);
        TextView text = (TextView) bottomView.findViewById(R.id.text);

        title.setText("退出登录");
        text.setText("是否退出登录");

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                closedia();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loginout();
                Message Msg = new Message();
                Msg.what = MyData.USERINFO_UPDATE;
                indexHandler.sendMessage(Msg);
                closedia();
            }
        });
        dialog.setView(bottomView);
        dia = dialog.show();
    }

    /**
     * Clears the login and the online favourite state; with the online id list empty, the
     * favourite helpers fall back to the local database.
     */
    private void loginout() {

        userinfo_login = new Userinfo();
        follow_list = new ArrayList<>();
        fans_num = 0;
        dbDao.loginout();
        token = "";
        // Setting the counter to 1 lets the next login's COLLECTIONONLINE_UPDATE raise it to 2 and
        // run the local-to-online merge again.
        collectiononlien_update = 1;

        collection_MyMoreListView.setLoadMore_Down(false);
        collection_MyMoreListView.setLoadMore_Up(false);

        CollectionDirOnline_ID_list = new ArrayList<>();
        CollectionDirOnline_list = new ArrayList<>();
        // The displayed list is only emptied here; local items come back when
        // initCollectionDirList runs, for example on BACK_INDEX.
        collection_List_ProductionData.removeAll(collection_List_ProductionData);

    }

    private void showUpdateDialog() {
        View bottomView = View.inflate(this, R.layout.dialog_two, null);
        Button queding = (Button) bottomView.findViewById(R.id.queding);
        Button quxiao = (Button) bottomView.findViewById(R.id.quxiao);

        TextView title = (TextView) bottomView.findViewById(R.id.title);
        TextView text = (TextView) bottomView.findViewById(R.id.text);

        title.setText("检测更新");
        text.setText("是否更新到最新版本？");
        queding.setText("是");
        quxiao.setText("否");

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                closedia();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Download and install run on a worker thread because the file is fetched over the
                // network.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        closedia();

                        // The local file is named after the last path part of the second version
                        // token: a token ending in /dir/app-2.apk gives app-2.apk in appcachedir.
                        String fileName = new File(AppVersionInfo.split(" ")[1]).getName();
                        File file = new File(appcachedir + fileName);
                        // An earlier file of the same name is deleted first, so the download
                        // starts from an empty path.
                        if (file.exists()) {
                            file.delete();
                        }

                        HttpDownloader.downloadFiles(AppVersionInfo.split(" ")[1], appcachedir + fileName);
                        File files = new File(appcachedir + fileName);
                        install(files);
                    }
                }).start();
            }
        });
        dialog.setView(bottomView);
        dia = dialog.show();
    }

    /**
     * Dismisses the dialog from the most recent show().
     */
    private void closedia() {
        dia.dismiss();
    }

    /**
     * 关注
     **/

    public static boolean IsFollow(int userid) {
        // Linear search of follow_list by user ID.
        for (Userinfo userinfo : follow_list) {
            if (userinfo.getID() == userid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the displayed favourites to the log under the tag "link", last item first, as name
     * and ID pairs.
     */
    public static void ShowCollection() {
        String s = "";
        for (int i = collection_List_ProductionData.size() - 1; i >= 0; i--) {
            s = s + collection_List_ProductionData.get(i).getProjectName() + " " + collection_List_ProductionData.get(i).getID() + "      ";
        }
        Log.i("link", s);
    }

    /**
     * Toggle: a product already in favourites is removed, any other is added; the result is posted
     * to the given handler.
     */
    public static void ClickCollection(final ProductionData productionData, final Handler handler) {
        if (IsCollection(productionData.getID())) {
            RemoveCollection(productionData.getID(), handler);
        } else {
            AddCollection(productionData, handler);
        }
    }

    public static void RemoveCollection(final int PID, final Handler handler) {
        // Local mode: the row is deleted, the folder lists are rebuilt and the update is posted at
        // once.
        if (CollectionDirOnline_ID_list == null || CollectionDirOnline_ID_list.size() == 0) {
            dbDao.deleteProduction(PID);
            initCollectionDirList();
            Message message = new Message();
            message.what = MyData.PRODUCTION_COLLECTION_UPDATE;
            handler.sendMessage(message);
        } else {

            // Online mode: while another request is running the call is dropped without a message.
            if (!IsCollectioning) {
                IsCollectioning = true;

                // Both lists are searched from the end and only the first match found is removed,
                // before the request is sent, so the screen changes without waiting for the
                // server.
                for (int i = CollectionDirOnline_ID_list.size() - 1; i >= 0; i--) {
                    if (CollectionDirOnline_ID_list.get(i).intValue() == PID) {
                        CollectionDirOnline_ID_list.remove(i);
                        break;
                    }
                }

                for (int i = collection_List_ProductionData.size() - 1; i >= 0; i--) {
                    if (collection_List_ProductionData.get(i).getID() == PID) {
                        collection_List_ProductionData.remove(i);
                        break;
                    }
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final Map<String, Object> handers = new HashMap<>();
                        handers.put("token", token);

                        final Map<String, Object> params = new HashMap<>();
                        params.put("CategoryId", CollectionDirOnline_list.get(0).getID());
                        params.put("Projectid", PID);

                        // The reply is not read; the flag is cleared and the update posted whether
                        // or not the server accepted it.
                        HttpClientHelper.sendPost2("https://api.appmaker.example/api/DesignProjectFavorite/UnFavorite", params, handers, null, "UTF-8");

                        IsCollectioning = false;
                        Message message = new Message();
                        message.what = MyData.PRODUCTION_COLLECTION_UPDATE;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        }
    }

    public static void AddCollection(final ProductionData productionData, final Handler handler) {
        if (CollectionDirOnline_ID_list == null || CollectionDirOnline_ID_list.size() == 0) {
            // The product is tagged with the default folder's name before the local insert.
            productionData.setTrueName("默认收藏夹");
            dbDao.insert(productionData);
            initCollectionDirList();
            Message message = new Message();
            message.what = MyData.PRODUCTION_COLLECTION_UPDATE;
            handler.sendMessage(message);
        } else {

            if (!IsCollectioning) {
                IsCollectioning = true;
                final int id = productionData.getID();

                // Online mode adds the id and the item before the request is sent; the id is
                // stored as a Double to match the ids from the server.
                CollectionDirOnline_ID_list.add((double) id);
                collection_List_ProductionData.add(productionData);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final Map<String, Object> handers = new HashMap<>();
                        handers.put("token", token);

                        final Map<String, Object> params = new HashMap<>();
                        params.put("CategoryId", CollectionDirOnline_list.get(0).getID());
                        params.put("Projectid", id);

                        // As with removal, the reply is ignored and the update is posted once the
                        // call returns.
                        HttpClientHelper.sendPost2("https://api.appmaker.example/api/DesignProjectFavorite/Favorite", params, handers, null, "UTF-8");

                        IsCollectioning = false;
                        Message message = new Message();
                        message.what = MyData.PRODUCTION_COLLECTION_UPDATE;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        }
    }

    public static void removeFollow(int userid) {
        // The loop ends right after the removal, which keeps the for-each from reading the changed
        // list; only the first matching user is removed.
        for (Userinfo userinfo : follow_list) {
            if (userinfo.getID() == userid) {
                follow_list.remove(userinfo);
                Message Msg = new Message();
                Msg.what = MyData.FOLLOW_STATE_CHANGE;
                indexHandler.sendMessage(Msg);
                break;
            }
        }
    }

    public static void addFollow(Userinfo userinfo) {
        // No check for an existing entry, so adding the same user twice counts twice.
        follow_list.add(userinfo);
        Message Msg = new Message();
        Msg.what = MyData.FOLLOW_STATE_CHANGE;
        indexHandler.sendMessage(Msg);
    }

    /**
     * 关注
     **/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Time of the previous back press in milliseconds, 0 before the first one.
     */
    private long time = 0;

    /**
     * Inner, non-static handler: it reaches the activity's views and fields directly and runs on
     * the main thread.
     */
    public class IndexHandler extends Handler {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {

                case MyData.LOGIN_INFO:

                    // The token arrives in the bundle built by the LOGIN case; an empty or missing
                    // token ends the chain here.
                    token = msg.getData().getString("token");
                    if (token != null && !token.equals("")) {

                        // One worker thread makes the account requests in order: user info,
                        // follows, follower count, favourite folders and favourite ids, and ends
                        // by posting COLLECTIONONLINE_UPDATE for the sync.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                Map<String, Object> handers = new HashMap<>();
                                handers.put("token", token);

                                JsonData jsonData = HttpClientHelper.sendGet2("https://api.appmaker.example/api/DesignLogin/Info", null, handers, "UTF-8");
                                if (jsonData != null) {

                                    userinfo_login = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), Userinfo.class);

                                    // A reply that parses to null leaves a blank user, which
                                    // counts as logged out.
                                    if (userinfo_login == null) {
                                        userinfo_login = new Userinfo();
                                    }

                                    Message Msg = new Message();
                                    Msg.what = MyData.USERINFO_UPDATE;
                                    indexHandler.sendMessage(Msg);

                                }

                                // follow_list is replaced before the request, so a failed request
                                // leaves it empty.
                                follow_list = new ArrayList<>();

                                Map<String, Object> params = new HashMap<>();
                                params.put("PageSize", 999);

                                jsonData = HttpClientHelper.sendGet2("https://api.appmaker.example/api/DesignFollow/MyFollows", params, handers, "UTF-8");
                                if (jsonData != null) {
                                    SqlData sqlData = new SqlData();
                                    sqlData = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), SqlData.class);

                                    List<Userinfo_follow> list_friend_1 = new ArrayList<>();

                                    list_friend_1 = GsonTools.getObjetlist(JsonTools.createJsonString(sqlData.getData()), Userinfo_follow.class);
                                    // Follow rows are converted to Userinfo by writing them as
                                    // JSON and reading that JSON back as Userinfo.
                                    Userinfo_follow.List_TargetID_TO_ID(list_friend_1);
                                    List<Userinfo> list_friend_2 = GsonTools.getObjetlist(JsonTools.createJsonString(list_friend_1), Userinfo.class);

                                    follow_list.addAll(list_friend_2);

                                    Message Msg = new Message();
                                    Msg.what = MyData.USERINFO_UPDATE;
                                    indexHandler.sendMessage(Msg);
                                }

                                Map<String, Object> params1 = new HashMap<>();
                                // Page size 1 is enough because only the reply's count is used, as
                                // the follower number.
                                params1.put("PageSize", 1);

                                jsonData = HttpClientHelper.sendGet2("https://api.appmaker.example/api/DesignFollow/Follows", params1, handers, "UTF-8");
                                if (jsonData != null) {
                                    SqlData sqlData = new SqlData();
                                    sqlData = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), SqlData.class);

                                    if (sqlData != null) {
                                        fans_num = sqlData.getCount();
                                    }
                                    Message Msg = new Message();
                                    Msg.what = MyData.USERINFO_UPDATE;
                                    indexHandler.sendMessage(Msg);
                                }

                                Map<String, Object> handers1 = new HashMap<>();
                                handers1.put("token", token);

                                jsonData = HttpClientHelper.sendGet2("https://api.appmaker.example/api/DesignProjectFavorite/MyCategory", null, handers1, "UTF-8");
                                if (jsonData != null) {

                                    CollectionDirOnline_list = new ArrayList<>();
                                    CollectionDirOnline_list = GsonTools.getObjetlist(JsonTools.createJsonString(jsonData.getData()), CollectionDir.class);

                                    // A logged-in user without any online folder gets a default
                                    // folder created, and the reply is kept as folder 0.
                                    if ((CollectionDirOnline_list == null || CollectionDirOnline_list.size() == 0) && userinfo_login.getID() != 0) {
                                        CollectionDirOnline_list = new ArrayList<>();
                                        Map<String, Object> bodys = new HashMap<>();
                                        bodys.put("UserID", userinfo_login.getID());
                                        bodys.put("Name", "默认收藏夹");
                                        jsonData = HttpClientHelper.sendPost2("https://api.appmaker.example/api/DesignProjectFavorite/AddCategory", null, handers1, bodys, "UTF-8");
                                        if (jsonData != null) {
                                            CollectionDirOnline_list.add(GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), CollectionDir.class));
                                        }
                                    }
                                }

                                // A new list is assigned before the request, so a failed request
                                // leaves it empty and the helpers stay in local mode.
                                CollectionDirOnline_ID_list = new ArrayList<>();

                                jsonData = HttpClientHelper.sendGet2("https://api.appmaker.example/api/DesignProjectFavorite/AllFavoriteids", null, handers1, "UTF-8");
                                if (jsonData != null) {
                                    CollectionDirOnline_ID_list.removeAll(CollectionDirOnline_ID_list);
                                    CollectionDirOnline_ID_list.addAll((List<Double>) jsonData.getData());
                                }

                                // This post is the one that moves the sync counter from 1 to 2.
                                Message Msg = new Message();
                                Msg.what = MyData.COLLECTIONONLINE_UPDATE;
                                indexHandler.sendMessage(Msg);
                            }
                        }).start();
                    }

                    break;

                case MyData.USERINFO_UPDATE:

                    // A logged-in user with a face photo gets it loaded from the static host and
                    // cached under cachedir by the same relative path; everyone else gets the
                    // default picture.
                    if (userinfo_login.getID() != 0 && userinfo_login.getFacePhoto() != null && !userinfo_login.getFacePhoto().equals("")) {
                        photo_myself_title.setmRadius(-1);
                        photo_myself_title.setImageURL("https://static.appmaker.example/" + userinfo_login.getFacePhoto(), cachedir + userinfo_login.getFacePhoto());
                    } else {
                        photo_myself_title.setmRadius(-1);
                        photo_myself_title.setImageResource(R.drawable.default_photo);

                    }

                    fans_myself.setText(fans_num + "");
                    follow_myself.setText(follow_list.size() + "");
                    coin_myself.setText(userinfo_login.getGoldcoin() + "");

                    // The name row falls back to the login name when the true name is null or
                    // empty.
                    if (userinfo_login.getTrueName() != null && !userinfo_login.getTrueName().equals("")) {
                        name_myself_title.setText(userinfo_login.getTrueName());
                    } else {
                        name_myself_title.setText(userinfo_login.getLoginName());
                    }

                    collection_MyMoreListView.requestLayout();
                    collection_ProductionList_1_adapter.notifyDataSetChanged();
                    collection_MyMoreListView.onLoadComplete();

                    if (collection_myself != null) {
                        // The favourite count comes from the header of local folder 0, so it shows
                        // the local count.
                        collection_myself.setText(CollectionDir_list.get(0).get(0).getViewNum() + "");
                    }

                    recommend_production_listview.requestLayout();
                    recommendProductionListAdapter.notifyDataSetChanged();

                    break;

                case MyData.MYIMGSCROLL_CLICK:

                    if (!IsStartIntent) {
                        // arg1 is the tapped slide, and the link list is the one of the page the
                        // pager shows; links of three characters or fewer are ignored.
                        if (index_adv_urlList[index_ViewPager.getCurrentItem()].get(msg.arg1).length() > 3) {
                            IsStartIntent = true;
                            Intent httpUrlIntent = new Intent(IndexActivity.this, ProductionActivity.class);
                            httpUrlIntent.putExtra("URL", index_adv_urlList[index_ViewPager.getCurrentItem()].get(msg.arg1));
                            startActivity(httpUrlIntent);
                        }
                    }
                    break;

                case MyData.COLLECTIONONLINE_UPDATE:

                    collectiononlien_update++;
                    // Step 2 runs once local and online data are both loaded: local items whose id
                    // is already online are deleted from the database and dropped from the
                    // displayed list.
                    if (collectiononlien_update == 2) {

                        // Walking the list backwards lets remove(i) happen without skipping items
                        // still to be checked.
                        for (int i = collection_List_ProductionData.size() - 1; i >= 0; i--) {
                            for (int j = 0; j < CollectionDirOnline_ID_list.size(); j++) {
                                Double id = CollectionDirOnline_ID_list.get(j);
                                if (collection_List_ProductionData.get(i).getID() == id.intValue()) {
                                    dbDao.deleteProduction(collection_List_ProductionData.get(i).getID());
                                    collection_List_ProductionData.remove(i);
                                    break;
                                }
                            }
                        }

                        if (CollectionDirOnline_list != null && CollectionDirOnline_list.size() != 0) {
                            // The thread works on a copy: the list the adapter shows changes on the
                            // main thread only, where the next 209 empties it and reloads it.
                            final List<ProductionData> local_List_ProductionData = new ArrayList<>(collection_List_ProductionData);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    // Each remaining local item is posted as a favourite in folder
                                    // 0, deleted locally and its id added to the online list. With
                                    // local ids 5 and 7 and online ids [7], 7 is dropped above and
                                    // 5 is uploaded, giving [7, 5].
                                    for (int i = local_List_ProductionData.size() - 1; i >= 0; i--) {
                                        final Map<String, Object> handers = new HashMap<>();
                                        handers.put("token", token);

                                        final Map<String, Object> params = new HashMap<>();
                                        params.put("CategoryId", CollectionDirOnline_list.get(0).getID());
                                        params.put("Projectid", local_List_ProductionData.get(i).getID());

                                        HttpClientHelper.sendPost2("https://api.appmaker.example/api/DesignProjectFavorite/Favorite", params, handers, null, "UTF-8");

                                        int productionId = local_List_ProductionData.get(i).getID();
                                        dbDao.deleteProduction(productionId);

                                        CollectionDirOnline_ID_list.add((double) productionId);
                                    }

                                    // The closing post raises the counter to 3, which loads the
                                    // online pages.
                                    Message Msg = new Message();
                                    Msg.what = MyData.COLLECTIONONLINE_UPDATE;
                                    indexHandler.sendMessage(Msg);

                                }
                            }).start();
                        } else {
                            // Without an online folder nothing is uploaded, and the counter still
                            // moves on to 3.
                            Message Msg = new Message();
                            Msg.what = MyData.COLLECTIONONLINE_UPDATE;
                            indexHandler.sendMessage(Msg);
                        }

                    } else if (collectiononlien_update == 3) {
                        // Step 3 switches the displayed list to online data: it is emptied, paging
                        // reset, and page 1 requested.
                        collection_MyMoreListView.setLoadMore_Down(true);
                        collection_List_ProductionData.removeAll(collection_List_ProductionData);
                        PageIndex = 0;
                        PageCountMax = 999;
                        LoadMordProduction();
                    }
                    break;

                case MyData.COLLECTIONONLIST_UPDATE:
                    // Without rows the page was not had: its index goes back for the next load.
                    if (msg.obj == null) {
                        PageIndex--;
                        collection_MyMoreListView.onLoadComplete();
                        break;
                    }
                    // A page is appended after the items already shown, so pages arrive in request
                    // order.
                    collection_List_ProductionData.addAll((List<ProductionData>) msg.obj);

                    collection_MyMoreListView.requestLayout();
                    collection_ProductionList_1_adapter.notifyDataSetChanged();
                    collection_MyMoreListView.onLoadComplete();

                    if (collection_myself != null) {
                        collection_myself.setText(CollectionDir_list.get(0).get(0).getViewNum() + "");
                    }

                    recommend_production_listview.requestLayout();
                    recommendProductionListAdapter.notifyDataSetChanged();

                    break;

                case MyData.APP_UPDATE:

                    showUpdateDialog();
                    break;

                case MyData.PRODUCTION_LIST_UPDATE:
                    // arg1 is the category index; the items go after that category's header, built
                    // in PRODUCTION_TYPE_CHANGE.
                    recommend_lists.get(msg.arg1).addAll((List<ProductionData>) msg.obj);

                    recommendnum++;
                    // Only when all categories have replied is the loading view hidden and the
                    // list shown. A category whose request fails posts nothing, so the count falls
                    // short and the loading view stays.
                    if (recommendnum == recommend_lists.size()) {
                        if (recommend_production_listview_loading_layout.getVisibility() != View.GONE) {
                            recommend_production_listview_loading.clearAnimation();
                            recommend_production_listview_loading_layout.setVisibility(View.GONE);
                            recommend_production_listview_layout.setVisibility(View.VISIBLE);

                        }

                        recommend_production_listview.requestLayout();
                        recommendProductionListAdapter.notifyDataSetChanged();
                    }
                    break;

                case MyData.PRODUCTION_TYPE_CHANGE:

                    // The lists are rebuilt with one header per category, taking its thumbnail and
                    // name.
                    if (recommend_lists.size() != 0) {
                        recommend_lists.removeAll(recommend_lists);
                    }

                    for (int i = 0; i < list_MyProductionType.size(); i++) {

                        List<ProductionData> list = new ArrayList<>();

                        ProductionData p = new ProductionData();
                        p.setThumbnail(list_MyProductionType.get(i).getThumbnail());
                        p.setProjectName(list_MyProductionType.get(i).getName());

                        list.add(p);
                        recommend_lists.add(list);
                    }

                    recommend_production_listview.requestLayout();
                    recommendProductionListAdapter.notifyDataSetChanged();

                    // One worker thread per category fetches 8 items of page 1; each reply carries
                    // its category index in arg1, so replies may arrive in any order.
                    for (int i = 0; i < list_MyProductionType.size(); i++) {

                        final int finalI = i;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                List<MySearchParam> listMySearchParam = new ArrayList<>();

                                MySearchParam mySearchParam = new MySearchParam();
                                mySearchParam.setOption("and");
                                mySearchParam.setFieldName("CategoryID");
                                mySearchParam.setCondition("=");
                                mySearchParam.setValue(list_MyProductionType.get(finalI).getID());

                                MySearchParam mySearchParamIsShow = new MySearchParam();
                                mySearchParamIsShow.setOption("and");
                                mySearchParamIsShow.setFieldName("IsShow");
                                mySearchParamIsShow.setCondition("=");
                                mySearchParamIsShow.setValue(true);

                                MySearchParam mySearchParamVersion = new MySearchParam();
                                mySearchParamVersion.setOption("and");
                                mySearchParamVersion.setFieldName("Version");
                                mySearchParamVersion.setCondition("=");
                                mySearchParamVersion.setValue("\"" + "V3" + "\"");

                                MySearchParam mySearchParamIsHome = new MySearchParam();
                                mySearchParamIsHome.setOption("and");
                                mySearchParamIsHome.setFieldName("IsHome");
                                mySearchParamIsHome.setCondition("=");
                                mySearchParamIsHome.setValue(true);

                                // The filter sent is category, version and home flag, joined with
                                // and.
                                listMySearchParam.add(mySearchParam);
                                listMySearchParam.add(mySearchParamVersion);
                                listMySearchParam.add(mySearchParamIsHome);

                                Map<String, Object> params = new HashMap<>();
                                params.put("PageSize", 8);
                                params.put("PageIndex", 1);
                                params.put("SearchParam", listMySearchParam.toString().replaceAll(" ", "%20"));

                                JsonData jsonData = HttpClientHelper.sendGet2("https://api.appmaker.example/api/DataProject/List", params, null, "UTF-8");
                                if (jsonData != null) {
                                    SqlData sql_Data = new SqlData();
                                    sql_Data = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), SqlData.class);
                                    List<ProductionData> l = GsonTools.getObjetlist(JsonTools.createJsonString(sql_Data.getData()), ProductionData.class);

                                    Message Msg = new Message();
                                    Msg.arg1 = finalI;
                                    Msg.obj = l;
                                    Msg.what = MyData.PRODUCTION_LIST_UPDATE;
                                    indexHandler.sendMessage(Msg);
                                }
                            }
                        }).start();
                    }
                    break;

                case MyData.PRODUCTION_PLAY:

                    if (!IsStartIntent) {
                        IsStartIntent = true;
                        Intent infoIntent = new Intent(IndexActivity.this, ProductionInfoActivity.class);
                        // The product reaches the info screen as the string in the message object.
                        infoIntent.putExtra("Production", (String) msg.obj);
                        startActivity(infoIntent);
                    }
                    break;

                case MyData.VIDEO_CLICK:
                    if (token == null || token.equals("")) {
                        Toast.makeText(context, "请登录后尝试", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!IsStartIntent) {
                            IsStartIntent = true;
                            Intent videoIntent = new Intent(IndexActivity.this, VideoActivity.class);
                            // Videos play only for a logged-in user; the address is the static
                            // host, the upload folder and the video's own path.
                            videoIntent.putExtra("VIDEO_URL", "https://static.appmaker.example/" + "/Uploads/qimeng/" + list_VideoData.get(msg.arg1).getUrl());
                            startActivity(videoIntent);
                        }
                    }

                    break;

                case MyData.PRODUCTION_COLLECTION_CLICK:

                    final ProductionData productionData = (ProductionData) msg.obj;

                    // No break here: after the toggle the next case runs too, so the lists redraw
                    // at once, and again when the worker posts its own update.
                    ClickCollection(productionData, indexHandler);

                case MyData.PRODUCTION_COLLECTION_UPDATE:
                    recommend_production_listview.requestLayout();
                    recommendProductionListAdapter.notifyDataSetChanged();

                    collection_MyMoreListView.requestLayout();
                    collection_ProductionList_1_adapter.notifyDataSetChanged();

                    if (collection_myself != null) {
                        collection_myself.setText(CollectionDir_list.get(0).get(0).getViewNum() + "");
                    }
                    break;

                case MyData.VIDEO_LIST_UPDATE:
                    // Appends the fetched videos to the list the adapter holds.
                    list_VideoData.addAll((List<VideoData>) msg.obj);
                    video_MyMoreListView.requestLayout();
                    videoAdapter.notifyDataSetChanged();
                    break;

                case MyData.FOLLOW_STATE_CHANGE:

                    if (follow_myself != null) {
                        follow_myself.setText(follow_list.size() + "");
                    }
                    // The follow count is copied into the user object as well as the label.
                    userinfo_login.setFlowers(follow_list.size());
                    break;

                case MyData.BACK_INDEX:

                    // arg1 is the tab to show; -1 keeps the current page, though the value still
                    // goes to the indicator.
                    index_ViewPagerIndicator.setTabSelected(msg.arg1);
                    if (msg.arg1 != -1) {
                        index_ViewPager.setCurrentItem(msg.arg1);
                    }

                    // The local folders are read again first; in online mode the displayed list is
                    // then emptied and page 1 of the online favourites requested.
                    initCollectionDirList();

                    recommend_production_listview.requestLayout();
                    recommendProductionListAdapter.notifyDataSetChanged();

                    if (CollectionDirOnline_ID_list != null && CollectionDirOnline_ID_list.size() != 0) {
                        collection_List_ProductionData.removeAll(collection_List_ProductionData);
                        PageIndex = 0;
                        PageCountMax = 999;
                        LoadMordProduction();
                    } else {
                        collection_MyMoreListView.requestLayout();
                        collection_ProductionList_1_adapter.notifyDataSetChanged();
                        if (collection_myself != null) {
                            collection_myself.setText(CollectionDir_list.get(0).get(0).getViewNum() + "");
                        }
                    }

                    break;

                case MyData.PRODUCTION_TAG_CLICK:

                    if (!IsStartIntent) {
                        IsStartIntent = true;
                        //进入项目分类
                        Intent ProductionTypeIntent = new Intent(IndexActivity.this, ProductionTypeActivity.class);
                        // The type screen gets arg1 as TYPE; the tag tile sends 0.
                        ProductionTypeIntent.putExtra("TYPE", msg.arg1);
                        startActivity(ProductionTypeIntent);
                    }

                    break;

                case MyData.LOGIN:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            Map<String, Object> bodys = new HashMap<>();
                            bodys.put("LoginName", loginname);
                            bodys.put("Password", password);
                            Bundle bundle = new Bundle();
                            // Posts the stored name and password; the reply's data, as a string,
                            // becomes the token in the LOGIN_INFO bundle. A null reply posts
                            // nothing and the user stays logged out.
                            JsonData jsonData = HttpClientHelper.sendPost2("https://api.appmaker.example/api/DesignLogin/Login", null, null, bodys, "UTF-8");
                            if (jsonData != null) {
                                Message Msg = new Message();
                                bundle.putString("token", String.valueOf(jsonData.getData()));
                                bundle.putString("Password", password);
                                Msg.what = MyData.LOGIN_INFO;
                                Msg.setData(bundle);
                                indexHandler.sendMessage(Msg);
                            }
                        }
                    }).start();
                    break;

                case MyData.ADVERTISEMENT_UPDATE:

                    // arg1 picks the carousel: 0 recommend, 1 video, 2 collection.
                    int advnum = msg.arg1;

                    for (int i = 0; i < index_adv_imgurlList[advnum].size(); i++) {
                        MyImageView view = new MyImageView(context);
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Each image is cached under cachedir as carousel number then image
                        // number: carousel 0 image 2 is saved as 1_2.jpg.
                        view.setImageURL(index_adv_imgurlList[advnum].get(i), cachedir + (advnum + 1) + "_" + (i + 1) + ".jpg");
                        index_adv_iamge_list_View[advnum].add(view);

                        // The carousel is restarted after each view is added, so the last pass
                        // runs with the full list; with no images the loop body never runs and
                        // start is not called.
                        index_adv_vb[advnum].removeAllViews();
                        index_adv_MyImgScroll[advnum].requestLayout();
                        index_adv_MyImgScroll[advnum].start(IndexActivity.this, index_adv_iamge_list_View[advnum], 4 * 1000, index_adv_vb[advnum], indexHandler);
                    }
                    // With at most one image the layout passed to the carousel is hidden.
                    if (index_adv_imgurlList[advnum].size() <= 1) {
                        index_adv_vb[advnum].setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the screen at once: it goes to exit() and the toast appears on every
        // press, the closing one included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();

        }
        // Back is consumed by returning true; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // A press more than 2000 ms after the last recorded one only records the time; a closer
        // one finishes. Pressing at 10000 and then at 11500 (1500 ms apart) closes the screen.
        if ((System.currentTimeMillis() - time > 2000)) {
            time = System.currentTimeMillis();
        } else {
            finish();
        }
    }

}
