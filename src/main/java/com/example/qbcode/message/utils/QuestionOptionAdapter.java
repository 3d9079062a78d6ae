/*
 * Shows the options of a single question as rows, either as an option number with text or as an
 * image, colored by whether each option was chosen and whether it is correct. The constructor
 * fixes the image mode and the owning question's position for every row. getView inflates each row
 * once per position, caches it in map, and refreshes its content and background on each call.
 * Touching an unchosen option posts message 216 to the Handler, and changing the model is left to
 * the Handler's owner.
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
import com.example.qbcode.message.example.MyOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionOptionAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected Context context;
	protected List<MyOptions> list;
	protected Handler handler;
	private boolean isImageOption;
	private int question_postion;
	private boolean IsCanClick = true;
	/**
	 * isImageOption and question_postion apply to every row. A null list becomes an empty one.
	 */
	public QuestionOptionAdapter(Context context,List<MyOptions> list,boolean isImageOption,int question_postion,Handler handler)
	{
		inflater=LayoutInflater.from(context);
		this.context=context;
		if(list==null)
			this.list=new ArrayList<MyOptions>();
		else
			this.list=list;
		this.isImageOption=isImageOption;
		this.question_postion=question_postion;
		this.handler=handler;
	}
	
    
	

	@Override
	public int getCount() {
		return list.size();
	}

	
	public boolean isCanClick() {
		return IsCanClick;
	}
	public void setIsCanClick(boolean isCanClick) {
		IsCanClick = isCanClick;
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
		TextView question_text;
		TextView question_num;
		MyClickLayout question_MyClickLayout;
		MyImageView question_image;
	}

	Map<Integer, View>
	map = new HashMap<Integer, View>();
	  
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder vh;
		if (map.get(position) == null) {
			view = inflater.inflate(R.layout.question_option_item, null);
			vh = new ViewHolder();
			vh.question_text = (TextView) view.findViewById(R.id.question_text);
			vh.question_num = (TextView) view.findViewById(R.id.question_num);
			vh.question_MyClickLayout = (MyClickLayout) view.findViewById(R.id.question_MyClickLayout);
			vh.question_image = (MyImageView) view.findViewById(R.id.question_image);
			DisplayMetrics dm = new DisplayMetrics();   
			dm = context.getResources().getDisplayMetrics();
			// Image mode sizes the picture as screen width minus dip2px(100), with height 0.618 of
			// that, and hides the text; text mode hides the picture. Visibility is set only here,
			// at inflation.
			if(isImageOption)
			{
				vh.question_image.setMaxWidth(dm.widthPixels-FileUtils.dip2px(context, 100));
				vh.question_image.setMaxHeight((int) ((dm.widthPixels-FileUtils.dip2px(context, 100))*0.618f));
				vh.question_text.setVisibility(View.GONE);
			}
			else
			{
			vh.question_image.setVisibility(View.GONE);
			}
			// IsCanClick and question_postion are copied when the row is first built, so a later
			// setIsCanClick call affects only rows inflated afterwards, not rows already in map.
			final boolean iscanclick=IsCanClick;
			final int qp=question_postion;
			vh.question_MyClickLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// On finger-up, if clicks were allowed at build time and this option is not
					// already chosen, sends what=216 with arg1 as the question position and arg2
					// as the option position, the same layout QuestionAdapter uses. Returning
					// false leaves the event unconsumed.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// 抬起
						if(iscanclick)
						if(!list.get(position).isMyChoose())
						{
						Message Msg = new Message();
						Msg.what = 216;
						Msg.arg2 = position;
						Msg.arg1 = qp;
						handler.sendMessage(Msg);
						}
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
        // question_num is set only in text mode, so image rows show no option number.
        if(isImageOption)
        {
        vh.question_image.setImageURL("https://images.example/"+list.get(position).getOptionText());
        }
        else
        {
        	vh.question_text.setText(list.get(position).getOptionText());
        	vh.question_num.setText(list.get(position).getOptionNum()+". ");
        }
        // Unchosen options get itembackground; chosen ones get green2 if isTure, yellow2
        // otherwise.
        if(!list.get(position).isMyChoose())
        {
        	vh.question_MyClickLayout.setBackgroundColor(context.getResources().getColor(R.color.itembackground));
        }
        else
        {
        	if(list.get(position).isTure())
        		vh.question_MyClickLayout.setBackgroundColor(context.getResources().getColor(R.color.green2));
        	else
        		vh.question_MyClickLayout.setBackgroundColor(context.getResources().getColor(R.color.yellow2));
        }
	  }
		return view;
	}

}
