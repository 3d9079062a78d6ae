/*
 * Shows a settings screen with a copy of the home screen's four-tab header and rows for clearing
 * the cache, checking for an update and showing contact details. Tapping a header tab tells
 * IndexActivity's handler which tab was chosen, returns to IndexActivity and closes this screen.
 * The update check downloads a space-separated version text on a worker thread, stores it in
 * IndexActivity.AppVersionInfo and posts a result code to SettingHandler. SettingHandler opens the
 * matching dialog on the main thread. If the user accepts the update, the download URL is read
 * from that same stored text, the package is saved to the app cache folder and handed to the
 * system installer.
 */
package com.example.qbcode.message.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qbcode.message.R;
import com.example.qbcode.message.example.MyData;
import com.example.qbcode.message.utils.FileUtils;
import com.example.qbcode.message.utils.HttpDownloader;
import com.example.qbcode.message.utils.MyClickLayout;

import java.io.File;

public class SettingActivity extends Activity implements View.OnClickListener, View.OnTouchListener{
	/**
	 * Static so the worker threads and the handler can reach the application context, downloader,
	 * handler and current instance without holding a reference to this activity.
	 */
	public static Context context;
	public static SettingHandler settingHandler;
	public static HttpDownloader httpDownloader;//网络下载
	public static SettingActivity instance = null;
	private AlertDialog.Builder dialog;
	private AlertDialog dia;
	private LinearLayout productionlist_title;
	/**
	 * One header tab per entry in IndexActivity.indexview_titleList, filled in by the loop in
	 * onCreate.
	 */
	private RelativeLayout indexview_titleList_tab[] = new RelativeLayout[4];//标题头四个布局
	private DisplayMetrics dm;
	public static final int BACK = 100, RELEASE_FALSE = 300, RELEASE_TRUE = 200, FOLLOW_NUM = 400, FANS_NUM = 500, FOLLOW = 600;

	/**
	 * 页面，视图 控件
	 */
	private boolean isReleaseShow = true;
	private MyClickLayout setting_clean, setting_update, setting_contact, back_userpage_MyClickLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		httpDownloader = new HttpDownloader();
		instance = this;
		// The no-title feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingpage);
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕大小
		// Created in onCreate on the main thread, so its messages are handled on the main thread
		// and can safely show dialogs.
		settingHandler = new SettingHandler();
		productionlist_title=(LinearLayout)findViewById(R.id.productionlist_title);//获取标题头布局
		//初始化dialog
		dialog = new AlertDialog.Builder(SettingActivity.this, R.style.MyDialog);
		//绘制标题头
		for (int i = 0; i < IndexActivity.indexview_titleList.size(); i++) {
			//实例化每个标题项的布局、图片、文字
			indexview_titleList_tab[i] = new RelativeLayout(context);
			LinearLayout layout_1 = new LinearLayout(context);
			layout_1.setBackgroundColor(IndexActivity.index_ViewPagerIndicator.getTabBackgroundColor());
			layout_1.setPadding(0,8,0,8);//上下内边距各8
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
			//设置文字和图片的尺寸
			ViewGroup.LayoutParams l1 = tv_1.getLayoutParams();
			ViewGroup.LayoutParams l2 = img_1.getLayoutParams();
			// The 8 px top and bottom padding (16 in total) is removed, and the text gets half of
			// what remains; for a 96 px title bar, 96-16=80, so the text is 40 px tall. Each tab
			// is a quarter of the screen width, for example 1080/4=270 px.
			l1.height = (productionlist_title.getLayoutParams().height -16)/2;
			l1.width = dm.widthPixels/4;
			l2.height = productionlist_title.getLayoutParams().height -16 -l1.height;//减去上下内边距和文字高度
			l2.width = dm.widthPixels/4;
			tv_1.setLayoutParams(l1);
			img_1.setLayoutParams(l2);
			// The image list holds two entries per tab, and the tab uses the entry at the even
			// index.
			img_1.setImageResource(Integer.valueOf(IndexActivity.indexview_imageList.get(i*2)));
			tv_1.setTextColor(IndexActivity.index_ViewPagerIndicator.getTabTextColor());
			//将布局加进标题头
			productionlist_title.addView(indexview_titleList_tab[i]);
			indexview_titleList_tab[i].addView(layout_1);
			//绑定监听，点击后回到首页对应的页面
			final int finalI = i;
			indexview_titleList_tab[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The home handler is told which tab to open before IndexActivity is brought
					// forward; CLEAR_TOP plus SINGLE_TOP reuses the existing IndexActivity instead
					// of starting a new one.
					Message message = new Message();
					message.what = MyData.BACK_INDEX;
					message.arg1 = finalI;
					IndexActivity.indexHandler.sendMessage(message);
					Intent intent = new Intent(SettingActivity.this, IndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					SettingActivity.this.finish();
				}
			});
		}
		/**
		 * 初始化设置页的控件
		 */
		setting_clean=(MyClickLayout)findViewById(R.id.setting_clean);
		setting_update=(MyClickLayout)findViewById(R.id.setting_update);
		setting_contact=(MyClickLayout)findViewById(R.id.setting_contact);
		back_userpage_MyClickLayout=(MyClickLayout)findViewById(R.id.back_userpage_MyClickLayout);
		setting_clean.setOnClickListener(this);
		setting_update.setOnClickListener(this);
		setting_contact.setOnClickListener(this);
		// The back row gets only a touch listener, so it reacts solely through onTouch.
		setting_clean.setOnTouchListener(this);
		setting_update.setOnTouchListener(this);
		setting_contact.setOnTouchListener(this);
		back_userpage_MyClickLayout.setOnTouchListener(this);
	}
	
	/**
	 * 页面，视图 控件 事件
	 */
	public void onClick(View v) {
		Message Msg = new Message();
		switch(v.getId()){
			case R.id.setting_clean :
				//清除缓存
				Msg.what=MyData.USERINFO_UPDATE;
				settingHandler.sendMessage(Msg);
				 break;
			case R.id.setting_update :
				//检查更新
				Toast.makeText(context, "正在检测版本信息...", Toast.LENGTH_SHORT).show();
				// The network fetch runs off the main thread; its result is kept in
				// IndexActivity.AppVersionInfo because showUpdateDialog reads the download URL
				// from it later.
				new Thread(new Runnable() {
					@Override
					public void run() {
						IndexActivity.AppVersionInfo = httpDownloader.openFile("https://static.company.example/downloads/app/android/version.txt");
						// The first space-separated token is the remote version; for example, "2.0
						// dir/app.apk" with a local versionName of "1.9" posts APP_UPDATE.
						if(!IndexActivity.versionName.equals(IndexActivity.AppVersionInfo.split(" ")[0])){
							Message message = new Message();
							message.what = MyData.APP_UPDATE;
							settingHandler.sendMessage(message);
						}else{
							Message message = new Message();
							// 188 is the code SettingHandler maps to showNoUpdateDialog.
							message.what = 188;
							settingHandler.sendMessage(message);
						}
					}
				}).start();
				break;
			case R.id.setting_contact :
				//联系方式
				showContactDialog();
				break;
		}
	}
	/*清除缓存对话框*/
	private void showCleanDialog() {
		View bottomView = View.inflate(this, R.layout.dialog_one, null);
		Button queding = (Button) bottomView.findViewById(R.id.queding);
		TextView title = (TextView) bottomView.findViewById(R.id.title);
		TextView text = (TextView) bottomView.findViewById(R.id.text);
		title.setText("清除缓存");
		text.setText("清除缓存成功!");
		queding.setText("确定");
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closedia();
			}
		});
		// dia keeps only the most recently shown dialog, which is the one closedia dismisses.
		dialog.setView(bottomView);
		dia = dialog.show();
	}
	/*联系方式对话框*/
	private void showContactDialog() {
		View bottomView = View.inflate(this, R.layout.dialog_one, null);
		Button queding = (Button) bottomView.findViewById(R.id.queding);
		TextView title = (TextView) bottomView.findViewById(R.id.title);
		TextView text = (TextView) bottomView.findViewById(R.id.text);
		title.setText("联系方式");
		// The line spacing multiplier of 2 spreads the four contact lines apart.
		text.setLineSpacing(0, 2);
		text.setText("客服电话：000-0000-0000\n地址：示例市示例区示例大厦101\n网站：www.company.example\n公司邮箱：service@company.example");
		queding.setText("确定");
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closedia();
			}
		});
		dialog.setView(bottomView);
		dia = dialog.show();
	}
	/*已更新至最新版本对话框*/
	private void showNoUpdateDialog() {
		View bottomView = View.inflate(this, R.layout.dialog_one, null);
		Button queding = (Button) bottomView.findViewById(R.id.queding);
		TextView title = (TextView) bottomView.findViewById(R.id.title);
		TextView text = (TextView) bottomView.findViewById(R.id.text);
		title.setText("检测更新");
		text.setText("已更新至最新版本");
		queding.setText("确定");
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closedia();
			}
		});
		dialog.setView(bottomView);
		dia = dialog.show();
	}
	/*检测更新对话框*/
	private void showUpdateDialog() {
		// dialog_two provides a second, cancel button that the one-button dialogs do not have.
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
			public void onClick(View v) {
				closedia();
			}
		});
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						closedia();
						// The second token is the download URL, and its last path segment names
						// the local file: "2.0 dir/app.apk" is saved as appcachedir + "app.apk".
						// No separator is added between the two, so appcachedir must supply any
						// trailing slash.
						String fileName = new File(IndexActivity.AppVersionInfo.split(" ")[1]).getName();
						File file = new File(IndexActivity.appcachedir + fileName);
						// A file left from an earlier download is removed so that only the new
						// download is installed.
						if (file.exists()) {
							file.delete();
						}
						// The download blocks this worker thread, so install only runs after the
						// file has been written.
						HttpDownloader.downloadFiles(IndexActivity.AppVersionInfo.split(" ")[1], IndexActivity.appcachedir+fileName);
						File file1=new File(IndexActivity.appcachedir + fileName);
						install(file1);
					}
				}).start();
			}
		});
		dialog.setView(bottomView);
		dia = dialog.show();
	}
	private void closedia() {
		dia.dismiss();
	}
	/**
	 * 安装
	 * @param file 文件对象
	 */
	private void install(File file) {
		// ACTION_VIEW with the APK MIME type hands the file to the system package installer.
		// NEW_TASK is set on the intent before it is started.
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	/*处理OnTouch事件*/
	public boolean onTouch(View v, MotionEvent event) {
		// The three action rows respond when the finger touches down; the back row responds only
		// when the finger is lifted.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
				case R.id.setting_clean :
					//清除缓存
					FileUtils.deleteDirectory(IndexActivity.cachedir);
					showCleanDialog();
					break;
				case R.id.setting_update :
					//检查更新
					Toast.makeText(context, "正在检测版本信息...", Toast.LENGTH_SHORT).show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							IndexActivity.AppVersionInfo = httpDownloader.openFile("https://static.company.example/downloads/app/android/version.txt");
							if(!IndexActivity.versionName.equals(IndexActivity.AppVersionInfo.split(" ")[0])){
								Message message = new Message();
								message.what = MyData.APP_UPDATE;
								settingHandler.sendMessage(message);
							}else{
								Message message = new Message();
								message.what = 188;
								settingHandler.sendMessage(message);
							}
						}
					}).start();
					break;
				case R.id.setting_contact :
					//联系方式
					showContactDialog();
					break;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
				case R.id.back_userpage_MyClickLayout :
					finish();
					break;
			}
		}
		// Returning false leaves the event unconsumed, so the view still goes on to process it.
		return false;
	}
	/**
	 * 处理清除缓存的点击和版本检测结果，弹出对应的对话框
	 */
public class SettingHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MyData.USERINFO_UPDATE:
				FileUtils.deleteDirectory(IndexActivity.cachedir);
				showCleanDialog();
				break;
			case MyData.APP_UPDATE:
				showUpdateDialog();
				break;
			case 188:
				showNoUpdateDialog();
				break;
			}

			
		}
		
	}
	/**
	 * 销毁前复位标志位
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The content view is replaced with an empty layout, and the IsStartIntent flag and the
		// static instance are reset.
		super.setContentView(R.layout.activity_null);
		if(IndexActivity.IsStartIntent){
			IndexActivity.IsStartIntent = false;
		}
		instance = null;
	}
	/**
	 *	初始化设置页的数据
	 */
	private void initContentDatas(){

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends BACK_INDEX with arg1 -1, which gives no tab index, then closes this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Message message = new Message();
			message.what = MyData.BACK_INDEX;
			message.arg1 = -1;
			IndexActivity.indexHandler.sendMessage(message);
			finish();
		}
		// Back is reported as consumed; every other key goes to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
