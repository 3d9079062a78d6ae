/*
 * Robolectric tests that drive the account and favourites screens from IndexActivity, using
 * helpers inherited from StubbedApp to launch, tap, read the open dialog and wait for background
 * work. Each test checks what the screens show and what is stored: login rows in
 * IndexActivity.dbDao, IndexActivity.token, the phone's default favourites folder and the
 * favourite ids the service reports. The test account starts with favourites 2 and 13 on the
 * service. addNineFavourites raises that to eleven, which the favourites lists show as a first
 * page of eight, then three more on scrolling.
 */
package com.example.qbcode.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qbcode.message.activity.IndexActivity;
import com.example.qbcode.message.activity.LoginActivity;
import com.example.qbcode.message.activity.ProductionCollectionActivity;
import com.example.qbcode.message.activity.ProductionInfoActivity;
import com.example.qbcode.message.activity.RegisterActivity;
import com.example.qbcode.message.example.JsonData;
import com.example.qbcode.message.example.ProductionData;
import com.example.qbcode.message.utils.HttpClientHelper;
import com.example.qbcode.message.utils.MyImgScroll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StubbedApp {

    /**
     * Reads a TextView's text as a String; ids of other view types would fail the cast.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView homeRows(IndexActivity index) throws Exception {
        final ListView rows = index.findViewById(R.id.recommend_production_listview);
        // Requires three bound rows and more than six items in the first recommended list, because
        // the favourite slots used below show items 5 and 6 of that list.
        waitFor("home rows", () -> rows.getCount() == 3 && IndexActivity.recommend_lists.get(0).size() > 6);
        return rows;
    }

    /** The favourite icon of vertical slot n of the first home row, bound afresh. */
    private static View favouriteIcon(ListView rows, int n) {
        View row = rows.getAdapter().getView(0, null, rows);
        // Slot 0 of this row shows recommended item 5 and slot 1 shows item 6, as the tests below
        // rely on.
        return ((ViewGroup) row.findViewById(R.id.production_item_type_vertical_x4)).getChildAt(n)
                .findViewById(R.id.production_x4_vertical_item_Collection_layout);
    }

    private static int shownIcon(ListView rows, int n) {
        ImageView icon = (ImageView) ((ViewGroup) favouriteIcon(rows, n)).getChildAt(0);
        // The first child of the icon layout is the ImageView; Robolectric's shadow tells which
        // drawable resource its image came from, collection_0 or collection_1 in these tests.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The logged-in user's favourite production ids, as the service keeps them. */
    private static List<Integer> serviceFavourites() {
        Map<String, Object> token = new HashMap<>();
        // The request carries the token as a header. Gson reads the JSON numbers as Double, so
        // each id is narrowed to int, and sorting makes list equality ignore the service's order.
        token.put("token", IndexActivity.token);
        List<Integer> ids = new ArrayList<>();
        for (Object id : (List<?>) HttpClientHelper.sendGet2("https://api.appmaker.example/api/DesignProjectFavorite/AllFavoriteids", null, token, "UTF-8").getData()) {
            ids.add(((Double) id).intValue());
        }
        Collections.sort(ids);
        return ids;
    }

    /** Keeps productions 20-28 in the test user's folder on the service: 11 favourites in all. */
    private static void addNineFavourites() {
        Map<String, Object> login = new HashMap<>();
        login.put("LoginName", "13800000001");
        login.put("Password", "123456");
        Map<String, Object> token = new HashMap<>();
        // A separate login gives this helper its own token, so it works whether or not the app is
        // logged in.
        token.put("token", HttpClientHelper.sendPost2("https://api.appmaker.example/api/DesignLogin/Login", null, null, login, "UTF-8").getData());
        // Ids 20 through 28 are nine posts, sent as query parameters with category 1; with the two
        // starting favourites, the account then has 11.
        for (int id = 20; id <= 28; id++) {
            Map<String, Object> params = new HashMap<>();
            params.put("CategoryId", 1);
            params.put("Projectid", id);
            JsonData added = HttpClientHelper.sendPost2("https://api.appmaker.example/api/DesignProjectFavorite/Favorite", params, token, null, "UTF-8");
            assertEquals("Success", added.getState());
        }
    }

    @Test
    public void logInShowsTheUsersNameCoinsFollowsAndFans() throws Exception {
        final IndexActivity index = launch();
        logIn(index, "13800000001", "123456");
        waitFor("the user's counts", () -> text(index, R.id.name_myself_title).equals("小明")
                && text(index, R.id.follow_myself).equals("1") && text(index, R.id.fans_myself).equals("2"));
        assertEquals("120", text(index, R.id.coin_myself));
        assertEquals(1, IndexActivity.dbDao.login().size());
    }

    @Test
    public void logInTellsEmptyFieldsAndRefusesAWrongPassword() throws Exception {
        IndexActivity index = launch();
        tap(index.findViewById(R.id.login_myself_title));
        final LoginActivity login = startNext(LoginActivity.class).get();
        // An empty phone field has length 0, not 11, so the first message is the phone-number one;
        // once the phone is filled in, the empty password is reported.
        login.findViewById(R.id.login_sub).performClick();
        assertEquals("请输入正确的手机号码！", dialogText());
        pressDialog(R.id.queding);
        ((EditText) login.findViewById(R.id.tel_login)).setText("13800000001");
        login.findViewById(R.id.login_sub).performClick();
        assertEquals("密码不能为空！", dialogText());
        pressDialog(R.id.queding);

        ((EditText) login.findViewById(R.id.password_login)).setText("654321");
        login.findViewById(R.id.login_sub).performClick();
        waitFor("the refusal", () -> "手机号或密码错误！".equals(dialogText()));
        assertFalse(login.isFinishing());
        assertEquals(0, IndexActivity.dbDao.login().size());
        assertEquals("", IndexActivity.token);
    }

    @Test
    public void logOutReturnsTheMyselfPageToItsLoggedOutStateAndForgetsTheLogin() throws Exception {
        final IndexActivity index = launch();
        logIn(index, "13800000002", "abcdef");
        waitFor("the user's name", () -> text(index, R.id.name_myself_title).equals("小红"));
        // Tapping the login title while logged in asks for confirmation instead of opening the
        // login screen.
        tap(index.findViewById(R.id.login_myself_title));
        assertEquals("是否退出登录", dialogText());
        pressDialog(R.id.queding);
        waitFor("the logged-out page", () -> text(index, R.id.name_myself_title).equals("未登录"));
        assertEquals("0", text(index, R.id.fans_myself));
        assertEquals("", IndexActivity.token);
        assertEquals(0, IndexActivity.dbDao.login().size());
    }

    @Test
    public void aSecondLogInAfterALogOutMovesThePhoneFavouriteAndPagesTheServices() throws Exception {
        IndexActivity index = launch();
        ListView rows = homeRows(index);
        // Item 6 is what slot 1 shows, so it is the favourite kept on the phone while logged out.
        final int kept = IndexActivity.recommend_lists.get(0).get(6).getID();
        addNineFavourites();
        logIn(index, "13800000001", "123456");
        final ListView list = index.findViewById(R.id.collection_MyMoreListView);
        // The eleven service favourites show as a first page of eight.
        waitFor("the first page", () -> list.getCount() == 8);
        tap(index.findViewById(R.id.login_myself_title));
        pressDialog(R.id.queding);
        tap(favouriteIcon(rows, 1));
        // While logged out, the list shows only the phone's single favourite.
        assertEquals(1, list.getCount());

        logIn(index, "13800000001", "123456");
        waitFor("the first page again", () -> list.getCount() == 8);
        // The second login moves the phone favourite to the service and empties the phone folder:
        // 11 + 1 gives the 12 rows reached by scrolling.
        assertTrue(serviceFavourites().contains(kept));
        assertEquals(0, IndexActivity.dbDao.query("默认收藏夹").size());
        waitFor("the rest, scrolling down", () -> {
            scrollToEnd(list);
            return list.getCount() == 12;
        });
    }

    @Test
    public void aLaterStartLogsInByItselfWithTheStoredLogin() throws Exception {
        logIn(launch(), "13800000001", "123456");
        // With the statics reset, the next launch has to log in without the login screen being
        // used.
        resetIndexStatics();
        final IndexActivity again = launch();
        waitFor("the automatic login", () -> !IndexActivity.token.isEmpty() && text(again, R.id.name_myself_title).equals("小明"));
    }

    @Test
    public void registerTellsEachWrongFieldThenRegistersWithTheSmsCodeAndIsLoggedIn() throws Exception {
        final IndexActivity index = launch();
        tap(index.findViewById(R.id.login_myself_title));
        startNext(LoginActivity.class).get().findViewById(R.id.register_of_login).performClick();
        RegisterActivity register = startNext(RegisterActivity.class).get();

        // the keyboard takes 170 px of the window: its height is kept for the login row
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(ShadowDisplay.getDefaultDisplay().getHeight() - 170);
        // Requesting layout and settling let the smaller window height be seen before immHeight is
        // checked.
        register.getWindow().getDecorView().requestLayout();
        settle();
        assertEquals(170, IndexActivity.immHeight);

        EditText tel = register.findViewById(R.id.tel_register);
        EditText password1 = register.findViewById(R.id.password_register_1);
        EditText password2 = register.findViewById(R.id.password_register_2);
        EditText code = register.findViewById(R.id.verification_code_register);
        View submit = register.findViewById(R.id.register_sub);
        View getCode = register.findViewById(R.id.get_verification_code_register);
        // Each row holds phone, password, repeated password, code and the expected message: a
        // 7-digit phone, empty passwords, two different passwords, then an empty code.
        String[][] wrong = {{"1390000", "pw", "pw", "1", "请输入正确的手机号码！"}, {"13900000009", "", "", "1", "密码不能为空！"},
                {"13900000009", "pw1", "pw2", "1", "两次密码不一致！"}, {"13900000009", "pw1", "pw1", "", "验证码不能为空！"}};
        for (String[] fields : wrong) {
            tel.setText(fields[0]);
            password1.setText(fields[1]);
            password2.setText(fields[2]);
            code.setText(fields[3]);
            submit.performClick();
            assertEquals(fields[4], dialogText());
            // Each message dialog is closed before the next row is tried.
            pressDialog(R.id.queding);
        }

        tel.setText("13800000001");
        getCode.performClick();
        // An already registered phone is refused when a code is asked for.
        waitFor("the phone taken", () -> "该用户已被注册 ！".equals(dialogText()));
        pressDialog(R.id.queding);

        // asking for a code and registering while the service is out of reach can both be tried again
        cutOff();
        tel.setText("13900000009");
        code.setText("000000");
        getCode.performClick();
        submit.performClick();
        // settle lets both attempts finish before the next step.
        settle();
        stub.useAsProxy();

        PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Tees the output: every byte still reaches the real System.out and is also kept in
        // printed, where the code sent to the phone is looked for.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                out.write(b);
                printed.write(b);
            }
        }, true));
        // Group 1 is the six-digit code printed for this phone number.
        final Pattern sms = Pattern.compile("SMS to 13900000009: (\\d{6})");
        try {
            tel.setText("13900000009");
            getCode.performClick();
            waitFor("the SMS", () -> sms.matcher(printed.toString("UTF-8")).find());
        } finally {
            // Restored even when waiting fails, so later tests print normally.
            System.setOut(out);
        }
        Matcher matcher = sms.matcher(printed.toString("UTF-8"));
        assertTrue(matcher.find());
        code.setText(matcher.group(1));
        // Submitting with the captured code registers and logs in; the name shown is then the
        // phone number.
        submit.performClick();
        waitFor("registered and logged in", () -> "注册成功！".equals(dialogText())
                && text(index, R.id.name_myself_title).equals("13900000009"));
        assertEquals("13900000009", IndexActivity.userinfo_login.getLoginName());
        // The 170 px keyboard height measured earlier is stored in the login row.
        assertEquals(170, IndexActivity.dbDao.login().get(0).getTargetID());
    }

    @Test
    public void registerWithAWrongSmsCodeIsToldSo() throws Exception {
        IndexActivity index = launch();
        tap(index.findViewById(R.id.login_myself_title));
        startNext(LoginActivity.class).get().findViewById(R.id.register_of_login).performClick();
        RegisterActivity register = startNext(RegisterActivity.class).get();
        ((EditText) register.findViewById(R.id.tel_register)).setText("13900000009");
        ((EditText) register.findViewById(R.id.password_register_1)).setText("pw1");
        ((EditText) register.findViewById(R.id.password_register_2)).setText("pw1");
        ((EditText) register.findViewById(R.id.verification_code_register)).setText("000000");
        // A well-formed but wrong code is refused, and nothing is stored.
        register.findViewById(R.id.register_sub).performClick();
        waitFor("the refusal", () -> "验证码有误！".equals(dialogText()));
        assertEquals(0, IndexActivity.dbDao.login().size());
    }

    @Test
    public void favouriteIconLoggedOutKeepsTheProductionOnThePhoneUntilTappedAgain() throws Exception {
        IndexActivity index = launch();
        ListView rows = homeRows(index);
        ProductionData production = IndexActivity.recommend_lists.get(0).get(5);
        ListView kept = index.findViewById(R.id.collection_MyMoreListView);

        // While logged out, slot 0 stores item 5 in the phone's default folder, and the count
        // label and the filled icon follow; a second tap undoes all three.
        tap(favouriteIcon(rows, 0));
        assertEquals(1, kept.getCount());
        assertEquals(production.getID(), ((ProductionData) kept.getAdapter().getItem(0)).getID());
        assertEquals(1, IndexActivity.dbDao.query("默认收藏夹").size());
        assertEquals("1", text(index, R.id.collection_myself));
        assertEquals(R.drawable.collection_1, shownIcon(rows, 0));

        tap(favouriteIcon(rows, 0));
        assertEquals(0, kept.getCount());
        assertEquals(0, IndexActivity.dbDao.query("默认收藏夹").size());
        assertEquals(R.drawable.collection_0, shownIcon(rows, 0));
    }

    @Test
    public void loggingInMovesPhoneFavouritesToTheServiceWhereIconAndDetailsChangeThem() throws Exception {
        IndexActivity index = launch();
        final ListView rows = homeRows(index);
        final int kept = IndexActivity.recommend_lists.get(0).get(6).getID();
        // The phone favourite is item 6. After login the service holds it along with its starting
        // 2 and 13, three in all, and the phone folder is empty.
        tap(favouriteIcon(rows, 1));

        logIn(index, "13800000001", "123456");
        final ListView list = index.findViewById(R.id.collection_MyMoreListView);
        waitFor("the service's favourites", () -> list.getCount() == 3);
        List<Integer> expected = new ArrayList<>(java.util.Arrays.asList(2, 13, kept));
        Collections.sort(expected);
        assertEquals(expected, serviceFavourites());
        assertEquals(0, IndexActivity.dbDao.query("默认收藏夹").size());
        assertEquals(R.drawable.collection_1, shownIcon(rows, 1));

        // Removing a favourite from the icon goes to the service and leaves two.
        tap(favouriteIcon(rows, 1));
        waitFor("removed on the service", () -> !serviceFavourites().contains(kept) && list.getCount() == 2);
        assertEquals(R.drawable.collection_0, shownIcon(rows, 1));

        // Slot 2 opens production 2, one of the starting favourites, so its label starts as
        // already saved, and each tap toggles it on the service.
        final ProductionInfoActivity info = openDetails(rows, 2);
        final TextView label = info.findViewById(R.id.productioninfo_collectionnum);
        assertEquals("已收藏", label.getText().toString());
        tap(info.findViewById(R.id.productioninfo_collection_layout));
        waitFor("removed from the details", () -> label.getText().toString().equals("收藏") && !serviceFavourites().contains(2));
        tap(info.findViewById(R.id.productioninfo_collection_layout));
        waitFor("added from the details", () -> label.getText().toString().equals("已收藏") && serviceFavourites().contains(2));
    }

    @Test
    public void movingThePhoneFavouritesAtLoginLeavesTheShownListToTheMainThread() throws Exception {
        IndexActivity index = launch();
        ListView rows = homeRows(index);
        tap(favouriteIcon(rows, 1));
        final ListView list = index.findViewById(R.id.collection_MyMoreListView);
        submitLogin(index, "13800000001", "123456");
        // Reads the private static progress value of IndexActivity by reflection.
        final Field update = IndexActivity.class.getDeclaredField("collectiononlien_update");
        update.setAccessible(true);
        // the favourite's move to the service has started
        waitFor("the move", () -> update.getInt(null) == 2);
        workersDone();
        // ListView keeps the count from its last data-change notice, so equality here shows the
        // adapter's data was not changed behind its back.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        waitFor("the service's favourites", () -> list.getCount() == 3);
    }

    @Test
    public void favouritesTabListsTheServicesFavouritesPageByPage() throws Exception {
        IndexActivity index = launch();
        ListView rows = homeRows(index);
        logIn(index, "13800000001", "123456");
        final ListView list = index.findViewById(R.id.collection_MyMoreListView);
        // With no phone favourites, the list shows the two starting ones.
        waitFor("the first favourites", () -> list.getCount() == 2);
        addNineFavourites();
        // coming back from a sub-screen reloads the favourites from their first page
        ActivityController<ProductionInfoActivity> info = Robolectric.buildActivity(ProductionInfoActivity.class,
                new android.content.Intent().putExtra("Production", "{\"ID\":2}")).setup();
        // Closing a details screen for production 2 with the back key is the return that triggers
        // the reload.
        info.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        waitFor("the first page", () -> list.getCount() == 8);
        // Eight on the first page and three more on the second make the eleven.
        waitFor("the second page, scrolling down", () -> {
            scrollToEnd(list);
            return list.getCount() == 11;
        });
    }

    @Test
    public void collectionScreenListsTheFavouritesOpensOneAndRemovesOne() throws Exception {
        IndexActivity index = launch();
        ListView rows = homeRows(index);
        tap(favouriteIcon(rows, 0));
        tap(favouriteIcon(rows, 1));
        ProductionCollectionActivity collection = Robolectric.buildActivity(ProductionCollectionActivity.class).setup().get();
        ListView list = collection.findViewById(R.id.productionrank_page_MyMoreListView);
        // The two phone favourites, items 5 and 6, are listed.
        assertEquals(2, list.getCount());

        View first = list.getAdapter().getView(0, null, list);
        ProductionData shown = (ProductionData) list.getAdapter().getItem(0);
        tap(first.findViewById(R.id.production_x4_vertical_item_layout));
        // The comma after the id makes the match exact, so id 5 cannot match 50.
        assertTrue(startNext(ProductionInfoActivity.class).getIntent().getStringExtra("Production").contains("\"ID\":" + shown.getID() + ","));

        tap(first.findViewById(R.id.production_x4_vertical_item_Collection_layout));
        assertEquals(1, list.getCount());
        // Removing a favourite from this screen also clears it in IndexActivity.
        assertFalse(IndexActivity.IsCollection(shown.getID()));

        // its banners are the favourites page's, cached under that page's names
        final MyImgScroll banners = collection.findViewById(R.id.productionrank_page_MyImgScroll);
        waitFor("the banner pictures", () -> banners.getChildCount() == 2 && ((ImageView) banners.getChildAt(0)).getDrawable() != null
                && ((ImageView) banners.getChildAt(1)).getDrawable() != null);
        assertTrue(new File(IndexActivity.cachedir + "3_1.jpg").exists());
        assertFalse(new File(IndexActivity.cachedir + "4_1.jpg").exists());
    }

    @Test
    public void collectionScreenLoadsTheFavouritesPastTheTabsPageOnScrolling() throws Exception {
        addNineFavourites();
        IndexActivity index = launch();
        logIn(index, "13800000001", "123456");
        ListView tab = index.findViewById(R.id.collection_MyMoreListView);
        // The tab stops at its first page of eight.
        waitFor("the tab's first page", () -> tab.getCount() == 8);
        ProductionCollectionActivity collection = Robolectric.buildActivity(ProductionCollectionActivity.class).setup().get();
        final ListView list = collection.findViewById(R.id.productionrank_page_MyMoreListView);
        waitFor("the rest, scrolling down", () -> {
            scrollToEnd(list);
            return list.getCount() == 11;
        });
        // One more scroll past the end must load nothing: the ids shown equal the service's, and
        // this list's adapter reports 11, as does the tab's adapter, though the tab showed only
        // its first page.
        scrollToEnd(list);
        settle();
        java.util.Set<Integer> shown = new java.util.HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(((ProductionData) list.getAdapter().getItem(i)).getID());
        }
        assertEquals(new java.util.HashSet<>(serviceFavourites()), shown);
        assertEquals(11, list.getAdapter().getCount());
        assertEquals(11, tab.getAdapter().getCount());
    }
}
