/*
 * Full-screen WebView page that opens the URL extra, trimmed, or, when there is none, the
 * production page built from the PID extra; the view is destroyed with the activity.
 */
package com.example.qbcode.message.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.qbcode.message.R;
import com.example.qbcode.message.example.MyData;

/**
 * 网页：广告与链接的地址（"URL"），或作品的播放页（"PID"）
 */
public class ProductionActivity extends Activity {

    private WebView web2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_production_web);
        web2 = (WebView) findViewById(R.id.web2);
        web2.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this view instead of being handed to a
        // browser app.
        web2.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("URL");
        if (url != null) {
            // 链接文件按行读取，末尾带有空格
            web2.loadUrl(url.trim());
        } else {
            // A missing PID falls back to 0, which gives the address ending in /#/phone?id=0.
            web2.loadUrl(MyData.myurl + "/#/phone?id=" + getIntent().getIntExtra("PID", 0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        web2.destroy();
        if (IndexActivity.IsStartIntent) {
            IndexActivity.IsStartIntent = false;
        }
    }
}
