/*
 * Robolectric tests of the channel's ad singleton. Each test builds a fresh Game, initialises the
 * ads with WelretiaSDK's params through ads(), and checks views, the recorded listener calls, or
 * lines in the SDK log. The After hook resets the singletons and static flags so that state from
 * one test doesn't leak into the next.
 */
package com.welretia.sdk.channel.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.channel.xiaomi.ad.XiaomiADSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XiaomiADSDKTest {
    private Game game;
    /**
     * Records the order of the video listener's calls, so the tests can assert that order.
     */
    private final List<String> heard = new ArrayList<>();
    private final IAdsListener adsListener = new IAdsListener() {
        @Override
        public void onAdsLoaded() {
            heard.add("loaded");
        }

        @Override
        public void onAdsComplete() {
            heard.add("complete");
        }
    };

    @Before
    public void start() throws Exception {
        game = new Game().init();
    }

    @After
    public void reset() throws Exception {
        Game.reset();
    }

    /**
     * Initialises again on every call, and the banner test relies on this to pick up meta-data
     * changed between two shows.
     */
    private XiaomiADSDK ads() {
        XiaomiADSDK.getInstance().initSDK(game.activity, WelretiaSDK.getInstance().getSDKParams());
        return XiaomiADSDK.getInstance();
    }

    @Test
    public void bannerLandsAtTheTopOrTheBottom() {
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        ads().showBanner();
        // The first banner uses the manifest's setting, which the test expects to be the top; this
        // entry puts the second banner at the bottom.
        WelretiaSDK.getInstance().getMetaData().putBoolean("XIAOMI_BANNER_IS_TOP", false);
        ads().showBanner();

        // Each showBanner adds its own container to the content view, with one ad view inside it.
        assertEquals(2, content.getChildCount());
        int[] gravities = {Gravity.CENTER_HORIZONTAL | Gravity.TOP, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM};
        for (int i = 0; i < 2; i++) {
            ViewGroup banner = (ViewGroup) content.getChildAt(i);
            assertEquals(gravities[i], ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
            assertEquals(1, banner.getChildCount());
        }
        assertTrue(Game.logged("event 横幅-展示"));
    }

    @Test
    public void interstitialShowsAfterItsWait() {
        ads().showInterstitial();
        // Nothing shows before the looper's clock moves, because the interstitial waits first.
        assertFalse(Game.logged("event 插屏-展示"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(Game.logged("event 插屏-展示"));
        assertTrue(Game.logged("interstitial onAdDismissed"));
    }

    @Test
    public void videoPlaysThroughAndReloads() {
        ads().showVideo(adsListener);
        // Completion is heard before the reload's loaded call, and both arrive synchronously
        // without pumping the looper.
        assertEquals(Arrays.asList("complete", "loaded"), heard);
        assertTrue(Game.logged("event 激励-展示"));
        assertTrue(Game.logged("event 激励-完整播放"));
    }

    @Test
    public void emptyPositionIdLoadsNothing() {
        // An empty position id makes loading fail, so the listener hears nothing and no show event
        // is logged.
        WelretiaSDK.getInstance().getMetaData().putString("XIAOMI_VIDEO_ID", "");
        WelretiaSDK.getInstance().getMetaData().putString("XIAOMI_INTERSTITIAL_ID", "");
        ads().showVideo(adsListener);
        ads().showInterstitial();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertEquals(Arrays.asList(), heard);
        // The failure text follows the callback name with no separator.
        assertTrue(Game.logged("video onAdFailedempty position id"));
        assertTrue(Game.logged("interstitial onAdFailedempty position id"));
        assertFalse(Game.logged("event 插屏-展示"));
    }
}
