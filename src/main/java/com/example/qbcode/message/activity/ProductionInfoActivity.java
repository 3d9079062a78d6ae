/*
 * Shows one production's detail page: a top thumbnail that opens the player, the name, a
 * description that expands or collapses, the author's avatar with fan count and follow button, the
 * production's tags, and a row of up to eight related productions. onCreate parses the production
 * from the Production intent extra and starts a thread that fetches the author's public info. init
 * then binds the views and starts a second thread that chains the tag and production requests. The
 * threads never touch views; they post MyData codes to ProductionInfoHandler, which applies them
 * on the main thread. Layout listeners keep scrollmax current, and scrolling uses it to fade in
 * the title bar.
 */
package com.example.qbcode.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qbcode.message.R;
import com.example.qbcode.message.example.JsonData;
import com.example.qbcode.message.example.MyData;
import com.example.qbcode.message.example.MyProductionTag;
import com.example.qbcode.message.example.MyProductionToTag;
import com.example.qbcode.message.example.MySearchParam;
import com.example.qbcode.message.example.ProductionData;
import com.example.qbcode.message.example.SqlData;
import com.example.qbcode.message.example.Userinfo;
import com.example.qbcode.message.utils.AutoNextLineLinearlayout;
import com.example.qbcode.message.utils.AutoSplitTextView;
import com.example.qbcode.message.utils.FileUtils;
import com.example.qbcode.message.utils.GsonTools;
import com.example.qbcode.message.utils.HttpClientHelper;
import com.example.qbcode.message.utils.JsonTools;
import com.example.qbcode.message.utils.MyClickLayout;
import com.example.qbcode.message.utils.MyHorizontalScrollView;
import com.example.qbcode.message.utils.MyImageView;
import com.example.qbcode.message.utils.MyVerticalScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the shared touch listener for the avatar area, the follow button, and the
 * collection and share areas; it reacts only on ACTION_UP.
 */
public class ProductionInfoActivity extends Activity implements View.OnTouchListener {
    private MyVerticalScrollView productioninfo_VerticalScrollView;
    private RelativeLayout productioninfo_Top_layout;
    private MyImageView productioninfo_Top_image,productioninfo_Top_play,productioninfo_info_photo;
    private LinearLayout productioninfo_commentlist_layout,productioninfo_commentnum_layout,
            productioninfo_Comment_all_or_3_layout,productioninfo_Comment_layout,productioninfo_x4_layout,productioninfo_info_layout;
    private ImageView productioninfo_title_share,productioninfo_title_back,productioninfo_Comment_all_or_3;
    private LinearLayout productioninfo_title_layout,productioninfo_sendcomment_layout;
    private AutoSplitTextView productioninfo_Comment_3,productioninfo_Comment_all;
    private MyHorizontalScrollView productioninfo_horizontal_list_MyHorizontalScrollView;
    private LinearLayout productioninfo_horizontal_list;
    private AutoNextLineLinearlayout productioninfo_tag_layout;
    private Button productioninfo_sendwcomment;
    private EditText productioninfo_sendcomment_text;
    private TextView productioninfo_To_user,productioninfo_info_username,productioninfo_info_fans_num,productioninfo_info_follow,productioninfo_name,
    productioninfo_title_text,productioninfo_commentnum,productioninfo_goodnum,productioninfo_collectionnum;
    private MyClickLayout productioninfo_Comment_all_or_3_MyClickLayout,productioninfo_info_follow_layout,productioninfo_info_photo_layout,
    productioninfo_good_layout,productioninfo_collection_layout,productioninfo_buy_layout,productioninfo_share_layout;
    private DisplayMetrics dm;
    /**
     * Scroll distance in pixels over which the title bar fades from clear to opaque; recomputed by
     * SetScrollmax and zero until the first computation.
     */
    private int scrollmax=0;
    /**
     * isShowAll is true while the full description shows; isfollowstatechangeing is set when a
     * follow or unfollow request starts and cleared by FOLLOW_STATE_CHANGE, so taps in between are
     * ignored; isfollow mirrors the follow button's current state.
     */
    private boolean isShowAll=false,isfollowstatechangeing=false,isfollow;
    /**
     * Net change to the fan count made on this page: plus one per successful follow and minus one
     * per successful unfollow, added to the fetched count whenever it is shown.
     */
    private int follow_num=0;
    /**
     * Author's user ID, copied from the production in onCreate and used for the profile request,
     * the follow calls and the own-account check.
     */
    private int userid;
    private Userinfo userinfo;
    private Intent intent;
    /**
     * Production being shown; replaced by an empty ProductionData when the extra yields null.
     */
    private ProductionData thisProductionData;
    /**
     * Height of the top image area, a third of the screen height; also the scroll offset at which
     * the title text begins to fade in.
     */
    private int production_iamge_height=0;
    /**
     * Views of the eight related-production slots, filled in init; index i of each array belongs
     * to the same slot and shows entry i of thislistProductionData.
     */
    private MyClickLayout[] production_x4_horizontal_item_layout=new MyClickLayout[8];
    private MyImageView[] production_x4_horizontal_item_image=new MyImageView[8];
    private TextView[] production_x4_horizontal_item_name=new TextView[8];
    private TextView[] production_x4_horizontal_item_click=new TextView[8];
    /**
     * Related productions, appended by the loader thread and capped at eight so every entry has a
     * slot.
     */
    private List<ProductionData> thislistProductionData;
    /**
     * Slot index recorded on ACTION_DOWN of a related item, or -1 when none is pending; consumed
     * and reset by PRODUCTION_CLICK.
     */
    private int productioninfo_click_pos=-1;
    /**
     * Tags shown as chips; stays null until the first tag request returns a response.
     */
    private List<MyProductionTag> list_MyProductionTag;
    /**
     * Set only by ACTION_DOWN on the play button. The scroll view's ACTION_UP also posts
     * PRODUCTION_PLAY, so playback starts only after a touch that began on that button.
     */
    private boolean isPlayReady=false;
    /**
     * Follow button backgrounds: drawablefollow is filled green for the followed state, and
     * undrawablefollow has a white fill and a green outline for the not-followed state.
     */
    GradientDrawable drawablefollow;
    GradientDrawable undrawablefollow;
    private FileUtils fileUtils;
    private String SDCardRoot;
    /**
     * Application context, static and reassigned by each instance in onCreate.
     */
    public static Context context;
    public static String cachedir;
    private ProductionInfoHandler productionInfoHandler;
    /**
     * Most recently created instance. Opening a related item starts another instance of this
     * class, so onDestroy clears this field only when it still points to the instance being
     * destroyed.
     */
    public static ProductionInfoActivity instance=null;
    /**
     * Sets up in a fixed order: cache path, window feature and layout, then the handler, which
     * must exist before any thread posts to it. Next come display metrics, the parsed production
     * and the follow drawables, and last the author-info thread and init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        context = getApplicationContext();
        fileUtils = new FileUtils(context);
        SDCardRoot = fileUtils.getSDCardRoot();
        // Static cache path: the SD card root followed by CACHE and the platform path separator.
        cachedir = SDCardRoot + "CACHE" + File.separator;
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去除标题栏部分,需要写在setContentView之前
        setContentView(R.layout.activity_productioninfo);
        context = getApplicationContext();
        // Created on the main thread, so its messages run on the main looper, where views may be
        // changed.
        productionInfoHandler=new ProductionInfoHandler();
        dm=new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        // The production arrives as a JSON string, the same form PRODUCTION_CLICK writes when it
        // opens a related item.
        thisProductionData= GsonTools.getObjet(getIntent().getStringExtra("Production"),ProductionData.class);
        drawablefollow= new GradientDrawable();
        drawablefollow.setCornerRadius(5);
        drawablefollow.setStroke(2,getResources().getColor(R.color.green3));
        drawablefollow.setColor(getResources().getColor(R.color.green3));
        undrawablefollow= new GradientDrawable();
        undrawablefollow.setCornerRadius(5);
        undrawablefollow.setStroke(2,getResources().getColor(R.color.green3));
        undrawablefollow.setColor(getResources().getColor(R.color.white));
        // Lets the getter calls below run when parsing yields null.
        if(thisProductionData==null){
            thisProductionData =new ProductionData();
        }
        userid=thisProductionData.getUserID();
        // Fetches the author's public profile off the main thread. Only a non-null response sets
        // userinfo and posts USERINFO_UPDATE; with no response, the fan count and follow button
        // keep their layout defaults.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,Object> params=new HashMap<String,Object>();
                params.put("id",userid);
                // Profile is requested by the author's ID; the response's data part is serialized
                // back to JSON and parsed into Userinfo.
                JsonData jsonData=HttpClientHelper.sendGet2("https://api.kidsapp.example/api/DesignLogin/UserPublicInfo",params,null,"UTF-8");
                if(jsonData!=null){
                    userinfo= GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()),Userinfo.class);
                    Message Msg=new Message();
                    Msg.what=MyData.USERINFO_UPDATE;
                    productionInfoHandler.sendMessage(Msg);
                }
            }
        }).start();
        // init always runs before any handler message is handled: onCreate holds the main thread,
        // so USERINFO_UPDATE is delivered only after it returns and the views are bound.
        init();
    }
    /**
     * Binds views, sizes the top area and the related slots, and wires the touch and scroll
     * listeners. It then fills the static text and images from thisProductionData and starts the
     * thread that loads tags and related productions.
     */
    private void init(){
        productioninfo_VerticalScrollView=(MyVerticalScrollView)findViewById(R.id.productioninfo_VerticalScrollView);
        productioninfo_Top_layout=(RelativeLayout)findViewById(R.id.productioninfo_Top_layout);
        productioninfo_Top_image=(MyImageView) findViewById(R.id.productioninfo_Top_image);
        productioninfo_Top_play=(MyImageView) findViewById(R.id.productioninfo_Top_play);
        productioninfo_tag_layout=(AutoNextLineLinearlayout)findViewById(R.id.productioninfo_tag_layout);
        productioninfo_Comment_all_or_3=(ImageView)findViewById(R.id.productioninfo_Comment_all_or_3);
        productioninfo_Comment_3=(AutoSplitTextView)findViewById(R.id.productioninfo_Comment_3);
        productioninfo_Comment_all=(AutoSplitTextView)findViewById(R.id.productioninfo_Comment_all);
        productioninfo_good_layout=(MyClickLayout)findViewById(R.id.productioninfo_good_layout);
        productioninfo_collection_layout=(MyClickLayout)findViewById(R.id.productioninfo_collection_layout);
        productioninfo_buy_layout=(MyClickLayout)findViewById(R.id.productioninfo_buy_layout);
        productioninfo_share_layout=(MyClickLayout)findViewById(R.id.productioninfo_share_layout);
        productioninfo_goodnum=(TextView)findViewById(R.id.productioninfo_goodnum);
        productioninfo_collectionnum=(TextView)findViewById(R.id.productioninfo_collectionnum);
        productioninfo_info_photo=(MyImageView)findViewById(R.id.productioninfo_info_photo);
        productioninfo_info_username=(TextView)findViewById(R.id.productioninfo_info_username);
        productioninfo_info_fans_num=(TextView)findViewById(R.id.productioninfo_info_fans_num);
        productioninfo_info_follow=(TextView)findViewById(R.id.productioninfo_info_follow);
        productioninfo_commentnum=(TextView)findViewById(R.id.productioninfo_commentnum);
        productioninfo_info_follow_layout=(MyClickLayout)findViewById(R.id.productioninfo_info_follow_layout);
        productioninfo_info_photo_layout=(MyClickLayout)findViewById(R.id.productioninfo_info_photo_layout);
        productioninfo_horizontal_list=(LinearLayout)findViewById(R.id.productioninfo_horizontal_list);
        productioninfo_horizontal_list_MyHorizontalScrollView=(MyHorizontalScrollView) findViewById(R.id.productioninfo_horizontal_list_MyHorizontalScrollView);
        productioninfo_commentlist_layout=(LinearLayout)findViewById(R.id.productioninfo_commentlist_layout);
        productioninfo_title_layout=(LinearLayout)findViewById(R.id.productioninfo_title_layout);
        productioninfo_info_layout=(LinearLayout)findViewById(R.id.productioninfo_info_layout);
        productioninfo_title_back=(ImageView)findViewById(R.id.productioninfo_title_back);
        productioninfo_title_share=(ImageView)findViewById(R.id.productioninfo_title_share);
        productioninfo_title_text=(TextView)findViewById(R.id.productioninfo_title_text);
        productioninfo_sendcomment_layout=(LinearLayout)findViewById(R.id.productioninfo_sendcomment_layout);
        productioninfo_To_user=(TextView)findViewById(R.id.productioninfo_To_user);
        productioninfo_Comment_all_or_3_MyClickLayout=(MyClickLayout)findViewById(R.id.productioninfo_Comment_all_or_3_MyClickLayout);
        productioninfo_sendcomment_text=(EditText)findViewById(R.id.productioninfo_sendcomment_text);
        productioninfo_sendwcomment=(Button)findViewById(R.id.productioninfo_sendwcomment);
        productioninfo_commentnum_layout=(LinearLayout)findViewById(R.id.productioninfo_commentnum_layout);
        productioninfo_Comment_all_or_3_layout=(LinearLayout)findViewById(R.id.productioninfo_Comment_all_or_3_layout);
        productioninfo_Comment_layout=(LinearLayout)findViewById(R.id.productioninfo_Comment_layout);
        productioninfo_x4_layout=(LinearLayout)findViewById(R.id.productioninfo_x4_layout);
        productioninfo_name=(TextView)findViewById(R.id.productioninfo_name);
        // Top area spans the full screen width and a third of its height; a screen 1920 pixels
        // high gives 640.
        productioninfo_Top_layout.getLayoutParams().width  =dm.widthPixels;
        production_iamge_height=dm.heightPixels/3;
        productioninfo_Top_layout.getLayoutParams().height =production_iamge_height;
        // Toggles the description on ACTION_DOWN: while the full text shows, it posts
        // SHOW_3_COMMENT, otherwise SHOW_ALL_COMMENT; the handler then flips isShowAll.
        productioninfo_Comment_all_or_3_MyClickLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    Message Msg=new Message();
                    if(isShowAll){
                        Msg.what=MyData.SHOW_3_COMMENT;
                        productionInfoHandler.sendMessage(Msg);
                    }else{
                        Msg.what=MyData.SHOW_ALL_COMMENT;
                        productionInfoHandler.sendMessage(Msg);
                    }
                }
                return false;
            }
        });
        // Label reflects whether IndexActivity already holds this production's ID in its
        // collection.
        if(!IndexActivity.IsCollection(thisProductionData.getID())){
            productioninfo_collectionnum.setText("收藏");
        }else{
            productioninfo_collectionnum.setText("已收藏");
        }
        productioninfo_goodnum.setText(thisProductionData.getGood()+" 点赞");
        // Comment entry, comment list and comment count row all start hidden.
        productioninfo_sendcomment_layout.setVisibility(View.GONE);
        // List height is the screen height minus the status bar, the title bar and the count row;
        // 1920 minus 60, 150 and 100 gives 1610.
        productioninfo_commentlist_layout.getLayoutParams().height=dm.heightPixels- FileUtils.getStatusBarHeight(context)
                -productioninfo_title_layout.getLayoutParams().height-productioninfo_commentnum_layout.getLayoutParams().height;
        productioninfo_commentlist_layout.setVisibility(View.GONE);
        productioninfo_commentnum_layout.setVisibility(View.GONE);
        // Registers the layout listeners that keep scrollmax current.
        initScrollmax();
        // Title bar background and text start fully transparent; onScrolling raises their alpha as
        // the page scrolls.
        productioninfo_title_layout.getBackground().setAlpha(0);
        productioninfo_title_text.setTextColor(Color.argb(0, 0, 0, 0));
        // ACTION_DOWN arms isPlayReady and ACTION_UP posts PRODUCTION_PLAY, which opens the player
        // only while armed.
        productioninfo_Top_play.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    isPlayReady=true;
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    Message Msg=new Message();
                    Msg.what=MyData.PRODUCTION_PLAY;
                    productionInfoHandler.sendMessage(Msg);
                }
                return false;
            }
        });
        // The avatar area uses the activity's onTouch, which opens the author's page on ACTION_UP.
        productioninfo_info_photo_layout.setOnTouchListener(this);
        // Shares one text line, made of the production name and a page link carrying its ID,
        // through the system chooser titled with the activity title.
        productioninfo_title_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                intent.putExtra(Intent.EXTRA_TEXT, "示例应用 - "+thisProductionData.getProjectName()+"   https://ide.kidsapp.example/#/phone?id="+thisProductionData.getID());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getTitle()));
            }
        });
        productioninfo_VerticalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Fades the title bar as the page scrolls; s is the current vertical offset in pixels.
        productioninfo_VerticalScrollView.setOnScrollChangeListener(new MyVerticalScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollToStart() {

            }

            @Override
            public void onScrolling(int s) {
                // Background alpha follows s over scrollmax: s of 250 with scrollmax 1000 gives
                // 0.25, so the alpha is 63.
                float scrollPercent = (float)s / scrollmax;
                if (scrollPercent <= 0) {
                    // 没有滑出页面时
                    productioninfo_title_layout.getBackground().setAlpha(0);
                }
                else if (scrollPercent >= 1) {
                    // 完全滑出页面
                    productioninfo_title_layout.getBackground().setAlpha(255);
                }
                else {
                    // 滑动过程中
                    productioninfo_title_layout.getBackground().setAlpha((int) (scrollPercent*255));
                }
                // Title text fades in only over the part after the top image: with an image height
                // of 600, scrollmax 1000 and s 800, the ratio is 200 over 400, 0.5, so the alpha
                // is 127.
                scrollPercent = ((float)s-production_iamge_height) / (scrollmax-production_iamge_height);
                if (scrollPercent <= 0||s<production_iamge_height) {
                    // 没有滑出页面时
                    productioninfo_title_text.setTextColor(Color.argb(0, 0, 0, 0));
                }
                else if (scrollPercent >= 1) {
                    // 完全滑出页面
                    productioninfo_title_text.setTextColor(Color.argb(255, 0, 0, 0));
                }
                else {
                    // 滑动过程中
                    productioninfo_title_text.setTextColor(Color.argb((int) (scrollPercent*255), 0, 0, 0));
                }
            }

            @Override
            public void onScrollToEnd() {
            }
        });
        // Name is set only when non-empty; otherwise the layout's own text stays.
        if(!thisProductionData.getProjectName().equals("")){
            productioninfo_name.setText(thisProductionData.getProjectName());
        }
        // Both description views get the same text, and visibility decides between the collapsed
        // and full view; a fixed placeholder is used when the production has no description.
        if(!thisProductionData.getComment().equals("")){
            productioninfo_Comment_all.setText(thisProductionData.getComment());
            productioninfo_Comment_3.setText(thisProductionData.getComment());
        }else{
            productioninfo_Comment_all.setText("暂无简介");
            productioninfo_Comment_3.setText("暂无简介");
        }
        productioninfo_title_text.setText(thisProductionData.getProjectName());
        productioninfo_info_username.setText(thisProductionData.getTrueName());
        // Thumbnail loads from the static server, with the same relative name appended to both the
        // server address and IndexActivity.cachedir; an empty name skips loading.
        if(!thisProductionData.getThumbnail().equals("")){
            productioninfo_Top_image.setImageURL("https://static.kidsapp.example/"+thisProductionData.getThumbnail(),IndexActivity.cachedir+thisProductionData.getThumbnail());
        }
        // Runs on every layout pass of the avatar, so the radius is set and the face photo
        // requested again each time the photo name is non-empty.
        productioninfo_info_photo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                productioninfo_info_photo.setmRadius(-1);
                if(!thisProductionData.getFacePhoto().equals("")){
                    productioninfo_info_photo.setImageURL("https://static.kidsapp.example/"+thisProductionData.getFacePhoto(),IndexActivity.cachedir+thisProductionData.getFacePhoto());
                }
            }
        });
        // Title back button only finishes; unlike the hardware back key in onKeyDown, it sends
        // nothing to IndexActivity.
        productioninfo_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the avatar image opens the author's page, passing the author's ID in the Userid
        // extra.
        productioninfo_info_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent(ProductionInfoActivity.this,UserPageActivity.class);
                intent.putExtra("Userid",thisProductionData.getUserID());
                startActivity(intent);
            }
        });
        // Follow, collection and share areas go through the activity's onTouch, which dispatches
        // by view ID.
        productioninfo_info_follow_layout.setOnTouchListener(this);
        productioninfo_collection_layout.setOnTouchListener(this);
        productioninfo_share_layout.setOnTouchListener(this);
        // Inflates eight slots into the horizontal row; each image is a square, a quarter of the
        // screen width minus 20 dp, so a 1080-pixel width gives 270 pixels minus 20 dp.
        View[] horizontalview=new View[8];
        for(int i=0;i<8;i++){
            horizontalview[i]= LayoutInflater.from(context).inflate(R.layout.production_x4_horizontal_item_1, null);
            production_x4_horizontal_item_layout[i]=(MyClickLayout)horizontalview[i].findViewById(R.id.production_x4_horizontal_item_layout);
            production_x4_horizontal_item_image[i]=(MyImageView)horizontalview[i].findViewById(R.id.production_x4_horizontal_item_image);
            production_x4_horizontal_item_name[i]=(TextView)horizontalview[i].findViewById(R.id.production_x4_horizontal_item_name);
            production_x4_horizontal_item_click[i]=(TextView)horizontalview[i].findViewById(R.id.production_x4_horizontal_item_click);
            productioninfo_horizontal_list.addView(horizontalview[i]);
            ViewGroup.LayoutParams imagelayout=production_x4_horizontal_item_image[i].getLayoutParams();
            imagelayout.width=(dm.widthPixels/4)-FileUtils.dip2px(context,20);
            imagelayout.height=(dm.widthPixels/4)-FileUtils.dip2px(context,20);
            production_x4_horizontal_item_image[i].setLayoutParams(imagelayout);
        }
        // finalI captures the loop index so each slot's listener reports its own position.
        for(int i=0;i<8;i++){
            final int finalI = i;
            production_x4_horizontal_item_layout[i].setClickable(true);
            production_x4_horizontal_item_layout[i].setFocusable(true);
            production_x4_horizontal_item_layout[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN records the slot through PRODUCTION_CLICK_BEFORE, and ACTION_UP
                    // posts PRODUCTION_CLICK; the handler opens the production only when that slot
                    // holds data.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        Message Msg=new Message();
                        Msg.what=MyData.PRODUCTION_CLICK_BEFORE;
                        Msg.arg1= finalI;
                        productionInfoHandler.sendMessage(Msg);
                    }
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        Message Msg=new Message();
                        Msg.what=MyData.PRODUCTION_CLICK;
                        productionInfoHandler.sendMessage(Msg);
                    }
                    return false;
                }
            });
        }
        // An ACTION_UP on the page that was not part of a scroll posts PRODUCTION_PLAY; it takes
        // effect only if isPlayReady was set by a touch on the play button.
        productioninfo_VerticalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP&&!productioninfo_VerticalScrollView.isScroll){
                    Message Msg=new Message();
                    Msg.what=MyData.PRODUCTION_PLAY;
                    productionInfoHandler.sendMessage(Msg);
                }
                return false;
            }
        });
        // A non-scrolling ACTION_UP on the related row posts PRODUCTION_CLICK, which uses the
        // position stored by the last ACTION_DOWN on an item.
        productioninfo_horizontal_list_MyHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP&&!productioninfo_horizontal_list_MyHorizontalScrollView.isScroll){
                    Message Msg=new Message();
                    Msg.what=MyData.PRODUCTION_CLICK;
                    productionInfoHandler.sendMessage(Msg);
                }
                return false;
            }
        });
        // Reset before the loader thread starts; the thread appends at most eight entries.
        thislistProductionData=new ArrayList<>();
        // Chains four requests: project-to-tag links, then tag records, then productions sharing
        // those tags, and finally a category fill-up when fewer than eight were collected. Each
        // tag step runs only after a non-null previous response, while the fill-up runs whenever
        // the list is short.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SqlData sql_Data;
                // Stays 0 unless a tag record supplies a category.
                int thisCategoryID=0;
                JsonData jsonData;
                List<MySearchParam> listMySearchParam=new ArrayList<>();
                MySearchParam mySearchParam=new MySearchParam();
                mySearchParam.setOption("and");
                mySearchParam.setFieldName("ProjectID");
                mySearchParam.setCondition("=");
                mySearchParam.setValue(thisProductionData.getID());
                listMySearchParam.add(mySearchParam);
                Map<String,Object> params=new HashMap<String,Object>();
                params.put("Size",10);
                // Search parameters are sent as the list's string form, with spaces replaced by
                // %20.
                params.put("SearchParam",listMySearchParam.toString().replaceAll(" ","%20"));
                // First request: up to 10 links between this production and its tags.
                jsonData=HttpClientHelper.sendGet2("https://api.kidsapp.example/api/ProjectCategory/TagProjects",params,null,"UTF-8");
                if(jsonData!=null){
                    sql_Data=GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()),SqlData.class);
                    list_MyProductionTag=new ArrayList<>();
                    // With no linked tags, one default MyProductionTag is added, so a single chip
                    // with that object's default name appears, and TAG_UPDATE still resets the
                    // description view and scrollmax.
                    if(sql_Data.getCount()==0){
                        list_MyProductionTag.add(new MyProductionTag());
                        Message Msg=new Message();
                        Msg.what=MyData.PRODUCTION_TAG_UPDATE;
                        productionInfoHandler.sendMessage(Msg);
                    }else {
                        List<MyProductionToTag> list_MyProductionToTag=new ArrayList<>();
                        list_MyProductionToTag= GsonTools.getObjetlist(JsonTools.createJsonString(sql_Data.getData()),MyProductionToTag.class);
                        // Builds a quoted ID list that starts with -1: tag IDs 5 and 7 give
                        // '-1,5,7', and with no links the value is just '-1'.
                        String TagId="'-1";
                        for(int i=0;i<list_MyProductionToTag.size();i++){
                            TagId+=","+list_MyProductionToTag.get(i).getTagID();
                        }
                        TagId+="'";
                        listMySearchParam=new ArrayList<>();
                        mySearchParam=new MySearchParam();
                        mySearchParam.setOption("and");
                        mySearchParam.setFieldName("ID");
                        mySearchParam.setCondition("in");
                        mySearchParam.setValue(TagId);
                        listMySearchParam.add(mySearchParam);
                        params=new HashMap<String,Object>();
                        params.put("PageSize",10);
                        params.put("SearchParam",listMySearchParam.toString().replaceAll(" ","%20"));
                        // Second request: up to 10 tag records whose ID is in that list.
                        jsonData=HttpClientHelper.sendGet2("https://api.kidsapp.example/api/ProjectCategory/PageTag",params,null,"UTF-8");
                        if(jsonData!=null){
                            sql_Data=GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()),SqlData.class);
                            // Replaces the list, so the chips show only the tag records returned
                            // here.
                            list_MyProductionTag=new ArrayList<>();
                            List<MyProductionTag> list_new_MyProductionTag=new ArrayList<>();
                            list_new_MyProductionTag= GsonTools.getObjetlist(JsonTools.createJsonString(sql_Data.getData()),MyProductionTag.class);
                            // The first returned tag's category drives the category-wide fill-up
                            // below. With no tag returned, thisCategoryID stays 0.
                            if(list_new_MyProductionTag.size()>0){
                                thisCategoryID=list_new_MyProductionTag.get(0).getCategoryID();
                            }
                            list_MyProductionTag.addAll(list_new_MyProductionTag);
                            // Chips are posted before the related-production request, so they
                            // appear without waiting for it.
                            Message Msg=new Message();
                            Msg.what=MyData.PRODUCTION_TAG_UPDATE;
                            productionInfoHandler.sendMessage(Msg);
                            listMySearchParam=new ArrayList<>();
                            mySearchParam=new MySearchParam();
                            mySearchParam.setOption("and");
                            mySearchParam.setFieldName("TagID");
                            mySearchParam.setCondition("in");
                            mySearchParam.setValue(TagId);
                            listMySearchParam.add(mySearchParam);
                            params=new HashMap<String,Object>();
                            // Third request: productions linked to the same tags. Nine are asked
                            // for, so eight remain if this production is among them.
                            params.put("PageSize",9);
                            params.put("PageIndex",1);
                            params.put("SearchParam", listMySearchParam.toString().replaceAll(" ","%20"));
                            jsonData=HttpClientHelper.sendGet2("https://api.kidsapp.example/api/DataProject/TagProjects",params,null,"UTF-8");
                            if(jsonData!=null){
                                SqlData sql_Data_Product=new SqlData();
                                sql_Data_Product=GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()),SqlData.class);
                                List<ProductionData> listProductionData=new ArrayList<>();
                                listProductionData=GsonTools.getObjetlist(JsonTools.createJsonString(sql_Data_Product.getData()),ProductionData.class);
                                for(int i=0;i<listProductionData.size();i++){
                                    // Skips this production and stops adding once eight slots are
                                    // filled.
                                    if(listProductionData.get(i).getID()!= thisProductionData.getID()&&thislistProductionData.size()<8){
                                        thislistProductionData.add(listProductionData.get(i));
                                    }
                                }
                            }
                        }
                    }
                }
                // When no tags were found, the category filter becomes '0,0'.
                if(thislistProductionData.size()<8){
                    listMySearchParam=new ArrayList<>();
                    mySearchParam=new MySearchParam();
                    mySearchParam.setOption("and");
                    mySearchParam.setFieldName("CategoryID");
                    mySearchParam.setCondition("in");
                    // Category filter pairs 0 with the found category: category 4 gives '0,4'.
                    mySearchParam.setValue("'0,"+thisCategoryID+"'");
                    MySearchParam mySearchParam2=new MySearchParam();
                    mySearchParam2.setOption("and");
                    mySearchParam2.setFieldName("IsShow");
                    mySearchParam2.setCondition("=");
                    mySearchParam2.setValue(true);
                    MySearchParam mySearchParam3=new MySearchParam();
                    mySearchParam3.setOption("and");
                    mySearchParam3.setFieldName("Version");
                    mySearchParam3.setCondition("=");
                    mySearchParam3.setValue("\"V3\"");
                    MySearchParam mySearchParam4=new MySearchParam();
                    mySearchParam4.setOption("and");
                    mySearchParam4.setFieldName("IsRelease");
                    mySearchParam4.setCondition("=");
                    mySearchParam4.setValue(true);
                    listMySearchParam.add(mySearchParam);
                    listMySearchParam.add(mySearchParam2);
                    listMySearchParam.add(mySearchParam3);
                    listMySearchParam.add(mySearchParam4);
                    params=new HashMap<String,Object>();
                    // Asks for one more than the open slots, so one result can be skipped as this
                    // production: with 3 already found, 6 are requested for 5 slots.
                    params.put("PageSize",9-thislistProductionData.size());
                    params.put("PageIndex", 1);
                    params.put("SearchParam",listMySearchParam.toString().replaceAll(" ","%20"));
                    jsonData=HttpClientHelper.sendGet2("https://api.kidsapp.example/api/DataProject/List",params,null,"UTF-8");
                    if(jsonData!=null){
                        sql_Data=GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()),SqlData.class);
                        List<ProductionData> listProductionData=new ArrayList<>();
                        listProductionData=GsonTools.getObjetlist(JsonTools.createJsonString(sql_Data.getData()),ProductionData.class);
                        // Adds in response order until eight are held, leaving this production
                        // out.
                        for(int i=0;i<listProductionData.size();i++){
                            if(thislistProductionData.size()<8){
                                if(listProductionData.get(i).getID()!= thisProductionData.getID()){
                                    thislistProductionData.add(listProductionData.get(i));
                                }
                            }else{
                                break;
                            }
                        }
                        // PRODUCTION_LIST_UPDATE is posted only when this request returns a
                        // response; a null reply leaves the slots as inflated.
                        Message Msg=new Message();
                        Msg.what=MyData.PRODUCTION_LIST_UPDATE;
                        productionInfoHandler.sendMessage(Msg);
                    }
                }else{
                    // Eight are already held, so the fill-up is skipped and the list is shown as
                    // it is.
                    Message Msg=new Message();
                    Msg.what=MyData.PRODUCTION_LIST_UPDATE;
                    productionInfoHandler.sendMessage(Msg);
                }
            }
        }).start();
    }
    /**
     * Handles every code posted by the threads and touch listeners on the main thread; each code
     * is tested by its own if, so the branches are independent of each other.
     */
    public class ProductionInfoHandler extends Handler{
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what==MyData.PRODUCTION_LIST_UPDATE){
                // Fills slot i from entry i, with rounded images; slots past the list size keep
                // their inflated defaults. This relies on the list holding at most eight entries.
                for(int i=0;i<thislistProductionData.size();i++){
                    production_x4_horizontal_item_image[i].setmRadius(FileUtils.dip2px(context,15));
                    production_x4_horizontal_item_image[i].setImageURL("https://static.kidsapp.example/"+thislistProductionData.get(i).getThumbnail(),IndexActivity.cachedir+thislistProductionData.get(i).getThumbnail());
                    production_x4_horizontal_item_name[i].setText(thislistProductionData.get(i).getProjectName());
                    production_x4_horizontal_item_click[i].setText(thislistProductionData.get(i).getViewNum()+"浏览");
                }
            }
            // isPlayReady is cleared before ProductionActivity starts, so a second PRODUCTION_PLAY
            // without a new press on the play button opens nothing.
            if(msg.what==MyData.PRODUCTION_PLAY&&isPlayReady){
                isPlayReady=false;
                Intent intent=new Intent(ProductionInfoActivity.this, ProductionActivity.class);
                intent.putExtra("PID",thisProductionData.getID());
                startActivity(intent);
            }
            // Collection toggling is handed to IndexActivity together with this handler.
            if(msg.what==MyData.PRODUCTION_COLLECTION_CLICK){
                IndexActivity.ClickCollection(thisProductionData,productionInfoHandler);
            }
            // Re-reads the collection state from IndexActivity to set the label.
            if(msg.what==MyData.PRODUCTION_COLLECTION_UPDATE){
                if(!IndexActivity.IsCollection(thisProductionData.getID())){
                    productioninfo_collectionnum.setText("收藏");
                }else{
                    productioninfo_collectionnum.setText("已收藏");
                }
            }
            if(msg.what==MyData.PRODUCTION_CLICK_BEFORE){
                productioninfo_click_pos=msg.arg1;
            }
            if(msg.what==MyData.PRODUCTION_CLICK){
                // Opens a new instance of this page for the tapped related production. It skips
                // when no slot was recorded or the slot is empty, and it resets the position to -1
                // so a later ACTION_UP alone does nothing.
                if(!(thislistProductionData==null||productioninfo_click_pos>=thislistProductionData.size()||productioninfo_click_pos==-1)){
                    Intent intent =new Intent(ProductionInfoActivity.this,ProductionInfoActivity.class);
                    intent.putExtra("Production", JsonTools.createJsonString(thislistProductionData.get(productioninfo_click_pos)));
                    productioninfo_click_pos=-1;
                    startActivity(intent);
                }
            }
            if(msg.what==MyData.SHOW_3_COMMENT){
                // Collapsed view: the arrow turns to 90 degrees, the short text shows, and
                // scrollmax is recomputed because the content height changes.
                productioninfo_Comment_all_or_3.setRotation(90);
                productioninfo_Comment_all.setVisibility(View.GONE);
                productioninfo_Comment_3.setVisibility(View.VISIBLE);
                isShowAll=false;
                SetScrollmax();
            }
            // Expanded view: the arrow turns to 270 degrees, the full text shows, and scrollmax is
            // recomputed.
            if(msg.what==MyData.SHOW_ALL_COMMENT){
                productioninfo_Comment_all_or_3.setRotation(270);
                productioninfo_Comment_all.setVisibility(View.VISIBLE);
                productioninfo_Comment_3.setVisibility(View.GONE);
                isShowAll=true;
                SetScrollmax();
            }
            if(msg.what==MyData.PRODUCTION_TAG_UPDATE){
                // One outlined drawable is shared by all chips built in this pass.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(5);
                drawable.setStroke(2,getResources().getColor(R.color.gray));
                drawable.setColor(getResources().getColor(R.color.white));
                for(int i=0;i<list_MyProductionTag.size();i++){
                    // Each tag becomes a padded vertical wrapper around an outlined text chip,
                    // appended to the wrapping tag layout.
                    LinearLayout layout_1= new LinearLayout(context);
                    layout_1.setPadding(FileUtils.dip2px(context,10),FileUtils.dip2px(context,10),FileUtils.dip2px(context,10),FileUtils.dip2px(context,10));
                    layout_1.setOrientation(LinearLayout.VERTICAL);
                    layout_1.setGravity(Gravity.CENTER);
                    TextView textView=new TextView(context);
                    textView.setText(list_MyProductionTag.get(i).getName());
                    textView.setBackgroundDrawable(drawable);
                    textView.setTextColor(getResources().getColor(R.color.gray));
                    textView.setPadding(FileUtils.dip2px(context,13),FileUtils.dip2px(context,2),FileUtils.dip2px(context,13),FileUtils.dip2px(context,2));
                    layout_1.addView(textView);
                    productioninfo_tag_layout.addView(layout_1);
                }
                // Once the chips are added, the description returns to the collapsed view and
                // scrollmax is recomputed.
                productioninfo_Comment_all_or_3.setRotation(90);
                productioninfo_Comment_all.setVisibility(View.GONE);
                productioninfo_Comment_3.setVisibility(View.VISIBLE);
                isShowAll=false;
                SetScrollmax();
            }
            if(msg.what==MyData.USERINFO_UPDATE){
                // Shows the fetched fan count, then posts FOLLOW_STATE_CHANGE with whether
                // IndexActivity already follows this author, so the button gets its first state by
                // the same path as later taps.
                productioninfo_info_fans_num.setText(userinfo.getFans()+"粉丝");
                Message Msg=new Message();
                Msg.what=MyData.FOLLOW_STATE_CHANGE;
                Msg.obj= IndexActivity.IsFollow(userinfo.getID());
                productionInfoHandler.sendMessage(Msg);
            }
            if(msg.what==MyData.FOLLOW_STATE_CHANGE){
                // Shown count adds follow_num: 12 fetched fans after one successful follow shows
                // 13.
                productioninfo_info_fans_num.setText((userinfo.getFans()+follow_num)+"粉丝");
                // True means followed: IndexActivity gains this author if missing, and the button
                // takes the filled style. False removes the author from IndexActivity if present
                // and shows the outlined style. Either way the pending flag clears afterwards.
                if((Boolean) msg.obj){
                    if(!IndexActivity.IsFollow(userid)){
                        IndexActivity.addFollow(userinfo);
                    }
                    productioninfo_info_follow.setBackgroundDrawable(drawablefollow);
                    productioninfo_info_follow.setTextColor(getResources().getColor(R.color.white));
                    productioninfo_info_follow.setPadding(FileUtils.dip2px(context,13),FileUtils.dip2px(context,2),FileUtils.dip2px(context,13),FileUtils.dip2px(context,2));
                    productioninfo_info_follow.setText("已关注");
                    isfollow=true;
                }else{
                    if(IndexActivity.IsFollow(userid)){
                        IndexActivity.removeFollow(userid);
                    }
                    productioninfo_info_follow.setBackgroundDrawable(undrawablefollow);
                    productioninfo_info_follow.setTextColor(getResources().getColor(R.color.green3));
                    productioninfo_info_follow.setText("+ 关注");
                    productioninfo_info_follow.setPadding(FileUtils.dip2px(context,13),FileUtils.dip2px(context,2),FileUtils.dip2px(context,13),FileUtils.dip2px(context,2));
                    isfollow=false;
                }
                isfollowstatechangeing=false;
            }
        }
    }
    /**
     * Registers global layout listeners on the eight views whose sizes matter here. They are never
     * removed, so scrollmax is recomputed after every layout pass, such as image loads, added tags
     * or toggled descriptions.
     */
    public void initScrollmax(){
        productioninfo_title_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SetScrollmax();
            }
        });
        productioninfo_horizontal_list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SetScrollmax();
            }
        });
        productioninfo_Top_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SetScrollmax();
            }
        });
        productioninfo_tag_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SetScrollmax();
            }
        });
        productioninfo_Comment_all_or_3_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SetScrollmax();
            }
        });
        productioninfo_Comment_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SetScrollmax();
            }
        });
        productioninfo_x4_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SetScrollmax();
            }
        });
        productioninfo_info_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SetScrollmax();
            }
        });
    }
    /**
     * Sums the section heights, subtracts the screen height and adds 2 dp: sections totalling 2600
     * on a 1920-pixel screen give 680 plus 2 dp. The tag layout contributes its Layput_Height
     * field, not getHeight.
     */
    public void SetScrollmax(){
        scrollmax=productioninfo_Top_layout.getHeight()
                +productioninfo_tag_layout.Layput_Height
                +productioninfo_Comment_all_or_3_layout.getHeight()
                +productioninfo_Comment_layout.getHeight()
                +productioninfo_x4_layout.getHeight()
                +productioninfo_info_layout.getHeight()
                +productioninfo_horizontal_list.getHeight()
                -dm.heightPixels
                +FileUtils.dip2px(context,2);
    }

    /**
     * Shared ACTION_UP handler that dispatches by view ID; it always returns false, so the touch
     * is not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            Message Msg=new Message();
            switch (v.getId()) {
                // Both description-toggle IDs flip between the collapsed and full text, like the
                // ACTION_DOWN listener set in init.
                case R.id.productioninfo_Comment_all_or_3_MyClickLayout:
                    if(isShowAll){
                        Msg.what=MyData.SHOW_3_COMMENT;
                        productionInfoHandler.sendMessage(Msg);
                    }else{
                        Msg.what=MyData.SHOW_ALL_COMMENT;
                        productionInfoHandler.sendMessage(Msg);
                    }
                    break;
                case R.id.productioninfo_Comment_all_or_3:
                    if(isShowAll){
                        Msg.what=MyData.SHOW_3_COMMENT;
                        productionInfoHandler.sendMessage(Msg);
                    }else{
                        Msg.what=MyData.SHOW_ALL_COMMENT;
                        productionInfoHandler.sendMessage(Msg);
                    }
                    break;
                case R.id.productioninfo_info_follow_layout:
                    // Following needs a non-empty login token; without one, a toast asks the user
                    // to log in.
                    if(!(IndexActivity.token==null||IndexActivity.token.equals(""))){
                        // Ignored while a request is pending or when the author is the logged-in
                        // user. The flag is set before the thread starts, so a quick second tap is
                        // dropped.
                        if(!isfollowstatechangeing&&userid!= IndexActivity.userinfo_login.getID()){
                            isfollowstatechangeing=true;
                            // Sends follow or unfollow based on the current button state, with the
                            // token as a header and the author as TargetID.
                            if(!isfollow){
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String,Object> params=new HashMap<String,Object>();
                                        params.put("TargetID",userid);
                                        Map<String,Object> handers=new HashMap<String,Object>();
                                        handers.put("token",IndexActivity.token);
                                        JsonData jsonData=HttpClientHelper.sendPost2("https://api.kidsapp.example/api/DesignFollow/Follow",params,handers,null,"UTF-8");
                                        Message Msg=new Message();
                                        Msg.what=MyData.FOLLOW_STATE_CHANGE;
                                        // On success the button switches to "following" and
                                        // follow_num rises by one. On failure or no reply msg.obj
                                        // keeps the button showing "not following".
                                        if(jsonData!=null&&jsonData.getState().equals("Success")){
                                            Msg.obj=true;
                                            follow_num++;
                                        }else{
                                            Msg.obj=false;
                                        }
                                        productionInfoHandler.sendMessage(Msg);
                                    }
                                }).start();
                            }else{
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String,Object> params=new HashMap<String,Object>();
                                        params.put("TargetID",userid);
                                        Map<String,Object> handers=new HashMap<String,Object>();
                                        handers.put("token",IndexActivity.token);
                                        JsonData jsonData=HttpClientHelper.sendPost2("https://api.kidsapp.example/api/DesignFollow/UnFollow",params,handers,null,"UTF-8");
                                        Message Msg=new Message();
                                        Msg.what=MyData.FOLLOW_STATE_CHANGE;
                                        // On success, the button switches to not following and
                                        // follow_num drops by one; on failure or no reply, msg.obj
                                        // keeps it showing following.
                                        if(jsonData!=null&&jsonData.getState().equals("Success")){
                                            Msg.obj=false;
                                            follow_num--;
                                        }else{
                                            Msg.obj=true;
                                        }
                                        productionInfoHandler.sendMessage(Msg);
                                    }
                                }).start();
                            }
                        }
                    }else {
                        Toast.makeText(context, "请登录后尝试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Avatar area opens the author's page, the same as the avatar image click.
                case R.id.productioninfo_info_photo_layout:
                    intent=new Intent(ProductionInfoActivity.this,UserPageActivity.class);
                    intent.putExtra("Userid",thisProductionData.getUserID());
                    startActivity(intent);
                    break;
                // Collection is handled by the handler through PRODUCTION_COLLECTION_CLICK.
                case R.id.productioninfo_collection_layout:
                    Msg.what=MyData.PRODUCTION_COLLECTION_CLICK;
                    productionInfoHandler.sendMessage(Msg);
                    break;
                // Same share text and chooser as the title share button.
                case R.id.productioninfo_share_layout:
                    Intent intent=new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                    intent.putExtra(Intent.EXTRA_TEXT, "示例应用 - "+thisProductionData.getProjectName()+"   https://ide.kidsapp.example/#/phone?id="+thisProductionData.getID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getTitle()));
                    break;
            }
        }
        return false;
    }
    /**
     * Back key sends BACK_INDEX with arg1 of -1 to IndexActivity's handler and finishes. Returning
     * true for back keeps the default back action from also running, while other keys go to the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Message message=new Message();
            message.what=MyData.BACK_INDEX;
            message.arg1=-1;
            IndexActivity.indexHandler.sendMessage(message);
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    /**
     * Clears IndexActivity.IsStartIntent, and releases instance only when it still refers to this
     * object, so an older page closing leaves a newer one registered.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        super.setContentView(R.layout.activity_null);
        if(IndexActivity.IsStartIntent){
            IndexActivity.IsStartIntent=false;
        }
        if(instance==this){
            instance=null;
        }
    }
}
