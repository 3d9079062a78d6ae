/*
 * Watches every global layout of the activity's decor view and compares the visible window height
 * with the previous one, calling the listener with the difference.
 */
package com.example.qbcode.message.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard by the change of the window's visible height: a smaller height means
 * it was shown, a larger one that it was hidden.
 */
public class SoftKeyBoardListener {

    private View rootView;
    private int visibleHeight = 0;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                // The first layout only records the height. After that, a drop from 1920 px to
                // 1750 px reports keyBoardShow(170), and a rise back reports keyBoardHide(170).
                if (visibleHeight != 0 && height < visibleHeight) {
                    listener.keyBoardShow(visibleHeight - height);
                } else if (visibleHeight != 0 && height > visibleHeight) {
                    listener.keyBoardHide(height - visibleHeight);
                }
                visibleHeight = height;
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // Nothing keeps this instance alive but the layout listener it registered, and each call
        // on an activity adds another watcher.
        new SoftKeyBoardListener(activity).listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
