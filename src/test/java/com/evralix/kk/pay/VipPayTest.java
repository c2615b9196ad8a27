/*
 * Exercises PayUtil's VIP order flows and PayRemindDialog against the server, checking results
 * through listener callbacks and VipPaySuccessEvent posts. Listener records each callback's name
 * in arrival order, and the local await removes them one at a time, so every step must see exactly
 * the expected next call. The order test walks a web order, a failing order and an Ali order that
 * fails verification. It then marks that order paid through admin, after which verification posts
 * one success event and repeat orders report paid without another.
 */
package com.evralix.kk.pay;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.ServerTest;
import com.evralix.kk.chan.VipPaySuccessEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Buying VIP: the pay-way dialog, the orders, Alipay's stand-in (unpaid) and the verification. */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest extends ServerTest {

    @Test
    public void payRemindButtonsTellTheCallerWhichWayToPay() {
        // Collects each message's what value; the handler runs on the main looper, so values
        // arrive only once it is idled.
        final List<Integer> sent = new ArrayList<>();
        PayRemindDialog dialog = new PayRemindDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        sent.add(msg.what);
                    }
                });
        dialog.show();
        // Lets the dialog's window attach before clicking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        dialog.findViewById(R.id.btn_pay_ali).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btn_pay_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each button sends its own constant to the caller's handler, in click order.
        assertEquals(asList(PayRemindDialog.PAYALI, PayRemindDialog.PAYWECHAT), sent);
    }

    @Test
    public void vipOrderStaysUnpaidUntilTheBillingServiceConfirmsIt() throws Exception {
        // The tag is unused; awaiting it ensures the device is registered before orders are
        // placed.
        awaitDeviceTag();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PayUtil pay = PayUtil.getInstance();
        Paid paid = new Paid();
        EventBus.getDefault().register(paid);
        try {
            Listener web = new Listener();
            // A valid web order answers onPayRequired with a bean whose trade number and order
            // info are non-empty.
            pay.placeVIPOrderWeb(1, web);
            await(web, "required");
            assertFalse(web.order.getmOutTradeNo().isEmpty());
            assertFalse(web.order.getmOrderInfo().isEmpty());
            // With 99 as its argument the web order must fail.
            pay.placeVIPOrderWeb(99, web);
            await(web, "failed");

            Listener ali = new Listener();
            // The Ali call returns its result map with resultStatus 6001 and leaves the trade
            // number in MyApplication's tmpOutTradeNoAli.
            pay.placeVIPOrder_Ali(2, page, ali);
            await(ali, "alipay");
            assertEquals("6001", ali.alipay.get("resultStatus"));
            String outTradeNo = MyApplication.getInstance().tmpOutTradeNoAli;
            // Verifying before the server has the order paid reports failure and posts no event.
            pay.verifyPaymentStatusWeb(outTradeNo, ali);
            await(ali, "failed");
            assertEquals(0, paid.events);

            // Marks the order paid on the server; result 0 is required.
            assertEquals(0, admin("order_paid?out_trade_no=" + outTradeNo).getInt("result"));
            // Verification now calls onPaySuccess(JSONObject) and posts exactly one
            // VipPaySuccessEvent.
            pay.verifyPaymentStatusWeb(outTradeNo, ali);
            await(ali, "verified");
            assertEquals(1, paid.events);
            // Ordering again at the same argument by both paths reports paid, and paid.events
            // staying 1 shows these paths post no further event.
            pay.placeVIPOrder_Ali(2, page, ali);
            await(ali, "paid");
            pay.placeVIPOrderWeb(2, web);
            await(web, "paid");
            assertEquals(1, paid.events);
        } finally {
            // Unregistered in finally so a failed assertion does not leave Paid subscribed.
            EventBus.getDefault().unregister(paid);
        }
    }

    /**
     * Waits for any recorded call, then removes the oldest and requires it to equal call; a
     * mismatch fails with the expected name as message.
     */
    private static void await(Listener l, String call) throws Exception {
        await(call, () -> l.calls.size() > 0);
        assertEquals(call, l.calls.remove(0));
    }

    /**
     * Counts VipPaySuccessEvent posts while registered.
     */
    public static class Paid {
        int events;

        @Subscribe
        public void onPaid(VipPaySuccessEvent event) {
            events++;
        }
    }

    /** Records which listener call came, in order. */
    static class Listener implements PayUtil.WechatGetOrderWebListener, PayUtil.AliGetOrderListener,
            PayUtil.VerifyPaymentListener {
        /**
         * The list is synchronized and alipay volatile so that values written by callbacks on
         * another thread are seen by the polling test thread.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        OrderPaymentStatusWebBean order;
        volatile Map<String, String> alipay;

        /**
         * Both onPaySuccess() and onPaySuccessVerify() record paid, so await(l, "paid") accepts
         * either.
         */
        @Override public void onPaySuccess() { calls.add("paid"); }
        @Override public void onPayRequired(OrderPaymentStatusWebBean bean) { order = bean; calls.add("required"); }
        @Override public void onPayFailure() { calls.add("failed"); }
        @Override public void onPayTimeOut() { calls.add("timeout"); }
        @Override public void onPaySuccess(Map<String, String> result) { alipay = result; calls.add("alipay"); }
        @Override public void onPaySuccessVerify() { calls.add("paid"); }
        @Override public void onPaySuccess(JSONObject json) { calls.add("verified"); }
    }
}
