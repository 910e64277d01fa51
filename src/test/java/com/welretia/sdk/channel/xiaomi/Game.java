package com.welretia.sdk.channel.xiaomi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.welretia.sdk.IWelretiaSDKListener;
import com.welretia.sdk.PayResult;
import com.welretia.sdk.UserInfo;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.channel.xiaomi.ad.XiaomiADSDK;
import com.xiaomi.hy.dj.HyDJ;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The game's part, for the tests and the example: readies the device as a phone would be, launches
 * an Activity and initialises WelretiaSDK with a listener that records and prints what it hears.
 */
class Game implements IWelretiaSDKListener {
    /**
     * The ANDROID_ID installed for the tests and expected back as the login uid.
     */
    static final String DEVICE_ID = "9774d56d682e549c";
    final List<String> heard = new ArrayList<>();
    final Activity activity;

    Game() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the Activity starts, so the channel reads this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // A connected Wi-Fi network, so SDKTools.isNetworkAvailable reports true.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Grants every permission the manifest requests; a test that needs a prompt denies one
        // afterwards.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // setup() creates, starts and resumes the Activity, as a launch would.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    Game init() {
        WelretiaSDK.getInstance().init(activity, this);
        return this;
    }

    /**
     * Null when nothing has been heard yet.
     */
    String last() {
        return heard.isEmpty() ? null : heard.get(heard.size() - 1);
    }

    /** Runs the main looper until the condition holds, for answers that come from another thread. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; it returns without failing when the
        // condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs what the other thread posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether the SDK has logged a line with this text. */
    static boolean logged(String text) {
        // Searches every line under the SDK's one tag, whatever the module.
        return ShadowLog.getLogsForTag("WelretiaSDK").stream().anyMatch(item -> item.msg.contains(text));
    }

    /** The SDK's singletons keep their state between tests in one JVM: each test starts them anew. */
    static void reset() throws Exception {
        // Each class must keep a static field named instance.
        for (Class<?> singleton : new Class<?>[]{WelretiaSDK.class, XiaomiSDK.class, XiaomiADSDK.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Static flags outside the singletons are cleared too, so one test's initialisation
        // doesn't carry into the next.
        XiaomiApplication.initSuccess = false;
        XiaomiApplication.canCallback = false;
        // Also clears the paying state, so an unfinished payment doesn't reach the next test.
        HyDJ.setPayingForTests(false);
    }

    private void hear(String result) {
        // Kept in order; tests compare the whole list or its last entry.
        heard.add(result);
        System.out.println("game heard: " + result);
    }

    @Override
    public void onInitialized() {
        hear("initialized");
    }

    @Override
    public void onInitializeFailed(String message) {
        hear("init failed: " + message);
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        hear("login uid " + userInfo.getUid());
    }

    @Override
    public void onPaid(PayResult result, double amount) {
        hear("paid " + result.getProductId() + " " + result.getCpOrderId() + " " + amount);
    }

    @Override
    public void onPayFailed(String message) {
        hear("pay failed: " + message);
    }
}
