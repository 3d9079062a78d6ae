package com.example.qbcode.message;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qbcode.message.activity.IndexActivity;
import com.example.qbcode.message.activity.LoginActivity;
import com.example.qbcode.message.activity.ProductionInfoActivity;
import com.example.qbcode.message.example.ProductionData;
import com.example.qbcode.stub.StubServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.stream.Stream;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a fresh stand-in service (stubs/) for each test, reached through the JVM's proxy
 * setting, and ways to drive the app: launch, wait for its worker threads, touch, read the screen.
 */
public abstract class StubbedApp {

    protected StubServer stub;
    /** The stand-in's working copy of stubs/data; a test may change its files. */
    protected File stubData;

    private Set<Thread> threadsBefore;

    @Before
    public void startStub() throws Exception {
        threadsBefore = Thread.getAllStackTraces().keySet();
        resetIndexStatics();
        stubData = Files.createTempDirectory("stub").toFile();
        final Path from = new File(System.getProperty("stub.data")).toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, stubData.toPath().resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        stub = new StubServer(stubData);
        stub.useAsProxy();
    }

    /** Lets the app's worker threads of the test end, so that none reaches into the next test's statics. */
    @After
    public void stopStub() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && workersRunning()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        stub.close();
    }

    private boolean workersRunning() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("Thread-") && !threadsBefore.contains(t));
    }

    /** Waits for the app's worker threads to end, with the main looper left still: what they post waits there. */
    protected void workersDone() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (workersRunning()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the worker threads");
            }
            Thread.sleep(20);
        }
    }

    /** Cuts the app off from the service until stub.useAsProxy(): its proxy setting names a closed port. */
    protected static void cutOff() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        proxyPort(closed);
    }

    private static void proxyPort(int port) {
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** Keeps the app's new requests on their way, unanswered, until let through. */
    protected static ServerSocket holdRequests() throws Exception {
        ServerSocket gate = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        proxyPort(gate.getLocalPort());
        return gate;
    }

    /** Lets the held requests through to the stand-in, which takes the new ones again. */
    protected void letThrough(ServerSocket gate) throws Exception {
        stub.useAsProxy();
        int service = Integer.parseInt(System.getProperty("https.proxyPort"));
        gate.setSoTimeout(300);
        try {
            while (true) {
                Socket app = gate.accept();
                Socket stand = new Socket(InetAddress.getLoopbackAddress(), service);
                pipe(app, stand);
                pipe(stand, app);
            }
        } catch (SocketTimeoutException e) {
            gate.close();
        }
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = from.getInputStream().read(buffer)) > 0; ) {
                    to.getOutputStream().write(buffer, 0, n);
                }
            } catch (IOException e) {
                // one side went away
            }
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // already closed
            }
        }, "gate");
        thread.setDaemon(true);
        thread.start();
    }

    /** Restarts the stand-in on its seed as the edit changes it: the service with other data. */
    protected void reseed(Consumer<Map<String, List<Map<String, Object>>>> edit) throws Exception {
        Path seed = stubData.toPath().resolve("seed.json");
        Map<String, List<Map<String, Object>>> tables = new Gson().fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        edit.accept(tables);
        Files.write(seed, new Gson().toJson(tables).getBytes(StandardCharsets.UTF_8));
        stub.close();
        stub = new StubServer(stubData);
        stub.useAsProxy();
    }

    /**
     * The launcher's statics outlive an activity, as in one app process; each test starts as a
     * fresh process would.
     */
    static void resetIndexStatics() throws Exception {
        Object[][] initial = {{"token", ""}, {"IsStartIntent", false}, {"collectiononlien_update", 0},
                {"IsCollectioning", false}, {"CollectionDirOnline_ID_list", null}, {"fans_num", 0},
                {"immHeight", 0}, {"loginname", null}, {"password", null}, {"versionName", ""}, {"AppVersionInfo", ""}};
        for (Object[] field : initial) {
            Field f = IndexActivity.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(null, field[1]);
        }
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER. */
    protected static IndexActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (IndexActivity) Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent of the activity the app last asked to start. */
    protected static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /** Starts the activity the app last asked to start, as the system would. */
    protected static <T extends Activity> ActivityController<T> startNext(Class<T> expected) {
        Intent intent = nextStarted();
        if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Taps the production on its home row, as slots 1-4 and 5-8 of a row show them. */
    protected static ProductionInfoActivity openDetails(ListView rows, int id) throws Exception {
        for (int r = 0; r < rows.getCount(); r++) {
            List<ProductionData> row = IndexActivity.recommend_lists.get(r);
            for (int j = 1; j < row.size(); j++) {
                if (row.get(j).getID() == id) {
                    View view = rows.getAdapter().getView(r, null, rows);
                    View slot = j < 5
                            ? ((ViewGroup) view.findViewById(R.id.production_item_type_horizontal_x4)).getChildAt(j - 1).findViewById(R.id.production_x4_horizontal_item_layout)
                            : ((ViewGroup) view.findViewById(R.id.production_item_type_vertical_x4)).getChildAt(j - 5).findViewById(R.id.production_x4_vertical_item_layout);
                    tap(slot);
                    return startNext(ProductionInfoActivity.class).get();
                }
            }
        }
        throw new AssertionError("production " + id + " is not on the home page");
    }

    /** Logs in from the myself page's title, as a user would, and closes the login screen. */
    protected static void logIn(IndexActivity index, String phone, String password) throws Exception {
        ActivityController<LoginActivity> login = submitLogin(index, phone, password);
        waitFor("logging in", () -> login.get().isFinishing() && IndexActivity.userinfo_login.getID() != 0
                && IndexActivity.CollectionDirOnline_ID_list != null);
        close(login);
    }

    /** Opens the login screen from the myself page's title and submits the phone and password. */
    protected static ActivityController<LoginActivity> submitLogin(IndexActivity index, String phone, String password) {
        tap(index.findViewById(R.id.login_myself_title));
        ActivityController<LoginActivity> login = startNext(LoginActivity.class);
        ((EditText) login.get().findViewById(R.id.tel_login)).setText(phone);
        ((EditText) login.get().findViewById(R.id.password_login)).setText(password);
        login.get().findViewById(R.id.login_sub).performClick();
        return login;
    }

    /** The message of the dialog on show, or null. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.text)).getText().toString();
    }

    /** Presses a button of the dialog on show: R.id.queding or R.id.quxiao. */
    protected static void pressDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Destroys a screen that finished, as the system does. */
    protected static void close(ActivityController<?> controller) {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the app's worker threads work, until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Lets the worker threads of a step finish when nothing on screen marks the end. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** A finger down and up on the view, as the touch listeners of the app expect. */
    protected static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible text views, in screen order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Every view of the type under root, in layout order. */
    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Scrolls the list down as a finger would, until its last row's bottom meets its own. */
    protected static void scrollToEnd(ListView list) throws Exception {
        for (int i = 0; i < 50 && list.canScrollList(1); i++) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
