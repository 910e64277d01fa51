/*
 * Runs the whole flow once under Robolectric and prints what it sees instead of asserting. An
 * OrderServer is started and its URL goes into the SDK's meta-data. The game then initialises,
 * logs in, pays 6.00 and clicks the ll_wx option of the pay dialog. After that, the channel's
 * banner, interstitial and rewarded video are shown, and the server is stopped at the end.
 */
package com.welretia.sdk.channel.xiaomi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.channel.xiaomi.ad.XiaomiADSDK;
import com.welretia.server.OrderServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The example: a game's part, run by the README's start command. Android has started the SDK's
 * proxy Application; the game initialises the SDK, logs in, pays and shows the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        OrderServer server = new OrderServer();
        // Must be written before the pay call, because newOrder reads this key each time it runs.
        WelretiaSDK.getInstance().getMetaData().putString("WELRETIA_ORDER_URL", server.url());
        Game game = new Game().init();

        WelretiaSDK.getInstance().getUser().login();

        WelretiaSDK.getInstance().getPay().pay(XiaomiPayTest.params("6.00"));
        // The dialog appears only after work on another thread, so the main looper is pumped until
        // it exists, for at most 500 × 10 ms, about five seconds.
        Game.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (String option : new String[]{"ll_wx", "ll_ipay", "ll_qq"}) {
            ViewGroup view = dialog.findViewById(id(game, option));
            System.out.println("dialog option " + option + ": " + ((TextView) view.getChildAt(0)).getText());
        }
        dialog.findViewById(id(game, "ll_wx")).performClick();

        XiaomiADSDK.getInstance().initSDK(game.activity, WelretiaSDK.getInstance().getSDKParams());
        XiaomiADSDK.getInstance().showBanner();
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        System.out.println("content view children: " + content.getChildCount() + ", banner placeholder: "
                + ((ViewGroup) content.getChildAt(0)).getChildAt(0));
        XiaomiADSDK.getInstance().showInterstitial();
        // Moves the main looper's clock by 2.5 seconds so the interstitial's delayed show happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        XiaomiADSDK.getInstance().showVideo(new IAdsListener() {
            @Override
            public void onAdsLoaded() {
                System.out.println("game heard: video loaded");
            }

            @Override
            public void onAdsComplete() {
                System.out.println("game heard: video complete, reward the player");
            }
        });
        server.stop();
    }

    /**
     * Looks up a view id by resource name in the Activity's package; getIdentifier gives 0 when no
     * such id exists.
     */
    private static int id(Game game, String name) {
        return game.activity.getResources().getIdentifier(name, "id", game.activity.getPackageName());
    }
}
