/*
 * Shows a list of users as rows of four cells, each with a photo, a name and a follow button. Each
 * row view is built once per row position and kept in map, so later getView calls for that
 * position only re-bind data. A tap on a photo sends USER_PHOTO_CLICK with the user's ID to
 * handler. A tap on a follow button starts a background thread that posts a follow or unfollow
 * request. On success that thread updates the Userinfo and IndexActivity's follow list and sends
 * FOLLOW_STATE_CHANGE. The Userinfo objects in list are read on the UI thread and changed from
 * those worker threads, and the static IndexActivity.token and userinfo_login are read on each
 * button tap.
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
import android.widget.Toast;

import com.example.qbcode.message.R;
import com.example.qbcode.message.activity.IndexActivity;
import com.example.qbcode.message.example.JsonData;
import com.example.qbcode.message.example.MyData;
import com.example.qbcode.message.example.Userinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansAdapter extends BaseAdapter {
    protected Context context;
    protected List<Userinfo> list;
    /**
     * Row views keyed by row position. convertView is never reused, so each position is inflated
     * once, and its touch listeners keep the position they were created with.
     */
    Map<Integer, View> map = new HashMap<Integer, View>();
    protected LayoutInflater inflater;
    protected Handler handler;
    private String text;
    /**
     * Filled green background for users already followed. Both drawables are single objects shared
     * by every follow button in every row.
     */
    protected GradientDrawable drawablefollow;
    /**
     * White fill with a green border, for users not yet followed.
     */
    protected GradientDrawable undrawablefollow;

    /**
     * Each array is indexed by cell 0 to 3 within one row, in the order the cells are added to the
     * horizontal strip.
     */
    public static class ViewHolder {
        LinearLayout production_item_type_horizontal_x4;
        MyClickLayout production_item_type_MyClickLayout;
        MyClickLayout[] userinfo_x4_photo_layout = new MyClickLayout[4];
        MyClickLayout[] userinfo_x4_follow_layout = new MyClickLayout[4];
        MyImageView[] userinfo_x4_photo = new MyImageView[4];
        TextView[] userinfo_x4__name = new TextView[4];
        TextView[] userinfo_x4_follow = new TextView[4];

    }

    protected int item;

    public FansAdapter(Context context, List<Userinfo> list, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // A null list becomes an empty list, so getCount and getView never meet null. Otherwise
        // the caller's list object itself is used.
        if (list == null)
            this.list = new ArrayList<Userinfo>();
        else
            this.list = list;
        this.handler = handler;
        item = 0;
        drawablefollow = new GradientDrawable();
        drawablefollow.setCornerRadius(5);
        drawablefollow.setStroke(2, context.getResources().getColor(R.color.green3));
        drawablefollow.setColor(context.getResources().getColor(R.color.green3));
        undrawablefollow = new GradientDrawable();
        undrawablefollow.setCornerRadius(5);
        undrawablefollow.setStroke(2, context.getResources().getColor(R.color.green3));
        undrawablefollow.setColor(context.getResources().getColor(R.color.white));
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last row still gets a row. For example, 9 users give 9/4 = 2 plus
        // 1 for the remainder, so 3 rows; 8 users give exactly 2; 0 users give 0.
        if (list.size() % 4 > 0)
            return list.size() / 4 + 1;
        return list.size() / 4;
    }

    @Override
    public Object getItem(int position) {
        // A row holds the users 4p to 4p+3.
        return list.subList(position * 4, Math.min(list.size(), position * 4 + 4));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final ViewHolder vh;
        // Cache miss: this branch builds the row, wires its listeners and stores it in map.
        if (map.get(position) == null) {
            view = inflater.inflate(R.layout.productions_item_type, null);
            vh = new ViewHolder();
            vh.production_item_type_horizontal_x4 = (LinearLayout) view.findViewById(R.id.production_item_type_horizontal_x4);
            vh.production_item_type_MyClickLayout = (MyClickLayout) view.findViewById(R.id.production_item_type_MyClickLayout);
            // Only the horizontal strip of this shared row layout is used; the click layout is
            // hidden.
            vh.production_item_type_MyClickLayout.setVisibility(View.GONE);
            View[] horizontalview = new View[4];
            // The four cells are added in order, so strip child i is the same cell as array slot
            // i. Later code relies on this when it shows or hides children by index.
            for (int i = 0; i < 4; i++) {
                horizontalview[i] = inflater.inflate(R.layout.userinfo_x4_horizontal_item_1, null);
                vh.userinfo_x4_photo_layout[i] = (MyClickLayout) horizontalview[i].findViewById(R.id.userinfo_x4_photo_layout);
                vh.userinfo_x4_follow_layout[i] = (MyClickLayout) horizontalview[i].findViewById(R.id.userinfo_x4_follow_layout);
                vh.userinfo_x4_photo[i] = (MyImageView) horizontalview[i].findViewById(R.id.userinfo_x4_photo);
                vh.userinfo_x4__name[i] = (TextView) horizontalview[i].findViewById(R.id.userinfo_x4__name);
                vh.userinfo_x4_follow[i] = (TextView) horizontalview[i].findViewById(R.id.userinfo_x4_follow);
                vh.production_item_type_horizontal_x4.addView(horizontalview[i]);
            }
            DisplayMetrics dm = new DisplayMetrics();
            dm = context.getResources().getDisplayMetrics();
            // Photo side is a quarter of the screen width minus dip2px(context, 40). If that
            // returns 120 on a 1080-pixel-wide screen, the side is 270 - 120 = 150 pixels. One
            // LayoutParams object is set on all four photos, so they share this size.
            android.view.ViewGroup.LayoutParams imagelayout = vh.userinfo_x4_photo[0].getLayoutParams();
            imagelayout.width = dm.widthPixels / 4 - FileUtils.dip2px(context, 40);
            imagelayout.height = dm.widthPixels / 4 - FileUtils.dip2px(context, 40);
            for (int i = 0; i < 4; i++) {
                vh.userinfo_x4_photo[i].setLayoutParams(imagelayout);
            }

            for (int i = 0; i < 4; i++) {
                final int finalI = i;
                // On ACTION_UP, sends the ID of the user at index position*4+i. Returning false
                // does not consume the event. Hidden cells past the end of the list are not shown,
                // so they get no taps.
                vh.userinfo_x4_photo_layout[i].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Message Msg = new Message();
                            Msg.what = MyData.USER_PHOTO_CLICK;
                            Msg.obj = list.get(position * 4 + finalI).getID();
                            handler.sendMessage(Msg);

                        }
                        return false;
                    }
                });
            }

            for (int i = 0; i < 4; i++) {
                final int finalI = i;
                vh.userinfo_x4_follow_layout[i].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // With a null or empty token, only a login prompt toast is shown and
                            // no request is made.
                            if (IndexActivity.token == null || IndexActivity.token.equals("")){
                                Toast.makeText(context, "请登录后尝试",Toast.LENGTH_SHORT).show();
                            }else if (!list.get(position * 4 + finalI).isUpdateing() && list.get(position * 4 + finalI).getID() != IndexActivity.userinfo_login.getID()) {
                                list.get(position * 4 + finalI).setIsUpdateing(true);
                                // The current isFollow value picks the request: follow when not
                                // followed, unfollow when followed.
                                if (!list.get(position * 4 + finalI).isFollow()) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The target ID goes in the request parameters and the
                                            // token in the headers. A null JsonData counts as
                                            // failure and leaves the follow state unchanged.
                                            Map<String, Object> params = new HashMap<String, Object>();
                                            params.put("TargetID", list.get(position * 4 + finalI).getID());
                                            Map<String, Object> handers = new HashMap<String, Object>();
                                            handers.put("token", IndexActivity.token);
                                            JsonData jsonData = HttpClientHelper
                                                    .sendPost2("https://api.appserver.example/api/DesignFollow/Follow", params,
                                                            handers, null, "UTF-8");
                                            if (jsonData != null) {
                                                // Only the state "Success" changes anything. The
                                                // cell's label is not redrawn on this thread; it
                                                // changes when getView binds the row again.
                                                if (jsonData.getState().equals("Success")) {
                                                    list.get(position * 4 + finalI).setIsFollow(true);
                                                    IndexActivity.addFollow(list.get(position * 4 + finalI));
                                                    Message Msg = new Message();
                                                    Msg.what = MyData.FOLLOW_STATE_CHANGE;
                                                    handler.sendMessage(Msg);
                                                }
                                            }
                                            // The flag is cleared after any reply or none,
                                            // success or not, so the button can be used again.
                                            list.get(position * 4 + finalI).setIsUpdateing(false);
                                        }
                                    }).start();
                                } else {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Map<String, Object> params = new HashMap<String, Object>();
                                            params.put("TargetID", list.get(position * 4 + finalI).getID());
                                            Map<String, Object> handers = new HashMap<String, Object>();
                                            handers.put("token", IndexActivity.token);
                                            JsonData jsonData = HttpClientHelper
                                                    .sendPost2("https://api.appserver.example/api/DesignFollow/UnFollow", params,
                                                            handers, null, "UTF-8");
                                            if (jsonData != null) {
                                                if (jsonData.getState().equals("Success")) {
                                                    // Removes the user from IndexActivity's follow list
                                                    // by ID before clearing the local flag. The handler
                                                    // is told only after both changes.
                                                    IndexActivity.removeFollow(list.get(position * 4 + finalI).getID());
                                                    list.get(position * 4 + finalI).setIsFollow(false);
                                                    Message Msg = new Message();
                                                    Msg.what = MyData.FOLLOW_STATE_CHANGE;
                                                    handler.sendMessage(Msg);
                                                }
                                            }
                                            list.get(position * 4 + finalI).setIsUpdateing(false);
                                        }
                                    }).start();
                                }
                            }
                        }
                        return false;
                    }
                });
            }

            // The tag carries the ViewHolder, so the cached-view branch can reach the cell widgets
            // without findViewById.
            view.setTag(vh);
            map.put(position, view);
        } else {
            view = map.get(position);
            vh = (ViewHolder) view.getTag();
        }
        // Users remaining from this row's first index. For example, with 10 users, row 2 gives 10
        // - 8 = 2, so cellCount is 2 and cells 2 and 3 are hidden. If distance is not positive,
        // the row is returned without binding.
        int distance = list.size() - position * 4;
        if (distance > 0) {

            int cellCount;
            if (distance >= 4)
                cellCount = 4;
            else
                cellCount = distance;
            // A subList view over list holding only this row's users.
            List<Userinfo> itemList = list.subList(position * 4, position * 4 + cellCount);
            int i = 0;
            for (; i < itemList.size(); i++) {
                vh.production_item_type_horizontal_x4.getChildAt(i).setVisibility(View.VISIBLE);
                // An empty FacePhoto shows the bundled default photo. Otherwise the image is
                // loaded from the static host, with a local file under IndexActivity.imagecachedir
                // named after the same photo path.
                if (!itemList.get(i).getFacePhoto().equals("")) {
                    vh.userinfo_x4_photo[i].setmRadius(-1);
                    vh.userinfo_x4_photo[i].setImageURL("https://static.appserver.example/" + itemList.get(i).getFacePhoto(),
                            IndexActivity.imagecachedir + itemList.get(i).getFacePhoto());
                } else {
                    vh.userinfo_x4_photo[i].setImageResource(R.drawable.default_photo);
                }
                // Falls back to the login name when the true name is empty.
                if (!itemList.get(i).getTrueName().equals(""))
                    vh.userinfo_x4__name[i].setText(itemList.get(i).getTrueName());
                else
                    vh.userinfo_x4__name[i].setText(itemList.get(i).getLoginName());
                // Followed users get the filled drawable, white text and the "already followed"
                // label. Others get the white drawable, green text and "+ follow". Both branches
                // set the same 13dp by 2dp padding.
                if (itemList.get(i).isFollow()) {
                    vh.userinfo_x4_follow[i].setBackgroundDrawable(drawablefollow);
                    vh.userinfo_x4_follow[i].setTextColor(context.getResources().getColor(R.color.white));
                    vh.userinfo_x4_follow[i].setPadding(FileUtils.dip2px(context,13),
                            FileUtils.dip2px(context,2), FileUtils.dip2px(context,13),
                            FileUtils.dip2px(context,2));
                    vh.userinfo_x4_follow[i].setText("已关注");
                } else {
                    vh.userinfo_x4_follow[i].setBackgroundDrawable(undrawablefollow);
                    vh.userinfo_x4_follow[i].setTextColor(context.getResources().getColor(R.color.green3));
                    vh.userinfo_x4_follow[i].setText("+ 关注");
                    vh.userinfo_x4_follow[i].setPadding(FileUtils.dip2px(context,13),
                            FileUtils.dip2px(context,2), FileUtils.dip2px(context,13),
                            FileUtils.dip2px(context,2));
                }
            }
            // i continues from the last filled cell, so only the trailing unused cells are hidden.
            for (; i < 4; i++)
                vh.production_item_type_horizontal_x4.getChildAt(i).setVisibility(View.GONE);
        }
        return view;

    }
}
