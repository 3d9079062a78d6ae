/*
 * Shows a search screen for production entries: a row of navigation tabs copied from the index
 * screen, a search box with a button, and a paged list filled from a server. Pressing search
 * builds a nested filter, turns it into the search parameter string, raises SearchIndex, clears
 * the loaded pages and starts loading page 1. LoadMordProduction fetches one page of 8 rows on a
 * worker thread and posts it to ProductionTypeHandler. The handler drops results tagged with an
 * older SearchIndex, appends pages to the adapter and requests page 2 right after page 1; later
 * pages come from the list's load-more callback. PageIndex, PageCountMax and SearchIndex are the
 * state these paths share.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.qbcode.message.R;
import com.example.qbcode.message.example.JsonData;
import com.example.qbcode.message.example.MyData;
import com.example.qbcode.message.example.MySearchParam;
import com.example.qbcode.message.example.ProductionData;
import com.example.qbcode.message.example.SqlData;
import com.example.qbcode.message.utils.FileUtils;
import com.example.qbcode.message.utils.GsonTools;
import com.example.qbcode.message.utils.HttpClientHelper;
import com.example.qbcode.message.utils.HttpDownloader;
import com.example.qbcode.message.utils.JsonTools;
import com.example.qbcode.message.utils.MyImageView;
import com.example.qbcode.message.utils.MyMoreListView;
import com.example.qbcode.message.utils.ProductionList_hx8_or_vx8_Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//搜索页面类
public class ProductionSouActivity extends Activity{
    public static Context context;
	public static ProductionSouActivity instance;
	//生产顶部头
	private LinearLayout productionrank_title;
	//生产顶部4个操作位
	private RelativeLayout[] indexview_titleList_tab = new RelativeLayout[4];
	//Handler
	private ProductionTypeHandler productionTypeHandler;


	//生产模块
	//适配器
	private ProductionList_hx8_or_vx8_Adapter production_sou_page_ProductionList_hx8_or_vx8_Adapter;
	//数据
	private List<List<ProductionData>> production_sou_page_listdata;
	/**
	 * Spinner animation for the loading image; onCreate gives it a linear interpolator so the
	 * rotation speed stays constant.
	 */
	private Animation circle_anim;
	private MyImageView production_sou_listview_loading;
	private LinearLayout production_sou_listview_loading_layout;
	//列表
	private MyMoreListView production_sou_page_MyMoreListView;
	//列表像
	private LinearLayout production_sou_page_MyMoreListView_layout;
	/**
	 * Number of the last page requested. LoadMordProduction raises it before use, so pages are
	 * 1-based and 0 means none has been requested yet.
	 */
	private int PageIndex;
	/**
	 * Upper bound on the total row count. It starts as a large value (9999, then 999), is lowered
	 * to the server's count, and loading goes on while PageIndex*8 is below it.
	 */
	private int PageCountMax;
	//搜索次数：旧搜索的页不再加入
	private int SearchIndex;
	/**
	 * Screen metrics, used to give each tab a quarter of the width and to size the list and
	 * loading areas.
	 */
	private DisplayMetrics dm;
	//搜素
	private EditText production_sou_EditText;
	/**
	 * Text read from the search box at the moment the button is clicked.
	 */
	private String text;
	//焦点
	private InputMethodManager imm;
	//搜索
	private ImageView production_sou_search;
	//搜素条件布局
	private LinearLayout production_sou_searchtitle;
	//搜索条件
	private String MySearchParam;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		instance = this;
		context = getApplicationContext();
		// requestWindowFeature must be called before setContentView, or Android throws; that is
		// why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.production_sou_page); 
		// These starting values are set again by initProduction_Sou, which lowers PageCountMax to
		// 999.
		PageIndex=0;
		PageCountMax=9999;
		context=this.getApplicationContext();
		productionTypeHandler=new ProductionTypeHandler();
		// The new DisplayMetrics is replaced at once by the instance from the resources.
		dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
		LinearInterpolator interpolator = new LinearInterpolator();
		circle_anim.setInterpolator(interpolator);
		//生产顶部头
		productionrank_title =(LinearLayout) findViewById(R.id.productionrank_title);
		//原型搜索
		production_sou_EditText=(EditText) findViewById(R.id.production_sou_EditText);
	    //绑定事件获取焦点
	    imm = (InputMethodManager) context.getSystemService(ProductionSouActivity.INPUT_METHOD_SERVICE);
		production_sou_EditText.setFocusable(true);
		production_sou_EditText.setFocusableInTouchMode(true);
		imm.showSoftInput(production_sou_EditText, InputMethodManager.SHOW_FORCED);
	    //搜索按钮
	    production_sou_search=(ImageView) findViewById(R.id.production_sou_search);
	    production_sou_searchtitle=(LinearLayout) findViewById(R.id.production_sou_searchtitle);
		//导航栏
		for(int i=0;i<IndexActivity.indexview_titleList.size();i++)
		{
			// One tab is built for each title in IndexActivity.indexview_titleList, and the tab
			// array has room for four, so that list must hold at most four titles.
			indexview_titleList_tab[i]=new RelativeLayout(context);
			LinearLayout indexview_titleList_ly=new LinearLayout(context);
			indexview_titleList_ly.setBackgroundColor(IndexActivity.index_ViewPagerIndicator.getTabBackgroundColor());
			indexview_titleList_ly.setPadding(0,8, 0, 8);
			indexview_titleList_ly.setOrientation(LinearLayout.VERTICAL);
			indexview_titleList_ly.setGravity(Gravity.CENTER);
			ImageView indexview_titleList_img=new ImageView(context);
			//设置居中显示
			indexview_titleList_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			TextView indexview_titleList_tv=new TextView(context);
			//设置居中显示
			indexview_titleList_tv.setGravity(Gravity.CENTER);
			indexview_titleList_tv.setText(IndexActivity.indexview_titleList.get(i));
			indexview_titleList_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,IndexActivity.index_ViewPagerIndicator.getTabTextSize());
			// Both children are added before their layout params are read below, because a view
			// only gets params once it has a parent; reading them earlier would give null.
			indexview_titleList_ly.addView(indexview_titleList_img);
			indexview_titleList_ly.addView(indexview_titleList_tv);
			//文字设置高度
			ViewGroup.LayoutParams tab_textparams=indexview_titleList_tv.getLayoutParams();		
			ViewGroup.LayoutParams tab_imageparams=indexview_titleList_img.getLayoutParams();
			//文字高度设置
			tab_textparams.height=(productionrank_title.getLayoutParams().height-16)/2;
			//文字宽度设置
			tab_textparams.width=dm.widthPixels/4;
			//图片高度设置
			tab_imageparams.height=productionrank_title.getLayoutParams().height-16-tab_textparams.height;
			//图片宽度设置
			tab_imageparams.width=dm.widthPixels/4;

			// Heights come from the header height minus 16 for the 8 px top and bottom padding: a
			// header of 101 gives a text height of 85/2 = 42 and an image height of 85 - 42 = 43.
			indexview_titleList_tv.setLayoutParams(tab_textparams);
			indexview_titleList_img.setLayoutParams(tab_imageparams);
			//设置图标
			indexview_titleList_img.setImageResource(Integer.valueOf(IndexActivity.indexview_imageList.get(i*2)));
			//设置颜色
			indexview_titleList_tv.setTextColor(IndexActivity.index_ViewPagerIndicator.getTabTextColor());
			//布局操作
			productionrank_title.addView(indexview_titleList_tab[i]);
			//布局添加
			indexview_titleList_tab[i].addView(indexview_titleList_ly);
			// The loop variable changes on each pass, so the listener captures this final copy of
			// the tab's position.
			final int finalI = i;
			indexview_titleList_tab[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//导航
					Message message = new Message();
					// The index screen's handler is told which tab was pressed before that screen
					// is brought back.
					message.what = MyData.BACK_INDEX;
					message.arg1 = finalI;
					IndexActivity.indexHandler.sendMessage(message);
					// CLEAR_TOP together with SINGLE_TOP returns to the IndexActivity already on
					// the stack instead of starting a new one, and finish closes this search
					// screen.
					Intent intent = new Intent(ProductionSouActivity.this,IndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}
			});
		}
		//初始化
		initProduction_Sou();
		//搜索
		production_sou_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				text=production_sou_EditText.getText().toString();
				// An empty search box does nothing; there is no request and the list is left as it
				// is.
				if(text.length()!=0){
					// The filter is [IsRelease = true, Version = "V3", and-group(ProjectName like
					// text, or TrueName like text)]. The text is URL-encoded as UTF-8 and wrapped
					// in single quotes.
					List<MySearchParam> list= new ArrayList<MySearchParam> ();
					MySearchParam mySearchParam_Name=new MySearchParam();
					List<MySearchParam> mylist=new ArrayList<MySearchParam> ();
					mySearchParam_Name.setOption("and");
					mySearchParam_Name.setFieldName("ProjectName");
					mySearchParam_Name.setCondition("like");
					mySearchParam_Name.setValue("'"+HttpDownloader.getUtf8Url(text)+"'");
					MySearchParam mySearchParam_TrueName=new MySearchParam();
					mySearchParam_TrueName.setOption("or");
					mySearchParam_TrueName.setFieldName("TrueName");
					mySearchParam_TrueName.setCondition("like");
					mySearchParam_TrueName.setValue("'"+HttpDownloader.getUtf8Url(text)+"'");
					mylist.add(mySearchParam_Name);
					mylist.add(mySearchParam_TrueName);
					MySearchParam mySearchParam_Name_Child=new MySearchParam();
					mySearchParam_Name_Child.setChild(mylist);
					mySearchParam_Name_Child.setOption("and");
					MySearchParam mySearchParam_IsRelease=new MySearchParam();
					mySearchParam_IsRelease.setOption("and");
					mySearchParam_IsRelease.setFieldName("IsRelease");
					mySearchParam_IsRelease.setCondition("=");
					mySearchParam_IsRelease.setValue(true);
					MySearchParam mySearchParam_Type=new MySearchParam();
					mySearchParam_Type.setOption("and");
					mySearchParam_Type.setFieldName("Version");
					mySearchParam_Type.setCondition("=");
					mySearchParam_Type.setValue("\"V3\"");
					list.add(mySearchParam_IsRelease);
					list.add(mySearchParam_Type);
					list.add(mySearchParam_Name_Child);
					// The string comes from the list's toString, which puts ", " between elements,
					// so the replace turns those separator spaces into %20 along with any others.
					String searchParam=list.toString();
					searchParam=searchParam.replaceAll(" ", "%20");
					MySearchParam=searchParam;
					// Paging starts again for the new search, and raising SearchIndex makes the
					// handler ignore pages still arriving from earlier searches.
					PageIndex=0;
					PageCountMax=999;
					SearchIndex++;
					// The request starts before the old pages are cleared. The clear still comes
					// first, because a new page is only appended by the handler, which runs on
					// this same thread after this click returns.
					LoadMordProduction();
					// Removing a list's elements from itself empties it.
					production_sou_page_listdata.removeAll(production_sou_page_listdata);
					production_sou_page_MyMoreListView_layout.setVisibility(View.GONE);
					production_sou_listview_loading_layout.setVisibility(View.VISIBLE);
					if (circle_anim != null) {
						production_sou_listview_loading.setAnimation(circle_anim);
					}
				}
			}
		});
	}
	//生产:初始化
	private void initProduction_Sou()
	{
		// This is a second attempt at raising the keyboard after 500 ms, since the earlier call in
		// onCreate may run before the window has focus. It runs on the Timer's thread, not the UI
		// thread; the task cancels the timer, so that thread ends once it has run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				InputMethodManager inputManager = (InputMethodManager) production_sou_EditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(production_sou_EditText, 0);
				timer.cancel();
			}
		}, 500);
		 // Paging starts from nothing; no page is requested here, so loading begins with a search.
		 PageCountMax=999;
		 PageIndex=0;
		//LinearLayout
		production_sou_listview_loading_layout=(LinearLayout) findViewById(R.id.production_sou_listview_loading_layout);
		//Iamge
		production_sou_listview_loading=(MyImageView) findViewById(R.id.production_sou_listview_loading);
		//MyMoreListView_layout
		production_sou_page_MyMoreListView_layout=(LinearLayout) findViewById(R.id.production_sou_page_MyMoreListView_layout);
		//MyMoreListView
		production_sou_page_MyMoreListView=(MyMoreListView)findViewById(R.id.production_sou_page_MyMoreListView);
		//动态加载渲染
		ViewGroup.LayoutParams myPager_layoutParams = production_sou_listview_loading_layout.getLayoutParams();
		// Both values set here are replaced a few lines down by the full screen width and the
		// remaining screen height.
		myPager_layoutParams.width=dm.widthPixels;
		myPager_layoutParams.height=(int)(dm.widthPixels*0.4);
		production_sou_listview_loading_layout.setLayoutParams(myPager_layoutParams);

		//高度 ;
		production_sou_listview_loading_layout.getLayoutParams().height=dm.heightPixels-FileUtils.getStatusBarHeight(context)-productionrank_title.getLayoutParams().height-production_sou_searchtitle.getLayoutParams().height;
		// The loading area and the list area get the same height: screen height minus status bar,
		// header and search bar. For example 1920 - 60 - 150 - 120 = 1590.
		production_sou_listview_loading_layout.getLayoutParams().width=dm.widthPixels;
		production_sou_page_MyMoreListView_layout.getLayoutParams().height=dm.heightPixels-FileUtils.getStatusBarHeight(context)-productionrank_title.getLayoutParams().height-production_sou_searchtitle.getLayoutParams().height;
		production_sou_page_MyMoreListView_layout.getLayoutParams().width=dm.widthPixels;


		// The loading area stays shown and the list stays hidden until the first page of a search
		// arrives.
		production_sou_page_MyMoreListView_layout.setVisibility(View.GONE);
		production_sou_listview_loading_layout.setVisibility(View.VISIBLE);
		// Each element of the data list is one page of up to 8 rows. The adapter gets the same
		// handler, which is where PRODUCTION_PLAY and collection messages are handled.
		production_sou_page_listdata=new ArrayList<List<ProductionData>>();
		production_sou_page_ProductionList_hx8_or_vx8_Adapter=new ProductionList_hx8_or_vx8_Adapter(context,production_sou_page_listdata,productionTypeHandler);
		production_sou_page_MyMoreListView.requestLayout();
		production_sou_page_MyMoreListView.setFocusable(false);
		production_sou_page_MyMoreListView.setDividerHeight(0);
		production_sou_page_MyMoreListView.setDivider(null);
		production_sou_page_MyMoreListView.setLoadMore_Down(true);
		production_sou_page_MyMoreListView.setLoadMoreListen(new MyMoreListView.OnLoadMore()
		{
			@Override
			public void loadMore()
			{
				// With a count of 20, page 3 is still requested (2*8 = 16 < 20), but after it 3*8
				// = 24 stops further requests.
				if(PageIndex*8<PageCountMax){
					LoadMordProduction();
				}
			}
		});

		production_sou_page_MyMoreListView.setAdapter(production_sou_page_ProductionList_hx8_or_vx8_Adapter);
	}
	//原型:Sou
	private void LoadMordProduction()
	{
		// PageIndex is raised on the caller's thread, and the worker asks for the page it was
		// started for.
		PageIndex += 1;
		final int page = PageIndex;
		// search records the search this request belongs to; the handler compares it with
		// SearchIndex when the result arrives.
		final int search = SearchIndex;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Map<String, Object> stringMap = new HashMap<String, Object>();
				// The page size of 8 matches the 8 used in the PageIndex*8 checks.
				stringMap.put("PageSize", 8);
				stringMap.put("PageIndex", page);
				// An empty parameter string sends no filter at all.
				if(!MySearchParam.equals(""))
				{
					stringMap.put("SearchParam", MySearchParam);
				}
				// The network call runs off the UI thread, and results reach the views only
				// through the handler as code 303, with arg2 the search they were asked for. If
				// the response is null, 303 comes without rows.
				JsonData jsonData = HttpClientHelper.sendGet2("https://api.app-server.example/api/DataProject/List", stringMap, null, "UTF-8");
				if (jsonData != null)
				{
					Object info = jsonData.getData();
					String createJsonString = JsonTools.createJsonString(info);
					// The response data is serialised again and parsed as SqlData. Its count is
					// used as the total number of matching rows and its data as this page's rows.
					SqlData sqlData = GsonTools.getObjet(createJsonString, SqlData.class);
					// PageCountMax is only ever lowered, never raised, here, and only by a page of
					// the current search.
					if(search==SearchIndex&&PageCountMax>sqlData.getCount()){PageCountMax=sqlData.getCount();}
					Object data = sqlData.getData();
					String dataJson = JsonTools.createJsonString(data);
					List<ProductionData> list = GsonTools.getObjetlist(dataJson, ProductionData.class);
					Message message = new Message();
					message.what = MyData.PRODUCTION_LIST_UPDATE;
					message.arg2 = search;
					message.obj = list;
					productionTypeHandler.sendMessage(message);
				}
				else
				{
					Message message = new Message();
					message.what = MyData.PRODUCTION_LIST_UPDATE;
					message.arg2 = search;
					productionTypeHandler.sendMessage(message);
				}
			}
		}).start();
	}

	//页面消除
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The screen is switched to an empty layout once it has been destroyed.
		super.setContentView(R.layout.activity_null);
		// The shared IndexActivity flag is set back to false whenever it was true.
		if(IndexActivity.IsStartIntent==true)
		{
			IndexActivity.IsStartIntent=false;
		}
		// Clearing the static reference keeps it from holding the destroyed screen.
		instance = null;
	}
	//原型
	public class ProductionTypeHandler extends Handler
	{
		/**
		 * Created in onCreate with no looper, so it runs on the main thread and may touch views.
		 * It acts on page results, item opens, collection clicks and collection updates, chosen by
		 * the message code.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			//获取原型信息
			if(msg.what==MyData.PRODUCTION_LIST_UPDATE)
			{
				//增量
				int i=msg.arg1;
				// Messages built in LoadMordProduction leave arg1 at 0, so they pass this check
				// when they belong to the current search.
				if(i>=0&&msg.arg2==SearchIndex)
				{
					List<ProductionData> list = (List<ProductionData>) msg.obj;
					// Without rows the page was not had: the spinner stops, the page index goes
					// back and the list can ask for that page again.
					if(list==null)
					{
						PageIndex--;
						production_sou_listview_loading_layout.setVisibility(View.GONE);
						production_sou_listview_loading.clearAnimation();
						// The list is told loading has ended, so a later scroll can request the
						// page again.
						production_sou_page_MyMoreListView.onLoadComplete();
						return;
					}
					production_sou_page_MyMoreListView_layout.setVisibility(View.VISIBLE);
					production_sou_listview_loading_layout.setVisibility(View.GONE);
					production_sou_listview_loading.clearAnimation();
					// The page is appended as one new element, after those of earlier pages of the
					// same search.
					production_sou_page_listdata.add(list);
					production_sou_page_MyMoreListView.requestLayout();
					production_sou_page_ProductionList_hx8_or_vx8_Adapter.notifyDataSetChanged();
					production_sou_page_MyMoreListView.onLoadComplete();
					//拉取数据
					// The list loads no more until page 2 has arrived, so the pages come in order.
					if(PageIndex*8<PageCountMax&&PageIndex==1){
						// Only page 1 triggers this. With a count of 20, 1*8 < 20, so page 2 is
						// requested here with the list's isLoading flag set, and later pages wait
						// for the load-more callback.
						production_sou_page_MyMoreListView.isLoading = true;
						LoadMordProduction();
					}
				}
			}
			//图片点击
			if(msg.what==MyData.PRODUCTION_PLAY)
			{
				// The tapped item's project id opens the detail screen as the string extra
				// "Production".
				Intent intent = new Intent(ProductionSouActivity.this, ProductionInfoActivity.class);
				String ProjectId=(String) msg.obj;
				intent.putExtra("Production", ProjectId);
				startActivity(intent);
			}
			//收藏
			if(msg.what==MyData.PRODUCTION_COLLECTION_CLICK){
				ProductionData pd=(ProductionData)msg.obj;
				// IndexActivity handles the collection change and is given this handler; the
				// PRODUCTION_COLLECTION_UPDATE case below redraws the list when that code arrives.
				IndexActivity.ClickCollection(pd,productionTypeHandler);
			}
			if(msg.what==MyData.PRODUCTION_COLLECTION_UPDATE){
				// The list is redrawn so the changed collection state shows on the rows already
				// loaded.
				production_sou_page_MyMoreListView.requestLayout();
				production_sou_page_ProductionList_hx8_or_vx8_Adapter.notifyDataSetChanged();
			}
		}
	}
}
