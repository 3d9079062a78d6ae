/*
 * Holds the app's server base addresses and the integer codes used as Message.what values and
 * record types, grouped by feature in commented blocks. RegisterActivity, for one, joins paths
 * starting with "/api/" to apiurl. It also sends LOGIN to IndexActivity's handler and stores LOGIN
 * as the Type of the login record. Handlers match on the number alone, so a new code should take a
 * value not already in use.
 */
package com.example.qbcode.message.example;

public class MyData {
	/**
	 * myurl and apiurl end without a slash, so paths joined to them must begin with one; staticurl
	 * and advurl end with a slash, so names are appended directly.
	 */
	public static final String myurl = "https://ide.appmaker.example";
	public static final String apiurl = "https://api.appmaker.example";
	public static final String staticurl = "https://static.appmaker.example/";
	public static final String advurl = "http://2018.appmaker.example/AppImage/";
	public static final String IP = "203.0.113.10";
	public static final int PORT = 33123 ;
	//注册登陆部分
	public static final int LOGIN = -1 ;						//	 初始值  判断是否登录
	public static final int REGISTER = 101 ;					//	 注册
	public static final int LOGIN_INFO = 103 ;					//	个人信息展示
	public static final int MYIMGSCROLL_CLICK = 104 ;			//	点击轮播的个人作品事件
	public static final int USERINFO_UPDATE = 105 ;				//	用户信息刷新
	/**
	 * LOGIN and COLLECTION_DIR are the only negative codes, so they cannot clash with any of the
	 * positive ones.
	 */
	public static final int COLLECTION_DIR = -2 ;
	//App更新
	public static final int APP_UPDATE = 198 ;					//	App更新
	public static final int LOGIN_DEFEAT = 199 ;				//	登录实效
	//当前登录账号的关注状态列表更新
	public static final int FOLLOW_LIST_UPDATE = 201 ;			//	关注 列表更新
	public static final int FOLLOW_LIST_UPDATE_2 = 202 ;		//	关注 列表再次更新
	public static final int FANS_LIST_UPDATE = 203 ;			//	粉丝 列表更新
	public static final int FANS_LIST_UPDATE_2 = 204 ;			//	粉丝 列表再次更新
	public static final int FOLLOW_STATE_CHANGE = 205 ;			//  关注状态改变
	//当前登录账号的聊天状态列表更新
	public static final int USER_SEND_MESSAGE = 206 ;			//	用户点击列表发起聊天
	public static final int FRIEND_MORE_CLICK = 207 ;			//	用户点击列表的 ...
	public static final int FRIEND_LIST_UPDATE = 208 ;			//	用户聊天列表更新
	//收藏夹数据更新
	public static final int COLLECTIONONLINE_UPDATE = 209 ;		//	收藏夹联网更新
	public static final int COLLECTIONONLIST_UPDATE = 210 ;		//	收藏夹列表联网更新
	//广告数据更新
	public static final int ADVERTISEMENT_UPDATE = 320 ;		//	广告数据联网更新
	//发布作品列表
	public static final int VIDEO_CLICK = 401 ;					//	视频播放事件
	public static final int VIDEO_LIST_UPDATE = 402 ;			//	视频列表更新
	public static final int GET_VIDEOINFO = 403 ;				// 	更新视频信息
	//发布作品列表
	public static final int PRODUCTION_CLICK = 307 ;			//	点击查看作品
	public static final int PRODUCTION_CLICK_BEFORE = 315 ;		//	界面初始化加载作品
	public static final int PRODUCTION_LIST_INSIDE = 301 ;		//	作品内列表切换
	public static final int GET_IMAGE_SUCCESS = 306 ;			//  内部作品图片获取
	public static final int PRODUCTION_LIST_UPDATE = 303 ;		//	作品列表更新
	public static final int PRODUCTION_TYPE_CHANGE = 304 ;		//	作品类型切换
	public static final int PRODUCTION_SORT_CHANGE = 305 ;		//	作品分类更新
	public static final int BACK_INDEX = 302 ;					//	返回首页
	public static final int PRODUCTION_TAG_UPDATE = 312 ;		//	作品标签更新
	public static final int PRODUCTION_TAG_CLICK = 313 ;		//	作品标签点击
	public static final int PRODUCTION_TAG_CLICK_BEFORE = 314 ;	//	作品标签初始化
	public static final int PRODUCTION_COLLECTION_UPDATE = 318; //	收藏作品事件
	public static final int PRODUCTION_COLLECTION_CLICK = 319;	//	作品收藏列表更新
	//个人作品
	public static final int USER_PHOTO_CLICK = 308 ;			//	个人头像点击
	public static final int PRODUCTION_PLAY = 311 ;				//	作品的播放
	public static final int PRODUCTION_PLAY_BEFORE = 316 ;		//	作品的播放
	public static final int SHOW_ALL_COMMENT = 309 ;			//	作品所有评论
	public static final int SHOW_3_COMMENT = 310 ;				//  作品三条评论
	//我的消息
	public static final int SEND_MYMESSAGE_DEFEAT = 500 ;
	public static final int GET_MYMESSAGE = 501 ; 				//  获取我的消息
	public static final int SEND_MYMESSAGE = 502 ; 				//  发送我的消息
	public static final int CANCEL_MYMESSAGE = 503 ; 			//  取消消息发送
	public static final int MYMESSAGE_LIST_UPDATE = 504 ; 		//  消息列表刷新
	public static final int LOSE_PASSWORD = 505 ; 				//  密码失效
	public static final int RESET_PASSWORD = 506 ; 				//  重置密码
	public static final int RELINK = 507 ; 						//  重新连接
	public static final int SEND_MYMESSAGE_READY = 508 ; 		//  发送消息前
	public static final int SEND_MYMESSAGE_OVER = 509 ; 		//  发送数据已完毕
	/**
	 * Upload and download codes are not contiguous: ready and over use 510 to 513, while the
	 * failure and in-progress codes use 555 to 557.
	 */
	public static final int UPLOAD_READY = 510 ; 	//  上传
	public static final int UPLOAD_OVER = 511 ; 		//  上传
	public static final int UPLOAD_DEFEAT = 557 ; 		//  上传


	public static final int DOWNLOAD_READY = 512 ; 	//  下载
	public static final int DOWNLOAD_OVER = 513 ; 	//  下载
	public static final int DOWNLOAD_DEFEAT = 556 ; 	//  下载
	public static final int DOWNLOAD_ING = 555 ; 	//  下载


	public static final int NOLINK = 514 ; 		//  消息发送失败
	public static final int TEXT_MYMESSAGE = 515 ; 		//  文本显示
	public static final int PICTURE_MYMESSAGE = 517 ; 	//   图片显示
	public static final int DOWNLOAD_SMALL_PICTURE = 518 ; 	//   图片升级
	/**
	 * DOWNLOAD_LARGE_PICTURE, DOWNLOAD_RECORD and DOWNLOAD_VIDEO all equal 519, so a test on any
	 * one of them also matches the other two, and a switch can carry only one case label for that
	 * value.
	 */
	public static final int DOWNLOAD_LARGE_PICTURE = 519 ; 		//   图片显示升级
	public static final int DOWNLOAD_RECORD = 519 ; 	//   音频开始播放 放到图片和声音的都行
	public static final int DOWNLOAD_VIDEO = 519 ; 		//  视频开始播放 放到图片和声音的都行

	public static final int RECORD_MYMESSAGE = 516 ; 	//  音频播放
	public static final int VIDEO_MYMESSAGE = 520 ; 		//  视频
	public static final int RECORD_MYMESSAGE_CLICK = 521 ; 		//  音频播放
	public static final int PICTURE_MYMESSAGE_CLICK = 522 ; 		//  视频
	public static final int VIDEO_MYMESSAGE_CLICK = 523 ; 		//  视频

	public static final int MYMESSAGE_LONG_CLICK = 524 ; 		//  消息长安点击问题
	public static final int MYMESSAGE_READ = 525 ; 		//  消息读取
	public static final int MYMESSAGE_LOAD = 526 ; 		//  加载更多内容



	public static final int END_LINK = 599 ;
}
