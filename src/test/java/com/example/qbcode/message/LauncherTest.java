/*
 * Launches the app with every HTTP and HTTPS request sent through a proxy port that nothing
 * listens on. It then checks that the launcher still shows both groups of four labels, holds no
 * recommend rows and has not finished.
 */
package com.example.qbcode.message;

import com.example.qbcode.message.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsItsFourTabsAndTheRecommendPageWithNoServiceReachable() throws Exception {
        // This class does not extend StubbedApp, so no @Before resets the launcher's statics, and
        // it clears them itself.
        StubbedApp.resetIndexStatics();
        // every request goes to a proxy port that refuses connections
        ServerSocket closed = new ServerSocket(0);
        // Closing the socket frees its port, so connections to it are refused rather than left
        // waiting.
        closed.close();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(closed.getLocalPort()));
        }
        IndexActivity index = StubbedApp.launch();
        StubbedApp.settle();

        List<String> texts = StubbedApp.texts(index);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("首页", "学习", "收藏", "我的")));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("推荐榜", "人气榜", "新品榜", "分类")));
        assertEquals(0, IndexActivity.recommend_lists.size());
        assertTrue(!index.isFinishing());
    }
}
