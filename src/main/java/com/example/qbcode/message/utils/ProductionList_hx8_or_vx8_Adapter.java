/*
 * Feeds a list view whose rows each hold up to eight ProductionData entries: row 0 is laid out as
 * two horizontal strips of four tiles, and every other row as a vertical column of eight tiles.
 * getView builds each row's view once, stores it in a per-position map, and on later calls only
 * refills it from the current list data. Taps become Message objects sent to the Handler given to
 * the constructor, so the owner of that Handler decides what playing or collecting an entry does.
 * Slots beyond a row's entry count are hidden rather than removed.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qbcode.message.R;
import com.example.qbcode.message.activity.IndexActivity;
import com.example.qbcode.message.example.MyData;
import com.example.qbcode.message.example.ProductionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductionList_hx8_or_vx8_Adapter extends BaseAdapter{

	protected LayoutInflater inflater;
	protected Context context;
	/**
	 * The outer list holds the rows and each inner list the entries of one row, so getCount and
	 * getItem work on rows, not entries.
	 */
	protected List<List<ProductionData>> list;
	protected int item;

	/**
	 * Receives every tap message; it stays null when the constructor is given null.
	 */
	protected Handler handler;

	// Row views are cached per position instead of being recycled
	private Map<Integer, View> map = new HashMap<Integer, View>();

	private String text;
	
	public ProductionList_hx8_or_vx8_Adapter(Context context, List<List<ProductionData>> list,
											 Handler handler)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;

		// A null list becomes an empty one, so getCount returns 0 for it.
		if (list == null)
			this.list = new ArrayList<>();
		else
		{
			this.list = list;
		}
		if (handler != null)
		{
			this.handler = handler;
		}
		
		item = 0;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole inner list of the row, not a single ProductionData.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the tile views of one row. The arrays always have eight slots, but a row-0 holder
	 * fills only the horizontal arrays and other rows fill only the vertical ones.
	 */
	public static class ViewHolder
	{
		LinearLayout production_item_type_horizontal_x4_0;
		LinearLayout production_item_type_horizontal_x4_1;

		LinearLayout production_item_type_vertical_x8;

		MyClickLayout[]	production_x4_horizontal_item_layout = new MyClickLayout[8];
		MyClickLayout[]	production_x4_vertical_item_layout = new MyClickLayout[8];

		MyImageView[]	production_x4_horizontal_item_image = new MyImageView[8];
		TextView[]	production_x4_horizontal_item_name = new TextView[8];
		TextView[]	production_x4_horizontal_item_click = new TextView[8];

		MyImageView[]	production_x4_vertical_item_image = new MyImageView[8];
		TextView[]	production_x4_vertical_item_name = new TextView[8];
		TextView[]	production_x4_vertical_item_Comment = new TextView[8];
		TextView[]	production_x4_vertical_item_click = new TextView[8];
		MyImageView[]	production_x4_vertical_item_Collection = new MyImageView[8];
		MyClickLayout[]	production_x4_vertical_item_Collection_layout = new MyClickLayout[8];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View horizontalview;
		View verticalview;
		// The convertView handed in by the list is ignored: each position gets its own view, built
		// on first request and taken from the map afterwards. That is why the listeners below can
		// capture position once and keep it.
		if(map.get(position)==null)
		{
			if(position==0)
			{
				convertView = inflater.inflate(R.layout.production_item_hx8,null);
				vh = new ViewHolder();
				vh.production_item_type_horizontal_x4_0 = (LinearLayout)convertView.findViewById(R.id.production_item_type_horizontal_x4_0);
				vh.production_item_type_horizontal_x4_1 = (LinearLayout)convertView.findViewById(R.id.production_item_type_horizontal_x4_1);
				// Tiles 0 to 3 go into the first strip and 4 to 7 into the second, so the array
				// index equals the entry index used in the refill loops below.
				for(int i = 0;i < 4;i++)
				{
					horizontalview = inflater.inflate(R.layout.production_x4_horizontal_item_1,null);
					vh.production_x4_horizontal_item_layout[i] = (MyClickLayout)horizontalview.findViewById(R.id.production_x4_horizontal_item_layout);
					vh.production_x4_horizontal_item_image[i] = (MyImageView)horizontalview.findViewById(R.id.production_x4_horizontal_item_image);
					vh.production_x4_horizontal_item_name[i] = (TextView)horizontalview.findViewById(R.id.production_x4_horizontal_item_name);
					vh.production_x4_horizontal_item_click[i] = (TextView)horizontalview.findViewById(R.id.production_x4_horizontal_item_click);
					vh.production_item_type_horizontal_x4_0.addView(horizontalview);
				}
				for(int i = 4;i < 8;i++)
				{
					horizontalview = inflater.inflate(R.layout.production_x4_horizontal_item_1,null);
					vh.production_x4_horizontal_item_layout[i] = (MyClickLayout)horizontalview.findViewById(R.id.production_x4_horizontal_item_layout);
					vh.production_x4_horizontal_item_image[i] = (MyImageView)horizontalview.findViewById(R.id.production_x4_horizontal_item_image);
					vh.production_x4_horizontal_item_name[i] = (TextView)horizontalview.findViewById(R.id.production_x4_horizontal_item_name);
					vh.production_x4_horizontal_item_click[i] = (TextView)horizontalview.findViewById(R.id.production_x4_horizontal_item_click);
					vh.production_item_type_horizontal_x4_1.addView(horizontalview);
				}
				DisplayMetrics dm = new DisplayMetrics();
				dm = context.getResources().getDisplayMetrics();
				// The square side for every image is a quarter of the screen width less
				// FileUtils.dip2px(context,20); on a 1080-pixel-wide screen that is 270 minus that
				// value. The same LayoutParams object taken from image 0 is set on all eight
				// images.
				ViewGroup.LayoutParams imagelayout = vh.production_x4_horizontal_item_image[0].getLayoutParams();
				imagelayout.width = dm.widthPixels/4-FileUtils.dip2px(context,20);
				imagelayout.height = dm.widthPixels/4-FileUtils.dip2px(context,20);

				for(int i = 0;i < 8;i++)
				{
					vh.production_x4_horizontal_item_image[i].setLayoutParams(imagelayout);
				}
				for(int j = 0;j < 8;j++)
				{
					final int finalJ = j;
					vh.production_x4_horizontal_item_layout[j].setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							// Only the finger-up event sends a message, and returning false leaves
							// the touch unconsumed. The entry is looked up at tap time, so it
							// reflects the list's contents then, not when the view was built.
							if(event.getAction() == MotionEvent.ACTION_UP)
							{
								Message Msg = new Message();
								Msg.what = MyData.PRODUCTION_PLAY;
								// The play message carries a JSON string built by JsonTools from
								// the entry.
								Msg.obj = JsonTools.createJsonString(list.get(position).get(finalJ));
								handler.sendMessage(Msg);
							}
							return false;
						}
					});
				}
			}
			else
			{
				convertView = inflater.inflate(R.layout.production_item_vx8,null);
				vh = new ViewHolder();
				vh.production_item_type_vertical_x8 = (LinearLayout)convertView.findViewById(R.id.production_item_type_vertical_x8);
				for(int i = 0;i < 8;i++)
				{
					verticalview = inflater.inflate(R.layout.production_x4_vertical_item_1,null);
					vh.production_x4_vertical_item_layout[i] = (MyClickLayout)verticalview.findViewById(R.id.production_x4_vertical_item_layout);
					vh.production_x4_vertical_item_Collection_layout[i] = (MyClickLayout)verticalview.findViewById(R.id.production_x4_vertical_item_Collection_layout);
					vh.production_x4_vertical_item_image[i] = (MyImageView)verticalview.findViewById(R.id.production_x4_vertical_item_image);
					vh.production_x4_vertical_item_name[i] = (TextView)verticalview.findViewById(R.id.production_x4_vertical_item_name);
					vh.production_x4_vertical_item_Comment[i] = (TextView)verticalview.findViewById(R.id.production_x4_vertical_item_Comment);
					vh.production_x4_vertical_item_click[i] = (TextView)verticalview.findViewById(R.id.production_x4_vertical_item_click);
					vh.production_x4_vertical_item_Collection[i] = (MyImageView)verticalview.findViewById(R.id.production_x4_vertical_item_Collection);

					vh.production_item_type_vertical_x8.addView(verticalview);
				}
				DisplayMetrics dm = new DisplayMetrics();
				dm = context.getResources().getDisplayMetrics();
				ViewGroup.LayoutParams imagelayout = vh.production_x4_vertical_item_image[0].getLayoutParams();
				imagelayout.width = imagelayout.height = dm.widthPixels/4-FileUtils.dip2px(context,20);
				for(int i = 0;i < 8;i++)
				{
					vh.production_x4_vertical_item_image[i].setLayoutParams(imagelayout);
				}
				for(int j = 0;j < 8;j++)
				{
					final int finalJ = j;
					// The collection button sends the ProductionData object itself, not JSON,
					// under PRODUCTION_COLLECTION_CLICK.
					vh.production_x4_vertical_item_Collection_layout[j].setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							if(event.getAction() == MotionEvent.ACTION_UP)
							{
								Message Msg = new Message();
								Msg.what = MyData.PRODUCTION_COLLECTION_CLICK;
								Msg.obj = list.get(position).get(finalJ);
								handler.sendMessage(Msg);
							}
							return false;
						}
					});
				}
				for(int j = 0;j < 8;j++)
				{
					final int finalJ = j;
					// Tapping the rest of a vertical tile sends the same play message as a row-0
					// tile.
					vh.production_x4_vertical_item_layout[j].setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							if(event.getAction() == MotionEvent.ACTION_UP)
							{
								Message Msg = new Message();
								Msg.what = MyData.PRODUCTION_PLAY;
								Msg.obj = JsonTools.createJsonString(list.get(position).get(finalJ));
								handler.sendMessage(Msg);
							}
							return false;
						}
					});
				}
			}

			// The holder rides on the cached view as its tag, so later calls reach the tiles
			// without findViewById.
			convertView.setTag(vh);
			map.put(position, convertView);
		}
		else
		{
			convertView = map.get(position);
			vh = (ViewHolder) convertView.getTag();
		}

		if (list == null || list.size() == 0)
		{
			;
		}
		else
		{
			List<ProductionData> rowItems = list.get(position);
			if(position==0)
			{
				int i = 0;
				// Entries past the eighth are skipped, so a row of 10 shows only the first eight.
				// Filled slots are set VISIBLE again because a cached view may have had them
				// hidden on an earlier refill.
				for (i = 0; i < rowItems.size(); i++)
				{
					if(i >= 8)
						continue;
					if(i<4)
						vh.production_item_type_horizontal_x4_0.getChildAt(i).setVisibility(View.VISIBLE);
					else
						vh.production_item_type_horizontal_x4_1.getChildAt(i-4).setVisibility(View.VISIBLE);
					vh.production_x4_horizontal_item_image[i].setmRadius(FileUtils.dip2px(context,15));
					// The image is requested from a fixed remote base plus the thumbnail name,
					// with IndexActivity.cachedir plus the same name passed as the second
					// argument.
					vh.production_x4_horizontal_item_image[i].setImageURL("https://static.cdn-host.example/" + rowItems.get(i).getThumbnail(),
							IndexActivity.cachedir + rowItems.get(i).getThumbnail());
					vh.production_x4_horizontal_item_name[i].setText(rowItems.get(i).getProjectName());
					vh.production_x4_horizontal_item_click[i].setText(rowItems.get(i).getViewNum() + "浏览");
				}
				// Hide the slots that have no item
				for(;i < 4;i++)
				{
					vh.production_item_type_horizontal_x4_0.getChildAt(i).setVisibility(View.GONE);
				}
				// i continues from the entry count: with 5 entries the first hiding loop does
				// nothing and this one hides children 1 to 3 of the second strip; with 2 entries,
				// children 2 and 3 of the first strip and all four of the second are hidden.
				for(;i < 8;i++)
				{
					vh.production_item_type_horizontal_x4_1.getChildAt(i-4).setVisibility(View.GONE);
				}
			}
			else
			{
				int i = 0;
				for(i = 0;i < rowItems.size();i++)
				{
					if(i >= 8)
						continue;
					vh.production_item_type_vertical_x8.getChildAt(i).setVisibility(View.VISIBLE);
					vh.production_x4_vertical_item_image[i].setmRadius(FileUtils.dip2px(context,15));
					vh.production_x4_vertical_item_image[i].setImageURL("https://static.cdn-host.example/" + rowItems.get(i).getThumbnail(),
							IndexActivity.cachedir + rowItems.get(i).getThumbnail());
					vh.production_x4_vertical_item_name[i].setText(rowItems.get(i).getProjectName());
					// A null or empty comment is replaced by a fixed placeholder text.
					if(rowItems.get(i).getComment()==null || rowItems.get(i).getComment().length()==0)
						vh.production_x4_vertical_item_Comment[i].setText("暂无简介\n");
					else
						vh.production_x4_vertical_item_Comment[i].setText(rowItems.get(i).getComment());
					vh.production_x4_vertical_item_click[i].setText(rowItems.get(i).getViewNum() + "浏览");
					// The collection icon is chosen from IndexActivity.IsCollection on the entry's
					// ID each time the row is refilled, so a change in collection state shows on
					// the next getView for this position.
					if(IndexActivity.IsCollection(rowItems.get(i).getID()))
						vh.production_x4_vertical_item_Collection[i].setImageResource(R.drawable.collection_1);
					else
						vh.production_x4_vertical_item_Collection[i].setImageResource(R.drawable.collection_0);
				}
				// Same hiding as row 0 over one column: with 3 entries, children 3 to 7 are set
				// GONE, and with 8 or more nothing is hidden.
				for(;i < 8;i++)
				{
					vh.production_item_type_vertical_x8.getChildAt(i).setVisibility(View.GONE);
				}
			}
		}
	
		return convertView;
	}

	public void recycleAllBitmap()
	{
		
	}
}
