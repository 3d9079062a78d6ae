/*
 * Lists VideoData entries as full-width thumbnail rows. getView builds each position's row once,
 * caches it in map with a ViewHolder tag, and on every call sets the thumbnail from the entry's
 * URL. A touch on a row posts VIDEO_CLICK with the position to IndexActivity.indexHandler, not to
 * the Handler passed to the constructor.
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

import com.example.qbcode.message.R;
import com.example.qbcode.message.activity.IndexActivity;
import com.example.qbcode.message.example.MyData;
import com.example.qbcode.message.example.VideoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdapter extends BaseAdapter {
    private String text;
    /**
     * Holds one inflated row per position and is used instead of convertView, so each row keeps
     * the listener created with its own position.
     */
    Map<Integer, View> map = new HashMap<>();
    protected LayoutInflater inflater;
    protected List<VideoData> list;
    //处理接收的信息
    protected Handler handler;
    protected int item;
    protected Context context;
    /**
     * A null list becomes an empty one, so getCount returns 0. The handler is stored as given.
     */
    public VideoAdapter(Context context, List<VideoData> list, Handler handler){
        inflater=LayoutInflater.from(context);
        this.context=context;
        if(list==null){
            this.list=new ArrayList<>();
        }else {
            this.list=list;
        }
        this.handler=handler;
        item=0;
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
        //缓存中取出对应的组件
        ViewHolder vh;
        View view;
        if(map.get(position)==null){
            view = inflater.inflate(R.layout.video_item, null);
            vh = new ViewHolder();
            vh.video_MyImageView=(MyImageView)view.findViewById(R.id.video_MyImageView);
            vh.video_MyClickLayout=(MyClickLayout)view.findViewById(R.id.video_MyClickLayout);
            DisplayMetrics dm=new DisplayMetrics();
            dm=context.getResources().getDisplayMetrics();
            // The image width is set to the screen width minus dip2px(context, 28). Only the width
            // is changed here.
            vh.video_MyImageView.getLayoutParams().width=dm.widthPixels-FileUtils.dip2px(context, 28);
            // On finger lift, reports the row position in arg1. Returning false leaves the touch
            // unconsumed.
            vh.video_MyClickLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()== MotionEvent.ACTION_UP) {
                        Message Msg=new Message();
                        Msg.what= MyData.VIDEO_CLICK;
                        Msg.arg1=position;
                        IndexActivity.indexHandler.sendMessage(Msg);
                    }
                    return false;
                }
            });

            view.setTag(vh);
            map.put(position, view);
        }else {
            view=map.get(position);
            vh=(ViewHolder)view.getTag();
        }
        VideoData videoData=list.get(position);
        // An empty URL skips loading. Otherwise the URL with ".jpg" appended names both the remote
        // file and the cache file under IndexActivity.cachedir.
        if(!videoData.getUrl().equals("")) {
            vh.video_MyImageView.setImageURL("https://static.app-images.example//Uploads/qimeng/"+videoData.getUrl()+".jpg",
                    IndexActivity.cachedir+videoData.getUrl()+".jpg");
        }
        return view;
    }
    /**
     * Holds the row's image and click layout, stored as the row's tag for reuse when the row is
     * rebound.
     */
    public static class ViewHolder{
       MyImageView video_MyImageView;
       MyClickLayout video_MyClickLayout;
    }
}
