/*
 * Shows a list where each row is one group of ProductionData. Element 0 fills a full-width header
 * image and name, elements 1–4 fill four horizontal cards, and elements 5–8 fill four vertical
 * cards with a comment, a view count and a collection icon. getView builds each position's row
 * once, caches it in map with a ViewHolder tag, and rebinds the data on every call. Touches are
 * reported to the supplied Handler as Message objects. The header sends the row position, card
 * bodies send the item as a JSON string, and collection icons send the ProductionData itself.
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
import android.widget.ImageView;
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

public class RecommendProductionListAdapter extends BaseAdapter {
    private String text;
    /**
     * Caches one inflated row per adapter position. getView looks here instead of at convertView,
     * so each position's row and its touch listeners are built once and kept for the adapter's
     * lifetime.
     */
    Map<Integer, View> map = new HashMap<>();
    protected LayoutInflater inflater;
    //处理接收的信息
    protected Handler handler;
    /**
     * Each inner list is one row, read by getView as index 0 for the header, 1–4 for the
     * horizontal cards and 5–8 for the vertical cards.
     */
    protected List<List<ProductionData>> list;
    protected int item;
    protected Context context;
/**
 * A null list becomes an empty list, so getCount returns 0. A null handler leaves the handler
 * field unset.
 */
public RecommendProductionListAdapter(Context context, List<List<ProductionData>> list, Handler handler){
    inflater=LayoutInflater.from(context);
    this.context=context;
    if(list==null){
        this.list=new ArrayList<>();
    }else {
        this.list=list;
    }
    if(handler!=null){
        this.handler=handler;
    }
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
        // The row is built only the first time a position is shown. The listeners below capture
        // this position, and it stays correct because a cached row is only ever returned for the
        // same position.
        if(map.get(position)==null){
            view = inflater.inflate(R.layout.productions_item_type, null);
            vh = new ViewHolder();
            vh.production_item_type_image_layout = (LinearLayout) view.findViewById(R.id.production_item_type_image_layout);
            vh.production_item_type_name = (TextView) view.findViewById(R.id.production_item_type_name);
            vh.production_item_type_image=(MyImageView)view.findViewById(R.id.production_item_type_image);
            vh.production_item_type_vertical_x4=(LinearLayout)view.findViewById(R.id.production_item_type_vertical_x4);
            vh.production_item_type_horizontal_x4=(LinearLayout)view.findViewById(R.id.production_item_type_horizontal_x4);
            vh.production_item_type_MyClickLayout=(MyClickLayout)view.findViewById(R.id.production_item_type_MyClickLayout);
            // On finger lift, posts PRODUCTION_TAG_CLICK with the row position in arg1. Returning
            // false leaves the touch unconsumed, so the layout's own touch handling still runs.
            vh.production_item_type_MyClickLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()== MotionEvent.ACTION_UP) {
                        Message Msg=new Message();
                        Msg.what= MyData.PRODUCTION_TAG_CLICK;
                        Msg.arg1=position;
                        handler.sendMessage(Msg);
                    }
                    return false;
                }
            });
            // Always adds exactly four horizontal cards. The binding code below hides unused cards
            // with GONE instead of adding or removing children.
            View []horizontalview=new View[4];
            for(int i=0;i<4;i++) {
                horizontalview[i]= inflater.inflate(R.layout.production_x4_horizontal_item_1, null);
                vh.production_x4_horizontal_item_layout[i]=(MyClickLayout)horizontalview[i].findViewById(R.id.production_x4_horizontal_item_layout);
                vh.production_x4_horizontal_item_image[i]=(MyImageView) horizontalview[i].findViewById(R.id.production_x4_horizontal_item_image);
                vh.production_x4_horizontal_item_name[i]=(TextView)horizontalview[i].findViewById(R.id.production_x4_horizontal_item_name);
                vh.production_x4_horizontal_item_click[i]=(TextView)horizontalview[i].findViewById(R.id.production_x4_horizontal_item_click);
                vh.production_item_type_horizontal_x4.addView(horizontalview[i]);
            }
            // Four vertical cards are added in the same way. Their slot index j corresponds to
            // item j+5 of the group.
            View []verticalview=new View[4];
            for(int i=0;i<4;i++) {
                verticalview[i]= inflater.inflate(R.layout.production_x4_vertical_item_1, null);
                vh.production_x4_vertical_item_layout[i]=(MyClickLayout)verticalview[i].findViewById(R.id.production_x4_vertical_item_layout);
                vh.production_x4_vertical_item_Collection_layout[i]=(MyClickLayout)verticalview[i].findViewById(R.id.production_x4_vertical_item_Collection_layout);
                vh.production_x4_vertical_item_image[i]=(MyImageView)verticalview[i].findViewById(R.id.production_x4_vertical_item_image);
                vh.production_x4_vertical_item_name[i]=(TextView)verticalview[i].findViewById(R.id.production_x4_vertical_item_name);
                vh.production_x4_vertical_item_Comment[i]=(TextView)verticalview[i].findViewById(R.id.production_x4_vertical_item_Comment);
                vh.production_x4_vertical_item_click[i]=(TextView)verticalview[i].findViewById(R.id.production_x4_vertical_item_click);
                vh.production_x4_vertical_item_Collection[i]=(MyImageView)verticalview[i].findViewById(R.id.production_x4_vertical_item_Collection);
                vh.production_item_type_vertical_x4.addView(verticalview[i]);
            }
            // Card images are square, with a side of widthPixels/4 minus dip2px(context, 20). On a
            // screen 1080 pixels wide that is 270 minus that margin.
            DisplayMetrics dm=new DisplayMetrics();
            dm=context.getResources().getDisplayMetrics();
            ViewGroup.LayoutParams imagelayout= vh.production_x4_vertical_item_image[0].getLayoutParams();
            imagelayout.width=dm.widthPixels/4-FileUtils.dip2px(context, 20);
            imagelayout.height=dm.widthPixels/4-FileUtils.dip2px(context, 20);
            // All eight card images receive the same LayoutParams object, taken from the first
            // vertical image, so they always share one size.
            for(int i=0;i<4;i++){
                vh.production_x4_horizontal_item_image[i].setLayoutParams(imagelayout);
                vh.production_x4_vertical_item_image[i].setLayoutParams(imagelayout);
            }
            // The header image spans the screen width at a 2.5:1 ratio. For example, 1080 pixels
            // wide gives (int)(1080/2.5) = 432 pixels high.
            ViewGroup.LayoutParams imagelayout2= vh.production_item_type_image.getLayoutParams();
            imagelayout2.width=dm.widthPixels;
            imagelayout2.height=(int)(dm.widthPixels/2.5);
            vh.production_item_type_image.setLayoutParams(imagelayout2);
            for(int j=0;j<4;j++) {
                final int finalJ = j;
                // Collection icon j maps to item j+5, matching the vertical slot filled below. It
                // sends the ProductionData object itself under PRODUCTION_COLLECTION_CLICK.
                vh.production_x4_vertical_item_Collection_layout[j].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction()== MotionEvent.ACTION_UP) {
                            Message Msg=new Message();
                            Msg.what= MyData.PRODUCTION_COLLECTION_CLICK;
                            Msg.obj=list.get(position).get(finalJ+5);
                            handler.sendMessage(Msg);
                        }
                        return false;
                    }
                });
            }
            for(int j=0;j<4;j++) {
                final int finalJ = j;
                // Vertical card body j plays item j+5, passed as a JSON string built by
                // JsonTools.createJsonString.
                vh.production_x4_vertical_item_layout[j].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction()== MotionEvent.ACTION_UP) {
                            Message Msg=new Message();
                            Msg.what= MyData.PRODUCTION_PLAY;
                            Msg.obj=JsonTools.createJsonString(list.get(position).get(finalJ + 5));
                            handler.sendMessage(Msg);

                        }
                        return false;
                    }
                });
            }
            for(int j=0;j<4;j++) {
                final int finalJ = j;
                // Horizontal card j plays item j+1, because index 0 of the group is the header.
                vh.production_x4_horizontal_item_layout[j].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction()== MotionEvent.ACTION_UP) {
                            Message Msg=new Message();
                            Msg.what= MyData.PRODUCTION_PLAY;
                            Msg.obj=JsonTools.createJsonString(list.get(position).get(finalJ + 1));
                            handler.sendMessage(Msg);
                        }
                        return false;
                    }
                });
            }
            view.setTag(vh);
            map.put(position, view);
        }else {
            // For a cached row, the ViewHolder comes back from the tag that was set when the row
            // was built.
            view=map.get(position);
            vh=(ViewHolder)view.getTag();
        }
        // Binding runs on every call, for both new and cached rows. It is skipped for a null or
        // empty group, which leaves whatever the row showed before.
        if(list!=null&&list.size()!=0&&list.get(position)!=null&&list.get(position).size()!=0){
            List<ProductionData> items = list.get(position);
            // An empty thumbnail leaves the current header image untouched. Otherwise setImageURL
            // gets the thumbnail appended to a fixed remote prefix and to IndexActivity.cachedir
            // as its cache path.
            if(!items.get(0).getThumbnail().equals("")) {
                vh.production_item_type_image.setAfterScaleType(ImageView.ScaleType.CENTER_CROP);
                vh.production_item_type_image.setImageURL("https://static.app-images.example/"+items.get(0).getThumbnail(),IndexActivity.cachedir+items.get(0).getThumbnail());
            }
            if(!items.get(0).getProjectName().equals("")) {
                vh.production_item_type_name.setText(items.get(0).getProjectName());
            }
            // i is declared outside the loop because the two trailing loops continue from the
            // value where this one stopped.
            int i;
            for(i=1;i<items.size();i++){
                // Items 1–4 go to horizontal child i-1, and items from 5 on go to vertical child
                // i-5. Each slot is made VISIBLE again, since an earlier bind may have hidden it.
                if(i<5) {
                    vh.production_item_type_horizontal_x4.getChildAt(i-1).setVisibility(View.VISIBLE);
                    if(!items.get(i).getThumbnail().equals("")) {
                        vh.production_x4_horizontal_item_image[i-1].setmRadius(FileUtils.dip2px(context, 15));
                        vh.production_x4_horizontal_item_image[i-1].setImageURL("https://static.app-images.example/"+items.get(i).getThumbnail(),IndexActivity.cachedir+items.get(i).getThumbnail());
                    }
                    vh.production_x4_horizontal_item_name[i-1].setText(items.get(i).getProjectName());
                    // The view count is shown with a fixed text label appended.
                    vh.production_x4_horizontal_item_click[i-1].setText(items.get(i).getViewNum()+"浏览");
                }
                else {
                    vh.production_item_type_vertical_x4.getChildAt(i-5).setVisibility(View.VISIBLE);
                    if(!items.get(i).getThumbnail().equals("")) {
                        vh.production_x4_vertical_item_image[i-5].setmRadius(FileUtils.dip2px(context, 15));
                        vh.production_x4_vertical_item_image[i-5].setImageURL("https://static.app-images.example/"+items.get(i).getThumbnail(),IndexActivity.cachedir+items.get(i).getThumbnail());
                    }
                    vh.production_x4_vertical_item_name[i-5].setText(items.get(i).getProjectName());
                    // A null or empty comment shows a fixed placeholder text instead.
                    if (items.get(i).getComment()==null|| items.get(i).getComment().length()==0){
                        vh.production_x4_vertical_item_Comment[i-5].setText("暂无简介\n");
                    }else {
                        vh.production_x4_vertical_item_Comment[i-5].setText(items.get(i).getComment());
                    }
                    vh.production_x4_vertical_item_click[i-5].setText(items.get(i).getViewNum()+"浏览");
                    // The collection icon is chosen on each bind from IndexActivity.IsCollection
                    // for the item's ID.
                    if(IndexActivity.IsCollection(items.get(i).getID())) {
                        vh.production_x4_vertical_item_Collection[i-5].setImageResource(R.drawable.collection_1);
                    }
                    else {
                        vh.production_x4_vertical_item_Collection[i-5].setImageResource(R.drawable.collection_0);
                    }
                }
            }
            // Hides the unused slots. With 7 items, the loop above ends at i=7, so this loop does
            // nothing and the next one hides vertical children 2 and 3. With 3 items, this loop
            // hides horizontal children 2 and 3, and the next hides all four vertical ones.
            for(;i<5;i++){
                vh.production_item_type_horizontal_x4.getChildAt(i-1).setVisibility(View.GONE);
            }
            // This loop runs after the horizontal one, so i is at least 5 here and i-5 stays
            // within vertical children 0–3.
            for(;i<9;i++){
                vh.production_item_type_vertical_x4.getChildAt(i-5).setVisibility(View.GONE);
            }
        }
        return view;
    }
    /**
     * Holds the header views, plus the card views of one row in fixed arrays of four. getView
     * stores it as the row's tag, so a cached row can be rebound without calling findViewById
     * again.
     */
    public static class ViewHolder{
        LinearLayout production_item_type_image_layout;
        TextView production_item_type_name;
        MyImageView production_item_type_image;
        LinearLayout production_item_type_horizontal_x4;
        LinearLayout production_item_type_vertical_x4;
        MyClickLayout production_item_type_MyClickLayout;
        //水平放置的精品
        MyClickLayout [] production_x4_horizontal_item_layout=new MyClickLayout[4];
        MyClickLayout [] production_x4_vertical_item_layout=new MyClickLayout[4];
        MyImageView[]production_x4_horizontal_item_image=new MyImageView[4];
        TextView [] production_x4_horizontal_item_name=new TextView[4];
        TextView [] production_x4_horizontal_item_click=new TextView[4];
        //垂直放置的精品
        MyImageView []production_x4_vertical_item_image=new MyImageView[4];
        TextView [] production_x4_vertical_item_name=new TextView[4];
        TextView [] production_x4_vertical_item_Comment=new TextView[4];
        TextView [] production_x4_vertical_item_click=new TextView[4];
        MyImageView [] production_x4_vertical_item_Collection=new MyImageView[4];
        MyClickLayout[]production_x4_vertical_item_Collection_layout=new MyClickLayout[4];

    }
}
