/*
 * Adapter for a list whose rows each show up to three ProductionData tiles side by side. Each
 * position's row is inflated once and cached in map, so convertView is ignored and every cached
 * row keeps touch listeners bound to its own position. Tile images are square, a third of the
 * screen width minus a 40dp margin. Lifting a finger on a tile sends message 324 carrying that
 * tile's ProductionData to the supplied handler, and rows with fewer than three items hide the
 * unused tiles.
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
import com.example.qbcode.message.example.ProductionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Index_hx3_Adapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<List<ProductionData>> list;
	protected int item;
    protected Handler handler;

	/**
	 * One inflated row per position; entries are never removed, so every row shown stays in
	 * memory.
	 */
	private Map<Integer, View> map = new HashMap<Integer, View>();
	private String text;

	public static class ViewHolder {
	    LinearLayout production_item_type_horizontal_x3;
		/**
		 * Arrays hold 8 slots, but getView fills only the first 3.
		 */
		MyClickLayout[] production_x4_horizontal_item_layout = new MyClickLayout[8];
		MyImageView[] production_x4_horizontal_item_image = new MyImageView[8];
		TextView[] production_x4_horizontal_item_name = new TextView[8];
	}

	public Index_hx3_Adapter(final Context context, final List<List<ProductionData>> list,
						final Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// A null list becomes empty so getCount returns 0 instead of failing.
		if (list == null) {
			this.list = new ArrayList<List<ProductionData>>();
		} else {
			this.list = list;
		}
		// With a null argument the field stays null.
		if(handler != null){
		    this.handler = handler;
		}
		this.item = 0;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view;
        ViewHolder vh;
		// 当前需要在view中显示的bean条目
		if (map.get(position) == null) {
			view = inflater.inflate(R.layout.indexicon_item_hx3, null);
			vh = new ViewHolder();

            vh.production_item_type_horizontal_x3 = (LinearLayout)view.findViewById(R.id.indexicon_horizontal_x3);

            View[] horizontalview = new View[3];

			for (int i = 0; i < 3; i++) {
				// Each tile is inflated separately and appended in order, so child i of the
				// container matches array slot i used when binding and hiding.
				horizontalview[i] = inflater.inflate(R.layout.index_x4_horizontal_item_1, null);
				vh.production_x4_horizontal_item_layout[i] = horizontalview[i].findViewById(R.id.production_x4_horizontal_item_layout);
				vh.production_x4_horizontal_item_image[i] = horizontalview[i].findViewById(R.id.production_x4_horizontal_item_image);
				vh.production_x4_horizontal_item_name[i] = horizontalview[i].findViewById(R.id.production_x4_horizontal_item_name);

                vh.production_item_type_horizontal_x3.addView(horizontalview[i]);

			}
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getResources().getDisplayMetrics();

			// One LayoutParams object is shared by all three images. On a 1080-pixel-wide screen,
			// each side is 360 minus the pixel value dip2px gives for 40.
			ViewGroup.LayoutParams imagelayout = vh.production_x4_horizontal_item_image[0].getLayoutParams();
			imagelayout.width = (dm.widthPixels/3) - FileUtils. dip2px(context, 40);
			imagelayout.height = (dm.widthPixels/3) - FileUtils. dip2px(context, 40);

			for (int i = 0; i < 3; i++) {

				vh.production_x4_horizontal_item_image[i].setLayoutParams(imagelayout);
			}
			for (int i = 0; i < 3; i++){
                final int finalI = i;
                vh.production_x4_horizontal_item_layout[i].setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
                        // Only the finger-up event sends a message; returning false leaves the
                        // touch unconsumed.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Message Msg = new Message();
                            Msg.what = 324;
                            // The item is read from the list when the touch happens, not when the
                            // view is built.
                            Msg.obj = list.get(position).get(finalI);
                            handler.sendMessage(Msg);
                        }
                        return false;
					}
				});
			}
			view.setTag(vh);
			map.put(Integer.valueOf(position), view);
		} else {
			view = map.get(Integer.valueOf(position));
			vh = (ViewHolder) view.getTag();
        }

		// An empty list returns the freshly built row with no data bound.
		if (list == null || list.size() == 0) {
			return view;
		}
		List <ProductionData>list_0 = list.get(position);
		// Rows must hold at most three items, since only three child tiles exist.
		for(int i = 0; i < list_0.size(); i++){
            vh.production_item_type_horizontal_x3.getChildAt(i).setVisibility(View.VISIBLE);
			vh.production_x4_horizontal_item_image[i].setmRadius(FileUtils.dip2px(context, 15));
			// A non-empty thumbnail is loaded from the remote base path and cached under
			// IndexActivity.cachedir with the same name. Otherwise getID is used as a drawable
			// resource id.
			if(!"".equals(list_0.get(i).getThumbnail())){
				vh.production_x4_horizontal_item_image[i].setImageURL("https://cdn.example/"
						+ list_0.get(i).getThumbnail(), IndexActivity.cachedir + list_0.get(i).getThumbnail());
			}else{
				vh.production_x4_horizontal_item_image[i].setImageResource(list_0.get(i).getID());
			}
            vh.production_x4_horizontal_item_name[i].setText(list_0.get(i).getProjectName());
		}
		// Hides trailing tiles; a two-item row hides child 2, since a cached row may have shown
		// three earlier.
		for(int i = list_0.size(); i < 3; i++){
            vh.production_item_type_horizontal_x3.getChildAt(i).setVisibility(View.GONE);
		}

		return view;
	}

    public void recycleAllBitmap(){
    }

}
