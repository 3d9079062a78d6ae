/*
 * Checks users' pages, the follow lists and following against the stub service that StubbedApp
 * starts for each test. Small helpers read a screen's texts, open a user's page by id and list a
 * ListView's productions. serviceFans asks the service directly, outside the app, so each follow
 * or unfollow is checked both on screen and where it is stored. Most tests launch the home
 * activity and log in through it before opening other pages. They wait on screen texts because the
 * app loads its data on worker threads.
 */
package com.example.qbcode.message;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.qbcode.message.activity.FollowPageActivity;
import com.example.qbcode.message.activity.IndexActivity;
import com.example.qbcode.message.activity.ProductionInfoActivity;
import com.example.qbcode.message.activity.UserPageActivity;
import com.example.qbcode.message.example.ProductionData;
import com.example.qbcode.message.example.SqlData;
import com.example.qbcode.message.utils.GsonTools;
import com.example.qbcode.message.utils.HttpClientHelper;
import com.example.qbcode.message.utils.JsonTools;
import com.example.qbcode.message.utils.MyMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialTest extends StubbedApp {

    /**
     * Reads a TextView's text under any root view, so it works on adapter-built rows as well as on
     * whole screens.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window, starting at its decor view.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Creates, starts and resumes a user page through Robolectric, passing the id as the int extra
     * named Userid.
     */
    private static UserPageActivity userPage(int userId) {
        return Robolectric.buildActivity(UserPageActivity.class, new Intent().putExtra("Userid", userId)).setup().get();
    }

    /** The ids of the users who follow the user, as the service keeps them. */
    private static List<Integer> serviceFans(int userId) {
        Map<String, Object> params = new HashMap<>();
        // The filter selects rows whose TargetID equals the user, that is, follows aimed at that
        // user; the whole filter goes as one query parameter.
        params.put("SearchParam", "[{Option:'and',FieldName:'TargetID',Condition:'=',Value:" + userId + "}]");
        // The reply's data is written to JSON and read back as a SqlData page, whose rows the loop
        // below treats as maps of field names.
        SqlData page = GsonTools.getObjet(JsonTools.createJsonString(HttpClientHelper.sendGet2(
                "https://api.appmaker.example/api/DesignFollow/GetUserFans", params, null, "UTF-8").getData()), SqlData.class);
        List<Integer> ids = new ArrayList<>();
        for (Object row : (List<?>) page.getData()) {
            // Gson reads JSON numbers in untyped maps as Double, so each value is cast to Double
            // before its int is taken.
            ids.add(((Double) ((Map<?, ?>) row).get("UserID")).intValue());
        }
        return ids;
    }

    /**
     * Asks the adapter for each item rather than reading child views, so rows that are not on
     * screen count too.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((ProductionData) list.getAdapter().getItem(i)).getProjectName());
        }
        return names;
    }

    @Test
    public void anotherUsersPageShowsTheProfileMedalsCountsAndReleasedProductions() throws Exception {
        launch();
        final UserPageActivity page = userPage(2);
        final ListView list = page.findViewById(R.id.userpage_production_list);
        // Waits for both the name and all six rows, so the checks below see a fully loaded page.
        waitFor("the profile and productions", () -> text(page, R.id.username_userpage).equals("小红") && list.getCount() == 6);
        ViewGroup medals = page.findViewById(R.id.xunzhang_userpage);
        assertEquals(3, medals.getChildCount());
        // Robolectric's drawable shadow tells which resource the first medal image was created
        // from.
        assertEquals(R.drawable.level_1, shadowOf(((ImageView) medals.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(20, ((ProgressBar) page.findViewById(R.id.progressbar_userpage)).getProgress());
        // The progress of 20 matches this text: 200 out of 1000 is 20 percent.
        assertEquals("200/1000", text(page, R.id.level_userpage));
        assertEquals("1", text(page, R.id.follow_num_userpage));
        assertEquals("2", text(page, R.id.fans_num_userpage));
        // The released/unreleased switch stays hidden on another user's page, while the own-page
        // test expects it to be visible.
        assertEquals(View.GONE, page.findViewById(R.id.release_layout).getVisibility());
        // Every listed production belongs to the page's user, id 2.
        for (ProductionData p : items(list)) {
            assertEquals(2, p.getUserID());
        }
    }

    /**
     * Like names, but returns the items themselves.
     */
    private static List<ProductionData> items(ListView list) {
        List<ProductionData> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add((ProductionData) list.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void ownPageSwitchesBetweenReleasedAndUnreleasedAndPagesTheReleased() throws Exception {
        IndexActivity index = launch();
        logIn(index, "13800000001", "123456");
        // Tapping the own-productions entry on the home page asks for a UserPageActivity, which
        // startNext builds from that intent.
        tap(index.findViewById(R.id.production_myself_layout));
        final UserPageActivity page = startNext(UserPageActivity.class).get();
        final ListView released = page.findViewById(R.id.userpage_production_list);
        final ListView unreleased = page.findViewById(R.id.userpage_production_list2);
        // the pages reach the lists on the main thread, which tells the lists
        workersDone();
        // This check runs before the main looper drains what the workers posted. Each list's count
        // must already equal its adapter's at that point.
        assertEquals(released.getCount(), released.getAdapter().getCount());
        assertEquals(unreleased.getCount(), unreleased.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.release_layout).getVisibility());
        // The first released page holds 20 rows and the unreleased list holds 3.
        waitFor("the first pages", () -> released.getCount() == 20 && unreleased.getCount() == 3);
        // Each pass scrolls to the end again, because the next page is asked for by scrolling; the
        // count goes from 20 to 21 when the second page, with one row, is added.
        waitFor("the next released page, scrolling down", () -> {
            scrollToEnd(released);
            return released.getCount() == 21;
        });
        // The names are sorted, so the order the service returns them in does not matter.
        assertEquals(Arrays.asList("动画作品10", "故事作品10", "游戏作品10"), sorted(names(unreleased)));

        View releasedLayout = page.findViewById(R.id.userpage_production_list_Layout_1);
        View unreleasedLayout = page.findViewById(R.id.userpage_production_list_Layout_2);
        // Each switch shows one list layout and hides the other: release_false shows the
        // unreleased list, release_true the released one.
        tap(page.findViewById(R.id.release_false));
        assertEquals(View.GONE, releasedLayout.getVisibility());
        assertEquals(View.VISIBLE, unreleasedLayout.getVisibility());
        tap(page.findViewById(R.id.release_true));
        assertEquals(View.VISIBLE, releasedLayout.getVisibility());
        assertEquals(View.GONE, unreleasedLayout.getVisibility());
    }

    private static List<String> sorted(List<String> names) {
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void followAndUnfollowFromTheUserPageChangeTheServiceTheButtonAndTheCounts() throws Exception {
        final IndexActivity index = launch();
        logIn(index, "13800000001", "123456");
        // Before the test, the logged-in user follows exactly one user, as the home page's follows
        // count shows.
        waitFor("the follows count", () -> text(index, R.id.follow_myself).equals("1"));
        final UserPageActivity page = userPage(3);
        // The page must have loaded its follow state, showing the not-followed label, before the
        // tap can mean follow.
        waitFor("the profile", () -> text(page, R.id.username_userpage).equals("小刚") && text(page, R.id.follow_userpage).equals("+ 关注"));

        tap(page.findViewById(R.id.follow_userpage_MyClickLayout));
        waitFor("followed", () -> text(page, R.id.follow_userpage).equals("已关注"));
        // After the follow, the target's fans count goes from 0 to 1 and the home follows count
        // from 1 to 2. The service then lists user 1 as the only fan of user 3.
        assertEquals("1", text(page, R.id.fans_num_userpage));
        assertEquals("2", text(index, R.id.follow_myself));
        assertEquals(Arrays.asList(1), serviceFans(3));

        // A second tap on the same button undoes the follow: both counts go back and the service
        // keeps no fan for user 3.
        tap(page.findViewById(R.id.follow_userpage_MyClickLayout));
        waitFor("unfollowed", () -> text(page, R.id.follow_userpage).equals("+ 关注"));
        assertEquals("0", text(page, R.id.fans_num_userpage));
        assertEquals("1", text(index, R.id.follow_myself));
        assertTrue(serviceFans(3).isEmpty());
    }

    @Test
    public void aUserPageGetsItsOwnFollowResultAfterAnotherUserPageWasOpened() throws Exception {
        final IndexActivity index = launch();
        logIn(index, "13800000001", "123456");
        final UserPageActivity page = userPage(3);
        waitFor("the profile", () -> text(page, R.id.follow_userpage).equals("+ 关注"));
        // A second user page is opened in between. The follow result must still land on the page
        // that was tapped, both its label and its fans count.
        final UserPageActivity other = userPage(2);
        waitFor("the other profile", () -> text(other, R.id.username_userpage).equals("小红"));
        tap(page.findViewById(R.id.follow_userpage_MyClickLayout));
        waitFor("followed", () -> text(page, R.id.follow_userpage).equals("已关注") && text(index, R.id.follow_myself).equals("2"));
        assertEquals("1", text(page, R.id.fans_num_userpage));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFansListCellKeepsToItsColumnWhateverTheName() throws Exception {
        // Empties TrueName on the third seeded user row and restarts the service with that seed,
        // so one fan has an empty name; that cell is expected to show the user's phone number
        // instead.
        reseed(seed -> seed.get("users").get(2).put("TrueName", ""));
        launch();
        FollowPageActivity lists = Robolectric.buildActivity(FollowPageActivity.class,
                new Intent().putExtra("Userid", 1).putExtra("FollowPage", 1)).setup().get();
        // Takes index 1 of the pager's ListViews, found in layout order, as the fans list.
        final ListView fans = all(lists.findViewById(R.id.followPager), ListView.class).get(1);
        waitFor("the fans", () -> fans.getChildCount() == 1);
        ViewGroup cells = fans.getChildAt(0).findViewById(R.id.production_item_type_horizontal_x4);
        assertTrue(texts(cells).contains("13800000003"));
        for (int i = 0; i < 2; i++) {
            // Under native graphics the row is really laid out, so each of the first two cells
            // must take a quarter of the list's width, whatever its name text. For example, a
            // 270-pixel list gives 67 by integer division.
            assertEquals(fans.getWidth() / 4, cells.getChildAt(i).getWidth());
        }
    }

    @Test
    public void followFromTheDetailsAndFromAFansList() throws Exception {
        final IndexActivity index = launch();
        logIn(index, "13800000001", "123456");
        final ProductionInfoActivity info = Robolectric.buildActivity(ProductionInfoActivity.class,
                new Intent().putExtra("Production", "{\"ID\":8,\"UserID\":2,\"ProjectName\":\"游戏作品8\"}")).setup().get();
        waitFor("followed already", () -> text(info, R.id.productioninfo_info_follow).equals("已关注"));
        assertEquals("2粉丝", text(info, R.id.productioninfo_info_fans_num));
        tap(info.findViewById(R.id.productioninfo_info_follow_layout));
        waitFor("unfollowed", () -> text(info, R.id.productioninfo_info_follow).equals("+ 关注"));
        // Unfollowing from the details takes the owner's fans from 2 to 1 and leaves user 3 as its
        // only fan in the service. The home follows count drops to 0.
        assertEquals("1粉丝", text(info, R.id.productioninfo_info_fans_num));
        assertEquals(Arrays.asList(3), serviceFans(2));
        assertEquals("0", text(index, R.id.follow_myself));

        FollowPageActivity lists = Robolectric.buildActivity(FollowPageActivity.class,
                new Intent().putExtra("Userid", 1).putExtra("FollowPage", 1)).setup().get();
        final ListView fans = all(lists.findViewById(R.id.followPager), ListView.class).get(1);
        waitFor("the fans", () -> fans.getCount() == 1);
        // The row is built straight from the adapter. The cell for the wanted user is then picked
        // by its name, so the order of the fans does not matter.
        View row = fans.getAdapter().getView(0, null, fans);
        ViewGroup cells = row.findViewById(R.id.production_item_type_horizontal_x4);
        int cell = text(cells.getChildAt(0), R.id.userinfo_x4__name).equals("小刚") ? 0 : 1;
        final TextView button = cells.getChildAt(cell).findViewById(R.id.userinfo_x4_follow);
        tap(cells.getChildAt(cell).findViewById(R.id.userinfo_x4_follow_layout));
        waitFor("followed from the list", () -> {
            // The row is asked of the adapter again on each pass, and the wait ends when the held
            // button shows the followed label and the home count is back to 1.
            fans.getAdapter().getView(0, null, fans);
            return button.getText().toString().equals("已关注") && text(index, R.id.follow_myself).equals("1");
        });
        assertEquals(Arrays.asList(1), serviceFans(3));
    }

    @Test
    public void followListsAndTheirButtonsAreUsableAgainAfterARequestFails() throws Exception {
        IndexActivity index = launch();
        logIn(index, "13800000001", "123456");
        // With the proxy on a closed port, the follow lists' first requests fail.
        cutOff();
        FollowPageActivity failed = Robolectric.buildActivity(FollowPageActivity.class,
                new Intent().putExtra("Userid", 1).putExtra("FollowPage", 1)).setup().get();
        settle();
        for (ListView tab : all(failed.findViewById(R.id.followPager), ListView.class)) {
            // After those failures, no list may be left marked as loading.
            assertFalse(((MyMoreListView) tab).isLoading);
        }

        // Restores the route to the service for a second, working set of lists.
        stub.useAsProxy();
        FollowPageActivity lists = Robolectric.buildActivity(FollowPageActivity.class,
                new Intent().putExtra("Userid", 1).putExtra("FollowPage", 1)).setup().get();
        final ListView fans = all(lists.findViewById(R.id.followPager), ListView.class).get(1);
        waitFor("the fans", () -> fans.getCount() == 1);
        ViewGroup cells = fans.getAdapter().getView(0, null, fans).findViewById(R.id.production_item_type_horizontal_x4);
        View cell = cells.getChildAt(text(cells.getChildAt(0), R.id.userinfo_x4__name).equals("小刚") ? 0 : 1);
        final TextView button = cell.findViewById(R.id.userinfo_x4_follow);
        cutOff();
        // The first tap fails while the app is cut off. The second, after reconnecting, must still
        // go through.
        tap(cell.findViewById(R.id.userinfo_x4_follow_layout));
        settle();
        stub.useAsProxy();
        tap(cell.findViewById(R.id.userinfo_x4_follow_layout));
        waitFor("followed at the second tap", () -> {
            fans.getAdapter().getView(0, null, fans);
            return button.getText().toString().equals("已关注");
        });
        assertEquals(Arrays.asList(1), serviceFans(3));
    }

    @Test
    public void volumeKeysPassThroughTheHomeAndUserPages() throws Exception {
        IndexActivity index = launch();
        UserPageActivity page = userPage(2);
        for (android.app.Activity screen : new android.app.Activity[]{index, page}) {
            // onKeyDown must return false for volume up on both screens, so the key is not
            // consumed there.
            assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        }
    }

    @Test
    public void followingLoggedOutAsksToLogIn() throws Exception {
        launch();
        final UserPageActivity page = userPage(3);
        waitFor("the profile", () -> text(page, R.id.username_userpage).equals("小刚"));
        // Without a login the tap only shows a toast, and the service records no follow.
        tap(page.findViewById(R.id.follow_userpage_MyClickLayout));
        assertEquals("请登录后尝试", ShadowToast.getTextOfLatestToast());
        assertTrue(serviceFans(3).isEmpty());
    }

    @Test
    public void followsAndFansListsShowTheUsersAndOpenTheirPages() throws Exception {
        launch();
        final UserPageActivity page = userPage(1);
        waitFor("the profile", () -> text(page, R.id.fans_num_userpage).equals("2"));
        tap(page.findViewById(R.id.fans_num_userpage_MyClickLayout));
        FollowPageActivity lists = startNext(FollowPageActivity.class).get();
        // Tapping the fans count opens the follow lists on pager item 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) lists.findViewById(R.id.followPager)).getCurrentItem());
        final List<ListView> tabs = all(lists.findViewById(R.id.followPager), ListView.class);
        workersDone();
        for (ListView tab : tabs) {
            // Counted after the workers end but before their posts run; list and adapter must
            // still agree.
            assertEquals(tab.getCount(), tab.getAdapter().getCount());
        }
        // User 1 follows one user and has two fans, so each list has one row; a row holds up to
        // four user cells.
        waitFor("both lists", () -> tabs.get(0).getCount() == 1 && tabs.get(1).getCount() == 1);
        View follows = tabs.get(0).getAdapter().getView(0, null, tabs.get(0));
        View fans = tabs.get(1).getAdapter().getView(0, null, tabs.get(1));
        assertEquals(Arrays.asList("小红", "+ 关注"), texts(follows));
        assertEquals(Arrays.asList("小刚", "+ 关注", "小红", "+ 关注"), texts(fans));

        ViewGroup cells = fans.findViewById(R.id.production_item_type_horizontal_x4);
        tap(cells.getChildAt(0).findViewById(R.id.userinfo_x4_photo_layout));
        // Tapping the first cell's photo asks for the page of user 3.
        assertEquals(3, startNext(UserPageActivity.class).getIntent().getIntExtra("Userid", 0));
    }
}
