/*
 * Drives the settings screen on the StubbedApp fixture: clearing the cache, checking for an
 * update, the contact dialog with going back, and the update offer the launcher makes at start.
 * Update checks read the version file in the stub's working copy of its data. publishVersion
 * rewrites that file, so the next check or launch sees a version other than the installed one.
 * Each test launches the home activity first and waits on statics it fills, such as cachedir and
 * versionName, before using the settings screen.
 */
package com.example.qbcode.message;

import com.example.qbcode.message.activity.IndexActivity;
import com.example.qbcode.message.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StubbedApp {

    private static final String PACKAGE = "https://static.appmaker.example/downloads/app/android/qbcode.apk";

    private void publishVersion(String version) throws Exception {
        // Writes the version on the first line and the package address on the second, each ending
        // in a newline, encoded as UTF-8.
        Files.write(new File(stubData, "files/downloads/app/android/version.txt").toPath(),
                (version + "\n" + PACKAGE + "\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderAndSaysSo() throws Exception {
        launch();
        final File cache = new File(IndexActivity.cachedir);
        // The cached banner picture shows that the launcher's downloads have written to the
        // folder, so the clear has something to remove.
        waitFor("cached banner pictures", () -> new File(cache, "1_1.jpg").exists());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.setting_clean));
        assertEquals("清除缓存成功!", dialogText());
        assertFalse(new File(cache, "1_1.jpg").exists());
    }

    @Test
    public void checkUpdateSaysUpToDateOrOffersTheNamedVersion() throws Exception {
        launch();
        waitFor("the installed version", () -> IndexActivity.versionName.equals("1.0"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.setting_update));
        assertEquals("正在检测版本信息...", ShadowToast.getTextOfLatestToast());
        waitFor("up to date", () -> "已更新至最新版本".equals(dialogText()));
        // Dismisses the dialog so that dialogText() reports the next dialog rather than this one.
        pressDialog(R.id.queding);

        // A version other than the installed 1.0 makes the same tap offer the update instead.
        publishVersion("1.1");
        tap(settings.findViewById(R.id.setting_update));
        waitFor("the update offered", () -> "是否更新到最新版本？".equals(dialogText()));
    }

    @Test
    public void contactShowsTheContactTextAndBackReturns() throws Exception {
        launch();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.setting_contact));
        assertTrue(dialogText(), dialogText().startsWith("客服电话："));
        pressDialog(R.id.queding);
        tap(settings.findViewById(R.id.back_userpage_MyClickLayout));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void anotherVersionAtStartIsOfferedAndItsPackageRefusedWhenNotSignedLikeTheApp() throws Exception {
        publishVersion("2.0");
        launch();
        waitFor("the update offered", () -> "是否更新到最新版本？".equals(dialogText()));
        pressDialog(R.id.queding);
        waitFor("the package downloaded", () -> {
            // Each download address is logged under the tag link, so a line naming the package
            // shows that its download was made.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("link")) {
                if (item.msg.equals("urlStr  " + PACKAGE)) {
                    return true;
                }
            }
            return false;
        });
        settle();
        // After the download nothing is started, and no package file is kept in the app cache
        // folder.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(new File(IndexActivity.appcachedir, "qbcode.apk").exists());
    }

    @Test
    public void theSameVersionOrAnUnreadableVersionFileOffersNothingAtStart() throws Exception {
        launch();
        // Waits until the launcher has read the version file, whose text begins with the installed
        // 1.0, so the launcher has nothing newer to offer.
        waitFor("the version file read", () -> IndexActivity.AppVersionInfo.startsWith("1.0 "));
        settle();
        assertNull(dialogText());

        assertTrue(new File(stubData, "files/downloads/app/android/version.txt").delete());
        // With the version file gone and the statics reset as a new process would have them, a
        // second launch must also offer nothing.
        resetIndexStatics();
        launch();
        waitFor("the installed version", () -> IndexActivity.versionName.equals("1.0"));
        settle();
        // The second settle gives the failed read more time to finish before the check.
        settle();
        assertNull(dialogText());
    }
}
