/*
 * Robolectric tests of the channel's start-up, init failure, permission request, login, supported
 * methods and order id. Results are read from the Game listener or from the SDK log. Android has
 * already run the proxy Application before each test body, so a test that needs other settings
 * changes the meta-data and calls onCreate again. After each test, the singletons and static flags
 * are reset.
 */
package com.welretia.sdk.channel.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.welretia.sdk.WelretiaSDK;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XiaomiChannelTest {
    @After
    public void reset() throws Exception {
        Game.reset();
    }

    @Test
    public void appStartAndInitReachTheGame() throws Exception {
        Game game = new Game().init();
        assertEquals(Arrays.asList("initialized"), game.heard);
        assertTrue(WelretiaSDK.getInstance().getUser() instanceof XiaomiUser);
        assertTrue(WelretiaSDK.getInstance().getPay() instanceof XiaomiPay);
    }

    @Test
    public void initFailsWhenAppIdIsEmpty() throws Exception {
        // Clears the channel application's static flags before rerunning its onCreate with an
        // empty app id.
        XiaomiApplication.initSuccess = false;
        XiaomiApplication.canCallback = false;
        WelretiaSDK.getInstance().getMetaData().putString("XIAOMI_APP_ID", "");
        // The test application is the SDK's proxy Application, so this call reaches the channel's
        // listener again with the changed meta-data.
        RuntimeEnvironment.getApplication().onCreate();
        Game game = new Game().init();
        assertEquals(Arrays.asList("init failed: appId or appKey is empty"), game.heard);
    }

    @Test
    public void initAsksForPhoneStateAndGoesOnWhenGranted() throws Exception {
        Game game = new Game();
        // Game's constructor granted every requested permission, so after this denial only this
        // one is missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        game.init();
        // Runs the pending fragment transaction; the fragment's onCreate then sends the request.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment asking = game.activity.getFragmentManager().findFragmentByTag("permission");
        // Robolectric records the permission request as a started Activity whose intent extra
        // lists the names asked for.
        Intent request = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        // The channel's Activity start waits for the player's answer.
        assertFalse(Game.logged("Xiaomi Activity onCreate"));

        // Delivers a grant straight to the fragment, as the player's answer would arrive.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Game.logged("Xiaomi Activity onCreate"));
    }

    @Test
    public void loginGivesTheDeviceIdAsUid() throws Exception {
        Game game = new Game().init();
        WelretiaSDK.getInstance().getUser().login();
        // The uid is the id that Game wrote into the ANDROID_ID setting.
        assertEquals("login uid " + Game.DEVICE_ID, game.last());
    }

    @Test
    public void supportedMethods() throws Exception {
        new Game().init();
        assertTrue(WelretiaSDK.getInstance().getUser().isSupportMethod("login"));
        assertTrue(WelretiaSDK.getInstance().getUser().isSupportMethod("submitExtraData"));
        // The channel's user object does not support logout.
        assertFalse(WelretiaSDK.getInstance().getUser().isSupportMethod("logout"));
        assertTrue(WelretiaSDK.getInstance().getPay().isSupportMethod("pay"));
    }

    @Test
    public void orderIdIsTheClockTwice() throws Exception {
        Game game = new Game();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String before = format.format(new Date());
        // Expected to be a 14-digit yyyyMMddHHmmss stamp written twice, 28 characters in all.
        String orderId = XiaomiSDK.getInstance().getOrderId(game.activity);
        String after = format.format(new Date());
        // The stamp from either side of the call is accepted, since the clock may tick to the next
        // second during it.
        assertTrue(orderId, orderId.equals(before + before) || orderId.equals(after + after));
    }
}
