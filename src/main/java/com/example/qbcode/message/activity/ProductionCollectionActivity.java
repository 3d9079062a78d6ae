/*
 * Shows the user's favourited productions as a paged list, with an advertising banner carousel
 * above it and a row of navigation tabs that return to IndexActivity. The list reads and extends
 * IndexActivity.collection_List_ProductionData, which is shared with that activity, and its
 * starting page number comes from how many rows are already in it. Network work runs on plain
 * threads: one probes for banner images, and one fetches each further page of favourites. Both
 * threads post their results to ProductionTypeHandler, which updates the views on the main thread.
 * PageIndex and PageCountMax track paging between the scroll listener, the loader and the handler.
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
import android.widget.ImageView.ScaleType;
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
import com.example.qbcode.message.utils.MyImgScroll;
import com.example.qbcode.message.utils.MyMoreListView;
import com.example.qbcode.message.utils.MyVerticalScrollView;
import com.example.qbcode.message.utils.ProductionList_1_Adapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//收藏作品
public class ProductionCollectionActivity extends Activity {
	public static Context context;//内容
	private ImageView productionrank_loading;// 加载图标
	private LinearLayout productionrank_loading_layout;// 加载图标LAYOUT
	private MyVerticalScrollView productionrank_page_MyVerticalScrollView;// 滚动层
	private MyMoreListView productionrank_page_MyMoreListView;// 产品展示
	private ProductionList_1_Adapter productionrank_page_ProductionList_hx8_or_vx8_Adapter;//产品列表适配器
	/**
	 * PageIndex is the number of the last page requested, in pages of 8 rows. PageCountMax is
	 * compared with PageIndex*8, so it holds a row count, not a page count.
	 */
	private int PageIndex, PageCountMax;// 当前分页
	private LinearLayout productionrank_page_MyMoreListView_layout;
	private MyImgScroll productionrank_page_MyImgScroll;//广告图展示
	private List<View> productionrank_page_list_View;//广告图片
	private List<String> productionrank_page_imgurlList;//广告图片地址
	private List<String> productionrank_page_urlList;//跳转地址
	private LinearLayout productionrank_page_vb;//广告图展示
	private LinearLayout productionrank_title;//导航上部
	private DisplayMetrics dm;//屏幕
	private String MySearchParam;//搜索内容字符串
	private String SortStr = "";//排序方式
	private ProductionTypeHandler productionTypeHandler;
	private Animation circle_anim;
	/**
	 * Holds one tab per IndexActivity title; the tab width of a quarter screen assumes four of
	 * them.
	 */
	private RelativeLayout[] indexview_titleList_tab = new RelativeLayout[4];// 动态导航栏导航标题

	public static String cachedir;//缓存地址
	private FileUtils fileUtils;
	private String SDCardRoot;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this screen
	 * is alive.
	 */
	public static ProductionCollectionActivity instance;//当前实例
	Intent intent;//页面切换意图
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		context = getApplicationContext();

		fileUtils = new FileUtils(context);
		SDCardRoot = fileUtils.getSDCardRoot();
		// Banner images are cached under this folder, as named in the ADVERTISEMENT_UPDATE branch.
		cachedir = SDCardRoot + "CACHE" + File.separator;

		super.requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
		setContentView(R.layout.productionrank_page);
		PageIndex = 0;
		PageCountMax = 9999;
		context = getApplicationContext();
		productionTypeHandler = new ProductionTypeHandler();
		dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();// 获得屏幕尺寸
		circle_anim = AnimationUtils.loadAnimation(
				context, R.anim.anim_round_rotate);
		LinearInterpolator interpolator = new LinearInterpolator();
		circle_anim.setInterpolator(interpolator);
		// This must run before the tab loop below, because it looks up productionrank_title, which
		// the loop reads and adds to. Its page index and cap of 999 replace the 0 and 9999 set
		// just above.
		initProduction_Type();

		for (int i = 0; i < IndexActivity.indexview_titleList.size(); i++) {
			indexview_titleList_tab[i] = new RelativeLayout(context);
			final LinearLayout layout_1 = new LinearLayout(context);
			layout_1 .setBackgroundColor(IndexActivity.index_ViewPagerIndicator.getTabBackgroundColor());
			layout_1.setPadding(0, 8, 0, 8);
			layout_1.setOrientation(LinearLayout.VERTICAL);
			layout_1.setGravity(Gravity.CENTER );
			ImageView img_1 =new ImageView(context);
			img_1.setScaleType(ScaleType.CENTER_INSIDE);//设置居中显示

			TextView tv_1=new TextView(context);
			tv_1.setGravity(Gravity.CENTER);
			tv_1.setText(IndexActivity.indexview_titleList.get(i));
			tv_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, IndexActivity.index_ViewPagerIndicator.getTabTextSize());

			layout_1.addView(img_1);
			layout_1.addView(tv_1);
			ViewGroup.LayoutParams l1 = tv_1.getLayoutParams();
			ViewGroup.LayoutParams l2 = img_1.getLayoutParams();
			// The 16 is the 8 px top and 8 px bottom padding of layout_1. For a 117 px title bar,
			// the text gets (117-16)/2 = 50 px and the image gets the other 51 px.
			l1.height = (productionrank_title.getLayoutParams().height-16)/2;
			l1.width = dm.widthPixels/4;
			l2.height = productionrank_title.getLayoutParams().height-16-l1.height;
			l2.width = dm.widthPixels/4;
			tv_1.setLayoutParams(l1);
			img_1.setLayoutParams(l2);
			//设置图片
			img_1.setImageResource(	Integer.valueOf( IndexActivity.indexview_imageList.get(i*2)));
			//设置文字颜色
			tv_1.setTextColor(IndexActivity.index_ViewPagerIndicator.getTabTextColor());
			productionrank_title.addView(indexview_titleList_tab[i]);
			indexview_titleList_tab[i].addView(layout_1);

			final int finalI = i;
			// A tap tells IndexActivity which tab was chosen through its handler. It then brings
			// the existing IndexActivity to the front, clearing anything stacked above it, and
			// closes this screen.
			indexview_titleList_tab[i].setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Message message=new Message();
					message.what=MyData.BACK_INDEX;
					message.arg1= finalI;
					IndexActivity.indexHandler.sendMessage(message);

					//弹出指定页面
					Intent intent=new Intent(ProductionCollectionActivity.this, IndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					ProductionCollectionActivity.this.startActivity(intent);
					ProductionCollectionActivity.this.finish();
				}
			});
		}
	}

	// 初始化
	private void initProduction_Type() {
		PageCountMax=999;
		// The favourites tab has already loaded its pages of 8 into the shared list.
		PageIndex=(IndexActivity.collection_List_ProductionData.size()+7)/8;
		productionrank_page_MyVerticalScrollView = (MyVerticalScrollView) findViewById(R.id.productionrank_page_MyVerticalScrollView);
		productionrank_title = (LinearLayout) findViewById(R.id.productionrank_title);
		productionrank_page_MyImgScroll = (MyImgScroll) findViewById(R.id.productionrank_page_MyImgScroll);
		productionrank_page_vb = (LinearLayout) findViewById(R.id.productionrank_page_vb);
		productionrank_page_MyMoreListView_layout = (LinearLayout) findViewById(R.id.productionrank_page_MyMoreListView_layout);
		productionrank_page_MyMoreListView = (MyMoreListView) findViewById(R.id.productionrank_page_MyMoreListView);
		//设置导航背景
		productionrank_title.setBackgroundColor(getResources().getColor(R.color.green3));// 设置标题背景
		//广告图容器高度宽
		android.view.ViewGroup.LayoutParams myPager_layoutParams = productionrank_page_MyImgScroll.getLayoutParams();
		myPager_layoutParams.width = dm.widthPixels;
		myPager_layoutParams.height = (int) (0.4 * dm.widthPixels);
		productionrank_page_MyImgScroll.setLayoutParams(myPager_layoutParams);
		productionrank_page_imgurlList = new ArrayList<String>();
		productionrank_page_urlList = new ArrayList<String>();
		productionrank_page_list_View = new ArrayList<View>();
		// Probes banner slots 3_1 to 3_10 in order and stops at the first text file that is
		// missing or empty. If only 3_1 and 3_2 answer, two banners are shown. The lists are
		// filled on this thread and read only after the handler gets ADVERTISEMENT_UPDATE.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < 10; i++) {
					String advurl = HttpDownloader.openFile("http://img.example/AppImage/3_" + (i +1) + ".txt");
					if (advurl != null && advurl.length() != 0) {
						productionrank_page_urlList.add(advurl);
						productionrank_page_imgurlList.add("http://img.example/AppImage/3_" + (i +1) + ".jpg");
					} else {
						break;
					}
				}
				Message message = new Message();
				message.what = MyData.ADVERTISEMENT_UPDATE;
				productionTypeHandler.sendMessage(message);
			}
		}).start();
		// The list area fills the screen below the status bar and the title bar.
		productionrank_page_MyMoreListView_layout.getLayoutParams().height = dm.heightPixels- FileUtils.getStatusBarHeight(context)- productionrank_title.getLayoutParams().height;
		productionrank_page_MyMoreListView_layout.getLayoutParams().width = dm.widthPixels;
		productionrank_loading_layout = (LinearLayout) findViewById(R.id.productionrank_listview_loading_layout);
		productionrank_loading = (ImageView) findViewById(R.id.productionrank_listview_loading);
		productionrank_loading_layout.setVisibility(View.GONE);//隐藏加载动画
		productionrank_page_MyMoreListView.setScrollViewParent(productionrank_page_MyVerticalScrollView);
		// The adapter wraps the shared list itself, so rows appended to it by the handler appear
		// after notifyDataSetChanged.
		productionrank_page_ProductionList_hx8_or_vx8_Adapter = new ProductionList_1_Adapter(
				context,IndexActivity.collection_List_ProductionData,productionTypeHandler);
		productionrank_page_MyMoreListView.requestLayout();
		productionrank_page_MyMoreListView.setFocusable(false);
		productionrank_page_MyMoreListView.setDividerHeight(0);
		productionrank_page_MyMoreListView.setDivider(null);
		productionrank_page_MyMoreListView.setLoadMore_Down(true);
		productionrank_page_MyMoreListView.setLoadMoreListen(new MyMoreListView.OnLoadMore() {
			@Override
			public void loadMore() {
				// Paging continues only while a token exists and fewer rows are requested than the
				// count. With a count of 20, PageIndex 2 (16 rows) loads page 3, while PageIndex 3
				// (24 rows) stops.
				if (IndexActivity.token != null && !IndexActivity.token.equals("")
						&& PageIndex * 8 < PageCountMax) {
					LoadMordProduction();
				}
			}
		});
		productionrank_page_MyMoreListView.setAdapter(productionrank_page_ProductionList_hx8_or_vx8_Adapter);
		productionrank_page_MyMoreListView.onLoadComplete();
	}

	private void LoadMordProduction() {
		// Returning here leaves PageIndex unchanged, so no page is skipped.
		if(IndexActivity.CollectionDirOnline_list==null||
				IndexActivity.CollectionDirOnline_list.size()==0){return;}//为空的情况下直接返回

		// The page index is incremented before the request, so the first request asks for page 1,
		// and each request asks for the page it was started for.
		PageIndex++;
		// Copied into a final local so the thread sends the page number as it was when the request
		// started.
		final int page = PageIndex;
		// This local animation hides the field of the same name; both are loaded from the same
		// resource.
		Animation circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
		LinearInterpolator interpolator = new LinearInterpolator(); // 设置匀速旋转
		circle_anim.setInterpolator(interpolator);
		if (IndexActivity.token != null && !IndexActivity.token.equals("")) {
			productionrank_loading.startAnimation(circle_anim);// 开始动画
			productionrank_loading_layout.setVisibility(View.VISIBLE);// 进度条显示
			new Thread(new Runnable() {
				public void run() {
					Map<String, Object> handers = new HashMap<String, Object>();
					handers.put("token", IndexActivity.token);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("PageSize", 8);
					params.put("PageIndex", page);
					List<MySearchParam> searchParamList = new ArrayList<MySearchParam>();
					MySearchParam mySearchParam = new MySearchParam();
					mySearchParam.setCondition("=");
					mySearchParam.setFieldName("CategoryID");
					mySearchParam.setOption("and");
					mySearchParam.setValue(IndexActivity.CollectionDirOnline_list.get(0).getID());
					searchParamList.add(mySearchParam);
					// The whole search condition list is sent as its toString text, with spaces
					// encoded as %20 for the query string.
					params.put("SearchParam", searchParamList.toString().replaceAll(" ", "%20"));
					JsonData jsonData = HttpClientHelper
							.sendGet2("http://api.example:8088/api/DesignProjectFavorite/AllFavorites",params, handers, "UTF-8", context);
					if (jsonData != null) {
						SqlData sql_Data = new SqlData();
						//把json格式转换为SqlData对象
						sql_Data = GsonTools.getObjet(
								JsonTools.createJsonString(jsonData.getData()), SqlData.class);
						// The cap only ever drops, down to the server's total count, so the first
						// answer replaces the starting 999.
						if (sql_Data != null && PageCountMax > sql_Data.getCount()) {
							PageCountMax = sql_Data.getCount();
						}
						List<ProductionData> list=new ArrayList<ProductionData>();
						//把json格式转换为作品列表
						list = GsonTools.getObjetlist(
								JsonTools.createJsonString(sql_Data.getData()), ProductionData.class);
						// The rows go through ProductionData.List_ProjectID_TO_ID before they are
						// posted to the handler.
						ProductionData.List_ProjectID_TO_ID(list);
						Message Msg = new Message();
						Msg.what = MyData.PRODUCTION_LIST_UPDATE;
						Msg.obj=list;// 作品列表
						productionTypeHandler.sendMessage(Msg);
					} else {
						Message Msg = new Message();
						Msg.what = MyData.PRODUCTION_LIST_UPDATE;
						productionTypeHandler.sendMessage(Msg);
					}
				}
			}).start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back notifies IndexActivity, with arg1 -1 meaning no tab, and closes this screen; other
		// keys go on to their default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Message message=new Message();
			message.what=MyData.BACK_INDEX;
			message.arg1=-1;
			IndexActivity.indexHandler.sendMessage(message);
			this.finish();
		}
		// Back is always reported as handled, after the notice with arg1 -1 has been sent and
		// finish has been called.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The screen is swapped to an empty layout, and the banner timer and views are released
		// before the static instance is cleared.
		super.setContentView(R.layout.activity_null);// 切换为空布局
		if(IndexActivity.IsStartIntent){
			IndexActivity.IsStartIntent=false;
		}
		productionrank_page_MyImgScroll.stopTimer();
		productionrank_page_MyImgScroll.removeAllViews();
		// Removing the list from itself empties it.
		productionrank_page_list_View.removeAll(productionrank_page_list_View);
		instance = null;
	}

	/**
	 * Created in onCreate, so it runs its messages on the main thread, where the views may be
	 * touched.
	 */
	public class ProductionTypeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MyData.PRODUCTION_LIST_UPDATE) {
				int type=msg.arg1 ;//加载类型
                // The page loader never sets arg1, so its messages arrive with 0 and pass this
                // check.
                if (type>=0) {
					List<ProductionData> list = (List<ProductionData>) msg.obj;// 作品列表
					// Without rows the page was not had: the spinner stops, the page index goes
					// back and the list can ask for that page again at the next scroll. The
					// spinner's place stays, so the list keeps still until then.
					if (list == null) {
						PageIndex--;
						productionrank_loading.clearAnimation();
						productionrank_page_MyMoreListView.onLoadComplete();
						return;
					}
					productionrank_page_MyMoreListView_layout.setVisibility(View.VISIBLE);
					// Rows are appended to the shared list, so IndexActivity sees them too.
					IndexActivity.collection_List_ProductionData.addAll(list);
					productionrank_page_MyMoreListView.requestLayout();
					productionrank_loading.clearAnimation();// 停止动画
					productionrank_loading_layout.setVisibility(View.GONE);// 进度条隐藏
					productionrank_page_ProductionList_hx8_or_vx8_Adapter.notifyDataSetChanged();
					productionrank_page_MyMoreListView.onLoadComplete();
					// After the first page lands, the second is fetched at once if more rows
					// remain. With a count of 20, page 1 (8 rows) triggers page 2. isLoading marks
					// the list as busy meanwhile.
					if (PageIndex * 8 < PageCountMax&&PageIndex==1) {
						productionrank_page_MyMoreListView.isLoading = true;
						LoadMordProduction();
					}
				}
            }
			if (msg.what == MyData.PRODUCTION_PLAY) {
				Intent intent=new Intent(ProductionCollectionActivity.this, ProductionInfoActivity.class);
				// obj carries the production id as a String, passed on under the "Production"
				// extra.
				String id=(String) msg.obj;
				intent.putExtra("Production", id);
				startActivity(intent);
			}
			if (msg.what == MyData.PRODUCTION_COLLECTION_CLICK) {
				//收藏
				ProductionData data=(ProductionData) msg.obj;
				// The toggle is handled by IndexActivity, and this handler is passed along with
				// the data.
				IndexActivity.ClickCollection(data,productionTypeHandler);
			}
			//收藏回调
			if (msg.what == MyData.PRODUCTION_COLLECTION_UPDATE) {
				// The adapter is refreshed so each row shows its current favourite state.
				productionrank_page_MyMoreListView.requestLayout();
				productionrank_page_ProductionList_hx8_or_vx8_Adapter.notifyDataSetChanged();
			}
			// Banners that come after the screen was closed start no timer.
			if (msg.what == MyData.ADVERTISEMENT_UPDATE && !isDestroyed()) {
				for (int i = 0; i < productionrank_page_imgurlList.size(); i++) {
					MyImageView adv_img_item = new MyImageView(context);
					adv_img_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Each banner image is cached locally as 3_1.jpg, 3_2.jpg and so on, in the
					// same order as the URL list.
					adv_img_item.setImageURL(productionrank_page_imgurlList.get(i),cachedir + "3_" + (i + 1) + ".jpg");
					productionrank_page_list_View.add(adv_img_item);
					// The indicator is cleared and the scroller is restarted each time an image is
					// added, so the last call covers the full list, cycling every 4000 ms.
					productionrank_page_vb.removeAllViews();
					productionrank_page_MyImgScroll.start(ProductionCollectionActivity.this, productionrank_page_list_View, 4000, productionrank_page_vb,productionTypeHandler);
				}
				// With zero or one banner there is nothing to page through, so the indicator strip
				// is hidden.
				if (productionrank_page_imgurlList.size() <= 1)
					productionrank_page_vb.setVisibility(View.GONE);
			}
			if (msg.what == MyData.MYIMGSCROLL_CLICK) {
				// arg1 is the index of the tapped banner in the URL list. Only URLs longer than
				// three characters open ProductionActivity.
				if(productionrank_page_urlList.get(msg.arg1).length()>3){
					intent=new Intent(ProductionCollectionActivity.this,ProductionActivity.class);
					intent.putExtra("URL", productionrank_page_urlList.get(msg.arg1));
					startActivity(intent);
				}
			}
        }
	}
}
