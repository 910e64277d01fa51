/*
 * Adapts the HyDJ SDK to the Welretia channel callbacks through one shared instance that handles
 * init, login and payment. initSDK stores the Activity and sets isInit. It then reports any init
 * result HyDJ already left in XiaomiApplication, and asks for READ_PHONE_STATE before telling HyDJ
 * the main activity exists. Login reports a user built from the device ID, with no channel
 * account. pay checks the network, creates a server order through newOrder and converts the price
 * to fen, then shows a chooser whose three rows start wxPay, aliPay or qqPay; each HyDJ outcome
 * ends in onPaid or onPayFailed.
 */
package com.welretia.sdk.channel.xiaomi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.INewOrderListener;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.PayResult;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.SDKTools;
import com.welretia.sdk.UserExtraData;
import com.welretia.sdk.UserInfo;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.server.json.NewOrderData;
import com.welretia.sdk.utils.GUtils;
import com.welretia.sdk.utils.PermissionUtil;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.PayResultCallback;
import com.xiaomi.hy.dj.purchase.FeePurchase;
import com.xiaomi.hy.dj.purchase.RepeatPurchase;
import com.xiaomi.hy.dj.purchase.UnrepeatPurchase;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XiaomiSDK {
    private static XiaomiSDK instance = null;

    private static final String version = "3.1.0";
    private Activity context;
    private Map<String, String> tempOrderInfo = new HashMap<String, String>();
    /**
     * Set by initSDK and read by XiaomiApplication's init callbacks to decide whether they report
     * the result themselves or leave it for initSDK.
     */
    public boolean isInit;
    /**
     * Public so XiaomiApplication and XiaomiUser log through the same channel logger.
     */
    public LogUtil logUtil = LogUtil.of("小米", "登录&支付");

    private XiaomiSDK() {
        logUtil.parameter("ATSDK_Xiaomi version: 1.0.3");
        logUtil.parameter("Xiaomi SDK version: " + version);
    }

    /**
     * Creates the instance lazily on first call, so XiaomiApplication's callbacks, XiaomiPay and
     * XiaomiUser all reach the same object and its isInit flag.
     */
    public static XiaomiSDK getInstance() {
        if (instance == null) instance = new XiaomiSDK();
        return instance;
    }

    public void initSDK(Activity context, SDKParams params) {
        // context must be set first, because the permission request, login and payment dialog all
        // use it.
        this.context = context;
        parseParams(params);
        // isInit is raised before the canCallback check, so a HyDJ result arriving after this
        // point goes straight to onXiaomiInitResult.
        isInit = true;
        initSDK();
    }

    private void initSDK() {
        // canCallback is true only when HyDJ finished before isInit was set. The parked result is
        // then reported here: success is posted to the main thread, and failure is reported with
        // the stored failMessage on the calling thread.
        if (XiaomiApplication.canCallback) {
            if (XiaomiApplication.initSuccess) {
                WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        WelretiaSDK.getInstance().onChannelInitialized();
                    }
                });
            } else {
                WelretiaSDK.getInstance().onChannelInitializeFailed(XiaomiApplication.failMessage);
            }
        }

        // Runs whatever the init outcome. Granting READ_PHONE_STATE continues to HyDJ's
        // main-activity hook. Denying it logs an error and ends the process with System.exit(0).
        PermissionUtil.withPermission(context, context.getPackageName(),
                Collections.singletonMap(Manifest.permission.READ_PHONE_STATE, "读取电话"),
                new PermissionUtil.PermissionRequestCallback() {
            @Override
            public void granted() {
                logUtil.progress("必需权限获取完成");
                onMainActivityCreate();
            }

            @Override
            public void denied() {
                logUtil.error("无法获取必要权限 READ_PHONE_STATE，退出游戏");
                System.exit(0);
            }
        });
    }

    private void parseParams(SDKParams params) {

    }

    /**
     * Reached only from the granted branch, so HyDJ is told about the main Activity only once the
     * phone-state permission is held.
     */
    private void onMainActivityCreate(){
        logUtil.invocation("Xiaomi Activity onCreate");
        HyDJ.getInstance().onMainActivityCreate(context);
    }

    /**
     * Called by XiaomiApplication's init callbacks when they arrive after initSDK; success is
     * posted to the main thread while failure is reported directly, matching the branch in
     * initSDK.
     */
    public void onXiaomiInitResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    WelretiaSDK.getInstance().onChannelInitialized();
                }
            });
        } else {
            WelretiaSDK.getInstance().onChannelInitializeFailed(msg);
        }
    }

    /**
     * Performs no channel authentication. On the main thread it builds a UserInfo from GUtils'
     * device ID plus fixed name and token strings and passes it to onChannelLogin, so the uid
     * depends only on the device ID.
     */
    public void login() {
        logUtil.progress("login...");
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String uid = GUtils.getDeviceID(context);
                String userName = "WelreTia_userName";
                String userToken = "WelreTia_userToken";

                UserInfo userInfo = new UserInfo(uid, userName, userToken);
                WelretiaSDK.getInstance().onChannelLogin(userInfo);

                logUtil.progress("login success");
            }
        });
    }

    public void pay(final PayParams data) {
        // Without network the payment fails at once and no server order is created.
        if (!SDKTools.isNetworkAvailable(WelretiaSDK.getInstance().getContext())) {
            WelretiaSDK.getInstance().onPayFailed("The network now is unavailable");
            return;
        }
        // The catch turns an exception thrown while issuing the newOrder request into an
        // onPayFailed report.
        try {
            WelretiaSDK.getInstance().newOrder(data, new INewOrderListener() {
                @Override
                public void onSuccess(NewOrderData orderData) {
                    logUtil.progress("小米 newOrder onSuccess ===================" + orderData);

                    // The caller's own cpOrderId is kept for PayResult, while the purchase sent to
                    // HyDJ carries the cpOrderId from the server's order data.
                    final String tempCpOrderId = data.getCpOrderId();

                    final FeePurchase purchase = new FeePurchase();
                    purchase.setCpOrderId(orderData.getCpOrderId());
                    // Price is in yuan and HyDJ gets fen. For example "0.57" times 100 is
                    // 56.99999999999999 in double arithmetic, and Math.round turns it into 57;
                    // truncation would give 56.
                    purchase.setFeeValue(""+Math.round(Double.parseDouble(data.getPrice())* 100.0));//以分为单位
                    purchase.setDisplayName(data.getProductName());

                    // Views must be built and touched on Android's main thread, so the chooser is
                    // created inside runOnMainThread.
                    WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {

                            // The layout and the three row ids are resolved by name at runtime, so
                            // the app must ship a layout dialog_view containing views ll_wx,
                            // ll_ipay and ll_qq; getIdentifier returns 0 for a missing name.
                            int dialogId=context.getResources().getIdentifier("dialog_view","layout",context.getPackageName());
                            View view = context.getLayoutInflater().inflate(dialogId, null);
                            AlertDialog dialog = new AlertDialog.Builder(context)
                                    .setView(view)
                                    .setTitle("请选择支付方式")
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialogInterface) {
                                            WelretiaSDK.getInstance().onPayFailed("pay cancelled");
                                        }
                                    })
                                    .create();
                            // show() comes before the findViewById calls because the dialog
                            // installs its content, including the inflated view, when first shown.
                            dialog.show();

                            dialog.getWindow().findViewById(context.getResources()
                                    .getIdentifier("ll_wx","id",context.getPackageName()))
                                    .setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Dismissing first closes the chooser without
                                                    // triggering the cancel report, so only HyDJ's
                                                    // callback decides the outcome.
                                                    dialog.dismiss();
                                                    HyDJ.getInstance().wxPay(context, purchase, new PayResultCallback() {
                                                        @Override
                                                        public void onSuccess(String cpOrderId) {
                                                            logUtil.progress("pay onSuccess, cpOrderId: " + cpOrderId);
                                                            // PayResult carries the caller's cpOrderId, not the
                                                            // one HyDJ hands back. onPaid receives the price
                                                            // parsed in yuan, not the fen value sent to HyDJ.
                                                            PayResult result = new PayResult(data.getProductId(), tempCpOrderId,data.getProductName(), data.getExtension());
                                                            WelretiaSDK.getInstance().onPaid(result, Double.parseDouble(data.getPrice()));
                                                        }

                                                        @Override
                                                        public void onError(int code, String msg) {
                                                            logUtil.progress("pay onError code: " + code + " message: " + msg);
                                                            // Code and message are joined without separators;
                                                            // for example, code 1 with msg "x" gives
                                                            // "onError1messagex".
                                                            WelretiaSDK.getInstance().onPayFailed("onError" + code + "message" + msg);
                                                        }
                                                    });
                                                }
                                            }
                                    );

                            dialog.getWindow().findViewById(context.getResources()
                                    .getIdentifier("ll_ipay","id",context.getPackageName()))
                                    .setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                    // Same result handling as the wxPay row, but the
                                                    // payment starts through aliPay.
                                                    HyDJ.getInstance().aliPay(context, purchase, new PayResultCallback() {
                                                        @Override
                                                        public void onSuccess(String cpOrderId) {
                                                            logUtil.progress("pay onSuccess, cpOrderId:" + cpOrderId);
                                                            PayResult result = new PayResult(data.getProductId(), tempCpOrderId, data.getProductName(), data.getExtension());
                                                            WelretiaSDK.getInstance().onPaid(result, Double.parseDouble(data.getPrice()));
                                                        }

                                                        @Override
                                                        public void onError(int code, String msg) {
                                                            logUtil.progress("pay onError code: " + code + " message: " + msg);
                                                            WelretiaSDK.getInstance().onPayFailed("onError" + code + "message" + msg);
                                                        }
                                                    });
                                                }
                                            }
                                    );

                            dialog.getWindow().findViewById(context.getResources()
                                    .getIdentifier("ll_qq","id",context.getPackageName()))
                                    .setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                    // Same result handling again, starting the payment
                                                    // through qqPay.
                                                    HyDJ.getInstance().qqPay(context, purchase, new PayResultCallback() {
                                                        @Override
                                                        public void onSuccess(String cpOrderId) {
                                                            logUtil.progress("pay onSuccess, cpOrderId:" + cpOrderId);
                                                            PayResult result = new PayResult(data.getProductId(), tempCpOrderId, data.getProductName(), data.getExtension());
                                                            WelretiaSDK.getInstance().onPaid(result, Double.parseDouble(data.getPrice()));
                                                        }

                                                        @Override
                                                        public void onError(int code, String msg) {
                                                            logUtil.progress("pay onError  code: " + code + " message: " + msg);
                                                            WelretiaSDK.getInstance().onPayFailed("onError" + code + "message" + msg);
                                                        }
                                                    });
                                                }
                                            }
                                    );
                        }
                    });
                }

                @Override
                public void onFailure(String message) {
                    logUtil.progress("小米 newOrder onFailure ===================" + message);
                    // A failed server order ends the payment before any dialog is shown, with the
                    // server message appended.
                    WelretiaSDK.getInstance().onPayFailed("pay neworder failed" + message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            WelretiaSDK.getInstance().onPayFailed("pay failed. exception:" + e.getMessage());
        }
    }

    //可重复购买付费信息设置
    private RepeatPurchase repeatPayInfoFromConfig(String cpOrderId,String productCode) {
        // Identifies the purchase by charge code and order id, with no amount; both values are
        // logged after being set.
        RepeatPurchase purchase = new RepeatPurchase();

        purchase.setCpOrderId(cpOrderId);
        purchase.setChargeCode(productCode);
        logUtil.progress("productcode: " + productCode);
        logUtil.progress("OrderId: " + cpOrderId);
        return purchase;
    }

    //商品计费付费信息设置
    private FeePurchase feePayInfoFromConfig(String cpOrderId,String productCode,String amount) {
        // Unlike pay(), the amount is passed through unchanged, so callers must already give it in
        // fen; productCode becomes the display name.
        FeePurchase feepurchase = new FeePurchase();

        logUtil.progress("productcode: " + productCode);
        logUtil.progress("amount: " + amount);
        logUtil.progress("OrderId: " + cpOrderId);
        feepurchase.setCpOrderId(cpOrderId);
        feepurchase.setFeeValue(amount);
        feepurchase.setDisplayName(productCode);
        return feepurchase;
    }

    //不可重复购买付费信息设置
    private UnrepeatPurchase unrepeatPayInfoFromConfig(String cpOrderId,String productCode) {
        // Same shape as the repeatable variant, but builds an UnrepeatPurchase.
        UnrepeatPurchase purchase = new UnrepeatPurchase();

        purchase.setCpOrderId(cpOrderId);
        purchase.setChargeCode(productCode);
        logUtil.progress("productcode: " + productCode);
        logUtil.progress("OrderId: " + cpOrderId);
        return purchase;
    }

    public String getOrderId(Activity activity) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The regex removes the pattern's dashes, colons and space, leaving 14 digits. Doubling
        // them gives 28 characters, and two calls within the same second return the same id.
        String orderId = dateFormat.format(new Date()).replaceAll("[^\\w]", "");
        orderId = orderId + orderId;
        logUtil.progress("订单号为" + orderId);
        return orderId;
    }


    public void exit(){
    }

    public void submitExtraData(UserExtraData extraData) {
    }

    /**
     * Serializes the three values under the keys username, uin and token; if a put throws, the
     * error is printed and the fields added so far are still returned as JSON text.
     */
    private String encodeLoginResult(String userName,String uin,String token){
        JSONObject json = new JSONObject();
        try{
            json.put("username",userName);
            json.put("uin",uin);
            json.put("token", token);
        }catch (Exception e){
            e.printStackTrace();
        }
        return json.toString();
    }
}
