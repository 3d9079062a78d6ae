/*
 * Lists question types, each row showing a type name and an image, and reports row taps to a
 * Handler. Names come from list and image URLs from imagelist, matched by position. getView builds
 * each row once per position, caches it in map, and refreshes its text and image on every call.
 */
package com.example.qbcode.message.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qbcode.message.R;
import com.example.qbcode.message.example.MyQuestionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionTypeAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected Context context;
	protected List<MyQuestionType> list;
	protected List<String> imagelist;
	protected Handler handler;
	/**
	 * Either list may be null and becomes empty. The two lists may differ in length, and getCount
	 * follows only list.
	 */
	public QuestionTypeAdapter(Context context,List<MyQuestionType> list,List<String> imagelist,Handler handler)
	{
		inflater=LayoutInflater.from(context);
		this.context=context;
		if(list==null)
			this.list=new ArrayList<MyQuestionType>();
		else
			this.list=list;
		if(imagelist==null)
			this.imagelist=new ArrayList<String>();
		else
			this.imagelist=imagelist;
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
		TextView question_type_text;
		MyImageView question_type_ImageView;
		MyClickLayout question_type_MyClickLayout;
	}

	Map<Integer, View>
	map = new HashMap<Integer, View>();
	  

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder vh;
		if (map.get(position) == null) {
			view = inflater.inflate(R.layout.question_type_item, null);
			vh = new ViewHolder();
			vh.question_type_text = (TextView) view.findViewById(R.id.question_type_text);
			vh.question_type_ImageView = (MyImageView) view.findViewById(R.id.question_type_ImageView);
			vh.question_type_MyClickLayout = (MyClickLayout) view.findViewById(R.id.question_type_MyClickLayout);
			// Every finger-up posts what=212 with arg1 as the row position, with no check on any
			// selection state. Returning false leaves the event for the view's own handling.
			vh.question_type_MyClickLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// 抬起
						Message Msg = new Message();
						Msg.what = 212;
						Msg.arg1 = position;
						handler.sendMessage(Msg);
					}
					return false;
				}
			});
			view.setTag(vh);
			map.put(position, view);
		} else {
			view = map. get(position);
			vh = (ViewHolder) view.getTag();
		}
        if(list.size()>position)
        {
        	vh.question_type_text.setText(list.get(position).getName());
        }
        // Rows past the end of imagelist get no image. Its entries are used as complete URLs,
        // unlike the option adapters, which add a host prefix.
        if(imagelist.size()>position)
        {
        	vh.question_type_ImageView.setImageURL(imagelist.get(position));
        }
		return view;
	}

}
