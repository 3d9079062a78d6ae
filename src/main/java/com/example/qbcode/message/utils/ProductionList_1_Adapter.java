/*
 * A BaseAdapter that shows ProductionData rows and reports taps through a Handler. getView
 * inflates one row per position the first time it is asked and keeps it in a position-keyed map,
 * ignoring the recycled convertView. Each call then rebinds the thumbnail, name, comment, view
 * count and favourite icon from the list. The thumbnail is a square whose side is a quarter of the
 * screen width minus 24 dp. A release on the favourite area sends the item itself, while a release
 * on the row sends the item as a JSON string.
 */
package com.example.qbcode.message.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qbcode.message.R;
import com.example.qbcode.message.activity.IndexActivity;
import com.example.qbcode.message.example.MyData;
import com.example.qbcode.message.example.ProductionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductionList_1_Adapter extends BaseAdapter {
	// 按位置缓存每一项的视图
	Map<Integer, View> map = new HashMap<Integer, View>();
	protected LayoutInflater inflater;
	protected Context context;
	protected List<ProductionData> list;
	protected Handler handler;
	protected int item;
	private String text;

	public ProductionList_1_Adapter(Context context, List<ProductionData> list,
			Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (list == null) {
			this.list = new ArrayList<ProductionData>();
		} else {
			this.list = list;
		}
		// Taps call handler.sendMessage, so a handler must be supplied for those touch listeners
		// to work.
		if (handler != null) {
			this.handler = handler;
		}
		item = 0;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The ID is just the position, so it changes when items shift.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		View view = map.get(position);
		if (view == null) {
			convertView = inflater.inflate(
					R.layout.production_x4_vertical_item_1, null);
			vh = new ViewHolder();
			vh.production_x4_vertical_item_image = (MyImageView) convertView
					.findViewById(R.id.production_x4_vertical_item_image);
			vh.production_x4_vertical_item_name = (TextView) convertView
					.findViewById(R.id.production_x4_vertical_item_name);
			vh.production_x4_vertical_item_Comment = (TextView) convertView
					.findViewById(R.id.production_x4_vertical_item_Comment);
			vh.production_x4_vertical_item_click = (TextView) convertView
					.findViewById(R.id.production_x4_vertical_item_click);
			vh.production_x4_vertical_item_Collection = (MyImageView) convertView
					.findViewById(R.id.production_x4_vertical_item_Collection);
			vh.production_x4_vertical_item_layout = (MyClickLayout)convertView.findViewById(R.id.production_x4_vertical_item_layout);
			vh.production_x4_vertical_item_Collection_layout = (MyClickLayout)convertView.findViewById(R.id.production_x4_vertical_item_Collection_layout);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			ViewGroup.LayoutParams imagelayout = vh.production_x4_vertical_item_image
					.getLayoutParams();
			// For example, a 1080-pixel-wide screen gives 270 pixels minus 24 dp converted by
			// FileUtils.dip2px, and the height is set equal to the width.
			imagelayout.width=  dm.widthPixels/4-FileUtils.dip2px(context,24);
			imagelayout.height= imagelayout.width;
			vh.production_x4_vertical_item_image.setLayoutParams(imagelayout);
			vh.production_x4_vertical_item_Collection_layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_UP sends a message; returning false leaves the event to the
					// view's other handling.
					if(event.getAction() ==MotionEvent.ACTION_UP){
						Message Msg=new Message();
						Msg.what=MyData.PRODUCTION_COLLECTION_CLICK;
						// Position is captured when the row is built, and the list is read at tap
						// time, so the message carries whatever item is at that index then.
						Msg.obj=list.get(position);
						handler.sendMessage(Msg);
					}
					return false;
				}
			});
			vh.production_x4_vertical_item_layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() ==MotionEvent.ACTION_UP){
						Message Msg=new Message();
						Msg.what=MyData.PRODUCTION_PLAY;
						// The play message carries JsonTools.createJsonString of the item, unlike
						// the favourite message, which carries the object.
						Msg.obj=JsonTools.createJsonString(list.get(position));
						handler.sendMessage(Msg);
					}

					return false;
				}
			});
			convertView.setTag(vh);
			map.put(position, convertView);
		} else {
			convertView = map.get(position);
			vh = (ViewHolder) convertView.getTag();
		}
		// An empty thumbnail skips image loading, so the image keeps what it last showed.
		if (!list.get(position).getThumbnail().equals("")) {
			vh.production_x4_vertical_item_image.setmRadius(FileUtils.dip2px(context, 15));
			// The remote address and the local cache path under IndexActivity.cachedir both end in
			// the same thumbnail name.
			vh.production_x4_vertical_item_image
					.setImageURL(
							"https://static.appcdn.example/"
									+ list.get(position)
											.getThumbnail(),
									IndexActivity.cachedir
									+ list.get(position)
											.getThumbnail());
		}
		vh.production_x4_vertical_item_name.setText(list.get(position)
				.getProjectName());
		if (list.get(position).getComment() != null
				&& list.get(position).getComment().length() != 0) {
			vh.production_x4_vertical_item_Comment.setText(list.get(position)
					.getComment());
		} else {
			// Shown when the comment is null or empty.
			vh.production_x4_vertical_item_Comment.setText("暂无简介\n");
		}
		vh.production_x4_vertical_item_click.setText(list.get(position)
				.getViewNum()
				+ "浏览");
		// The favourite state is checked on every bind, so the icon follows changes without
		// rebuilding the cached row.
		if (IndexActivity.IsCollection(list.get(position).getID())) {// 收藏标识
			vh.production_x4_vertical_item_Collection
					.setImageResource(R.drawable.collection_1);
		} else {
			vh.production_x4_vertical_item_Collection
					.setImageResource(R.drawable.collection_0);
		}
		return convertView;
	}

	public static class ViewHolder {
		MyImageView production_x4_vertical_item_image;
		TextView production_x4_vertical_item_name;
		TextView production_x4_vertical_item_Comment;
		TextView production_x4_vertical_item_click;
		MyImageView production_x4_vertical_item_Collection;
		MyClickLayout production_x4_vertical_item_layout;
		MyClickLayout production_x4_vertical_item_Collection_layout;

	}
}
