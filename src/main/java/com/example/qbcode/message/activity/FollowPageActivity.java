/*
 * Shows two paged lists in a horizontal pager with a tab indicator: the users a given user
 * follows, and the users who follow that user. Below them sits a row of navigation tabs copied
 * from IndexActivity. onCreate builds the views and reads the "Userid" and "FollowPage" extras,
 * then initFollow and initFans each wire up a list and request the first page. Each LoadMord
 * method raises its page index on the main thread, fetches on a worker thread and posts the rows
 * to followHandler. The handler appends the rows, or on a failed fetch lowers the index again,
 * ends the list's loading state and refreshes the adapters.
 */
package com.example.qbcode.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.qbcode.message.R;
import com.example.qbcode.message.example.JsonData;
import com.example.qbcode.message.example.MyData;
import com.example.qbcode.message.example.MySearchParam;
import com.example.qbcode.message.example.SqlData;
import com.example.qbcode.message.example.Userinfo;
import com.example.qbcode.message.example.Userinfo_fans;
import com.example.qbcode.message.example.Userinfo_follow;
import com.example.qbcode.message.utils.FansAdapter;
import com.example.qbcode.message.utils.FileUtils;
import com.example.qbcode.message.utils.GsonTools;
import com.example.qbcode.message.utils.HttpClientHelper;
import com.example.qbcode.message.utils.IndexViewPagerAdapter;
import com.example.qbcode.message.utils.JsonTools;
import com.example.qbcode.message.utils.MyHorizontalViewPager;
import com.example.qbcode.message.utils.MyMoreListView;
import com.example.qbcode.message.utils.MyViePagerAdapter;
import com.example.qbcode.message.utils.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowPageActivity extends Activity
{

	/**
	 * Set in onCreate and cleared in onDestroy, so other classes see the live activity or null.
	 */
	public static FollowPageActivity instance;

	/**
	 * Static and replaced on every onCreate; the worker threads and both adapters post to it.
	 */
	private static FollowHandler followHandler;

	MyHorizontalViewPager viewPager ;
	ViewPagerIndicator mViewPagerIndicator;

	View view1;
	View view2;

	List<View> list;

	List<String> titleList;

	IndexViewPagerAdapter indexViewPagerAdapter;

	private LinearLayout followpage_title;

	private MyMoreListView fans_ListView;

	private MyMoreListView follow_ListView;

	private List<Userinfo> fans_list;

	private List<Userinfo> follow_list;

	private FansAdapter fansAdapter;

	private FansAdapter followAdapter;

	private Context context;

	private DisplayMetrics dm;

	/**
	 * One slot per IndexActivity header title; the header loop indexes it by that list's size, so
	 * it assumes at most four titles.
	 */
	private RelativeLayout[] indexview_titleList_tab = new RelativeLayout[4];

	/**
	 * Counts pages requested so far; it is raised before each fetch, so it equals the page number
	 * sent to the server.
	 */
	private int FansPageIndex;

	private int FollowPageIndex;

	private int FansPageSize;

	private int FollowPageSize;

	/**
	 * 9999 stands for an unknown total until the first reply lowers it to the server's count.
	 */
	private int FansPageCountMax = 9999;

	private int FollowPageCountMax;

	private int userid;

	/**
	 * Pager page to open at start; the views are added follows first, fans second.
	 */
	private int FollowPage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.followpage);
		// Created on the main thread, so its messages run there, where the list views and adapters
		// may be touched.
		followHandler = new FollowHandler();

		// 全局变量初始化
		this.FansPageSize = 20;
		this.FollowPageSize = 20;
		this.FansPageIndex = 0;
		this.FollowPageIndex = 0;
		this.FansPageCountMax = 9999;
		this.FollowPageCountMax = 9999;

		// 定义
		this.context = getApplicationContext();
		this.dm = new DisplayMetrics();
		this.dm = context.getResources().getDisplayMetrics();
		// 声明
		viewPager = (MyHorizontalViewPager) findViewById(R.id.followPager);
		this.followpage_title = (LinearLayout) findViewById(R.id.followpage_title);
		mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.followPagerIndicator);

		// 创建视图列表
		view1 = LayoutInflater.from(this).inflate(R.layout.user_list, null);
		view2 = LayoutInflater.from(this).inflate(R.layout.user_list, null);
		view1.setBackgroundColor(FollowPageActivity.this.getResources().getColor(R.color.itembackground));
		view2.setBackgroundColor(FollowPageActivity.this.getResources().getColor(R.color.itembackground));
		list = new ArrayList<View>();
		list.add(view1);
		list.add(view2);
		titleList = new ArrayList<String>();
		titleList.add("关注");
		titleList.add("粉丝");
		viewPager.setAdapter(new MyViePagerAdapter(list));
		mViewPagerIndicator.bindViewPager(viewPager, 0);
		mViewPagerIndicator.setTabDatum(titleList);
		indexViewPagerAdapter = new IndexViewPagerAdapter(list);

		// 属性设置
		mViewPagerIndicator.setTabTextSelectedColor(FollowPageActivity.this.getResources().getColor(R.color.textcolor));
		mViewPagerIndicator.setTabLineColor(FollowPageActivity.this.getResources().getColor(R.color.textcolor));
		mViewPagerIndicator.setTabBackgroundColor(FollowPageActivity.this.getResources().getColor(R.color.green3));
		mViewPagerIndicator.setLineHeight(FileUtils.dip2px(this.context, 3));
		// This replaces the adapter set a few lines up; both wrap the same two views, view1 for
		// follows and view2 for fans, matching the title order.
		viewPager.setAdapter(indexViewPagerAdapter);
		viewPager.setClickable(false);
		viewPager.setPressed(false);
		viewPager.setEnabled(false);
		// 绑定/导航
		mViewPagerIndicator.bindViewPager(viewPager, 0);
		mViewPagerIndicator.setTabDatum(titleList);
		// Whose follows and fans are fetched; 0 when the extra is missing.
		this.userid = getIntent().getIntExtra("Userid", 0);
		this.FollowPage = getIntent().getIntExtra("FollowPage", 0);
		viewPager.setCurrentItem(FollowPage);
		// 初始化
		initFollow();
		initFans();

		// 头部菜单
		for (int i = 0; i < IndexActivity.indexview_titleList.size(); i++)
		{
			indexview_titleList_tab[i] = new RelativeLayout(context);
			// 模块2
			LinearLayout layout_1 = new LinearLayout(context);
			layout_1.setBackgroundColor(IndexActivity.index_ViewPagerIndicator.getTabBackgroundColor());
			layout_1.setPadding(0, 8, 0, 8);
			layout_1.setOrientation(LinearLayout.VERTICAL);
			layout_1.setGravity(Gravity.CENTER);

			// 模块2 图片
			ImageView img_1 = new ImageView(context);
			img_1.setScaleType(ScaleType.CENTER_INSIDE);
			// 模块2 文字
			TextView tv_1 = new TextView(context);
			tv_1.setGravity(Gravity.CENTER);
			tv_1.setText(IndexActivity.indexview_titleList.get(i));
			tv_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, IndexActivity.index_ViewPagerIndicator.getTabTextSize());

			layout_1.addView(img_1);
			layout_1.addView(tv_1);
			// 模块2 调整高度及宽度
			ViewGroup.LayoutParams l1 = tv_1.getLayoutParams();
			ViewGroup.LayoutParams l2 = img_1.getLayoutParams();
			// The title bar height must be a fixed pixel value here. For a 96 px bar, the 8 px top
			// and bottom padding leave 80, so the text gets 40 and the image 96-16-40 = 40. For 97
			// px the text gets 40 and the image 41, since integer division rounds down.
			l1.height = (this.followpage_title.getLayoutParams().height - 8 * 2) / 2;
			// Each tab takes a quarter of the screen width, so four tabs fill it.
			l1.width = dm.widthPixels / 4;
			l2.height = this.followpage_title.getLayoutParams().height - 8 * 2 - l1.height;
			l2.width = dm.widthPixels / 4;

			tv_1.setLayoutParams(l1);
			img_1.setLayoutParams(l2);
			// The image list holds two entries per tab, and i*2 takes the first of each pair; tab
			// 2, for example, uses entry 4, parsed as a resource id.
			img_1.setImageResource(Integer.valueOf(IndexActivity.indexview_imageList.get((i) * 2)));
			tv_1.setTextColor(IndexActivity.index_ViewPagerIndicator.getTabTextColor());

			followpage_title.addView(indexview_titleList_tab[i]);
			indexview_titleList_tab[i].addView(layout_1);
			// A final copy of the loop index, which the anonymous listener can capture.
			final int finalI = i;
			indexview_titleList_tab[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tells IndexActivity which tab was pressed through arg1. CLEAR_TOP plus
					// SINGLE_TOP then brings the existing IndexActivity back instead of stacking a
					// new one, and this activity finishes.
					Message message = new Message();
					message.what = MyData.BACK_INDEX;
					message.arg1 = finalI;
					IndexActivity.indexHandler.sendMessage(message);
					Intent intent = new Intent(FollowPageActivity.this, IndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					FollowPageActivity.this.startActivity(intent);
					FollowPageActivity.this.finish();
				}
			});
		}
	}

	/**
	 * 初始化关注
	 */
	private void initFollow()
	{
		follow_ListView = (MyMoreListView) view1.findViewById(R.id.user_list);
		follow_list = new ArrayList<Userinfo>();
		followAdapter = new FansAdapter(context, follow_list, followHandler);
		follow_ListView.setAdapter(followAdapter);
		follow_ListView.LoadMore_Up = false;
		follow_ListView.LoadMore_Down = false;
		follow_ListView.setLoadMoreListen(new MyMoreListView.OnLoadMore()
		{
			@Override
			public void loadMore()
			{
				// 判断是否下载完全
				if (FollowPageIndex * FollowPageSize < FollowPageCountMax)
				{
					LoadMordFollow();
				}
			}
		});

		// 下载网络数据
		LoadMordFollow();

	}

	private void LoadMordFollow()
	{
		// Raised on the calling thread before the worker starts, so the worker reads the new page
		// number; the handler lowers it again when no rows come back, and the same page is asked
		// for next time.
		FollowPageIndex = FollowPageIndex + 1;
		// 联网服务器加载数据
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				/**
				 * SearchParam 查询条件 SortStr 排序条件 PageSize 查询条数 PageIndex 查询的页码
				 **/
				// 创建查询列表
				List<MySearchParam> list = new ArrayList<MySearchParam>();
				// 添加查询条目
				MySearchParam mySearchParam = new MySearchParam();
				mySearchParam.setOption("and");
				// The single condition is UserID = userid, so rows are users this user follows.
				mySearchParam.setFieldName("UserID");
				mySearchParam.setCondition("=");
				mySearchParam.setValue(userid);
				list.add(mySearchParam);

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("SearchParam", list.toString());
				// The space between field and direction is already percent-encoded; rows come
				// sorted by ID descending.
				params.put("SortStr", "ID%20DESC");
				params.put("PageSize", FollowPageSize);
				params.put("PageIndex", FollowPageIndex);

				JsonData jsonData = HttpClientHelper.sendGet2("https://api.service.example/api/DesignFollow/GetUserFollows", params, null, "UTF-8");
				// On a null reply message 201 comes without rows: the page index goes back and the
				// list can load again.
				if (jsonData != null)
				{
					SqlData sqlData = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), SqlData.class);
					// The total only ever moves down, keeping the smallest count seen. It is
					// written on this worker thread while the load-more check reads it on the main
					// thread.
					if (FollowPageCountMax > sqlData.getCount())
					{
						FollowPageCountMax = sqlData.getCount();
					}
					List<Userinfo_follow> list_friend_1 = GsonTools.getObjetlist(JsonTools.createJsonString(sqlData.getData()), Userinfo_follow.class);
					Userinfo_follow.List_TargetID_TO_ID(list_friend_1);
					// Rows become Userinfo by serializing to JSON and parsing back, so only fields
					// whose JSON names match carry over.
					List<Userinfo> list_friend_2 = GsonTools.getObjetlist(JsonTools.createJsonString(list_friend_1), Userinfo.class);

					for (Userinfo i : list_friend_2)
					{
						// Marks rows the current user already follows, so the adapter can show
						// that state.
						if (IndexActivity.IsFollow(i.getID()))
						{
							i.setIsFollow(true);
						}
					}
					// The rows go to the list through followHandler, which was created in onCreate
					// and so handles messages on the main thread, where the adapter reads the list.
					Message Msg = new Message();
					Msg.what = MyData.FOLLOW_LIST_UPDATE;
					Msg.obj = list_friend_2;
					followHandler.sendMessage(Msg);
				}
				else
				{
					// A message without obj is the handler's sign of a failed fetch.
					Message Msg = new Message();
					Msg.what = MyData.FOLLOW_LIST_UPDATE;
					followHandler.sendMessage(Msg);
				}
			}
		}).start();
	}

	/**
	 * 初始化粉丝
	 */
	private void initFans()
	{
		fans_ListView = (MyMoreListView) view2.findViewById(R.id.user_list);
		fans_list = new ArrayList<Userinfo>();
		fansAdapter = new FansAdapter(context, fans_list, followHandler);
		fans_ListView.setAdapter(fansAdapter);
		fans_ListView.LoadMore_Up = false;
		fans_ListView.LoadMore_Down = false;
		fans_ListView.setLoadMoreListen(new MyMoreListView.OnLoadMore()
		{
			@Override
			public void loadMore()
			{
				// 判断是否下载完全
				if (FansPageIndex * FansPageSize < FansPageCountMax)
				{
					LoadMordFans();
				}
			}
		});

		// 下载网络数据
		LoadMordFans();

	}

	private void LoadMordFans()
	{
		FansPageIndex = FansPageIndex + 1;
		// 联网服务器加载数据
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				/**
				 * SearchParam 查询条件 SortStr 排序条件 PageSize 查询条数 PageIndex 查询的页码
				 **/
				// 创建查询列表
				List<MySearchParam> list = new ArrayList<MySearchParam>();
				// 添加查询条目
				MySearchParam mySearchParam = new MySearchParam();
				mySearchParam.setOption("and");
				// Fans filter on TargetID = userid, the rows where this user is the one being
				// followed.
				mySearchParam.setFieldName("TargetID");
				mySearchParam.setCondition("=");
				mySearchParam.setValue(userid);
				list.add(mySearchParam);

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("SearchParam", list.toString());
				params.put("SortStr", "ID%20DESC");
				params.put("PageSize", FansPageSize);
				params.put("PageIndex", FansPageIndex);

				JsonData jsonData = HttpClientHelper.sendGet2("https://api.service.example/api/DesignFollow/GetUserFans", params, null, "UTF-8");
				if (jsonData != null)
				{

					SqlData sqlData = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()), SqlData.class);
					if (FansPageCountMax > sqlData.getCount())
					{
						FansPageCountMax = sqlData.getCount();
					}
					List<Userinfo_fans> list_friend_1 = GsonTools.getObjetlist(JsonTools.createJsonString(sqlData.getData()), Userinfo_fans.class);
					// Same conversion as the follow path, with the field swap done by the fans
					// type.
					Userinfo_fans.List_UserID_TO_ID(list_friend_1);
					List<Userinfo> list_friend_2 = GsonTools.getObjetlist(JsonTools.createJsonString(list_friend_1), Userinfo.class);

					for (Userinfo i : list_friend_2)
					{
						if (IndexActivity.IsFollow(i.getID()))
						{
							i.setIsFollow(true);
						}
					}
					Message Msg = new Message();
					Msg.what = MyData.FANS_LIST_UPDATE;
					Msg.obj = list_friend_2;
					followHandler.sendMessage(Msg);
				}
				else
				{
					Message Msg = new Message();
					Msg.what = MyData.FANS_LIST_UPDATE;
					followHandler.sendMessage(Msg);
				}
			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflates the login menu; the settings item is consumed without any action.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on the main thread and is the only place the two lists and their adapters change after
	 * setup.
	 */
	private class FollowHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// 201 has no break, so it falls into 202: the page's rows are added (or, with none,
			// the page index goes back) and loading finishes, then the follow adapter refreshes.
			// 203 falls into 204 the same way for fans.
			case MyData.FOLLOW_LIST_UPDATE: // 关注加载完毕
				// The cast is unchecked; obj must be the List<Userinfo> posted by LoadMordFollow.
				if (msg.obj != null)
					follow_list.addAll((List<Userinfo>) msg.obj);
				else
					FollowPageIndex = FollowPageIndex - 1;
				follow_ListView.onLoadComplete();
			case MyData.FOLLOW_LIST_UPDATE_2: // 刷新关注列表
				followAdapter.notifyDataSetChanged();
				break;
			case MyData.FANS_LIST_UPDATE: // 粉丝加载完毕
				if (msg.obj != null)
					fans_list.addAll((List<Userinfo>) msg.obj);
				else
					FansPageIndex = FansPageIndex - 1;
				fans_ListView.onLoadComplete();
			case MyData.FANS_LIST_UPDATE_2: // 刷新粉丝列表
				fansAdapter.notifyDataSetChanged();
				break;
			// A follow change can affect users shown on either list, so both adapters redraw.
			case MyData.FOLLOW_STATE_CHANGE: // 刷新全部列表
				fansAdapter.notifyDataSetChanged();
				followAdapter.notifyDataSetChanged();
				break;
			// msg.obj must be an Integer user id; the cast to int throws on anything else,
			// including null.
			case MyData.USER_PHOTO_CLICK:
				// 点击用户头像
				Log.i("link", "点击头像 " + (int) (msg.obj));
				// Opens that user's page with the id passed as "Userid", the same extra name this
				// activity reads.
				Intent intent = new Intent(FollowPageActivity.this, UserPageActivity.class);
				intent.putExtra("Userid", (int) (msg.obj));
				FollowPageActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	public static void comeback()
	{

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		super.setContentView(R.layout.activity_null);
		// Leaves IndexActivity.IsStartIntent false once this activity goes away.
		if (IndexActivity.IsStartIntent)
		{
			IndexActivity.IsStartIntent = false;
		}
		// Clearing the static reference keeps the destroyed activity from being reached or held
		// through it.
		instance = null;
	}
}
