/*
 * Holds the SDK's process-wide state in one lazily created singleton and routes calls between the
 * game and the channel. WelretiaApplication must call setApplication first, which loads the
 * manifest meta-data that every later lookup reads. init then stores the game's Activity and
 * listener and builds the channel's IUser and IPay by reflection from class names in that
 * meta-data. The channel reports back through the onChannel and onPay methods, which log and
 * forward to the listener, so they need init to have run first. newOrder posts a purchase to the
 * order server on its own thread and answers on the main thread.
 */
package com.welretia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.server.json.NewOrderData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The SDK's entry point for the game: the proxy Application hands it the application, and the
 * game's Activity calls init, then logs in and pays through getUser() and getPay().
 */
public class WelretiaSDK {
    /**
     * Game.reset clears this field by reflection under the name "instance", so renaming it breaks
     * the tests' fresh start.
     */
    private static WelretiaSDK instance = null;

    private final LogUtil logUtil = LogUtil.of("Welretia", "SDK");
    private Application application;
    /**
     * This is the same Bundle that sdkParams wraps, so writes made through getMetaData, as the
     * tests make, are seen by every later lookup.
     */
    private Bundle metaData;
    private SDKParams sdkParams;
    private Activity context;
    private IWelretiaSDKListener listener;
    private IUser user;
    private IPay pay;

    private WelretiaSDK() {
    }

    public static WelretiaSDK getInstance() {
        if (instance == null) instance = new WelretiaSDK();
        return instance;
    }

    void setApplication(Application application) {
        this.application = application;
        try {
            metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this can only fail unexpectedly, and
            // it becomes an unchecked error.
            throw new IllegalStateException(e);
        }
        sdkParams = new SDKParams(metaData);
    }

    /**
     * Called by the game's Activity: the channel's IUser and IPay are created here, and the results
     * of the channel reach the listener.
     */
    public void init(Activity activity, IWelretiaSDKListener listener) {
        this.context = activity;
        this.listener = listener;
        logUtil.progress("init");
        // Both channel classes need a public constructor taking one Activity; if it is absent,
        // newChannelObject throws an IllegalStateException.
        user = (IUser) newChannelObject("WELRETIA_USER", activity);
        pay = (IPay) newChannelObject("WELRETIA_PAY", activity);
    }

    /** Creates the class that the meta-data entry names: through its Activity constructor when an Activity is given, else its no-argument one. */
    Object newChannelObject(String key, Activity... activity) {
        String className = sdkParams.getString(key);
        try {
            // The varargs length selects the constructor. init passes one Activity and gets the
            // (Activity) constructor; WelretiaApplication passes none, giving an empty types array
            // and the no-argument constructor.
            Class<?>[] types = new Class<?>[activity.length];
            java.util.Arrays.fill(types, Activity.class);
            // The cast spreads the array as the argument list instead of passing it as a single
            // argument.
            return Class.forName(className).getConstructor(types).newInstance((Object[]) activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create " + key + ": " + className, e);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /** The game's Activity. */
    public Activity getContext() {
        return context;
    }

    public IUser getUser() {
        return user;
    }

    public IPay getPay() {
        return pay;
    }

    /** Runs it at once on the main thread, else posts it to the main looper. */
    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Asks the order server that the meta-data WELRETIA_ORDER_URL names for a new order, off the main
     * thread; the answer comes back on the main thread.
     */
    public void newOrder(final PayParams params, final INewOrderListener orderListener) {
        // Android forbids network calls on the main thread, so each order runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null unless the server answers 200; the main-thread step uses that to
                // choose between success and failure.
                NewOrderData order = null;
                String message;
                try {
                    // JSONObject.put removes the key for a null value, so an unset PayParams field
                    // is left out of the body.
                    JSONObject request = new JSONObject()
                            .put("productId", params.getProductId())
                            .put("productName", params.getProductName())
                            .put("price", params.getPrice())
                            .put("cpOrderId", params.getCpOrderId())
                            .put("extension", params.getExtension());
                    // The URL is read at each call, so a value put into the meta-data after init
                    // still applies.
                    HttpURLConnection connection = (HttpURLConnection) new URL(sdkParams.getString("WELRETIA_ORDER_URL")).openConnection();
                    // setDoOutput makes HttpURLConnection send a POST.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // Only 200 counts as success; for any other code the body is read from the
                    // error stream.
                    boolean created = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    JSONObject answer = new JSONObject(read(created ? connection.getInputStream() : connection.getErrorStream()));
                    message = answer.optString("message");
                    if (created) order = new NewOrderData(answer);
                } catch (Exception e) {
                    // Any exception, whether network, JSON or URL, becomes the failure text along
                    // with the exception's description.
                    message = "order server unreachable: " + e;
                }
                final NewOrderData result = order;
                final String failure = message;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one listener method runs, and it always runs on the main thread.
                        if (result != null) orderListener.onSuccess(result);
                        else orderListener.onFailure(failure);
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        // Decodes as UTF-8 only after all bytes are in, so a character split across two buffers
        // stays whole; the stream is closed when done.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    public void onChannelInitialized() {
        logUtil.progress("channel initialized");
        // listener is set in init, so this needs init to have run.
        listener.onInitialized();
    }

    public void onChannelInitializeFailed(String message) {
        logUtil.error("channel initialize failed: " + message);
        listener.onInitializeFailed(message);
    }

    public void onChannelLogin(UserInfo userInfo) {
        // Only the uid is logged, never the token.
        logUtil.progress("login uid: " + userInfo.getUid());
        listener.onLogin(userInfo);
    }

    public void onPaid(PayResult result, double amount) {
        logUtil.progress("paid " + result.getProductId() + " for " + result.getCpOrderId() + ": " + amount);
        listener.onPaid(result, amount);
    }

    public void onPayFailed(String message) {
        logUtil.error("pay failed: " + message);
        listener.onPayFailed(message);
    }
}
