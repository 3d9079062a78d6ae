/*
 * Robolectric tests that drive the browsing screens (home rows, ranking, category pages with tag
 * filters, search, production details, banners and sub-screen tab bars) against the data
 * StubbedApp serves. Most tests call openHome first, which fills the shared index and rows fields,
 * then tap views and take the next started activity to check its intent extras or the content it
 * loads. Some tests reseed the stub's tables before launching. The helpers read ProductionData out
 * of list adapters whose items are whole lists of productions, and read tile names out of the
 * details screen's related strip.
 */
package com.example.qbcode.message;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qbcode.message.activity.IndexActivity;
import com.example.qbcode.message.activity.ProductionActivity;
import com.example.qbcode.message.activity.ProductionInfoActivity;
import com.example.qbcode.message.activity.ProductionRankActivity;
import com.example.qbcode.message.activity.ProductionSouActivity;
import com.example.qbcode.message.activity.ProductionTypeActivity;
import com.example.qbcode.message.activity.UserPageActivity;
import com.example.qbcode.message.example.ProductionData;
import com.example.qbcode.message.utils.GsonTools;
import com.example.qbcode.message.utils.MyImgScroll;
import com.example.qbcode.message.utils.MyMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends StubbedApp {

    /**
     * Home activity and its recommend list, set by openHome; tests that read them must call
     * openHome before using them.
     */
    private IndexActivity index;
    private ListView rows;

    private void openHome() throws Exception {
        index = launch();
        rows = index.findViewById(R.id.recommend_production_listview);
        // IndexActivity.recommend_lists is static, so the wait reads it directly: three rows shown
        // and more than one entry in the third recommend list.
        waitFor("home rows", () -> rows.getCount() == 3 && IndexActivity.recommend_lists.get(2).size() > 1);
    }

    /** The page of a category on the category screen, found by the productions it lists. */
    private static View categoryPage(ProductionTypeActivity type, int categoryId) throws Exception {
        // Checks each MyMoreListView in the category pager, waiting until it has rows, and picks
        // the one whose first production has the wanted category ID.
        for (MyMoreListView list : all(type.findViewById(R.id.productionlist_ViewPager), MyMoreListView.class)) {
            final ListView l = list;
            waitFor("a category page", () -> l.getCount() > 0);
            if (items(list).get(0).getCategoryID() == categoryId) {
                // The page root is the third ancestor of the list; callers look up the page's
                // tags, banners and list from this view.
                return (View) list.getParent().getParent().getParent();
            }
        }
        throw new AssertionError("no page of category " + categoryId);
    }

    /**
     * Reads the name label of every tile in the related strip, in strip order; an empty tile gives
     * "", which later tests use to count the filled slots.
     */
    private static List<String> relatedNames(ProductionInfoActivity info) {
        List<String> names = new ArrayList<>();
        ViewGroup strip = info.findViewById(R.id.productioninfo_horizontal_list);
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i).findViewById(R.id.production_x4_horizontal_item_name)).getText().toString());
        }
        return names;
    }

    /**
     * Each adapter item is one row holding a List<ProductionData>, so the rows are flattened in
     * order; the unchecked cast throws if an item is not a list.
     */
    private static List<ProductionData> items(ListView list) {
        List<ProductionData> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.addAll((List<ProductionData>) list.getAdapter().getItem(i));
        }
        return items;
    }

    /**
     * Sorting makes the comparison independent of list order; as strings, "游戏作品10" sorts right
     * after "游戏作品1".
     */
    private static List<String> sortedNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (ProductionData p : items(list)) {
            names.add(p.getProjectName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void homeRowOpensItsCategoryAndAProductionOpensItsDetails() throws Exception {
        openHome();
        // Builds row 1 with no convertView, so the row and its child views are fresh and can be
        // tapped without scrolling.
        View row = rows.getAdapter().getView(1, null, rows);
        tap(row.findViewById(R.id.production_item_type_MyClickLayout));
        ActivityController<ProductionTypeActivity> type = startNext(ProductionTypeActivity.class);
        // The TYPE extra matches the tapped row's position, 1.
        assertEquals(1, type.getIntent().getIntExtra("TYPE", -1));
        close(type);

        // Tapping the strip's first tile is expected to open entry 1 of recommend list 1, a
        // production of category 2.
        View first = ((ViewGroup) row.findViewById(R.id.production_item_type_horizontal_x4)).getChildAt(0);
        tap(first.findViewById(R.id.production_x4_horizontal_item_layout));
        Intent info = startNext(ProductionInfoActivity.class).getIntent();
        ProductionData shown = GsonTools.getObjet(info.getStringExtra("Production"), ProductionData.class);
        assertEquals(IndexActivity.recommend_lists.get(1).get(1).getID(), shown.getID());
        assertEquals(2, shown.getCategoryID());
    }

    @Test
    public void popularityRankingListsReleasedProductionsByViewsAndPagesToTheEnd() throws Exception {
        openHome();
        tap(index.findViewById(R.id.recommend_type_image_1));
        ProductionRankActivity rank = startNext(ProductionRankActivity.class).get();
        final ListView list = rank.findViewById(R.id.productionrank_page_MyMoreListView);
        waitFor("the first pages", () -> list.getCount() >= 2);
        // a page that cannot be had while the service is out of reach is asked for at the next scroll
        cutOff();
        // With the service cut off, the request for the next page fails at this scroll.
        scrollToEnd(list);
        settle();
        stub.useAsProxy();
        // Scrolling back half a screen lets the next scroll to the end count as a new request, now
        // through the restored proxy.
        list.scrollListBy(-list.getHeight() / 2);
        // Keeps scrolling until the ranking reaches four rows, so every page gets asked for.
        waitFor("every page, scrolling down", () -> {
            scrollToEnd(list);
            return list.getCount() == 4;
        });
        // A further scroll after settling must add no row, which shows the last page was reached.
        scrollToEnd(list);
        settle();
        assertEquals(4, list.getCount());
        List<Integer> views = new ArrayList<>();
        for (ProductionData p : items(list)) {
            // The seeded productions whose names end in 作品10 or 作品11 must not appear in the
            // ranking.
            assertTrue(p.getProjectName(), !p.getProjectName().endsWith("作品10") && !p.getProjectName().endsWith("作品11"));
            views.add(p.getViewNum());
        }
        // 27 productions spread over the four rows.
        assertEquals(27, views.size());
        List<Integer> sorted = new ArrayList<>(views);
        // Sorting a copy in descending order and comparing shows the view counts never increase
        // down the list.
        sorted.sort(Collections.reverseOrder());
        assertEquals(sorted, views);
    }

    @Test
    public void categoryPageShowsHotTagsAndFiltersByATagUntilItIsTappedAgain() throws Exception {
        openHome();
        tap(index.findViewById(R.id.recommend_type_image_3));
        ActivityController<ProductionTypeActivity> type = startNext(ProductionTypeActivity.class);
        View page = categoryPage(type.get(), 1);
        final ListView list = page.findViewById(R.id.productionlist_page_MyMoreListView);
        final ViewGroup tags = page.findViewById(R.id.productionlist_page_Tag_layout);
        // Three hot tags and nine productions, the category's full first pages.
        waitFor("hot tags and both pages", () -> tags.getChildCount() == 3 && items(list).size() == 9);
        assertEquals(Arrays.asList("射击", "闯关", "益智"), texts(tags));
        assertEquals(Arrays.asList("游戏作品1", "游戏作品2", "游戏作品3", "游戏作品4", "游戏作品5", "游戏作品6", "游戏作品7", "游戏作品8", "游戏作品9"), sortedNames(list));

        // Tapping the first tag, 射击, narrows the list to its six productions; 游戏作品10 shows up here
        // though not in the whole-category list.
        tap(tags.getChildAt(0));
        waitFor("the tag's productions", () -> items(list).size() == 6);
        assertEquals(Arrays.asList("游戏作品1", "游戏作品10", "游戏作品3", "游戏作品4", "游戏作品7", "游戏作品9"), sortedNames(list));

        // Tapping the same tag again clears the filter.
        tap(tags.getChildAt(0));
        waitFor("the whole category again", () -> items(list).size() == 9);

        // the tag tapped on and off again while its page is on its way: that page is dropped
        ServerSocket gate = holdRequests();
        // Both taps happen while the gate holds the requests, so the tagged page and the
        // whole-category page are in flight together.
        tap(tags.getChildAt(0));
        tap(tags.getChildAt(0));
        letThrough(gate);
        // Comparing the exact nine sorted names after settling shows that no entry of the tagged
        // page, such as 游戏作品10, and no duplicate reached the list.
        waitFor("the whole category", () -> items(list).size() >= 9);
        settle();
        assertEquals(Arrays.asList("游戏作品1", "游戏作品2", "游戏作品3", "游戏作品4", "游戏作品5", "游戏作品6", "游戏作品7", "游戏作品8", "游戏作品9"), sortedNames(list));
        close(type);
    }

    @Test
    public void categoryPageListsEveryProductionOnceNewestFirstAfterATagIsUntapped() throws Exception {
        // The seed maps each table name to its list of row maps; changes made here take effect
        // when the app next launches.
        reseed(seed -> {
            // 21 more released games, 30 in all, and 13 more of them tagged 射击
            for (int id = 34; id < 55; id++) {
                // Copies project row 8 as a template and overrides ID, name and date.
                Map<String, Object> game = new HashMap<>(seed.get("projects").get(8));
                game.put("ID", id);
                game.put("ProjectName", "游戏作品" + id);
                // The year grows with the ID, so a higher ID is newer: ID 34 gets 2034-01-01.
                game.put("AddDateTime", (2000 + id) + "-01-01 10:00:00");
                seed.get("projects").add(game);
                // IDs 34 to 46 get a copy of tag link 0, 13 links, with IDs offset by 100 so they
                // do not collide with existing link IDs.
                if (id < 47) {
                    Map<String, Object> tag = new HashMap<>(seed.get("projectTags").get(0));
                    tag.put("ID", id + 100);
                    tag.put("ProjectID", id);
                    seed.get("projectTags").add(tag);
                }
            }
        });
        openHome();
        tap(index.findViewById(R.id.recommend_type_image_3));
        View page = categoryPage(startNext(ProductionTypeActivity.class).get(), 1);
        final ListView list = page.findViewById(R.id.productionlist_page_MyMoreListView);
        final ViewGroup tags = page.findViewById(R.id.productionlist_page_Tag_layout);
        waitFor("the hot tags", () -> tags.getChildCount() == 3);
        tap(tags.getChildAt(0));
        // At least 19 tagged productions means more than one tagged page was loaded before the tag
        // is untapped.
        waitFor("the tag's productions, scrolling down", () -> {
            scrollToEnd(list);
            return items(list).size() >= 19;
        });
        tap(tags.getChildAt(0));
        waitFor("the whole category, scrolling down", () -> {
            scrollToEnd(list);
            return items(list).size() >= 30;
        });
        scrollToEnd(list);
        settle();
        List<String> dates = new ArrayList<>();
        for (ProductionData p : items(list)) {
            dates.add(p.getAddDateTime());
        }
        // A HashSet removes repeated dates; since the sorted set has 30 entries and equals the
        // list, the list has each of the 30 dates once, newest first.
        List<String> newestFirst = new ArrayList<>(new HashSet<>(dates));
        newestFirst.sort(Collections.reverseOrder());
        assertEquals(30, newestFirst.size());
        assertEquals(newestFirst, dates);
    }

    @Test
    public void searchListsNameOrAuthorMatchesAndANewSearchStartsFromItsFirstPage() throws Exception {
        openHome();
        tap(index.findViewById(R.id.recommend_searchtitle));
        ProductionSouActivity sou = startNext(ProductionSouActivity.class).get();
        EditText text = sou.findViewById(R.id.production_sou_EditText);
        View search = sou.findViewById(R.id.production_sou_search);
        final ListView list = sou.findViewById(R.id.production_sou_page_MyMoreListView);

        // Searching with empty text leaves the list empty.
        search.performClick();
        settle();
        assertEquals(0, list.getCount());

        // 作品1 matches exactly three names, one in each kind of production.
        text.setText("作品1");
        search.performClick();
        waitFor("names with 作品1", () -> items(list).size() == 3);
        assertEquals(Arrays.asList("动画作品1", "故事作品1", "游戏作品1"), sortedNames(list));

        text.setText("小明");
        search.performClick();
        // 16 or more results means the list went past the first page, and each result's TrueName
        // must be the searched author.
        waitFor("more than the first page of 小明's productions", () -> items(list).size() >= 16);
        for (ProductionData p : items(list)) {
            assertEquals("小明", p.getTrueName());
        }
    }

    @Test
    public void detailsShowTheAuthorTagsAndAFullRelatedStrip() throws Exception {
        openHome();
        final ProductionInfoActivity info = openDetails(rows, 1);
        final TextView fans = info.findViewById(R.id.productioninfo_info_fans_num);
        // Waits for three things loaded separately: the author's fan count, two tags and a related
        // strip with no empty tile.
        waitFor("author, tags and related productions", () -> fans.getText().toString().equals("2粉丝")
                && ((ViewGroup) info.findViewById(R.id.productioninfo_tag_layout)).getChildCount() == 2
                && !relatedNames(info).contains(""));
        assertEquals("小明", ((TextView) info.findViewById(R.id.productioninfo_info_username)).getText().toString());
        assertEquals(Arrays.asList("射击", "闯关"), texts(info.findViewById(R.id.productioninfo_tag_layout)));
        // The strip has eight slots, all filled, and does not include 游戏作品1.
        assertEquals(8, relatedNames(info).size());
        assertFalse(relatedNames(info).contains("游戏作品1"));
    }

    @Test
    public void relatedProductionsShowWhenTheTagsOfTheLinksAreGone() throws Exception {
        reseed(seed -> {
            // The seeded ProjectID values are read as Double, hence the cast; all tag links of
            // projects 1 to 4 are dropped.
            seed.get("projectTags").removeIf(link -> ((Double) link.get("ProjectID")) <= 4);
            // Each of projects 1 to 4 gets one link to TagID 999 instead.
            for (int id = 1; id <= 4; id++) {
                Map<String, Object> link = new HashMap<>();
                link.put("ID", 900 + id);
                link.put("ProjectID", id);
                link.put("TagID", 999);
                seed.get("projectTags").add(link);
            }
        });
        launch();
        // Opens details directly with a minimal production JSON for project 1, after launch() has
        // started the app.
        final ProductionInfoActivity info = org.robolectric.Robolectric.buildActivity(ProductionInfoActivity.class,
                new Intent().putExtra("Production", "{\"ID\":1,\"UserID\":1,\"ProjectName\":\"游戏作品1\"}")).setup().get();
        waitFor("the related productions", () -> !relatedNames(info).get(2).isEmpty());
        // Projects 2, 3 and 4 fill the first three slots in any order, and the fourth slot stays
        // empty.
        assertEquals(Arrays.asList("游戏作品2", "游戏作品3", "游戏作品4"), sorted(relatedNames(info).subList(0, 3)));
        assertEquals("", relatedNames(info).get(3));
    }

    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void anEmptyRelatedSlotOpensNothing() throws Exception {
        openHome();
        // The production in row 6 has seven related productions, leaving the eighth slot empty.
        final ProductionInfoActivity info = openDetails(rows, 6);
        waitFor("seven related productions", () -> !relatedNames(info).get(6).isEmpty());
        assertEquals("", relatedNames(info).get(7));
        ViewGroup strip = info.findViewById(R.id.productioninfo_horizontal_list);

        // Tapping the empty slot must start no activity.
        tap(strip.getChildAt(7).findViewById(R.id.production_x4_horizontal_item_layout));
        assertNull(shadowOf(info).getNextStartedActivity());

        // A filled slot opens details for the production whose name the tile shows.
        tap(strip.getChildAt(6).findViewById(R.id.production_x4_horizontal_item_layout));
        Intent related = startNext(ProductionInfoActivity.class).getIntent();
        assertEquals(relatedNames(info).get(6), GsonTools.getObjet(related.getStringExtra("Production"), ProductionData.class).getProjectName());
    }

    @Test
    public void detailsExpandTheDescriptionShareThePlayerLinkPlayAndOpenTheAuthor() throws Exception {
        openHome();
        final ProductionInfoActivity info = openDetails(rows, 2);
        // The full description, shown only while expanded.
        View all = info.findViewById(R.id.productioninfo_Comment_all);
        // the tags, when they come, show the description collapsed
        waitFor("the tags", () -> ((ViewGroup) info.findViewById(R.id.productioninfo_tag_layout)).getChildCount() > 0);
        // The first tap expands the description and the second collapses it again.
        tap(info.findViewById(R.id.productioninfo_Comment_all_or_3_MyClickLayout));
        assertEquals(View.VISIBLE, all.getVisibility());
        tap(info.findViewById(R.id.productioninfo_Comment_all_or_3_MyClickLayout));
        assertEquals(View.GONE, all.getVisibility());

        // Sharing goes through a chooser that wraps an ACTION_SEND intent whose text ends with the
        // player link of production 2.
        tap(info.findViewById(R.id.productioninfo_share_layout));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith("#/phone?id=2"));

        // Play opens the web screen loading the same player link.
        tap(info.findViewById(R.id.productioninfo_Top_play));
        WebView player = startNext(ProductionActivity.class).get().findViewById(R.id.web2);
        assertEquals("https://ide.appmaker.example/#/phone?id=2", shadowOf(player).getLastLoadedUrl());

        // The author photo opens the user page of user 1.
        tap(info.findViewById(R.id.productioninfo_info_photo_layout));
        assertEquals(1, startNext(UserPageActivity.class).getIntent().getIntExtra("Userid", 0));
    }

    /** Opens every banner of the pager, each in the web page screen, and gives the loaded URLs. */
    private static Set<String> openBanners(MyImgScroll banners) throws Exception {
        Set<String> urls = new HashSet<>();
        // Idling the main looper runs what the click posted before the started activity is read;
        // each web screen is closed before the next banner, and a set is used because order does
        // not matter.
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ActivityController<ProductionActivity> web = startNext(ProductionActivity.class);
            urls.add(shadowOf((WebView) web.get().findViewById(R.id.web2)).getLastLoadedUrl());
            close(web);
        }
        return urls;
    }

    @Test
    public void bannersAndMyselfLinksOpenTheirPages() throws Exception {
        openHome();
        final MyImgScroll home = index.findViewById(R.id.recommend_MyImgScroll);
        // Each pager shows two banners whose course links differ by screen: 1-x on home, 4-x on
        // the ranking, 5_1-x on category 1.
        waitFor("home banners", () -> home.getChildCount() == 2);
        assertEquals(new HashSet<>(Arrays.asList("https://ide.appmaker.example/#/course/1-1", "https://ide.appmaker.example/#/course/1-2")), openBanners(home));

        tap(index.findViewById(R.id.recommend_type_image_0));
        ActivityController<ProductionRankActivity> rank = startNext(ProductionRankActivity.class);
        final MyImgScroll rankBanners = rank.get().findViewById(R.id.productionrank_page_MyImgScroll);
        waitFor("ranking banners", () -> rankBanners.getChildCount() == 2);
        assertEquals(new HashSet<>(Arrays.asList("https://ide.appmaker.example/#/course/4-1", "https://ide.appmaker.example/#/course/4-2")), openBanners(rankBanners));
        close(rank);

        tap(index.findViewById(R.id.recommend_type_image_3));
        ActivityController<ProductionTypeActivity> type = startNext(ProductionTypeActivity.class);
        final MyImgScroll typeBanners = categoryPage(type.get(), 1).findViewById(R.id.productionlist_page_MyImgScroll);
        waitFor("category banners", () -> typeBanners.getChildCount() == 2);
        assertEquals(new HashSet<>(Arrays.asList("https://ide.appmaker.example/#/course/5_1-1", "https://ide.appmaker.example/#/course/5_1-2")), openBanners(typeBanners));
        close(type);

        // After logging in, the four myself entries open their web pages in this order.
        logIn(index, "13800000001", "123456");
        List<String> links = new ArrayList<>();
        for (int id : new int[]{R.id.task_myself_layout, R.id.order_myself_layout, R.id.underline_myself_layout, R.id.question_myself_layout}) {
            tap(index.findViewById(id));
            ActivityController<ProductionActivity> web = startNext(ProductionActivity.class);
            links.add(shadowOf((WebView) web.get().findViewById(R.id.web2)).getLastLoadedUrl());
            close(web);
        }
        assertEquals(Arrays.asList("https://ide.appmaker.example/#/task", "https://ide.appmaker.example/#/order",
                "https://ide.appmaker.example/#/underline", "https://ide.appmaker.example/#/question"), links);
    }

    @Test
    public void tabBarsOfTheSubScreensReturnToTheChosenPage() throws Exception {
        openHome();
        Intent rankIntent = new Intent().putExtra("MySearchParam", "").putExtra("SortStr", "");
        // Each entry gives the screen class, the intent it is built with and the ID of its tab
        // bar.
        Object[][] screens = {
                {ProductionRankActivity.class, rankIntent, R.id.productionrank_title},
                {ProductionTypeActivity.class, new Intent().putExtra("TYPE", 0), R.id.productionlist_title},
                {ProductionSouActivity.class, new Intent(), R.id.productionrank_title},
                {UserPageActivity.class, new Intent().putExtra("Userid", 2), R.id.productionlist_title},
                {com.example.qbcode.message.activity.FollowPageActivity.class, new Intent().putExtra("Userid", 2), R.id.followpage_title},
                {com.example.qbcode.message.activity.SettingActivity.class, new Intent(), R.id.productionlist_title},
                {com.example.qbcode.message.activity.QuestionActivity.class, new Intent().putExtra("CategoryID", 1), R.id.productionrank_title},
                {com.example.qbcode.message.activity.ProductionCollectionActivity.class, new Intent(), R.id.productionrank_title}};
        for (int s = 0; s < screens.length; s++) {
            ActivityController<? extends android.app.Activity> screen = org.robolectric.Robolectric.buildActivity(
                    ((Class<?>) screens[s][0]).asSubclass(android.app.Activity.class), (Intent) screens[s][1]).setup();
            ViewGroup tabs = screen.get().findViewById((Integer) screens[s][2]);
            assertEquals(Arrays.asList("首页", "学习", "收藏", "我的"), texts(tabs));
            // Each screen taps a different tab: screen 0 taps tab 1, screen 3 taps tab 0, screen 7
            // taps tab 0.
            int page = (s + 1) % 4;
            tabs.getChildAt(page).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent back = nextStarted();
            // The failure message names the screen; tapping a tab must go back to IndexActivity
            // with FLAG_ACTIVITY_CLEAR_TOP and finish the sub-screen.
            assertEquals(screens[s][0].toString(), IndexActivity.class.getName(), back.getComponent().getClassName());
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(screen.get().isFinishing());
            // The home pager shown by the earlier openHome is expected to be on the tapped tab's
            // page.
            assertEquals(page, ((android.support.v4.view.ViewPager) index.findViewById(R.id.index_ViewPager)).getCurrentItem());
            close(screen);
        }
    }
}
