/*
 * Runs a quiz practice screen for one category. Questions are fetched in pages of ten from a web
 * API on worker threads and handed to the main thread through ProductionTypeHandler. Unfinished
 * pages are revealed one question at a time in the first list, while pages already finished are
 * reloaded with their saved answers into the second list. onCreate first asks for a one-question
 * page only to learn the total count, builds the set of unfinished page numbers minus those
 * recorded in the local database, then sends RELINK, which starts both loaders. A page becomes
 * finished when its last question is answered: its page number and each answer are stored and the
 * page moves to the second list, and a reset dialog deletes those records and starts over.
 */
package com.example.qbcode.message.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.qbcode.message.R;
import com.example.qbcode.message.example.JsonData;
import com.example.qbcode.message.example.MyData;
import com.example.qbcode.message.example.MyQuestion;
import com.example.qbcode.message.example.MyQuestionType;
import com.example.qbcode.message.example.MySearchParam;
import com.example.qbcode.message.example.ProductionData;
import com.example.qbcode.message.example.SqlData;
import com.example.qbcode.message.utils.FileUtils;
import com.example.qbcode.message.utils.GsonTools;
import com.example.qbcode.message.utils.HttpClientHelper;
import com.example.qbcode.message.utils.JsonTools;
import com.example.qbcode.message.utils.MyClickLayout;
import com.example.qbcode.message.utils.MyImageView;
import com.example.qbcode.message.utils.MyImgScroll;
import com.example.qbcode.message.utils.MyMoreListView;
import com.example.qbcode.message.utils.MyVerticalScrollView;
import com.example.qbcode.message.utils.ProductionList_hx8_or_vx8_Adapter;
import com.example.qbcode.message.utils.QuestionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//题目练习ACTIVITY
public class QuestionActivity extends Activity implements View.OnTouchListener {

	/**
	 * Which view last received ACTION_DOWN, as one of the constants below; the start value 20
	 * matches none of them, so an UP on the scroll view before any DOWN does nothing.
	 */
	private int CLICK_STATE = 20;
	public static final int BACK = 100, COMPLETE_TRUE = 200, COMPLETE_FALSE = 300, REWRITE = 400, FANS_NUM = 500,
			FOLLOW = 600;
	/**
	 * One tab per IndexActivity title; the array has four slots, so onCreate needs the title list
	 * to hold at most four entries.
	 */
	private RelativeLayout[] indexview_titleList_tab = new RelativeLayout[4];
	private LinearLayout productionrank_title;
	private ImageView production_sou_search;
	private LinearLayout production_sou_searchtitle;
	private ImageView productionrank_loading;
	private LinearLayout productionrank_loading_layout;// 动画图片
	private int PageIndex;// 当前页码
	private String text;// 输入文字，查询话题条件；
	private EditText production_sou_EditText;// 输入条件
	private List<List<ProductionData>> production_sou_page_listdata;
	private MyImageView production_sou_listview_loading;
	private LinearLayout production_sou_listview_loading_layout;
	private LinearLayout production_sou_page_MyMoreListView_layout;
	private MyMoreListView production_sou_page_MyMoreListView;

	/**
	 * Application context, public and static so other classes can reach it; it is also what the
	 * worker threads pass to the HTTP helper.
	 */
	public static Context context;

	private DisplayMetrics dm;
	private InputMethodManager imm;
	private AlertDialog dia;
	private QuestionAdapter questionAdapter_1, questionAdapter_2;// Adatper
	/**
	 * listMyQuestion_1 holds the questions shown so far, always the first QuestionIndex entries of
	 * listMyQuestion_1_Cache, which gathers every fetched unfinished page; listMyQuestion_2 backs
	 * the finished list.
	 */
	private List<MyQuestion> listMyQuestion_1, listMyQuestion_1_Cache, listMyQuestion_2;// 列表数据
	/**
	 * Page numbers not yet finished, kept as Doubles and compared through intValue(); one is drawn
	 * at random and removed each time a new page is fetched.
	 */
	private List<Double> AllIndex;
	private int CategoryID = 0;
	/**
	 * Question total, capped at 999 in onCreate; MaxIndex below becomes the number of ten-question
	 * pages.
	 */
	private int PageCountMax;
	private int MaxIndex = 999;
	/**
	 * Page number being answered; it becomes the name of the finished-page record when its
	 * questions run out.
	 */
	private int ThisIndex = 0;
	/**
	 * Index in listMyQuestion_1 where the current page starts, so only that page's answers are
	 * saved.
	 */
	private int ReadIndex = 0;
	/**
	 * Next cache entry to reveal.
	 */
	private int QuestionIndex = 0;
	private boolean isClicking = false;
	private String NAME = "";
	private String IMAGEURL = "";
	/**
	 * True while the finished list (layout 2) is shown; the 216 branch of the handler also uses it
	 * to pick the list a choice belongs to.
	 */
	private boolean IsShowcomplete = false;
	private Animation circle_anim;
	private LinearLayout question_list_Layout, question_list_Layout_1, question_list_Layout_2;
	private LinearLayout complete_layout;
	private MyVerticalScrollView question_MyVerticalScrollView;
	private MyMoreListView question_MyMoreListView_1, question_MyMoreListView_2;
	private MyImageView question_type_ImageView;
	private LinearLayout question_loading_Layout, question_vb;
	private TextView question_type_text, complete_true_text, complete_false_text;
	private MyImgScroll question_MyImgScroll;
	private LinearLayout question_MyMoreListView_over_1, question_MyMoreListView_over_2;
	private MyClickLayout question_MyMoreListView_over_3, complete_true, complete_false;
	private AlertDialog.Builder dialog;
	/**
	 * Finished-page records (type 605) still to be reloaded into the finished list, consumed from
	 * the front.
	 */
	private List<MyQuestionType> listComplete;
	/**
	 * Encoded search condition sent as the SearchParam query value.
	 */
	private String MySearchParam;
	private ProductionTypeHandler productionTypeHandler;
	/**
	 * Comma-joined question ID strings, one per finished page reloaded, used by the reset to
	 * delete their stored answers.
	 */
	private List<String> ids_list;
	/**
	 * Set while this activity exists so other classes can reach it; onDestroy clears it.
	 */
	public static QuestionActivity instance = null;
	private ProductionList_hx8_or_vx8_Adapter production_sou_page_ProductionList_hx8_or_vx8_Adapter;

	/**
	 * Builds the bottom tabs, reads the category from the intent, starts the count request and
	 * sets up the lists. The request thread posts to productionTypeHandler, which was created on
	 * the main thread, so its RELINK cannot be handled before onCreate has returned and
	 * initQuestion has created the lists and adapters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		context = getApplicationContext();// 上下文
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_question);
		PageIndex = 0;
		PageCountMax = 9999;
		context = getApplicationContext();
		productionTypeHandler = new ProductionTypeHandler();
		dialog = new AlertDialog.Builder(this, R.style.MyDialog);
		dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();// 获取手机数据
		productionrank_title = (LinearLayout) findViewById(R.id.productionrank_title);
		production_sou_search = (ImageView) findViewById(R.id.production_sou_search);
		production_sou_searchtitle = (LinearLayout) findViewById(R.id.production_sou_searchtitle);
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
			// Children are added before their layout params are read, since addView gives each one
			// default LinearLayout params that are then resized.
			layout_1.addView(img_1);
			layout_1.addView(tv_1);
			ViewGroup.LayoutParams l1 = tv_1.getLayoutParams();
			ViewGroup.LayoutParams l2 = img_1.getLayoutParams();
			// The 16 matches the 8-pixel top and bottom padding; the text gets half of the rest
			// and the image the remainder, e.g. a 121-pixel bar gives text 52 and image 53, each a
			// quarter of the screen wide.
			l1.height = (productionrank_title.getLayoutParams().height - 16) / 2;
			l1.width = dm.widthPixels / 4;
			l2.height = productionrank_title.getLayoutParams().height - 16 - l1.height;
			l2.width = dm.widthPixels / 4;
			tv_1.setLayoutParams(l1);
			img_1.setLayoutParams(l2);
			// Only the even entries of the image list are used, one per tab.
			img_1.setImageResource(Integer.valueOf(IndexActivity.indexview_imageList.get(i * 2)));
			tv_1.setTextColor(IndexActivity.index_ViewPagerIndicator.getTabTextColor());
			productionrank_title.addView(indexview_titleList_tab[i]);
			indexview_titleList_tab[i].addView(layout_1);
			final int finalI = i;
			indexview_titleList_tab[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tells IndexActivity which tab was picked, then brings its existing instance
					// back to the top instead of starting a new one, and closes this screen.
					Message message = new Message();
					message.what = MyData.BACK_INDEX;
					message.arg1 = finalI;
					IndexActivity.indexHandler.sendMessage(message);
					Intent intent = new Intent(QuestionActivity.this, IndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					QuestionActivity.this.finish();
				}
			});
		}
		productionrank_loading_layout = (LinearLayout) findViewById(R.id.productionrank_loading_layout);
		productionrank_loading = (ImageView) findViewById(R.id.productionrank_loading);
		productionrank_loading_layout.setVisibility(View.GONE);
		question_type_text = (TextView) findViewById(R.id.question_type_text);
		// 获取查询分类ID、NAME、IMAGEURL
		CategoryID = getIntent().getIntExtra("CategoryID", 0);
		NAME = getIntent().getStringExtra("NAME");
		IMAGEURL = getIntent().getStringExtra("IMAGEURL");
		question_type_text.setText(NAME);
		// 获取题目条件
		List<MySearchParam> listMySearchParam = new ArrayList<>();// List集合
		MySearchParam mySearchParam = new MySearchParam();
		mySearchParam.setOption("and");
		mySearchParam.setFieldName("CategoryID");
		mySearchParam.setCondition("=");
		mySearchParam.setValue(CategoryID);
		listMySearchParam.add(mySearchParam);
		// The condition list's toString text, with each space replaced by %20 so it can go into
		// the query string.
		MySearchParam = listMySearchParam.toString().replaceAll(" ", "%20");
		PageCountMax = 999;
		listMyQuestion_1_Cache = new ArrayList<MyQuestion>();
		new Thread(new Runnable() {
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				// A page size of one is enough here: only the total count from the reply is used.
				params.put("PageSize", 1);
				params.put("PageIndex", 1);
				if (!MySearchParam.equals("")) {
					params.put("SearchParam", MySearchParam);
				}
				JsonData jsonData = HttpClientHelper.sendGet2("http://api.quizbank.example:8088/api/Question/PageQuestion",
						params, null, "UTF-8", context);
				if (jsonData != null) {
					SqlData sql_Data = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()),
							SqlData.class);
					// PageCountMax is 999 at this point, so the count kept is the smaller of the
					// two.
					if (PageCountMax > sql_Data.getCount()) {
						PageCountMax = sql_Data.getCount();
					}
					// Rounds up to whole pages of ten: 23 questions give 23 / 10 = 2, and since
					// 2.3 differs from 2 the result is 3; a count of 2000 is capped to 999 and
					// gives 100.
					MaxIndex = PageCountMax / 10;
					if (PageCountMax / 10.0f != MaxIndex) {
						MaxIndex++;
					}
					AllIndex = new ArrayList<Double>();
					for (int i = 1; i <= MaxIndex; i++) {
						Double d = new Double(i);
						AllIndex.add(d);
					}
					// 获取SQL已完成的题目首页
					// Completed-page loads add to it from their threads; the reset reads it on the
					// main thread.
					ids_list = Collections.synchronizedList(new ArrayList<String>());
					// Type 605 records hold this category's finished page numbers in their names;
					// each is removed from AllIndex so it is not drawn again, e.g. pages 1 to 3
					// with page 2 recorded leave [1, 3].
					listComplete = IndexActivity.dbDao.query(CategoryID + "", 605);
					for (int i = 0; i < listComplete.size(); i++) {
						for (int j = 0; j < AllIndex.size(); j++) {
							if (Integer.valueOf(listComplete.get(i).getName()) == AllIndex.get(j).intValue()) {
								AllIndex.remove(j);
								break;
							}
						}
					}
					// Sent only when the reply arrived; if jsonData is null no message follows and
					// neither loader starts.
					Message Msg = new Message();
					Msg.what = MyData.RELINK;
					productionTypeHandler.sendMessage(Msg);
				}
			};
		}).start();
		// 初始化界面
		initQuestion();
	}

	// 逐题显示缓存中的题目，缓存用完后保存已完成记录并随机加载新的一页
	private void LoadMordQuestion() {
		// Reveals the next cached question. This runs on the main thread (called from the
		// handler), so the 100 ms sleep holds it before the list jumps to its last row.
		if (QuestionIndex < listMyQuestion_1_Cache.size()) {
			listMyQuestion_1.add(listMyQuestion_1_Cache.get(QuestionIndex));
			QuestionIndex++;
			question_MyMoreListView_1.requestLayout();
			questionAdapter_1.notifyDataSetChanged();
			try {
				Thread.sleep(100);
				question_MyMoreListView_1.setSelection(questionAdapter_1.getCount() - 1);
				isClicking = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			// Cache used up: either nothing has been fetched yet (the first RELINK, with the list
			// empty) or the current page's last question has just been answered.
			question_MyMoreListView_1.requestLayout();
			questionAdapter_1.notifyDataSetChanged();
			if (listMyQuestion_1.size() > 0) {
				// Records the finished page as a type 605 entry named with its page number; it is
				// not added to listComplete, so it is not fetched again in this session.
				MyQuestionType myQuestionType = new MyQuestionType();
				myQuestionType.setID(CategoryID);
				myQuestionType.setType(605);
				myQuestionType.setName((ThisIndex) + "");
				IndexActivity.dbDao.insert(myQuestionType);
				// Saves each answer of the current page (from ReadIndex on) as a type 602 record
				// keyed by question ID; walking backwards and inserting at 0 puts the page at the
				// top of the finished list in its original order.
				for (int i = listMyQuestion_1.size() - 1; i >= ReadIndex; i--) {
					MyQuestionType myQuestion = new MyQuestionType();
					myQuestion.setID(listMyQuestion_1.get(i).getID());
					myQuestion.setType(602);
					myQuestion.setName(listMyQuestion_1.get(i).getMyAnswer());
					IndexActivity.dbDao.insert(myQuestion);
					listMyQuestion_2.add(0, listMyQuestion_1.get(i));
				}
				// No questions attached: the handler only refreshes the finished list, and loads
				// stored pages if it holds fewer than ten.
				Message Msg = new Message();
				Msg.what = 215;
				Msg.arg1 = 1;
				Msg.obj = null;
				productionTypeHandler.sendMessage(Msg);
			}
			// Another page is requested each time the cache runs out, including the first call.
			LoadMordQuestionOnline();
		}
	}

	// 从未完成的页码中随机取一页加载
	private void LoadMordQuestionOnline() {
		// Draws a random unfinished page, e.g. AllIndex [1, 4, 7] and Math.random() 0.5 give index
		// 1, page 4, leaving [1, 7].
		if (AllIndex != null && AllIndex.size() > 0) {
			// Everything added to listMyQuestion_1 from here on belongs to the new page.
			ReadIndex = listMyQuestion_1.size();
			int index = (int) (Math.random() * AllIndex.size());
			ThisIndex = AllIndex.get(index).intValue();
			AllIndex.remove(index);
			// The spinner shows until the handler receives the page.
			Animation circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
			LinearInterpolator interpolator = new LinearInterpolator();
			circle_anim.setInterpolator(interpolator);
			productionrank_loading.startAnimation(circle_anim);
			productionrank_loading_layout.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					Map<String, Object> params = new HashMap<String, Object>();
					// Ten per page, matching the page count worked out in onCreate.
					params.put("PageSize", 10);
					params.put("PageIndex", ThisIndex);
					if (!MySearchParam.equals("")) {
						params.put("SearchParam", MySearchParam);
					}
					JsonData jsonData = HttpClientHelper.sendGet2(
							"http://api.quizbank.example:8088/api/Question/PageQuestion", params, null, "UTF-8",
							context);
					if (jsonData != null) {
						SqlData sql_Data = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()),
								SqlData.class);
						List<MyQuestion> listMyQuestion = GsonTools.getObjetlist(
								JsonTools.createJsonString(sql_Data.getData()), MyQuestion.class);
						// initData runs on the worker thread before the list is handed over.
						for (int i = 0; i < listMyQuestion.size(); i++) {
							listMyQuestion.get(i).initData();
						}
						// arg1 0 sends the page to the cache; the handler then reveals its first
						// question.
						Message Msg = new Message();
						Msg.what = 215;
						Msg.arg1 = 0;
						Msg.obj = listMyQuestion;
						productionTypeHandler.sendMessage(Msg);
					}
				};
			}).start();
		} else {
			// No unfinished page left: the end-of-list view is shown.
			question_MyMoreListView_over_1.setVisibility(View.VISIBLE);
		}
	}

	// 加载已完成的页及本地保存的答案
	private void LoadMordQuestionComplete() {
		// Loads the next finished page with the answers saved for it; when listComplete is empty
		// nothing happens, which ends the chain the handler starts.
		if (listComplete.size() > 0) {
			// The record's name is the page number.
			final int newindex = Integer.valueOf(listComplete.get(0).getName());
			listComplete.remove(0);
			Animation circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
			LinearInterpolator interpolator = new LinearInterpolator();
			circle_anim.setInterpolator(interpolator);
			productionrank_loading.startAnimation(circle_anim);
			productionrank_loading_layout.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("PageSize", 10);
					params.put("PageIndex", newindex);
					if (!MySearchParam.equals("")) {
						params.put("SearchParam", MySearchParam);
					}
					JsonData jsonData = HttpClientHelper.sendGet2(
							"http://api.quizbank.example:8088/api/Question/PageQuestion", params, null, "UTF-8",
							context);
					Log.i("link", ThisIndex + "      jsonData    " + jsonData);
					if (jsonData != null) {
						SqlData sql_Data = GsonTools.getObjet(JsonTools.createJsonString(jsonData.getData()),
								SqlData.class);
						List<MyQuestion> listMyQuestion = GsonTools.getObjetlist(
								JsonTools.createJsonString(sql_Data.getData()), MyQuestion.class);
						Log.i("link", "      listMyQuestion    " + listMyQuestion);
						// Joins the question IDs, e.g. 5, 8, 9 become "5,8,9," and the trailing
						// comma is cut off.
						String ids = "";
						for (int i = 0; i < listMyQuestion.size(); i++) {
							ids = ids + listMyQuestion.get(i).getID() + ",";
						}
						ids = ids.substring(0, ids.length() - 1);
						// Kept so a reset can delete these answers.
						ids_list.add(ids);
						// Each saved answer is copied onto the question with the same ID; the
						// break stops at the first match.
						List<MyQuestionType> sql = IndexActivity.dbDao.query(ids, 602);
						for (int i = 0; i < sql.size(); i++) {
							for (int j = 0; j < listMyQuestion.size(); j++) {
								if (sql.get(i).getID() == listMyQuestion.get(j).getID()) {
									listMyQuestion.get(j).setMyAnswer(sql.get(i).getName());
									break;
								}
							}
						}
						for (int i = 0; i < listMyQuestion.size(); i++) {
							listMyQuestion.get(i).initData();
						}
						// arg1 1 appends the page to the finished list.
						Message Msg = new Message();
						Msg.what = 215;
						Msg.arg1 = 1;
						Msg.obj = listMyQuestion;
						productionTypeHandler.sendMessage(Msg);
					} else {
						// No page: 215 without questions still ends the loading.
						Message Msg = new Message();
						Msg.what = 215;
						Msg.arg1 = 1;
						productionTypeHandler.sendMessage(Msg);
					}
				};
			}).start();
		}
	}

	/**
	 * Binds the views, sizes the list area, and sets the two adapters over listMyQuestion_1 and
	 * listMyQuestion_2, each also given productionTypeHandler.
	 */
	private void initQuestion() {
		PageIndex = 0;
		question_MyVerticalScrollView = (MyVerticalScrollView) findViewById(R.id.question_MyVerticalScrollView);
		question_type_ImageView = (MyImageView) findViewById(R.id.question_type_ImageView);
		question_MyMoreListView_1 = (MyMoreListView) findViewById(R.id.question_MyMoreListView_1);
		question_MyMoreListView_2 = (MyMoreListView) findViewById(R.id.question_MyMoreListView_2);
		complete_layout = (LinearLayout) findViewById(R.id.complete_layout);
		question_list_Layout = (LinearLayout) findViewById(R.id.question_list_Layout);
		question_list_Layout_1 = (LinearLayout) findViewById(R.id.question_list_Layout_1);
		question_list_Layout_2 = (LinearLayout) findViewById(R.id.question_list_Layout_2);
		question_MyMoreListView_over_1 = (LinearLayout) findViewById(R.id.question_MyMoreListView_over_1);
		question_MyMoreListView_over_2 = (LinearLayout) findViewById(R.id.question_MyMoreListView_over_2);
		question_MyMoreListView_over_3 = (MyClickLayout) findViewById(R.id.question_MyMoreListView_over_3);
		complete_true = (MyClickLayout) findViewById(R.id.complete_true);
		complete_false = (MyClickLayout) findViewById(R.id.complete_false);
		complete_true_text = (TextView) findViewById(R.id.complete_true_text);
		complete_false_text = (TextView) findViewById(R.id.complete_false_text);
		// Fills the screen between the title bar and complete_layout, e.g. 1920 − 72 status bar −
		// 150 title − 120 = 1578 pixels.
		question_list_Layout.getLayoutParams().height = dm.heightPixels - FileUtils.getStatusBarHeight(context)
				- productionrank_title.getLayoutParams().height - complete_layout.getLayoutParams().height;
		production_sou_listview_loading_layout = (LinearLayout) findViewById(R.id.production_sou_listview_loading_layout);
		production_sou_page_MyMoreListView_layout = (LinearLayout) findViewById(
				R.id.production_sou_page_MyMoreListView_layout);
		// Starts on the unfinished list, matching IsShowcomplete false and the tab colours set
		// below.
		question_list_Layout_1.setVisibility(View.VISIBLE);
		question_list_Layout_2.setVisibility(View.GONE);
		question_MyMoreListView_1.setFocusable(false);
		question_MyMoreListView_2.setFocusable(false);
		complete_true.setOnTouchListener(this);
		complete_false.setOnTouchListener(this);
		question_MyVerticalScrollView.setOnTouchListener(this);
		complete_false.setBackgroundColor(getResources().getColor(R.color.green5));
		complete_true.setBackgroundColor(getResources().getColor(R.color.green4));
		complete_false_text.setTextColor(getResources().getColor(R.color.textcolor));
		complete_true_text.setTextColor(getResources().getColor(R.color.white));
		listMyQuestion_1 = new ArrayList<MyQuestion>();
		question_MyMoreListView_over_1.setVisibility(View.GONE);
		question_MyMoreListView_over_2.setVisibility(View.GONE);
		questionAdapter_1 = new QuestionAdapter(context, listMyQuestion_1, productionTypeHandler);
		question_MyMoreListView_1.setAdapter(questionAdapter_1);
		question_MyMoreListView_1.setScrollViewParent(question_MyVerticalScrollView);
		question_MyMoreListView_2.setScrollViewParent(question_MyVerticalScrollView);
		question_MyMoreListView_over_3.setOnTouchListener(this);
		listMyQuestion_2 = new ArrayList<MyQuestion>();
		questionAdapter_2 = new QuestionAdapter(context, listMyQuestion_2, productionTypeHandler);
		question_MyMoreListView_2.setAdapter(questionAdapter_2);
		// Only the finished list loads more when scrolled down; each request reloads one more
		// stored page.
		question_MyMoreListView_2.setLoadMore_Down(true);
		question_MyMoreListView_1.setOverScrollMode(View.OVER_SCROLL_NEVER);
		question_MyMoreListView_2.setOverScrollMode(View.OVER_SCROLL_NEVER);
		question_MyMoreListView_2.setLoadMoreListen(new MyMoreListView.OnLoadMore() {
			@Override
			public void loadMore() {
				LoadMordQuestionComplete();
			}
		});
		question_type_ImageView.setImageURL(IMAGEURL);
	}

	/**
	 * Asks whether to delete the finished records; on confirm, state goes back to what onCreate
	 * reaches after its count request, and RELINK restarts loading.
	 */
	private void showLoginOutDialog() {
		View bottomView = View.inflate(this, R.layout.dialog_two, null);
		Button queding = (Button) bottomView.findViewById(R.id.queding);
		Button quxiao = (Button) bottomView.findViewById(R.id.quxiao);
		TextView title = (TextView) bottomView.findViewById(R.id.title);
		TextView text = (TextView) bottomView.findViewById(R.id.text);
		title.setText("重置记录");
		text.setText("是否删除已完成记录");
		quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closedia();
			}
		});
		queding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletes this category's finished-page records, then the answer records of each
				// ID string in ids_list.
				IndexActivity.dbDao.DeleteQuestions(CategoryID + "", 605);
				for (int i = 0; i < ids_list.size(); i++) {
					IndexActivity.dbDao.DeleteQuestions(ids_list.get(i), 602);
				}
				// removeAll of a list with itself empties it.
				ids_list.removeAll(ids_list);
				listComplete.removeAll(listComplete);
				// Every page is unfinished again, 1 to MaxIndex.
				AllIndex = new ArrayList<Double>();
				for (int i = 1; i <= MaxIndex; i++) {
					Double d = new Double(i);
					AllIndex.add(d);
				}
				listMyQuestion_1_Cache.removeAll(listMyQuestion_1_Cache);
				listMyQuestion_1.removeAll(listMyQuestion_1);
				listMyQuestion_2.removeAll(listMyQuestion_2);
				// With the cache and counters at zero, RELINK's LoadMordQuestion fetches a fresh
				// page, and the emptied listComplete makes LoadMordQuestionComplete do nothing.
				QuestionIndex = 0;
				ThisIndex = 0;
				ReadIndex = 0;
				question_MyMoreListView_over_1.setVisibility(View.GONE);
				Message Msg = new Message();
				Msg.what = MyData.RELINK;
				productionTypeHandler.sendMessage(Msg);
				closedia();
			}
		});
		dialog.setView(bottomView);
		dia = dialog.show();
	}

	/**
	 * dia is set only by showLoginOutDialog, and this is called only from that dialog's buttons.
	 */
	private void closedia() {
		dia.dismiss();
	}

	// 处理不同View的触摸事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN only notes which view was pressed; the work is done on UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.question_MyMoreListView_over_3:
				CLICK_STATE = REWRITE;
				break;
			case R.id.complete_false:
				CLICK_STATE = COMPLETE_FALSE;
				break;
			case R.id.complete_true:
				CLICK_STATE = COMPLETE_TRUE;
				break;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			// An UP delivered to the scroll view acts on the view noted at DOWN, unless the scroll
			// view reports it was scrolling, so a drag does not count as a tap.
			case R.id.question_MyVerticalScrollView:
				if (!question_MyVerticalScrollView.isScroll) {
					switch (CLICK_STATE) {
					case REWRITE:
						// 重置相关状态为初始状态
						showLoginOutDialog();
						break;
					case COMPLETE_FALSE:
						// Switches to the unfinished list and swaps the tab colours: the shown tab
						// gets green5 and textcolor, the other green4 and white.
						if (IsShowcomplete) {
							IsShowcomplete = false;
							question_list_Layout_2.setVisibility(View.GONE);
							question_list_Layout_1.setVisibility(View.VISIBLE);
							complete_false.setBackgroundColor(getResources().getColor(R.color.green5));
							complete_true.setBackgroundColor(getResources().getColor(R.color.green4));
							complete_false_text.setTextColor(getResources().getColor(R.color.textcolor));
							complete_true_text.setTextColor(getResources().getColor(R.color.white));
						}
						CLICK_STATE = -1;
						break;
					case COMPLETE_TRUE:
						if (!IsShowcomplete) {
							IsShowcomplete = true;
							question_list_Layout_1.setVisibility(View.GONE);
							question_list_Layout_2.setVisibility(View.VISIBLE);
							complete_true.setBackgroundColor(getResources().getColor(R.color.green5));
							complete_false.setBackgroundColor(getResources().getColor(R.color.green4));
							complete_true_text.setTextColor(getResources().getColor(R.color.textcolor));
							complete_false_text.setTextColor(getResources().getColor(R.color.white));
						}
						CLICK_STATE = -1;
						break;
					}
				}
				break;
			case R.id.question_MyMoreListView_over_3:
				// 重置相关状态为初始状态
				showLoginOutDialog();
				break;
			// Same switch as above, for when the UP reaches the pressed view itself.
			case R.id.complete_false:
				if (IsShowcomplete) {
					IsShowcomplete = false;
					question_list_Layout_2.setVisibility(View.GONE);
					question_list_Layout_1.setVisibility(View.VISIBLE);
					complete_false.setBackgroundColor(getResources().getColor(R.color.green5));
					complete_true.setBackgroundColor(getResources().getColor(R.color.green4));
					complete_false_text.setTextColor(getResources().getColor(R.color.textcolor));
					complete_true_text.setTextColor(getResources().getColor(R.color.white));
				}
				CLICK_STATE = -1;
				break;
			case R.id.complete_true:
				if (!IsShowcomplete) {
					IsShowcomplete = true;
					question_list_Layout_1.setVisibility(View.GONE);
					question_list_Layout_2.setVisibility(View.VISIBLE);
					complete_true.setBackgroundColor(getResources().getColor(R.color.green5));
					complete_false.setBackgroundColor(getResources().getColor(R.color.green4));
					complete_true_text.setTextColor(getResources().getColor(R.color.textcolor));
					complete_false_text.setTextColor(getResources().getColor(R.color.white));
				}
				CLICK_STATE = -1;
				break;
			}
		}
		// Returning false lets each view's own touch handling run as well.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.setContentView(R.layout.activity_null);
		if (IndexActivity.IsStartIntent) {
			IndexActivity.IsStartIntent = false;
		}
		// Cleared so the static reference does not outlive this activity.
		instance = null;
	}

	/**
	 * Runs on the main thread and takes results from the worker threads: message 215 carries a
	 * loaded page (arg1 0 for the unfinished cache, 1 for the finished list) and 216 a chosen
	 * option, with arg1 the row and arg2 the option.
	 */
	public class ProductionTypeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 215) {
				if (msg.arg1 == 0) {
					int arg1 = msg.arg1;
					if ((List<MyQuestion>) msg.obj != null) {
						// The page joins the cache and LoadMordQuestion reveals its first question
						// at once.
						listMyQuestion_1_Cache.addAll((List<MyQuestion>) msg.obj);
					}
					LoadMordQuestion();
					productionrank_loading.clearAnimation();
					productionrank_loading_layout.setVisibility(View.GONE);
				} else if (msg.arg1 == 1) {
					if ((List<MyQuestion>) msg.obj != null) {
						listMyQuestion_2.addAll((List<MyQuestion>) msg.obj);
					}
					question_MyMoreListView_2.requestLayout();
					questionAdapter_2.notifyDataSetChanged();
					productionrank_loading.clearAnimation();
					productionrank_loading_layout.setVisibility(View.GONE);
					question_MyMoreListView_2.onLoadComplete();
					// Keeps loading stored pages until the finished list holds ten questions or
					// listComplete is empty; with pages of ten, one request is enough.
					if (listMyQuestion_2.size() < 10) {
						LoadMordQuestionComplete();
					}
				}
			}
			if (msg.what == MyData.PRODUCTION_PLAY) {
				// The production is passed on as a string extra.
				Intent intent = new Intent(QuestionActivity.this, ProductionInfoActivity.class);
				intent.putExtra("Production", (String) msg.obj);
				startActivity(intent);
			}
			if (msg.what == MyData.PRODUCTION_COLLECTION_CLICK) {
				ProductionData productionData = (ProductionData) msg.obj;
				// Collection is handled by IndexActivity, which is given this handler to reply to.
				IndexActivity.ClickCollection(productionData, productionTypeHandler);
			}
			if (msg.what == MyData.PRODUCTION_COLLECTION_UPDATE) {
				// 刷新数据
				production_sou_page_MyMoreListView.requestLayout();
				production_sou_page_ProductionList_hx8_or_vx8_Adapter.notifyDataSetChanged();
			}
			// Only the list on show can be touched, so the tab tells which list sent it.
			if (msg.what == 216 && IsShowcomplete) {
				listMyQuestion_2.get(msg.arg1).ChoiceOption(msg.arg2);
				question_MyMoreListView_2.requestLayout();
				questionAdapter_2.notifyDataSetChanged();
			} else if (msg.what == 216) {
				question_MyVerticalScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				// A true result from ChoiceOption reveals the next question, or saves the page
				// when it was the last; otherwise only the rows are redrawn.
				if (listMyQuestion_1.get(msg.arg1).ChoiceOption(msg.arg2)) {
					LoadMordQuestion();
				} else {
					question_MyMoreListView_1.requestLayout();
					questionAdapter_1.notifyDataSetChanged();
				}
			}
			if (msg.what == MyData.RELINK) {
				// Starts both loaders: the unfinished list fetches a page and the finished list
				// reloads stored pages.
				LoadMordQuestion();
				LoadMordQuestionComplete();
				question_MyMoreListView_2.requestLayout();
				questionAdapter_2.notifyDataSetChanged();
				question_MyMoreListView_1.requestLayout();
				questionAdapter_1.notifyDataSetChanged();
			}
		}
	}
}
