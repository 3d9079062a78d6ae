/*
 * Shows MyXXJD records as rows with a descending sequence number, the class time followed by the
 * bracketed lesson name in bold, and the remark. Rows are built once per position and cached in
 * map. The number and the divider under each row are derived from the first record's ID and the
 * row position.
 */
package com.example.qbcode.message.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qbcode.message.R;
import com.example.qbcode.message.example.MyXXJD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XXJDAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected Context context;
	protected List<MyXXJD> list;
	protected Handler handler;
	/**
	 * Set once in the constructor; getView reads list.get(0).getID() directly each time.
	 */
	protected int item;//保存第一条数据的ID
	public XXJDAdapter(Context context,List<MyXXJD> list,Handler handler)
	{
		inflater=LayoutInflater.from(context);
		this.context=context;
		item=0;
		if(list==null)
			this.list=new ArrayList<MyXXJD>();
		else
		{
			this.list=list;
			if(list.size()>0)
				item=list.get(0).getID();
		}
		this.handler=handler;
		
			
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

	
	
	public static class ViewHolder {
		TextView XXJD_num;
		TextView time;
		TextView text;
		LinearLayout mydivider;
	}

	Map<Integer, View>
	map = new HashMap<Integer, View>();
	  

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder vh;
		if (map.get(position) == null) {
			view = inflater.inflate(R.layout.xxjd_item, null);
			vh = new ViewHolder();
			vh.XXJD_num = (TextView) view.findViewById(R.id.XXJD_num);
			vh.time = (TextView) view.findViewById(R.id.time);
			vh.text = (TextView) view.findViewById(R.id.text);
			vh.mydivider = (LinearLayout) view.findViewById(R.id.mydivider);
			view.setTag(vh);
			map.put(position, view);
		} else {
			view = map. get(position);
			vh = (ViewHolder) view.getTag();
		}
		MyXXJD myXXJD=list.get(position);
		// The shown number is the first ID minus the position. With a first ID of 10, position 0
		// shows 10 and position 3 shows 7. list.get(0) needs a non-empty list.
		vh.XXJD_num.setText(list.get(0).getID()-position+"");
		vh.time.setText(myXXJD.getClassTime()+" 【"+myXXJD.getLessonName()+"】");
        TextPaint tp =vh.time.getPaint();//字体
        tp.setFakeBoldText(true);
        vh.text.setText(myXXJD.getRemark()+"");
        // With a first ID of 10 the divider is hidden from position 9 on, where the number reaches
        // 1. It is never set back to visible, and each position keeps its own cached row.
        if((list.get(0).getID()-position)<=1)//不显示最后一条数据的下划线
        vh.mydivider.setVisibility(View.GONE);
		return view;
	}

}
