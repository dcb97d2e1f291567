/*
 * Tests the application's start-up and the model's life across restarts. restart acts as a new
 * process: it replaces ModelFacade's static facade, clears its initialized flag and runs
 * app.onCreate again, so anything that comes back must come from saved files. The tests check what
 * onCreate sets up and what a restart restores, how a location fix moves the position and the home
 * header, the delayed save once the last screen pauses, and the update prompt when the served
 * version code rises.
 */
package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.AppVersion;
import com.quaterio.model.User;
import com.quaterio.shop.buyer.activity.LoginActivity;
import com.quaterio.shop.buyer.activity.MainActivity;
import com.quaterio.shop.buyer.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import stubserver.Seed;

/** J01–J04: start-up and restart, the location fix, saving when the last screen leaves, the update check. */
public class StartupJobsTest extends AppTest {

    /** A new process on the same files: fresh statics, then the application's own start-up. */
    private void restart() {
        // Both statics are reset before onCreate, so the facade seen afterwards is a new object,
        // which the first test checks with assertNotSame.
        ModelFacade.facade = new ModelFacade();
        ModelFacade.initialized = false;
        app.onCreate();
    }

    @Test
    public void startUpSetsUpTheAppAndARestartBringsBackTheSavedUserAndModel() {
        assertSame(app, MealBuyerApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(SharedPreferencesUtil.getInstance());
        assertNotNull(app.mLocationClient);
        assertNotNull(app.getMsgApi());
        assertTrue(ModelFacade.initialized);

        User me = loggedIn();
        ModelFacade before = ModelFacade.getFacade();
        // The community nearest to 31.375, 121.265 is set, and save writes it together with the
        // logged-in user before the restart.
        before.setMyCommunity(server.state.nearestCommunity(31.375, 121.265));
        ModelFacade.save();

        restart();
        ModelFacade after = ModelFacade.getFacade();
        assertNotSame(before, after);
        assertEquals(me.getId(), after.getMe().getId());
        assertEquals("嘉定新城佳苑", after.getMyCommunity().getName());
        assertTrue(after.isMyCommunitySetByUser());
        // The user and the community come back after the restart, but being logged in does not.
        assertFalse(after.isLogin());
    }

    @Test
    public void aLocationFixMovesThePositionAndTheNearestCommunityFollows() {
        // The fix is given as longitude,latitude, as the two asserts below show; the finally block
        // clears the property so later tests don't pick it up.
        System.setProperty("location", "121.2650,31.3750");
        try {
            app.mLocationClient.requestLocation();
            // Idling the main looper runs the work queued on it, so the fix is applied before it
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(31.375, ModelFacade.getFacade().getLatitude(), 1e-9);
            assertEquals(121.265, ModelFacade.getFacade().getLongitdue(), 1e-9);

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView community = main.findViewById(R.id.tv_home_address);
            waitUntil(() -> !community.getText().toString().equals("选择小区")); // the layout's text until the server answers
            assertEquals("嘉定新城佳苑", community.getText().toString());
        } finally {
            System.clearProperty("location");
        }
    }

    @Test
    public void theModelIsSavedOnlyWhenTheLastScreenHasLeftFor500ms() {
        // Only whether this file exists is checked, until restore reads it at the end.
        File saved = new File(app.getFilesDir(), "model.meals");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AdapterView<?> categories = main.get().findViewById(R.id.grdv_home_page_commodity);
        waitUntil(() -> categories.getAdapter() != null);
        User me = loggedIn();

        // switching screens: main pauses, the login screen comes up within the delay
        main.pause();
        ActivityController<LoginActivity> second = Robolectric.buildActivity(LoginActivity.class).setup();
        // 600 ms pass, more than 500, yet nothing is saved, because main's pause was followed by
        // LoginActivity coming up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(saved.exists());

        // Once the last screen pauses there is no file after 400 ms but there is one after 600, so
        // the save runs between the two, which fits the 500 ms in the test's name.
        second.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(saved.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(saved.exists());
        // The restored model holds the user and the category list cached when main loaded.
        ModelFacade restored = ModelFacade.restore();
        assertEquals(me.getId(), restored.getMe().getId());
        assertNotNull(restored.getCacheManager().get(ModelFacade.CATEGORY_LIST));
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdatePromptAndTheSameVersionDoesNot() throws Exception {
        // Reflection reaches the seed's private appVersions map; entry "1" is the version object
        // the test then changes.
        java.lang.reflect.Field field = Seed.class.getDeclaredField("appVersions");
        field.setAccessible(true);
        AppVersion served = ((java.util.Map<String, AppVersion>) field.get(server.state.seed)).get("1");

        MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView community = same.findViewById(R.id.tv_home_address);
        waitUntil(() -> community.getText().length() > 0);
        // The extra 300 ms give the version check time to run; with no dialog after that, an equal
        // version prompts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        java.lang.reflect.Field code = AppVersion.class.getDeclaredField("versionCode");
        code.setAccessible(true);
        // Raising versionCode to 2 makes the served version newer, so the next MainActivity shows
        // the prompt, and confirming it starts a VIEW intent on the server's buyer.apk URL.
        code.setInt(served, 2);
        MainActivity newer = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否下载更新？", shadowOf(prompt).getMessage().toString());
        confirmDialog();
        Intent download = shadowOf(newer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(System.getProperty("server.url") + "welcome/download/buyer.apk", download.getDataString());
    }
}
