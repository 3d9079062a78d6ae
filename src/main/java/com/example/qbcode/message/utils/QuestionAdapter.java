/*
 * Renders a list of MyQuestion items as rows, each with a 1-based number, an optional picture, the
 * question text and up to eight option slots that show either text or images. getView inflates a
 * row only the first time a position is requested, caches it in map, and on every call refreshes
 * it from the question. Option highlights and the row border come from isImageOption, isMyChoose,
 * isTure, isTrue and isChooseAll. A tap on an option does not change the model here: it posts
 * message 216 to the supplied Handler, so the Handler's owner must update the answers and the list
 * must be redrawn before the new colors appear.
 */
package com.example.qbcode.message.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import com.example.qbcode.message.example.MyOptions;
import com.example.qbcode.message.example.MyQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected Context context;
	protected List<MyQuestion> list;
	private boolean isImageOption;
	protected Handler handler;
	private int question_postion;
	private boolean IsCanClick = true;
	/**
	 * A null list is replaced by an empty one so getCount returns 0. A non-null list is kept by
	 * reference, so later changes to it show on the next getView.
	 */
	public QuestionAdapter(Context context,List<MyQuestion> list,Handler handler)
	{
		inflater=LayoutInflater.from(context);
		this.context=context;
		if(list==null)
			this.list=new ArrayList<MyQuestion>();
		else
			this.list=list;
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

	
	
	/**
	 * Each array has eight slots indexed by option position, so a question's option list must not
	 * hold more than eight entries.
	 */
	public static class ViewHolder {
		TextView question_text;
		TextView question_num;
		TextView[] question_option_num=new TextView[8];
		TextView[] question_option_text=new TextView[8];
		MyClickLayout[] question_option_MyClickLayout=new  MyClickLayout[8];
		MyImageView question_image;
		MyMoreListView question_MyMoreListView;
		QuestionOptionAdapter questionOptionAdapter;
		LinearLayout question_layout;
		MyImageView[] question_option_image=new  MyImageView[8];
		LinearLayout[] question_option_layout=new LinearLayout[8];
	}

	/**
	 * Holds one inflated row per list position for the adapter's lifetime. getView ignores
	 * convertView and always returns the same View for a position, which keeps each row's touch
	 * listeners tied to the position they captured.
	 */
	Map<Integer, View>
	map = new HashMap<Integer, View>();
	  
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder vh;
		// The first request for a position inflates and wires the row; later requests reuse the
		// cached row and only refresh its contents below.
		if (map.get(position) == null) {
			view = inflater.inflate(R.layout.question_item, null);
			vh = new ViewHolder();
			vh.question_text = (TextView) view.findViewById(R.id.question_text);
			vh.question_num = (TextView) view.findViewById(R.id.question_num);
			vh.question_image = (MyImageView) view.findViewById(R.id.question_image);
			vh.question_layout = (LinearLayout) view.findViewById(R.id.question_layout);	
			
			vh.question_option_num[0]=(TextView) view.findViewById(R.id.question_option_num_0);
			vh.question_option_num[1]=(TextView) view.findViewById(R.id.question_option_num_1);
			vh.question_option_num[2]=(TextView) view.findViewById(R.id.question_option_num_2);
			vh.question_option_num[3]=(TextView) view.findViewById(R.id.question_option_num_3);
			vh.question_option_num[4]=(TextView) view.findViewById(R.id.question_option_num_4);
			vh.question_option_num[5]=(TextView) view.findViewById(R.id.question_option_num_5);
			vh.question_option_num[6]=(TextView) view.findViewById(R.id.question_option_num_6);
			vh.question_option_num[7]=(TextView) view.findViewById(R.id.question_option_num_7);
			
			vh.question_option_text[0]=(TextView) view.findViewById(R.id.question_option_text_0);
			vh.question_option_text[1]=(TextView) view.findViewById(R.id.question_option_text_1);
			vh.question_option_text[2]=(TextView) view.findViewById(R.id.question_option_text_2);
			vh.question_option_text[3]=(TextView) view.findViewById(R.id.question_option_text_3);
			vh.question_option_text[4]=(TextView) view.findViewById(R.id.question_option_text_4);
			vh.question_option_text[5]=(TextView) view.findViewById(R.id.question_option_text_5);
			vh.question_option_text[6]=(TextView) view.findViewById(R.id.question_option_text_6);
			vh.question_option_text[7]=(TextView) view.findViewById(R.id.question_option_text_7);
			
			vh.question_option_MyClickLayout[0]=(MyClickLayout) view.findViewById(R.id.question_option_MyClickLayout_0);
			vh.question_option_MyClickLayout[1]=(MyClickLayout) view.findViewById(R.id.question_option_MyClickLayout_1);
			vh.question_option_MyClickLayout[2]=(MyClickLayout) view.findViewById(R.id.question_option_MyClickLayout_2);
			vh.question_option_MyClickLayout[3]=(MyClickLayout) view.findViewById(R.id.question_option_MyClickLayout_3);
			vh.question_option_MyClickLayout[4]=(MyClickLayout) view.findViewById(R.id.question_option_MyClickLayout_4);
			vh.question_option_MyClickLayout[5]=(MyClickLayout) view.findViewById(R.id.question_option_MyClickLayout_5);
			vh.question_option_MyClickLayout[6]=(MyClickLayout) view.findViewById(R.id.question_option_MyClickLayout_6);
			vh.question_option_MyClickLayout[7]=(MyClickLayout) view.findViewById(R.id.question_option_MyClickLayout_7);
			
			vh.question_option_image[0]=(MyImageView) view.findViewById(R.id.question_option_image_0);
			vh.question_option_image[1]=(MyImageView) view.findViewById(R.id.question_option_image_1);
			vh.question_option_image[2]=(MyImageView) view.findViewById(R.id.question_option_image_2);
			vh.question_option_image[3]=(MyImageView) view.findViewById(R.id.question_option_image_3);
			vh.question_option_image[4]=(MyImageView) view.findViewById(R.id.question_option_image_4);
			vh.question_option_image[5]=(MyImageView) view.findViewById(R.id.question_option_image_5);
			vh.question_option_image[6]=(MyImageView) view.findViewById(R.id.question_option_image_6);
			vh.question_option_image[7]=(MyImageView) view.findViewById(R.id.question_option_image_7);
			
			vh.question_option_layout[0]=(LinearLayout) view.findViewById(R.id.question_option_layout_0);
			vh.question_option_layout[1]=(LinearLayout) view.findViewById(R.id.question_option_layout_1);
			vh.question_option_layout[2]=(LinearLayout) view.findViewById(R.id.question_option_layout_2);
			vh.question_option_layout[3]=(LinearLayout) view.findViewById(R.id.question_option_layout_3);
			vh.question_option_layout[4]=(LinearLayout) view.findViewById(R.id.question_option_layout_4);
			vh.question_option_layout[5]=(LinearLayout) view.findViewById(R.id.question_option_layout_5);
			vh.question_option_layout[6]=(LinearLayout) view.findViewById(R.id.question_option_layout_6);
			vh.question_option_layout[7]=(LinearLayout) view.findViewById(R.id.question_option_layout_7);
			
			// Picture limits: width is the screen width minus FileUtils.dip2px(context, 100), and
			// height is 0.618 of that. For example, a 1080 px screen where that call returns 300
			// gives 780 by (int)(780*0.618)=482.
			DisplayMetrics dm = new DisplayMetrics();   
			dm = context.getResources().getDisplayMetrics();
			vh.question_image.setMaxWidth(dm.widthPixels-FileUtils.dip2px(context, 100));
			vh.question_image.setMaxHeight((int) ((dm.widthPixels-FileUtils.dip2px(context, 100))*0.618f));
			int i;
			for(i=0;i<8;i++)
			{
				vh.question_option_image[i].setMaxWidth(dm.widthPixels-FileUtils.dip2px(context, 100));
				vh.question_option_image[i].setMaxHeight((int) ((dm.widthPixels-FileUtils.dip2px(context, 100))*0.618f));
			}
			// Each slot gets its own listener, and finalI and position are captured so the
			// callback knows which option of which question was touched.
			for(i=0;i<8;i++)
			{
				final int finalI=i;
				vh.question_option_MyClickLayout[i].setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only finger-up acts. Nothing is sent when the question's isChooseAll is
						// set or the touched option is already isMyChoose, so tapping a chosen
						// option again posts nothing. Otherwise what=216, arg1 is the question
						// position and arg2 the option index. Returning false leaves the event
						// unconsumed for the view's other touch handling.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// 抬起
							if(!list.get(position).isChooseAll()&&!list.get(position).getList_MyOptions().get(finalI).isMyChoose())
							{
							Message Msg = new Message();
							Msg.what = 216;
							Msg.arg2 = finalI;
							Msg.arg1 = position;
							handler.sendMessage(Msg);
							}
						}
						return false;
					}
				});
			}
			view.setTag(vh);
			map.put(position, view);
		} else {
			view = map. get(position);
			vh = (ViewHolder) view.getTag();
		}
        // A position at or past the current list size returns the cached row without refreshing
        // it.
        if(list.size()>position)
        {
        // Position 0 shows " 1. ".
        vh.question_num.setText(" "+(position+1)+". ");
        // An empty images string hides the picture; otherwise it is loaded from the fixed image
        // host prefix plus that string.
        if(!list.get(position).getImages().equals(""))
        {
        	vh.question_image.setVisibility(View.VISIBLE);
        	vh.question_image.setImageURL("https://images.example/"+list.get(position).getImages());
        }
        else
        {
        	vh.question_image.setVisibility(View.GONE);
        }
        // An empty name leaves the text view untouched, so a cached row keeps the text from its
        // last refresh.
        if(!list.get(position).getName().equals(""))
        {
        vh.question_text.setText(list.get(position).getName());
        }
        
        // Image mode shows all eight option image views and text mode hides them. Slots beyond the
        // option count are hidden afterwards through their whole layout.
        if(!list.get(position).isImageOption())
        {
        	for(int i=0;i<8;i++)
        	{
        	vh.question_option_image[i].setVisibility(View.GONE);
        	}
        }
        else
        {
        	for(int i=0;i<8;i++)
        	{
        	vh.question_option_image[i].setVisibility(View.VISIBLE);
        	}
        }
        // i lives outside the loop so the next loop continues from the option count. For example,
        // four options fill slots 0–3 and slots 4–7 are hidden.
        int i;
        for(i=0;i<list.get(position).getList_MyOptions().size();i++)
        {
        	vh.question_option_layout[i].setVisibility(View.VISIBLE);
        	MyOptions MO=list.get(position).getList_MyOptions().get(i);
        	// In image mode the option text is the image path and the text views are not written;
        	// in text mode it goes into the text view.
        	if(list.get(position).isImageOption())
        		vh.question_option_image[i].setImageURL("https://images.example/"+MO.getOptionText());
        	else
        		vh.question_option_text[i].setText(MO.getOptionText());
        	vh.question_option_num[i].setText(MO.getOptionNum()+". ");
        	// Only an option that is both correct (isTure) and chosen (isMyChoose) is highlighted:
        	// green2 when the question isTrue, yellow2 otherwise. Every other option gets
        	// itembackground, which also clears a highlight from an earlier refresh.
        	if(MO.isTure()&&MO.isMyChoose())
        	{
        		if(list.get(position).isTrue())
        			vh.question_option_MyClickLayout[i].setBackgroundColor(context.getResources().getColor(R.color.green2));
        		else
        			vh.question_option_MyClickLayout[i].setBackgroundColor(context.getResources().getColor(R.color.yellow2));
        	}
        	else
    			vh.question_option_MyClickLayout[i].setBackgroundColor(context.getResources().getColor(R.color.itembackground));
        }
        for(;i<8;i++)
        {
        	vh.question_option_layout[i].setVisibility(View.GONE);

        }
        // While isChooseAll is false the block gets a 2 px stroke with a 5 px corner radius,
        // green2 if isTrue and red otherwise. When isChooseAll is true it gets a plain
        // itembackground fill with no border.
        if(!list.get(position).isChooseAll())
        {
        if(list.get(position).isTrue())
        {
        	GradientDrawable drawable=new GradientDrawable();
        	drawable.setCornerRadius(5);
        	drawable.setStroke(2, context.getResources().getColor(R.color.green2));
        	drawable.setColor(context.getResources().getColor(R.color.itembackground));
        	vh.question_layout.setBackground(drawable);
        }
        else
        {
        	GradientDrawable drawable=new GradientDrawable();
        	drawable.setCornerRadius(5);
        	drawable.setStroke(2, context.getResources().getColor(R.color.red));
        	drawable.setColor(context.getResources().getColor(R.color.itembackground));
        	vh.question_layout.setBackground(drawable);
        }
        }
        else
        {
        	GradientDrawable drawable=new GradientDrawable();
        	drawable.setColor(context.getResources().getColor(R.color.itembackground));
        	vh.question_layout.setBackground(drawable);
        }
	  }
		return view;
	}

}
