/*
 * Shows a screen with a banner carousel, a paged list of ProductionData rows and a row of tabs
 * that lead back to IndexActivity. Banner links and list pages are fetched on worker threads.
 * Those threads post their results to ProductionTypeHandler, which changes the views on the main
 * thread. PageIndex and PageCountMax are shared by the loaders and the handler, and together they
 * decide whether another page of eight rows is requested. onCreate must call initProduction_Type
 * before it builds the tabs, because the title bar view is looked up there.
 */
package com.example.qbcode.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.qbcode.message.R;
import com.example.qbcode.message.example.JsonData;
import com.example.qbcode.message.example.MyData;
import com.example.qbcode.message.example.ProductionData;
import com.example.qbcode.message.example.SqlData;
import com.example.qbcode.message.utils.FileUtils;
import com.example.qbcode.message.utils.GsonTools;
import com.example.qbcode.message.utils.HttpClientHelper;
import com.example.qbcode.message.utils.HttpDownloader;
import com.example.qbcode.message.utils.JsonTools;
import com.example.qbcode.message.utils.MyImageView;
import com.example.qbcode.message.utils.MyImgScroll;
import com.example.qbcode.message.utils.MyMoreListView;
import com.example.qbcode.message.utils.MyVerticalScrollView;
import com.example.qbcode.message.utils.ProductionList_hx8_or_vx8_Adapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductionRankActivity extends Activity {
	private FileUtils fileUtils;
	private String SDCardRoot;
	/**
	 * Set in onCreate to the SD card root plus "CACHE" and a separator; the banner images are
	 * cached here as 4_1.jpg, 4_2.jpg and so on.
	 */
	public static String cachedir;
	
	public static Context context;
	/**
	 * Set in onCreate and cleared to null in onDestroy.
	 */
	public static ProductionRankActivity instance;


	private Animation circle_anim;

	private MyImageView productionrank_listview_loading;// 加载...
	private LinearLayout productionrank_listview_loading_layout;
	private LinearLayout productionrank_page_MyMoreListView_layout;

	private MyImgScroll productionrank_page_MyImgScroll;
	private MyMoreListView productionrank_page_MyMoreListView;
	private MyVerticalScrollView productionrank_page_MyVerticalScrollView;

	private ProductionTypeHandler productionTypeHandler;
	/**
	 * Total row count reported by the server. It only ever moves down from its start value, so it
	 * caps how many pages are requested.
	 */
	private int PageCountMax;
	/**
	 * Number of the last page requested. It is 0 before the first load and counts from 1, and it
	 * goes back by one when a load returns nothing.
	 */
	private int PageIndex;
	private DisplayMetrics dm;
	private LinearLayout productionrank_page_vb;
	private List<View> productionrank_page_list_View;

	private List<String> productionrank_page_imgurlList;
	private List<String> productionrank_page_urlList;
	private ProductionList_hx8_or_vx8_Adapter productionrank_page_ProductionList_hx8_or_vx8_Adapter;
	/**
	 * One inner list per loaded page, in arrival order; the adapter holds this same list, so
	 * adding a page and notifying is enough to show it.
	 */
	private List<List<ProductionData>> productionrank_page_listdata;
	Intent intent;
	
	private String SortStr="";
	private String MySearchParam;
	
	 private LinearLayout productionrank_title;

	 /**
	  * Each tab takes a quarter of the screen width.
	  */
	 private RelativeLayout[] indexview_titleList_tab=new RelativeLayout[4];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		context = getApplicationContext();
		 fileUtils = new FileUtils(context);
		 SDCardRoot = fileUtils.getSDCardRoot();
		 cachedir = SDCardRoot +"CACHE"+ File.separator;
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.productionrank_page);
	
		PageIndex = 0;
		PageCountMax = 9999;
		context = getApplicationContext();
		productionTypeHandler = new ProductionTypeHandler();
		dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
		LinearInterpolator interpolator = new LinearInterpolator();
		circle_anim.setInterpolator(interpolator);
		SortStr=getIntent().getStringExtra("SortStr");
		MySearchParam=getIntent().getStringExtra("MySearchParam");
		// Looks up productionrank_title and the other views, so it has to run before the loop
		// below reads the title bar's height.
		initProduction_Type();
		
		for(int i=0;i<IndexActivity.indexview_titleList.size();i++) {
    		indexview_titleList_tab[i]=new RelativeLayout(context);
    		LinearLayout layout_1=new LinearLayout(context);
    		layout_1.setBackgroundColor(IndexActivity.index_ViewPagerIndicator.getTabBackgroundColor());
    		layout_1.setPadding(0, 8, 0, 8);
    		layout_1.setOrientation(LinearLayout.VERTICAL);
    		layout_1.setGravity(Gravity.CENTER);
    		ImageView img_1=new ImageView(context);
    		img_1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    		TextView tv_1=new TextView(context);
    		tv_1.setGravity(Gravity.CENTER);
    		tv_1.setText(IndexActivity.indexview_titleList.get(i));
    		tv_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,IndexActivity. index_ViewPagerIndicator.getTabTextSize());
    		layout_1.addView(img_1);
    		layout_1.addView(tv_1);
    		ViewGroup.LayoutParams l1=tv_1.getLayoutParams();
    		ViewGroup.LayoutParams l2=img_1.getLayoutParams();
    		// The 16 is the 8 px top and 8 px bottom padding of layout_1. The text gets half of
    		// what remains and the image gets the rest, so a 101 px title gives 85, text 42 and
    		// image 43.
    		l1.height=(productionrank_title.getLayoutParams().height-16)/2;
    		l1.width=dm.widthPixels/4;
    		l2.height=productionrank_title.getLayoutParams().height-16-l1.height;
    		l2.width=dm.widthPixels/4;
    		tv_1.setLayoutParams(l1);
    		img_1.setLayoutParams(l2);
    		// Takes every second entry of the image list: tab 0 uses entry 0 and tab 1 uses entry
    		// 2.
    		img_1.setImageResource(Integer.valueOf(IndexActivity.indexview_imageList.get(i*2)));
    		tv_1.setTextColor(IndexActivity.index_ViewPagerIndicator.getTabTextColor());
    		productionrank_title.addView(indexview_titleList_tab[i]);
    		indexview_titleList_tab[i].addView(layout_1);
    		final int finalI = i;
    		indexview_titleList_tab[i].setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				 // Tells IndexActivity which tab was picked, then brings its existing instance
    				 // forward, clearing whatever sits above it, and closes this screen.
    				 Message message = new Message();  
    		    	 message.what = MyData.BACK_INDEX;  
    		    	 message.arg1=finalI;
    		    	 IndexActivity.indexHandler.sendMessage(message); 
    		    	 Intent intent=new Intent(ProductionRankActivity.this,IndexActivity.class);
    		    	 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		    	 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		    	 startActivity(intent);
    		    	 finish();
    		    	
    			}
    		});
    		
    	}
		
		
	}
	private void initProduction_Type() {
		PageCountMax = 999;
		PageIndex = 0;

		productionrank_page_MyVerticalScrollView = (MyVerticalScrollView) findViewById(R.id.productionrank_page_MyVerticalScrollView);
		productionrank_title = (LinearLayout) findViewById(R.id.productionrank_title);
		productionrank_page_MyImgScroll = (MyImgScroll) findViewById(R.id.productionrank_page_MyImgScroll);
		productionrank_page_vb = (LinearLayout) findViewById(R.id.productionrank_page_vb);
		productionrank_listview_loading_layout = (LinearLayout) findViewById(R.id.productionrank_listview_loading_layout);
		productionrank_listview_loading = (MyImageView) findViewById(R.id.productionrank_listview_loading);
		productionrank_page_MyMoreListView_layout = (LinearLayout) findViewById(R.id.productionrank_page_MyMoreListView_layout);
		productionrank_page_MyMoreListView = (MyMoreListView) findViewById(R.id.productionrank_page_MyMoreListView);
		productionrank_title.setBackgroundColor(getResources().getColor(R.color.green3));

		ViewGroup.LayoutParams myPager_layoutParams = productionrank_page_MyImgScroll.getLayoutParams();
		myPager_layoutParams.width = dm.widthPixels;
		// The banner is 40% as tall as it is wide, so a 1080 px screen gives a 432 px banner.
		myPager_layoutParams.height = (int) (dm.widthPixels * 0.4);
		productionrank_page_MyImgScroll.setLayoutParams(myPager_layoutParams);

		productionrank_page_imgurlList = new ArrayList<String>();
		productionrank_page_urlList = new ArrayList<String>();
		productionrank_page_list_View = new ArrayList<View>();
		new Thread(new Runnable() {// 更新广告图片数据
			public void run() {
				// Tries at most ten numbered link files and stops at the first one that is missing
				// or empty. Each text found becomes a click target, and the .jpg with the same
				// number becomes its image, so both lists stay index-aligned.
				for (int i = 0; i < 10; i++) {
					String advurl = HttpDownloader.openFile("http://img.example/AppImage/4_" + (i + 1) + ".txt");
					if (advurl == null || advurl.length() == 0) {
						break;
					}
					productionrank_page_urlList.add(advurl);
					productionrank_page_imgurlList.add("http://img.example/AppImage/4_" + (i + 1) + ".jpg");

				}
				Message message = new Message();
				message.what = MyData.ADVERTISEMENT_UPDATE;
				productionTypeHandler.sendMessage(message);

			}
		}).start();

		// Both the list and the loading spinner fill the screen below the status bar and title, so
		// 1920 − 60 − 150 gives 1710 px.
		productionrank_page_MyMoreListView_layout.getLayoutParams().height = dm.heightPixels
				- FileUtils.getStatusBarHeight(context) - productionrank_title.getLayoutParams().height;
		productionrank_page_MyMoreListView_layout.getLayoutParams().width = dm.widthPixels;
		productionrank_listview_loading_layout.getLayoutParams().height = dm.heightPixels
				- FileUtils.getStatusBarHeight(context) - productionrank_title.getLayoutParams().height;
		productionrank_listview_loading_layout.getLayoutParams().width = dm.widthPixels;
		productionrank_page_MyMoreListView_layout.setVisibility(View.GONE);
		productionrank_listview_loading_layout.setVisibility(View.VISIBLE);
		if (circle_anim != null) {
			productionrank_listview_loading.setAnimation(circle_anim);
		}

		productionrank_page_MyMoreListView.setScrollViewParent(productionrank_page_MyVerticalScrollView);
		productionrank_page_listdata = new ArrayList<List<ProductionData>>();
		productionrank_page_ProductionList_hx8_or_vx8_Adapter = new ProductionList_hx8_or_vx8_Adapter(context,
				productionrank_page_listdata, productionTypeHandler);
		productionrank_page_MyMoreListView.requestLayout();

		productionrank_page_MyMoreListView.setFocusable(false);
		productionrank_page_MyMoreListView.setDividerHeight(0);// 设置分割线高度
		productionrank_page_MyMoreListView.setDivider(null);// 设置分割线背景
		productionrank_page_MyMoreListView.setLoadMore_Down(true);
		productionrank_page_MyMoreListView.setLoadMoreListen(new MyMoreListView.OnLoadMore() {
			@Override
			public void loadMore() {

				// Asks only while the rows already requested fall short of the total: with 20
				// rows, page 2 gives 16 < 20 and loads page 3, and page 3 gives 24 < 20, which is
				// false.
				if (PageIndex * 8 < PageCountMax) {
					LoadMordProduction();
				}
			}
		});
		productionrank_page_MyMoreListView.setAdapter(productionrank_page_ProductionList_hx8_or_vx8_Adapter);

		// Loads page 1. When it arrives, the handler loads page 2.
		LoadMordProduction();
	}

	private void LoadMordProduction() {
		// The counter is bumped on the calling thread before the worker starts. The worker asks
		// for the page it was started for.
		PageIndex++;
		final int page = PageIndex;
			new Thread(new Runnable() {// 加载下一页作品列表
				public void run() {
					Map<String, Object> params = new HashMap<String, Object>();
					// The page size of 8 matches the 8 used in the PageIndex * 8 checks.
					params.put("PageSize", 8);
					params.put("PageIndex", page);
					if(!MySearchParam.equals("")) {
						params.put("SearchParam", MySearchParam);
					}
					if(!SortStr.equals("")) {
						params.put("SortStr", SortStr);
					}
					
					JsonData jsonData = HttpClientHelper.sendGet2("https://api.example/api/DataProject/List",
							params, null, "UTF-8");

					if (jsonData != null) {
				

						// The response data is turned back into a JSON string and parsed as
						// SqlData, which carries the total count and the rows; the rows are then
						// parsed the same way.
						SqlData sql_Data = GsonTools
								.getObjet(JsonTools.createJsonString(jsonData.getData()), SqlData.class);
						// Keeps the smaller value, so a count above the start value of 999 leaves
						// the cap at 999.
						if (PageCountMax > sql_Data.getCount()) {
							PageCountMax = sql_Data.getCount();
						}

						List<ProductionData> list = new ArrayList<ProductionData>();
					
						list = GsonTools.getObjetlist(JsonTools.createJsonString(sql_Data.getData()),
								ProductionData.class);
			

						Message Msg = new Message();
						Msg.what = MyData.PRODUCTION_LIST_UPDATE;
						Msg.obj = list;
						productionTypeHandler.sendMessage(Msg);
					} else {
						// With no response the message carries no list, and the handler treats
						// that as a failed page.
						Message Msg = new Message();
						Msg.what = MyData.PRODUCTION_LIST_UPDATE;
						productionTypeHandler.sendMessage(Msg);
					}

				}
			}).start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(keyCode==KeyEvent.KEYCODE_BACK){
				 // Sends −1 rather than a tab index, so IndexActivity can tell a back press from a
				 // tab click.
				 Message message = new Message();  
		    	 message.what = MyData.BACK_INDEX;  
		    	 message.arg1=-1;
		    	 IndexActivity.indexHandler.sendMessage(message); 
		    	 finish();
				    
			
		}
		// Back is taken here; other keys go on to their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		super.setContentView(R.layout.activity_null);
	
		// Resets IndexActivity's IsStartIntent flag when it is set.
		if(IndexActivity.IsStartIntent) {
			IndexActivity.IsStartIntent=false;
		}
	
		// Stops the banner timer and drops the banner views, so the carousel no longer drives this
		// closed screen.
		productionrank_page_MyImgScroll.stopTimer();
		productionrank_page_MyImgScroll.removeAllViews();
		productionrank_page_list_View.removeAll(productionrank_page_list_View);
		instance = null;
	}

	public class ProductionTypeHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == MyData.PRODUCTION_LIST_UPDATE) {
				// The messages LoadMordProduction sends leave arg1 at its default of 0, so they
				// always pass this check.
				int type = msg.arg1;
				if (type >= 0) {
					List<ProductionData> list = (List<ProductionData>) msg.obj;
					// Without rows the page was not had: the spinner stops, the page index goes
					// back and the list can ask for that page again.
					if (list == null) {
						PageIndex--;
						productionrank_listview_loading_layout.setVisibility(View.GONE);
						productionrank_listview_loading.clearAnimation();
						productionrank_page_MyMoreListView.onLoadComplete();
						return;
					}

					productionrank_page_MyMoreListView_layout.setVisibility(View.VISIBLE);
					productionrank_listview_loading_layout.setVisibility(View.GONE);
					productionrank_listview_loading.clearAnimation();
					productionrank_page_listdata.add(list);
					productionrank_page_MyMoreListView.requestLayout();
					productionrank_page_ProductionList_hx8_or_vx8_Adapter.notifyDataSetChanged();
					productionrank_page_MyMoreListView.onLoadComplete();
					// The first page triggers the second right away, so the screen opens with up
					// to 16 items. With a total of 12, page 1 gives 8 < 12 and loads page 2. After
					// page 2, 16 < 12 is false and loading stops. The list loads no more until
					// page 2 has arrived, so the pages come in their order.
					if (PageIndex * 8 < PageCountMax && PageIndex == 1) {
						productionrank_page_MyMoreListView.isLoading = true;
						LoadMordProduction();
					}

				}
			}
			if (msg.what == MyData.PRODUCTION_PLAY) {
				// The row is passed on to ProductionInfoActivity as the string it arrived in.
				Intent intent = new Intent(ProductionRankActivity.this, ProductionInfoActivity.class);
				intent.putExtra("Production", (String) msg.obj);
				startActivity(intent);
			}
			
			if (msg.what == MyData.PRODUCTION_COLLECTION_CLICK) {
				ProductionData productionData = (ProductionData) msg.obj;
				// Collection handling belongs to IndexActivity, which gets this handler passed
				// along with the row.
				IndexActivity.ClickCollection(productionData, productionTypeHandler);

			}
			// Redraws the list so that changed row data shows up.
			if (msg.what == MyData.PRODUCTION_COLLECTION_UPDATE) {
				productionrank_page_MyMoreListView.requestLayout();
				productionrank_page_ProductionList_hx8_or_vx8_Adapter.notifyDataSetChanged();
			}
			
			// Banners that come after the screen was closed start no timer.
			if (msg.what == MyData.ADVERTISEMENT_UPDATE && !isDestroyed()) {
			
				for (int i = 0; i < productionrank_page_imgurlList.size(); i++) {

					// Each banner image loads from its URL and is cached under cachedir with its
					// number, so banner 1 uses 4_1.jpg.
					MyImageView imageView = new MyImageView(context);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageURL(productionrank_page_imgurlList.get(i),
							cachedir+"4_"+(i+1)+".jpg");
					productionrank_page_list_View.add(imageView);

					productionrank_page_vb.removeAllViews();
					productionrank_page_MyImgScroll.start(ProductionRankActivity.this, productionrank_page_list_View,
							4000,  productionrank_page_vb, productionTypeHandler);

				}
				// The page indicator is hidden when there are zero or one banners.
				if (productionrank_page_imgurlList.size() <= 1) {
			    productionrank_page_vb.setVisibility(View.GONE);
				}
			}
			if(msg.what==MyData.MYIMGSCROLL_CLICK) {
				// msg.arg1 is the banner's position in urlList, and a link opens only if it is
				// longer than three characters, so short placeholder texts do nothing.
				if (productionrank_page_urlList.get(msg.arg1).length() > 3) {
					intent = new Intent(ProductionRankActivity.this, ProductionActivity.class);
					intent.putExtra("URL", productionrank_page_urlList.get(msg.arg1));
					startActivity(intent);
				}
			}

		}
	}

}
