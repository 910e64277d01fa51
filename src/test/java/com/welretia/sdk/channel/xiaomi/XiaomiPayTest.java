/*
 * Robolectric tests that run a pay through the SDK against a loopback OrderServer and the billing
 * stub, then check the last message the game heard. Each test picks a payment option from the
 * chooser dialog, cancels the dialog, cuts the network or sends a bad price.
 */
package com.welretia.sdk.channel.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;

import com.welretia.sdk.PayParams;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.server.OrderServer;
import com.xiaomi.hy.dj.HyDJ;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class XiaomiPayTest {
    private OrderServer server;
    private Game game;

    @Before
    public void start() throws Exception {
        // A fresh server on a free port for each test, so its URL is written into the SDK
        // meta-data every time.
        server = new OrderServer();
        WelretiaSDK.getInstance().getMetaData().putString("WELRETIA_ORDER_URL", server.url());
        game = new Game().init();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        // Stopping the server and resetting the game keep one test's order server and game state
        // out of the next test.
        Game.reset();
    }

    /**
     * The price stays a string. The tests show it converted on the way: "6.00" is reported as 6.0,
     * and "0.29" reaches the billing stub as 29 fen.
     */
    static PayParams params(String price) {
        PayParams params = new PayParams();
        params.setProductId("gems_60");
        params.setProductName("60 gems");
        params.setPrice(price);
        params.setCpOrderId("game-order-7");
        params.setExtension("server 1");
        return params;
    }

    /** Pays and waits for the payment-method dialog. */
    private AlertDialog chooser(String price) throws Exception {
        WelretiaSDK.getInstance().getPay().pay(params(price));
        Game.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Pays, waits for the payment-method dialog and picks the option. */
    private void payWith(String price, String option) throws Exception {
        // The option is a view id name looked up in the app's own package, such as ll_wx or
        // ll_ipay.
        chooser(price).findViewById(game.activity.getResources().getIdentifier(option, "id", game.activity.getPackageName()))
                .performClick();
    }

    @Test
    public void eachMethodReportsPaid() throws Exception {
        // Without this flag the billing stub answers every payment with onError.
        HyDJ.setPayingForTests(true);
        for (String option : new String[]{"ll_wx", "ll_ipay", "ll_qq"}) {
            // Clearing the shadow keeps the previous iteration's dialog from satisfying the wait
            // in chooser at once.
            ShadowAlertDialog.reset();
            payWith("6.00", option);
            assertEquals(option, "paid gems_60 game-order-7 6.0", game.last());
            assertFalse(option, ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
    }

    @Test
    public void unpaidAnswerReachesTheGame() throws Exception {
        payWith("0.29", "ll_wx");
        // The stub's onError(-1, "WeChat unpaid: 60 gems 29 fen") shows up with its code and
        // message joined into this one string.
        assertEquals("pay failed: onError-1messageWeChat unpaid: 60 gems 29 fen", game.last());
    }

    @Test
    public void cancellingTheChooserFailsThePay() throws Exception {
        chooser("6.00").cancel();
        // The failure arrives after the cancel, so the test waits for it.
        Game.await(() -> game.heard.size() > 1);
        assertEquals("pay failed: pay cancelled", game.last());
    }

    @Test
    public void noNetworkFailsAtOnce() {
        shadowOf(game.activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        WelretiaSDK.getInstance().getPay().pay(params("6.00"));
        // No wait here: with no active network the failure is heard during the pay call itself.
        assertEquals("pay failed: The network now is unavailable", game.last());
    }

    @Test
    public void orderServerRefusesABadPrice() throws Exception {
        // The price "0" reaches OrderServer, which refuses it with a 400. Its message is appended
        // to "pay neworder failed".
        WelretiaSDK.getInstance().getPay().pay(params("0"));
        Game.await(() -> game.heard.size() > 1);
        assertEquals("pay failed: pay neworder failedprice is not a positive number", game.last());
    }
}
