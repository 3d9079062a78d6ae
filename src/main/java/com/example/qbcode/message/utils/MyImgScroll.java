/*
 * start puts a fixed list of page views into an IndexViewPagerAdapter, builds one dot view per
 * page in the given container, and runs a main-thread Handler that advances the pager every
 * interval. timer, turn and dots are the state that start leaves for stopTimer and drawDots.
 * Swipes and timed turns both reach drawDots through the page-change listener.
 */
package com.example.qbcode.message.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.qbcode.message.example.MyData;

import java.util.List;

/**
 * Banner pager: turns its pages every interval, draws one dot per page and reports a tapped page
 * to the handler as message 104 with its index in arg1.
 */
public class MyImgScroll extends ViewPager {

    private Handler timer;
    private Runnable turn;
    private LinearLayout dots;

    public MyImgScroll(Context context) {
        super(context);
    }

    public MyImgScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows pages from the first one; calling it again starts over with the new list.
     */
    public void start(Activity activity, final List<View> pages, final int interval, LinearLayout dots, final Handler handler) {
        // Removes the previous run's turn first; otherwise a second start would leave two timers
        // advancing the pages.
        stopTimer();
        this.dots = dots;
        for (int i = 0; i < pages.size(); i++) {
            final int index = i;
            pages.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message Msg = new Message();
                    Msg.what = MyData.MYIMGSCROLL_CLICK;
                    Msg.arg1 = index;
                    handler.sendMessage(Msg);
                }
            });
        }
        setAdapter(new IndexViewPagerAdapter(pages));
        // The dots are rebuilt from scratch so their count always matches the new page list; each
        // dot is 8 dp square with 4 dp margins.
        dots.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FileUtils.dip2px(activity, 8), FileUtils.dip2px(activity, 8));
            params.setMargins(FileUtils.dip2px(activity, 4), FileUtils.dip2px(activity, 4), FileUtils.dip2px(activity, 4), FileUtils.dip2px(activity, 4));
            dots.addView(dot, params);
        }
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                drawDots(position);
            }
        });
        // onPageSelected does not fire for the page shown at start, so the first dot is lit here.
        drawDots(0);
        timer = new Handler(Looper.getMainLooper());
        turn = new Runnable() {
            @Override
            public void run() {
                // Wraps after the last page: with 3 pages, page 2 turns to (2 + 1) % 3 = 0. The
                // list must hold at least one page, or the modulo divides by zero.
                setCurrentItem((getCurrentItem() + 1) % pages.size());
                // Re-posting from inside the runnable keeps the cycle going until stopTimer
                // removes it.
                timer.postDelayed(this, interval);
            }
        };
        timer.postDelayed(turn, interval);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.removeCallbacks(turn);
        }
    }

    private void drawDots(int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : Color.GRAY);
            dots.getChildAt(i).setBackgroundDrawable(dot);
        }
    }
}
