/*
 * Shows one swipeable page per product category, each with a banner carousel, a row of hot tags
 * and a paged product list, and hands tab and back presses back to IndexActivity. onCreate builds
 * a base search filter for each category and then the pages; initProduction_Type starts background
 * threads for each category's banners, tags and first product page. Each thread reports by posting
 * a message to ProductionTypeHandler, which is created on the main thread and is where the results
 * reach the views. Per-category state lives in parallel arrays indexed by the category's position.
 * Toggling a tag rebuilds that category's filter, raises its filter number so pages still in
 * flight are dropped, and restarts paging at page 1.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.example.qbcode.message.example.MyProductionTag;
import com.example.qbcode.message.example.MyProductionToTag;
import com.example.qbcode.message.example.MySearchParam;
import com.example.qbcode.message.example.ProductionData;
import com.example.qbcode.message.example.SqlData;
import com.example.qbcode.message.utils.BitmapCache;
import com.example.qbcode.message.utils.FileUtils;
import com.example.qbcode.message.utils.GsonTools;
import com.example.qbcode.message.utils.HttpClientHelper;
import com.example.qbcode.message.utils.HttpDownloader;
import com.example.qbcode.message.utils.IndexViewPagerAdapter;
import com.example.qbcode.message.utils.JsonTools;
import com.example.qbcode.message.utils.MyClickLayout;
import com.example.qbcode.message.utils.MyHorizontalScrollView;
import com.example.qbcode.message.utils.MyHorizontalViewPager;
import com.example.qbcode.message.utils.MyImageView;
import com.example.qbcode.message.utils.MyImgScroll;
import com.example.qbcode.message.utils.MyMoreListView;
import com.example.qbcode.message.utils.MyVerticalScrollView;
import com.example.qbcode.message.utils.ProductionList_hx8_or_vx8_Adapter;
import com.example.qbcode.message.utils.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductionTypeActivity extends Activity {
	public static ProductionTypeActivity instance = null;
	/**
	 * Set to the application context in onCreate and used to inflate and build every view here, so
	 * it is null until the first onCreate.
	 */
	public static Context context;
	/**
	 * Holds the last intent started from a banner click.
	 */
	Intent intent;
	/**
	 * Same object as productionlist_ViewPager; the banner click branch reads its current item to
	 * pick which category's links to use.
	 */
	MyHorizontalViewPager viewPager;
	private ProductionTypeHandler productionTypeHandler;
	private IndexViewPagerAdapter production_typeViewPagerAdapter;
	/**
	 * This and the other arrays of five are indexed by category position, so they hold at most
	 * five categories.
	 */
	private LinearLayout[] productionlist_page_Tag_layout = new LinearLayout[5];
	private MyHorizontalScrollView[] productionlist_page_Tag_MyHorizontalScrollView = new MyHorizontalScrollView[5];
	private LinearLayout[] productionlist_page_MyMoreListView_layout = new LinearLayout[5];
	private MyMoreListView[] productionlist_page_MyMoreListView = new MyMoreListView[5];
	/**
	 * Each entry is one category's list of fetched pages, eight items per request, in the order
	 * they arrived; this same list object is passed to that category's adapter.
	 */
	private List<List<ProductionData>>[] productionlist_page_listdata = new ArrayList[5];
	private ProductionList_hx8_or_vx8_Adapter[] productionlist_page_ProductionList_hx8_or_vx8_Adapter = new ProductionList_hx8_or_vx8_Adapter[5];
	private MyImgScroll[] productionlist_page_MyImgScroll = new MyImgScroll[5];
	private LinearLayout[] productionlist_page_vb = new LinearLayout[5];
	private List<View>[] productionlist_page_list_View = new ArrayList[5];
	private List<String>[] productionlist_page_urlList = new ArrayList[5];
	private List<String>[] productionlist_page_imageurlList = new ArrayList[5];
	/**
	 * Number of the last page requested for each category; 0 means none yet, so the next request
	 * asks for page 1.
	 */
	private int[] productionlist_page_PageIndex = new int[5];
	/**
	 * Item-count ceiling for each category: 999 until the server reports a count. Loading more
	 * stops once PageIndex * 8 reaches it.
	 */
	private int[] productionlist_page_PageCountMax = new int[5];
	/**
	 * Raised on each tag toggle: a page that comes back under an older number belongs to the
	 * filter before and is dropped.
	 */
	private int[] productionlist_page_FilterIndex = new int[5];
	private MyVerticalScrollView[] productionlist_page_MyVerticalScrollView = new MyVerticalScrollView[5];
	/**
	 * Inflated page views; only as many slots as there are categories are filled.
	 */
	private View[] production_type_view = new View[8];
	/**
	 * Base filter for each category, kept as a string with spaces replaced by %20.
	 */
	private String[] productionlist_page_MySearchParam = new String[5];
	/**
	 * Tag filter for each category; an empty string means no tag is selected and the base filter
	 * is used.
	 */
	private String[] productionlist_id_MySearchParam_byTag = new String[5];

	/**
	 * The tag chips of all categories share these arrays, at slot type * 10 + position, so the
	 * fourth tag (position 3) of category 2 sits at slot 23.
	 */
	private TextView[] productioninfo_tag = new TextView[50];
	private MyClickLayout[] productioninfo_tag_MyClickLayout = new MyClickLayout[50];
	/**
	 * Selected state of each chip slot, laid out the same way as the chips.
	 */
	private boolean[] isproductioninfo_tag_click = new boolean[50];
	/**
	 * Category and position recorded on a chip's ACTION_DOWN. A type of -1 means no press is
	 * pending, so a PRODUCTION_TAG_CLICK without a matching press does nothing.
	 */
	private int productioninfo_tag_click_type = -1;
	private int productioninfo_tag_click_pos = -1;

	/**
	 * Hot tags for each category in chip order; position i here maps to chip slot type * 10 + i.
	 */
	private List<List<MyProductionTag>> list_all_MyProductionTag;

	private LinearLayout[] production_listview_loading_layout = new LinearLayout[5];// ProductionList加载时
	private MyImageView[] production_listview_loading = new MyImageView[5];
	private Animation circle_anim;
	private DisplayMetrics dm;

	/**
	 * Index of the category page shown first, taken from the "TYPE" extra (0 if absent).
	 */
	private int TYPE = 0;

	public BitmapCache bitmapCache = new BitmapCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.productionlist);

		productionTypeHandler = new ProductionTypeHandler();
		dm = new DisplayMetrics();
		// getDisplayMetrics replaces the fresh object created on the line above; dm supplies the
		// screen size in pixels for all sizing below.
		dm = context.getResources().getDisplayMetrics();

		// One rotating animation with a linear interpolator, shared by every category's loading
		// spinner.
		circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
		LinearInterpolator interpolator = new LinearInterpolator();
		circle_anim.setInterpolator(interpolator);

		TYPE = getIntent().getIntExtra("TYPE", 0);

		// Must run before the loads started from initProduction_type, because LoadMordProduction
		// calls equals on these strings and a null entry would throw.
		for (int i = 0; i < IndexActivity.list_MyProductionType.size(); i++) {
			productionlist_id_MySearchParam_byTag[i] = "";
		}

		// Each base filter has three "and" conditions: CategoryID equals this category's ID,
		// IsRelease equals true, and Version equals the quoted "V3". Spaces become %20 so the
		// string can travel in a GET query.
		for (int i = 0; i < IndexActivity.list_MyProductionType.size(); i++) {
			List<MySearchParam> listMySearchParam = new ArrayList<MySearchParam>();
			MySearchParam mySearchParam = new MySearchParam();
			mySearchParam.setOption("and");
			mySearchParam.setFieldName("CategoryID");
			mySearchParam.setCondition("=");
			mySearchParam.setValue(IndexActivity.list_MyProductionType.get(i).getID());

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

			listMySearchParam.add(mySearchParam);
			listMySearchParam.add(mySearchParam2);
			listMySearchParam.add(mySearchParam3);

			productionlist_page_MySearchParam[i] = listMySearchParam.toString().replaceAll(" ", "%20");
		}

		// Needs the filters above to be ready, since it starts the first page load for every
		// category.
		initProduction_type();

		productionlist_title = findViewById(R.id.productionlist_title);
		// Builds one bottom tab per entry of IndexActivity.indexview_titleList, styled from
		// IndexActivity's indicator; the tab array holds four.
		for (int i = 0; i < IndexActivity.indexview_titleList.size(); i++) {
			indexview_titleList_tab[i] = new RelativeLayout(context);
			LinearLayout layout_1 = new LinearLayout(context);
			layout_1.setBackgroundColor(IndexActivity.index_ViewPagerIndicator.getTabBackgroundColor());
			layout_1.setPadding(0, 8, 0, 8);
			layout_1.setOrientation(LinearLayout.VERTICAL);
			layout_1.setGravity(Gravity.CENTER);

			ImageView img_1 = new ImageView(context);
			img_1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			TextView tv_1 = new TextView(context);
			tv_1.setGravity(Gravity.CENTER);
			tv_1.setText(IndexActivity.indexview_titleList.get(i));
			tv_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, IndexActivity.index_ViewPagerIndicator.getTabTextSize());
			layout_1.addView(img_1);
			layout_1.addView(tv_1);
			// Both calls return params only because addView above gave the views default params
			// from layout_1.
			ViewGroup.LayoutParams l1 = tv_1.getLayoutParams();
			ViewGroup.LayoutParams l2 = img_1.getLayoutParams();
			// The text gets half of the title bar height minus the 16 px of vertical padding, and
			// the image gets the rest. A 101 px bar gives the text 42 and the image 43. Each view
			// is a quarter of the screen wide.
			l1.height = (productionlist_title.getLayoutParams().height - 16) / 2;// 动态获取
			l1.width = dm.widthPixels / 4;
			l2.height = productionlist_title.getLayoutParams().height - 16 - l1.height;// 动态获取
			l2.width = dm.widthPixels / 4;
			tv_1.setLayoutParams(l1);
			img_1.setLayoutParams(l2);
			// Uses entries 0, 2, 4 and so on of indexview_imageList, one per tab, parsed as
			// resource IDs.
			img_1.setImageResource(Integer.valueOf(IndexActivity.indexview_imageList.get(i * 2)));
			tv_1.setTextColor(IndexActivity.index_ViewPagerIndicator.getTabTextColor());
			productionlist_title.addView(indexview_titleList_tab[i]);
			indexview_titleList_tab[i].addView(layout_1);

			final int finalI = i;
			indexview_titleList_tab[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tells IndexActivity which tab was picked (arg1 is the tab index) and then
					// returns to it. CLEAR_TOP together with SINGLE_TOP brings back the existing
					// IndexActivity instead of creating a new one, and removes the activities
					// above it.
					Message message = new Message();
					message.what = MyData.BACK_INDEX;
					message.arg1 = finalI;
					IndexActivity.indexHandler.sendMessage(message);
					Intent intent = new Intent(ProductionTypeActivity.this, IndexActivity.class);
					// 设置intent标志符
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}
			});
		}

	}

	private List<View> production_type_list;
	private List<String> production_type_titleList;
	private MyHorizontalViewPager productionlist_ViewPager;
	private ViewPagerIndicator productionlist_ViewPagerIndicator;
	private LinearLayout productionlist_title;
	private RelativeLayout[] indexview_titleList_tab = new RelativeLayout[4];

	/**
	 * Builds the category pager: one inflated page and one title per category, bound to the
	 * indicator. initProduction_Type then fills each page, and the pager moves to TYPE.
	 */
	private void initProduction_type() {
		productionlist_ViewPager = findViewById(R.id.productionlist_ViewPager);
		viewPager = productionlist_ViewPager;
		productionlist_ViewPagerIndicator = findViewById(R.id.productionlist_ViewPagerIndicator);
		production_type_list = new ArrayList<View>();
		production_type_titleList = new ArrayList<String>();
		for (int i = 0; i < IndexActivity.list_MyProductionType.size(); i++) {
			production_type_view[i] = LayoutInflater.from(context).inflate(R.layout.productionlist_page, null);
			production_type_list.add(production_type_view[i]);
			production_type_titleList.add(IndexActivity.list_MyProductionType.get(i).getName());
		}
		production_typeViewPagerAdapter = new IndexViewPagerAdapter(production_type_list);
		productionlist_ViewPager.setAdapter(production_typeViewPagerAdapter);
		productionlist_ViewPager.setClickable(false);
		productionlist_ViewPager.setPressed(false);
		productionlist_ViewPager.setEnabled(false);

		productionlist_ViewPagerIndicator.bindViewPager(productionlist_ViewPager, 0);
		productionlist_ViewPager.setOffscreenPageLimit(IndexActivity.list_MyProductionType.size());

		productionlist_ViewPagerIndicator.setTabTextSelectedColor(getResources().getColor(R.color.textcolor));
		productionlist_ViewPagerIndicator.setTabLineColor(getResources().getColor(R.color.textcolor));
		productionlist_ViewPagerIndicator.setTabBackgroundColor(getResources().getColor(R.color.green3));
		productionlist_ViewPagerIndicator.setLineHeight(FileUtils.dip2px(context, 3));
		// Tab text is 18 px scaled by the screen width against 480, then converted to dip; a 1080
		// px wide screen gives 40.5 px before conversion.
		productionlist_ViewPagerIndicator.setTabTextSize(FileUtils.px2dip(context, 18 * (dm.widthPixels / 480.0)));
		productionlist_ViewPagerIndicator.setIsTopLine(false);
		productionlist_ViewPagerIndicator.setTabDatum(production_type_titleList);

		// These per-category tag lists must exist before initProduction_Type runs, because its tag
		// thread appends to list_all_MyProductionTag.get(type).
		list_all_MyProductionTag = new ArrayList<List<MyProductionTag>>();
		for (int i = 0; i < IndexActivity.list_MyProductionType.size(); i++) {
			list_all_MyProductionTag.add(new ArrayList<MyProductionTag>());
		}

		for (int i = 0; i < IndexActivity.list_MyProductionType.size(); i++) {
			initProduction_Type(i);
		}
		// Set last, after all pages are filled, to show the category named in the intent.
		productionlist_ViewPager.setCurrentItem(TYPE);
	}

	/**
	 * Wires one category page. It finds the page's views, sizes the banner and list areas and
	 * shows the spinner. It then starts a banner thread, a hot-tag thread and the first page load;
	 * each of these ends in a handler message that carries the type in arg1.
	 */
	private void initProduction_Type(final int type) {

		// Paging starts fresh here: no page requested yet, and a ceiling of 999 that lets loading
		// continue until the first count arrives.
		productionlist_page_PageCountMax[type] = 999;
		productionlist_page_PageIndex[type] = 0;
		productionlist_page_MyVerticalScrollView[type] = (MyVerticalScrollView) production_type_view[type].findViewById(R.id.productionlist_page_MyVerticalScrollView);
		productionlist_page_MyImgScroll[type] = (MyImgScroll) production_type_view[type].findViewById(R.id.productionlist_page_MyImgScroll);
		productionlist_page_Tag_MyHorizontalScrollView[type] = (MyHorizontalScrollView) production_type_view[type].findViewById(R.id.productionlist_page_Tag_MyHorizontalScrollView);
		productionlist_page_Tag_layout[type] = (LinearLayout) production_type_view[type].findViewById(R.id.productionlist_page_Tag_layout);
		production_listview_loading_layout[type] = (LinearLayout) production_type_view[type].findViewById(R.id.production_listview_loading_layout);
		production_listview_loading[type] = (MyImageView) production_type_view[type].findViewById(R.id.production_listview_loading);

		// Lifting a finger on the tag strip without scrolling sends PRODUCTION_TAG_CLICK. The
		// handler acts on it only after a chip's ACTION_DOWN in the same category, and then clears
		// that record, so a press toggles at most one tag once.
		productionlist_page_Tag_MyHorizontalScrollView[type].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && productionlist_page_Tag_MyHorizontalScrollView[type].isScroll == false) {
					Message Msg = new Message();
					Msg.what = MyData.PRODUCTION_TAG_CLICK;
					Msg.arg1 = type;
					productionTypeHandler.sendMessage(Msg);
				}

				return false;
			}
		});

		ViewGroup.LayoutParams myPager_layoutParams = productionlist_page_MyImgScroll[type].getLayoutParams();
		myPager_layoutParams.width = dm.widthPixels;
		// The banner is full width and 0.4 of that high, for example 432 px on a 1080 px wide
		// screen.
		myPager_layoutParams.height = (int) (dm.widthPixels * 0.4);
		productionlist_page_MyImgScroll[type].setLayoutParams(myPager_layoutParams);

		productionlist_page_vb[type] = (LinearLayout) production_type_view[type].findViewById(R.id.productionlist_page_vb);

		// These lists are created before the banner thread starts, because that thread fills them.
		productionlist_page_urlList[type] = new ArrayList<String>();
		productionlist_page_imageurlList[type] = new ArrayList<String>();
		productionlist_page_list_View[type] = new ArrayList<View>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Probes up to ten banners, numbered 1 to 10. A non-empty text file for a number
				// supplies the link, and the matching .jpg becomes the image URL. The first
				// missing or empty file ends the search, so only banners numbered without a gap
				// are kept.
				for (int i = 0; i < 10; i++) {
					String advurl = HttpDownloader.openFile("http://images.appvendor.example/AppImage/5_" + (type + 1) + "_" + (i + 1) + ".txt");
					if (advurl != null && advurl.length() != 0) {
						productionlist_page_urlList[type].add(advurl);
						productionlist_page_imageurlList[type].add("http://images.appvendor.example/AppImage/5_" + (type + 1) + "_" + (i + 1) + ".jpg");
					} else {
						break;
					}
				}
				// Sent even when no banner was found; the handler then starts no carousel.
				Message message = new Message();
				message.arg1 = type;
				message.what = MyData.ADVERTISEMENT_UPDATE;
				productionTypeHandler.sendMessage(message);
			}
		}).start();

		productionlist_page_MyMoreListView_layout[type] = (LinearLayout) production_type_view[type].findViewById(R.id.productionlist_page_MyMoreListView_layout);
		// The list area fills the screen below the status bar, the tag strip and the category
		// indicator, and the loading area also leaves out the banner. With pixel heights of 1920
		// screen, 60 status, 100 strip, 120 indicator and 432 banner, these come to 1640 and 1208
		// px.
		productionlist_page_MyMoreListView_layout[type].getLayoutParams().height = dm.heightPixels - FileUtils.getStatusBarHeight(context) - productionlist_page_Tag_MyHorizontalScrollView[type].getLayoutParams().height - productionlist_ViewPagerIndicator.getLayoutParams().height;
		productionlist_page_MyMoreListView_layout[type].getLayoutParams().width = dm.widthPixels;

		production_listview_loading_layout[type].getLayoutParams().height = dm.heightPixels - FileUtils.getStatusBarHeight(context) - productionlist_page_Tag_MyHorizontalScrollView[type].getLayoutParams().height - productionlist_ViewPagerIndicator.getLayoutParams().height - productionlist_page_MyImgScroll[type].getLayoutParams().height;
		production_listview_loading_layout[type].getLayoutParams().width = dm.widthPixels;

		// Until the first page arrives only the spinner shows; the handler swaps the two areas.
		productionlist_page_MyMoreListView_layout[type].setVisibility(View.GONE);
		production_listview_loading_layout[type].setVisibility(View.VISIBLE);
		if (circle_anim != null) {
			production_listview_loading[type].setAnimation(circle_anim);
		}

		productionlist_page_MyMoreListView[type] = (MyMoreListView) production_type_view[type].findViewById(R.id.productionlist_page_MyMoreListView);
		productionlist_page_MyMoreListView[type].setScrollViewParent(productionlist_page_MyVerticalScrollView[type]);
		productionlist_page_listdata[type] = new ArrayList<List<ProductionData>>();
		productionlist_page_ProductionList_hx8_or_vx8_Adapter[type] = new ProductionList_hx8_or_vx8_Adapter(context, productionlist_page_listdata[type], productionTypeHandler);
		productionlist_page_MyMoreListView[type].requestLayout();
		productionlist_page_MyMoreListView[type].setFocusable(false);
		productionlist_page_MyMoreListView[type].setDividerHeight(0);
		productionlist_page_MyMoreListView[type].setDivider(null);
		productionlist_page_MyMoreListView[type].setLoadMore_Down(true);// 加载更多在下方
		productionlist_page_MyMoreListView[type].setLoadMoreListen(new MyMoreListView.OnLoadMore() {
			@Override
			public void loadMore() {
				// Example with a count of 20: after pages 1 and 2, 16 < 20 allows page 3; after
				// page 3, 24 is not below 20, so loading stops.
				if (productionlist_page_PageIndex[type] * 8 < productionlist_page_PageCountMax[type]) {
					LoadMordProduction(type);
				}
			}
		});

		productionlist_page_MyMoreListView[type].setAdapter(productionlist_page_ProductionList_hx8_or_vx8_Adapter[type]);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Asks for up to nine hot tags for this category, within the ten chip slots each
				// category has. On a null reply no message is sent and the strip stays empty.
				Map<String, Object> params = new HashMap<>();
				params.put("Size", 9);
				params.put("CategoryID", IndexActivity.list_MyProductionType.get(type).getID());
				JsonData jsonData = HttpClientHelper.sendGet2("https://api.appvendor.example/api/ProjectCategory/HotTag", params, null, "UTF-8");
				if (jsonData != null) {
					List<MyProductionTag> list_MyProductionTag = GsonTools.getObjetlist(JsonTools.createJsonString(jsonData.getData()), MyProductionTag.class);
					// Appended from this thread; the handler reads the list only after
					// PRODUCTION_TAG_UPDATE arrives.
					list_all_MyProductionTag.get(type).addAll(list_MyProductionTag);
					Message Msg = new Message();
					Msg.what = MyData.PRODUCTION_TAG_UPDATE;
					Msg.arg1 = type;
					productionTypeHandler.sendMessage(Msg);
				}

			}
		}).start();

		// First page request for this category, which asks for page 1.
		LoadMordProduction(type);
	}

	/**
	 * Requests the next page of a category on a background thread. It uses the base filter when no
	 * tag is selected and the tag filter otherwise. It then posts PRODUCTION_LIST_UPDATE with the
	 * type, the filter number it started under, and the rows, or no rows when a reply is missing.
	 */
	private void LoadMordProduction(final int type) {
		// The index is incremented before the thread starts. So the first call after a reset asks
		// for page 1, and each further call asks for the next page: the one it was started for.
		productionlist_page_PageIndex[type]++;
		final int page = productionlist_page_PageIndex[type];
		// Page and filter number are read here on the calling thread before the thread starts, so
		// a toggle made while the request runs cannot change what the reply is tagged with.
		final int filter = productionlist_page_FilterIndex[type];
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The tag filter string itself is read when the thread runs; if a toggle has
				// happened by then, the reply's old filter number gets it dropped anyway.
				if (productionlist_id_MySearchParam_byTag[type].equals("")) {
					Map<String, Object> params = new HashMap<>();
					// Eight rows per page, matching the 8 used in every page-count check.
					params.put("PageSize", 8);
					params.put("PageIndex", page);
					params.put("SearchParam", productionlist_page_MySearchParam[type]);
					JsonData jsonData = HttpClientHelper.sendGet2("https://api.appvendor.example/api/DataProject/List", params, null, "UTF-8");
					if (jsonData != null) {
						SqlData sql_Data = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), SqlData.class);
						// The ceiling is only ever lowered, so the smallest count seen since the
						// last reset wins; a page of an older filter leaves it alone.
						if (filter == productionlist_page_FilterIndex[type] && productionlist_page_PageCountMax[type] > sql_Data.getCount()) {
							productionlist_page_PageCountMax[type] = sql_Data.getCount();
						}
						// The rows come from the Data field of the same reply whose Count sets the
						// ceiling.
						List<ProductionData> list = GsonTools.getObjetlist(JsonTools.createJsonString(sql_Data.getData()), ProductionData.class);
						Message Msg = new Message();
						Msg.what = MyData.PRODUCTION_LIST_UPDATE;
						Msg.arg1 = type;
						Msg.arg2 = filter;
						Msg.obj = list;
						productionTypeHandler.sendMessage(Msg);
						return;
					}
				} else {
					// Tag filter: fetch the project IDs of the selected tags, then load those projects
					Map<String, Object> params = new HashMap<>();
					params.put("PageSize", 8);
					params.put("PageIndex", page);
					params.put("SearchParam", productionlist_id_MySearchParam_byTag[type]);
					// This request pages through tag-to-project links, so here the ceiling comes
					// from the link count this request reports.
					JsonData jsonData = HttpClientHelper.sendGet2("https://api.appvendor.example/api/ProjectCategory/TagProjects", params, null, "UTF-8");
					if (jsonData != null) {
						SqlData sql_Data = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), SqlData.class);
						if (filter == productionlist_page_FilterIndex[type] && productionlist_page_PageCountMax[type] > sql_Data.getCount()) {
							productionlist_page_PageCountMax[type] = sql_Data.getCount();
						}

						List<MyProductionToTag> list_MyProductionToTag = new ArrayList<MyProductionToTag>();
						list_MyProductionToTag = GsonTools.getObjetlist(JsonTools.createJsonString(sql_Data.getData()), MyProductionToTag.class);
						// Builds a quoted, comma-separated list that always starts with -1, so it
						// stays well formed when the page has no links; project IDs 12 and 40 give
						// '-1,12,40'.
						String ProjectID = "'-1";
						for (int i = 0; i < list_MyProductionToTag.size(); i++) {
							ProjectID += "," + list_MyProductionToTag.get(i).getProjectID();
						}
						ProjectID += "'";

						List<MySearchParam> listMySearchParam = new ArrayList<MySearchParam>();

						MySearchParam mySearchParam = new MySearchParam();
						mySearchParam.setOption("and");
						mySearchParam.setFieldName("ID");
						mySearchParam.setCondition("in");
						mySearchParam.setValue(ProjectID);
						listMySearchParam.add(mySearchParam);

						// This second request sends no PageIndex, selects by the ID list alone,
						// and its Count is not used.
						Map<String, Object> params1 = new HashMap<>();
						params1.put("PageSize", 8);
						params1.put("SearchParam", listMySearchParam.toString().replaceAll(" ", "%20"));
						// If this second request gets no reply, the code falls through to the
						// message without rows below.
						jsonData = HttpClientHelper.sendGet2("https://api.appvendor.example/api/DataProject/List", params1, null, "UTF-8");
						if (jsonData != null) {
							SqlData sql_Data1 = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), SqlData.class);
							List<ProductionData> list = GsonTools.getObjetlist(JsonTools.createJsonString(sql_Data1.getData()), ProductionData.class);
							Message Msg = new Message();
							Msg.what = MyData.PRODUCTION_LIST_UPDATE;
							Msg.arg1 = type;
							Msg.arg2 = filter;
							Msg.obj = list;
							productionTypeHandler.sendMessage(Msg);
							return;
						}
					}
				}
				// On either path, a request without a reply ends here: 303 comes without rows.
				Message Msg = new Message();
				Msg.what = MyData.PRODUCTION_LIST_UPDATE;
				Msg.arg1 = type;
				Msg.arg2 = filter;
				productionTypeHandler.sendMessage(Msg);
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends BACK_INDEX with arg1 -1, while the tab clicks send the tab index.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Message message = new Message();
			message.what = MyData.BACK_INDEX;
			message.arg1 = -1;
			IndexActivity.indexHandler.sendMessage(message);
			finish();
		}
		// Back is taken here; other keys go on to their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Replaces the view tree with activity_null after super.onDestroy.
		super.setContentView(R.layout.activity_null);
		// Clears IndexActivity's static flag whenever this screen is destroyed.
		if (IndexActivity.IsStartIntent) {

			IndexActivity.IsStartIntent = false;
		}
		// Only the slots of the loaded types were filled by initProduction_Type.
		for (int i = 0; i < IndexActivity.list_MyProductionType.size(); i++) {
			// For each category: frees the adapter's bitmaps, stops the banner timer and drops the
			// banner views; removeAll with the list itself empties it.
			productionlist_page_ProductionList_hx8_or_vx8_Adapter[i].recycleAllBitmap();
			productionlist_page_MyImgScroll[i].stopTimer();
			productionlist_page_MyImgScroll[i].removeAllViews();
			productionlist_page_list_View[i].removeAll(productionlist_page_list_View[i]);
		}
	}

	/**
	 * Created in onCreate, so it runs on the main thread's looper. Each branch below matches one
	 * message type; several may be checked for one message, but each type matches only one.
	 */
	public class ProductionTypeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MyData.PRODUCTION_LIST_UPDATE) {
				int type = msg.arg1;
				// arg2 carries the filter number captured when the load started; type must also be
				// a valid category index.
				if (type >= 0 && msg.arg2 == productionlist_page_FilterIndex[type]) {
					List<ProductionData> list = (List<ProductionData>) msg.obj;
					// Without rows the page was not had: the spinner stops, the page index goes
					// back and the list can ask for that page again.
					if (list == null) {
						// Example: if page 3 fails, PageIndex drops back to 2, and the next
						// loadMore asks for page 3 again.
						productionlist_page_PageIndex[type]--;
						production_listview_loading_layout[type].setVisibility(View.GONE);
						production_listview_loading[type].clearAnimation();
						productionlist_page_MyMoreListView[type].onLoadComplete();
						return;
					}

					productionlist_page_MyMoreListView_layout[type].setVisibility(View.VISIBLE);
					production_listview_loading_layout[type].setVisibility(View.GONE);
					production_listview_loading[type].clearAnimation();

					// The page is appended to the same list object the adapter was given, so
					// notifyDataSetChanged shows it.
					productionlist_page_listdata[type].add(list);
					productionlist_page_MyMoreListView[type].requestLayout();
					productionlist_page_ProductionList_hx8_or_vx8_Adapter[type].notifyDataSetChanged();
					productionlist_page_MyMoreListView[type].onLoadComplete();

					// Right after the first page arrives, the second one is requested. A fresh
					// list therefore shows up to 16 items when the count exceeds 8. The list loads
					// no more until that page has arrived, so the pages come in their order.
					if (productionlist_page_PageIndex[type] * 8 < productionlist_page_PageCountMax[type]) {
						if (productionlist_page_PageIndex[type] == 1) {
							productionlist_page_MyMoreListView[type].isLoading = true;
							LoadMordProduction(type);
						}
					}
				}
			}

			if (msg.what == MyData.PRODUCTION_TAG_UPDATE) {
				int type = msg.arg1;

				// One chip per hot tag, each wrapped in a MyClickLayout with 10 dp padding and
				// added to the category's tag strip. Every chip starts unselected, with a white
				// fill and black text.
				for (int i = 0; i < list_all_MyProductionTag.get(type).size(); i++) {
					productioninfo_tag_MyClickLayout[type * 10 + i] = new MyClickLayout(context);
					productioninfo_tag_MyClickLayout[type * 10 + i].setPadding(FileUtils.dip2px(context, 10), FileUtils.dip2px(context, 10), FileUtils.dip2px(context, 10), FileUtils.dip2px(context, 10));

					productioninfo_tag[type * 10 + i] = new TextView(context);
					productioninfo_tag[type * 10 + i].setPadding(FileUtils.dip2px(context, 13), FileUtils.dip2px(context, 2), FileUtils.dip2px(context, 13), FileUtils.dip2px(context, 2));
					GradientDrawable drawable = new GradientDrawable();
					drawable.setCornerRadius(5);
					drawable.setStroke(2, getResources().getColor(R.color.lightgray));
					drawable.setColor(getResources().getColor(R.color.white));
					productioninfo_tag[type * 10 + i].setText(list_all_MyProductionTag.get(type).get(i).getName());
					productioninfo_tag[type * 10 + i].setBackgroundDrawable(drawable);
					productioninfo_tag[type * 10 + i].setTextColor(getResources().getColor(R.color.black));
					isproductioninfo_tag_click[type * 10 + i] = false;
					productioninfo_tag_MyClickLayout[type * 10 + i].addView(productioninfo_tag[type * 10 + i]);
					productionlist_page_Tag_layout[type].addView(productioninfo_tag_MyClickLayout[type * 10 + i]);

					final int finalI = i;
					productioninfo_tag_MyClickLayout[type * 10 + i].setClickable(true);
					productioninfo_tag_MyClickLayout[type * 10 + i].setFocusable(true);
					productioninfo_tag_MyClickLayout[type * 10 + i].setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Down records which chip was pressed and up asks for the toggle. Both
							// go through the same message queue in order, so the handler sees the
							// record before the toggle.
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								Message Msg = new Message();
								Msg.what = MyData.PRODUCTION_TAG_CLICK_BEFORE;
								Msg.arg1 = type;
								Msg.arg2 = finalI;
								productionTypeHandler.sendMessage(Msg);
							}

							if (event.getAction() == MotionEvent.ACTION_UP) {
								Message Msg = new Message();
								Msg.what = MyData.PRODUCTION_TAG_CLICK;
								Msg.arg1 = type;
								productionTypeHandler.sendMessage(Msg);
							}

							return false;
						}
					});
				}
			}

			// Banners that come after the screen was closed start no timer.
			if (msg.what == MyData.ADVERTISEMENT_UPDATE && !isDestroyed()) {
				int type = msg.arg1;

				// start is called on every pass, after vb is cleared, with the views gathered so
				// far, so the last pass hands the carousel every banner. With no banners the loop
				// does not run and the carousel is never started.
				for (int i = 0; i < productionlist_page_imageurlList[type].size(); i++) {

					MyImageView imageView = new MyImageView(context);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Each image also gets a cache path under IndexActivity.cachedir named like
					// its URL, for example 5_2_1.jpg for the first banner of the second category.
					imageView.setImageURL(productionlist_page_imageurlList[type].get(i), IndexActivity.cachedir + "5_" + (type + 1) + "_" + (i + 1) + ".jpg");

					productionlist_page_list_View[type].add(imageView);

					productionlist_page_vb[type].removeAllViews();

					productionlist_page_MyImgScroll[type].start(ProductionTypeActivity.this, productionlist_page_list_View[type], 4 * 1000, productionlist_page_vb[type], productionTypeHandler);
				}
				// With exactly one banner, vb is hidden.
				if (productionlist_page_imageurlList[type].size() == 1) {
					productionlist_page_vb[type].setVisibility(View.GONE);
				}
			}

			if (msg.what == MyData.MYIMGSCROLL_CLICK) {
				// arg1 is the tapped banner's index on the current page; a link of three
				// characters or fewer opens nothing.
				if (productionlist_page_urlList[viewPager.getCurrentItem()].get(msg.arg1).length() > 3) {
					intent = new Intent(ProductionTypeActivity.this, ProductionActivity.class);
					intent.putExtra("URL", productionlist_page_urlList[viewPager.getCurrentItem()].get(msg.arg1));
					startActivity(intent);
				}
			}

			if (msg.what == MyData.PRODUCTION_TAG_CLICK_BEFORE) {
				productioninfo_tag_click_type = msg.arg1;
				productioninfo_tag_click_pos = msg.arg2;
			}

			// Flips the chip recorded at ACTION_DOWN, then rebuilds this category's tag filter
			// from every chip that is selected now.
			if (msg.what == MyData.PRODUCTION_TAG_CLICK) {
				int type = msg.arg1;

				if (type == productioninfo_tag_click_type) {
					productioninfo_tag_click_type = -1;

					int pos = productioninfo_tag_click_pos;

					if (isproductioninfo_tag_click[type * 10 + pos]) {
						GradientDrawable drawable = new GradientDrawable();
						drawable.setCornerRadius(5);
						drawable.setStroke(2, getResources().getColor(R.color.lightgray));
						drawable.setColor(getResources().getColor(R.color.white));
						productioninfo_tag[type * 10 + pos].setBackgroundDrawable(drawable);
						productioninfo_tag[type * 10 + pos].setTextColor(getResources().getColor(R.color.black));
						isproductioninfo_tag_click[type * 10 + pos] = false;
					} else {
						GradientDrawable drawable = new GradientDrawable();
						drawable.setCornerRadius(5);
						drawable.setStroke(2, getResources().getColor(R.color.lightgray));
						drawable.setColor(getResources().getColor(R.color.green2));
						productioninfo_tag[type * 10 + pos].setBackgroundDrawable(drawable);
						productioninfo_tag[type * 10 + pos].setTextColor(getResources().getColor(R.color.white));
						isproductioninfo_tag_click[type * 10 + pos] = true;
					}

					int num = 0;
					// Uses the same quoted-list form with a leading -1: selected tags with IDs 5
					// and 9 give '-1,5,9'. num counts only the real selections.
					String ClickTagId = "'-1";
					for (int i = 0; i < list_all_MyProductionTag.get(type).size(); i++) {
						if (isproductioninfo_tag_click[type * 10 + i]) {
							num++;
							ClickTagId += "," + list_all_MyProductionTag.get(type).get(i).getID();
						}
					}
					ClickTagId += "'";

					if (num == 0) {
						// With nothing selected the filter string is empty, which sends
						// LoadMordProduction back to the base-filter path.
						productionlist_id_MySearchParam_byTag[type] = "";
					} else {
						List<MySearchParam> list = new ArrayList<MySearchParam>();
						MySearchParam mySearchParam = new MySearchParam();
						mySearchParam.setOption("and");
						mySearchParam.setFieldName("TagID");
						mySearchParam.setCondition("in");
						mySearchParam.setValue(ClickTagId);
						list.add(mySearchParam);
						productionlist_id_MySearchParam_byTag[type] = list.toString().replaceAll(" ", "%20");
					}

					// Paging restarts from scratch. The pages are cleared, PageIndex goes back to
					// 0 so the next load asks for page 1, the ceiling goes back to 999 until a
					// count arrives, and pages still coming for the old filter are dropped.
					productionlist_page_listdata[type].removeAll(productionlist_page_listdata[type]);
					productionlist_page_PageIndex[type] = 0;
					productionlist_page_PageCountMax[type] = 999;
					productionlist_page_FilterIndex[type]++;

					// The list hides behind the spinner again until the first page for the new
					// filter arrives.
					productionlist_page_MyMoreListView_layout[type].setVisibility(View.GONE);
					production_listview_loading_layout[type].setVisibility(View.VISIBLE);
					if (circle_anim != null) {
						production_listview_loading[type].setAnimation(circle_anim);
					}

					LoadMordProduction(type);
				}
			}

			if (msg.what == MyData.PRODUCTION_PLAY) {
				Intent intent = new Intent(ProductionTypeActivity.this, ProductionInfoActivity.class);
				intent.putExtra("Production", (String) msg.obj);
				startActivity(intent);
			}

			if (msg.what == MyData.PRODUCTION_COLLECTION_CLICK) {
				ProductionData productionData = (ProductionData) msg.obj;
				// Passes the tapped item and this handler to IndexActivity.ClickCollection.
				IndexActivity.ClickCollection(productionData, productionTypeHandler);
			}

			if (msg.what == MyData.PRODUCTION_COLLECTION_UPDATE) {
				// Refreshes the lists of every category, not only the visible one.
				for (int i = 0; i < IndexActivity.list_MyProductionType.size(); i++) {
					productionlist_page_MyMoreListView[i].requestLayout();
					productionlist_page_ProductionList_hx8_or_vx8_Adapter[i].notifyDataSetChanged();
				}
			}
		}
	}

}
