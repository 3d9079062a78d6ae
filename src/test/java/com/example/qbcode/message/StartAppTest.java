/*
 * Launches the app under native graphics on a 360 by 640 dp screen and waits for the home page to
 * load. It checks for three category rows of six productions each, with no seventh, and for two
 * banners and two children in recommend_vb. It then draws the whole window into a bitmap, saves it
 * as a PNG and checks that the file is not empty.
 */
package com.example.qbcode.message;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.example.qbcode.message.activity.IndexActivity;
import com.example.qbcode.message.utils.MyImgScroll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start: the stand-in service, then the launcher in its host, until the home page has loaded.
 * Prints the texts on the screen and writes target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartAppTest extends StubbedApp {

    @Test
    public void homePageShowsTheCategoriesWithTheirHomeProductionsAndTheBanners() throws Exception {
        final IndexActivity index = launch();
        final ListView rows = index.findViewById(R.id.recommend_production_listview);
        final MyImgScroll banners = index.findViewById(R.id.recommend_MyImgScroll);
        // Waits on the rows, the third category's list and both banners. The third list needs more
        // than one entry because entry 0 is not a production, as openDetails also assumes by
        // starting at 1.
        waitFor("home rows and banners", () -> rows.getCount() == 3 && IndexActivity.recommend_lists.get(2).size() > 1
                && banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
        settle();

        List<String> rowTexts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is built from the adapter and flattened into its texts' list string, which
            // names() then takes apart.
            rowTexts.add(texts(rows.getAdapter().getView(i, null, rows)).toString());
        }
        assertEquals("[游戏, 游戏作品1, 游戏作品2, 游戏作品3, 游戏作品4, 游戏作品5, 游戏作品6]", names(rowTexts.get(0)));
        assertEquals("[动画, 动画作品1, 动画作品2, 动画作品3, 动画作品4, 动画作品5, 动画作品6]", names(rowTexts.get(1)));
        assertEquals("[故事, 故事作品1, 故事作品2, 故事作品3, 故事作品4, 故事作品5, 故事作品6]", names(rowTexts.get(2)));
        // Each row shows at most six productions, so no seventh may appear.
        assertFalse(rowTexts.toString().contains("作品7"));
        assertEquals(2, ((android.widget.LinearLayout) index.findViewById(R.id.recommend_vb)).getChildCount());

        View screen = index.getWindow().getDecorView();
        System.out.println("Screen texts: " + texts(screen));
        // The bitmap takes the decor view's laid-out size, so the picture covers the configured
        // screen.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screenshots/home.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        assertTrue(file.length() > 0);
    }

    /** The category and production names out of a row's texts, sorted. */
    private static String names(String rowTexts) {
        List<String> names = new ArrayList<>();
        // Strips the brackets that List.toString adds and splits the rest on comma and space.
        for (String text : rowTexts.substring(1, rowTexts.length() - 1).split(", ")) {
            // Drops the texts that end or start with the fixed markers checked here, and the one
            // fixed text compared here, leaving only names.
            if (!text.endsWith("浏览") && !text.equals("暂无简介\n") && !text.startsWith("这是")) {
                names.add(text);
            }
        }
        // Sorting makes the result independent of the row's layout order.
        java.util.Collections.sort(names);
        return names.toString();
    }
}
