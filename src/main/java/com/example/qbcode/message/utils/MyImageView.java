package com.example.qbcode.message.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * ImageView that loads its picture from a URL on a worker thread, optionally through a file
 * cache, and can clip it to a circle or to rounded corners.
 */
public class MyImageView extends ImageView {

    private String url;
    // -1 clips to a circle, a positive value rounds the corners by that many pixels
    private int mRadius = 0;
    // applied once a loaded picture is shown
    private ScaleType afterScaleType;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows cacheFile when it exists; otherwise downloads url into it and shows it. Calling again
     * with the URL already set does nothing.
     */
    public void setImageURL(final String url, final String cacheFile) {
        if (url != null && url.equals(this.url)) {
            return;
        }
        this.url = url;
        if (new File(cacheFile).exists()) {
            show(BitmapFactory.decodeFile(cacheFile));
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // one download per cache file at a time; a second caller finds the file written
                synchronized (cacheFile.intern()) {
                    if (HttpDownloader.downloadFiles(url, cacheFile) < 0) {
                        return;
                    }
                }
                showLater(handler, url, cacheFile, null);
            }
        }).start();
    }

    /**
     * The same without a file cache.
     */
    public void setImageURL(final String url) {
        if (url != null && url.equals(this.url)) {
            return;
        }
        this.url = url;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream input = HttpDownloader.getInputStreamFromUrl(url);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = input.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                    input.close();
                    showLater(handler, url, null, bytes.toByteArray());
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Decodes the file or the bytes on the UI thread, where the picture is shown.
     */
    private void showLater(Handler handler, final String loadedUrl, final String file, final byte[] bytes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // a newer URL set meanwhile wins
                if (loadedUrl.equals(url)) {
                    show(file != null ? BitmapFactory.decodeFile(file) : BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                }
            }
        });
    }

    private void show(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        setImageBitmap(bitmap);
        if (afterScaleType != null) {
            setScaleType(afterScaleType);
        }
    }

    public void setmRadius(int mRadius) {
        this.mRadius = mRadius;
        invalidate();
    }

    public void setAfterScaleType(ScaleType afterScaleType) {
        this.afterScaleType = afterScaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRadius != 0) {
            float radius = mRadius < 0 ? Math.min(getWidth(), getHeight()) / 2f : mRadius;
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
