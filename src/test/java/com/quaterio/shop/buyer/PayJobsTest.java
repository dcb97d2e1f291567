/*
 * Tests paying online, from ConfirmOrderActivity to the result screen, the failures that cancel a
 * payment, and how a coupon's discount is counted. payScreen drives the confirm-order flow and
 * builds OrderPayActivity from the intent that submitting gives. payByWeChat installs a message
 * API on app that records the pay request and turns an errCode extra into WeChat's answer,
 * delivered by creating WXPayEntryActivity. assertCancelled counts log lines and toasts, so it
 * must be called once per failed payment, in order.
 */
package com.quaterio.shop.buyer;

import static com.quaterio.shop.buyer.CartJobsTest.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.response.model.CouponCellData;
import com.quaterio.shop.buyer.activity.ConfirmOrderActivity;
import com.quaterio.shop.buyer.activity.MyCouponActivity;
import com.quaterio.shop.buyer.activity.MyOrdersActivity;
import com.quaterio.shop.buyer.activity.OrderPayActivity;
import com.quaterio.shop.buyer.activity.OrderSubmitResultActivity;
import com.quaterio.shop.buyer.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Paying online (J58–J66) and the coupon discount the pay screen uses. */
public class PayJobsTest extends AppTest {

    /** OrderPayActivity as ConfirmOrderActivity starts it, for qty × 青菜 (￥3.00) ordered online from shop 1. */
    static OrderPayActivity payScreen(AppTest test, int qty) {
        // The steps must run in this order: an address, qty of product 101 from shop 1 in the
        // cart, the confirm screen, a delivery time, then submit, which returns the intent for the
        // pay screen.
        ConfirmOrderJobsTest.withAddress(test);
        put(1, 101, qty);
        ConfirmOrderActivity confirm = ConfirmOrderJobsTest.confirm();
        ConfirmOrderJobsTest.chooseTime(confirm, "张记蔬菜");
        Intent pay = ConfirmOrderJobsTest.submit(confirm);
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        // The test waits for the 张可用 count so the coupon row is filled before any test reads it.
        waitUntil(() -> text(activity, R.id.tv_pay_use_coupon).endsWith("张可用"));
        return activity;
    }

    /** Pays by WeChat on the pay screen with a WeChat app that takes the request, then brings WeChat's answer to WXPayEntryActivity. */
    void payByWeChat(OrderPayActivity pay, int errCode) {
        // sent is a one-element array so the anonymous API below can set it.
        boolean[] sent = {false};
        app.setMsgApi(new IWXAPI() {
            public boolean registerApp(String appId) { return true; }
            // The assignment both records that a request went out and returns true, so the caller
            // sees it as accepted.
            public boolean sendReq(BaseReq req) { return sent[0] = true; }
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp() {};
                // The response's errCode comes from the incoming intent's errCode extra. Without
                // that extra it is 1, not the 0 that counts as paid in these tests.
                resp.errCode = intent.getIntExtra("errCode", 1);
                handler.onResp(resp);
                return true;
            }
        });
        pay.findViewById(R.id.btn_go_on_paying).performClick();
        waitUntil(() -> sent[0]);
        assertFalse(pay.isFinishing());
        // WXPayEntryActivity is created with the errCode extra and is expected to pass its intent
        // to handleIntent above, which calls onResp with that code.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", errCode)).create();
    }

    @Test
    public void chooseCouponAndPayByWeChat() throws Exception {
        OrderPayActivity pay = payScreen(this, 10);
        // Ten at ￥3.00 is ￥30.00, and 2 of the user's coupons can be used on that amount.
        assertEquals("￥30.00", text(pay, R.id.total_price));
        assertEquals("2张可用", text(pay, R.id.tv_pay_use_coupon));

        pay.findViewById(R.id.tv_pay_use_coupon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        // The amount goes to the coupon screen in hundredths, so ￥30.00 is 3000. Here the screen
        // is started for a result, unlike on the Me tab.
        assertEquals(3000, started.intent.getLongExtra("payment_amount", 0));
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, started.intent).setup().get();
        ListView list = coupons.findViewById(R.id.lv_coupon_list);
        waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        int pos = list.getHeaderViewsCount();
        // Coupon 1 is found by scanning from the first data row, so the test does not depend on
        // the order in which coupons are listed.
        while (((CouponCellData) list.getItemAtPosition(pos)).getId() != 1) {
            pos++;
        }
        list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
        playBack(pay, started, coupons);
        // Coupon 1 takes 5.00 off, so need_pay is 30.00 − 5.00 = 25.00.
        assertEquals("-5.00", text(pay, R.id.tv_pay_use_coupon));
        assertEquals("￥25.00", text(pay, R.id.need_pay));

        pay.findViewById(R.id.weipayPane).performClick();
        // Tapping the WeChat pane switches the method: the Alipay box unchecks and the WeChat box
        // checks.
        assertFalse(((CheckBox) pay.findViewById(R.id.pay_by_alipay)).isChecked());
        assertTrue(((CheckBox) pay.findViewById(R.id.pay_by_wechat)).isChecked());
        payByWeChat(pay, 0);
        // With errCode 0 the pay screen finishes and starts the result screen, whose intent is
        // read next.
        waitUntil(pay::isFinishing);
        Intent next = shadowOf(pay).getNextStartedActivity();
        // made again, as on rotation, it still shows the payment
        OrderSubmitResultActivity result = Robolectric.buildActivity(OrderSubmitResultActivity.class, next).setup().recreate().get();
        assertEquals("支付成功", text(result, R.id.orderSubmitReviewTitle));
        assertEquals("10", text(result, R.id.orderItemNum));
        assertEquals("30.00", text(result, R.id.orderTotalMoney));
        // The expected payment type ends with a space, and the match is exact.
        assertEquals("微信支付 ", text(result, R.id.paymentType));
        result.findViewById(R.id.btn_look_order).performClick();
        next(result, MyOrdersActivity.class);
    }

    /** Alipay, WeChat with no WeChat app, and WeChat answering "not paid": each payment is cancelled. */
    @Test
    public void unpaidAlipayAndWeChatAreCancelled() {
        OrderPayActivity pay = payScreen(this, 2);
        // Alipay is checked by default, and its attempt here counts as failure 1.
        assertTrue(((CheckBox) pay.findViewById(R.id.pay_by_alipay)).isChecked());
        pay.findViewById(R.id.btn_go_on_paying).performClick();
        assertCancelled(pay, 1);
        pay.findViewById(R.id.weipayPane).performClick();
        // With WeChat chosen but no message API installed by this test yet, the attempt is failure
        // 2; payByWeChat with -2 then gives failure 3.
        pay.findViewById(R.id.btn_go_on_paying).performClick();
        assertCancelled(pay, 2);
        payByWeChat(pay, -2);
        assertCancelled(pay, 3);
    }

    /** The n-th payment failed: toast, payment cancelled on the server, pay screen still open, order unpaid. */
    void assertCancelled(OrderPayActivity pay, int n) {
        // The n-th failure shows as the n-th OrderPayActivity log line and the n-th toast, so both
        // counts must reach n.
        waitUntil(() -> ShadowLog.getLogsForTag("OrderPayActivity").size() == n && ShadowToast.shownToastCount() == n);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The third space-separated word of that log line is the payment id, which the server must
        // no longer hold.
        String cancelled = ShadowLog.getLogsForTag("OrderPayActivity").get(n - 1).msg;
        assertNull(server.state.payment(Long.parseLong(cancelled.split(" ")[2])));
        assertFalse(pay.isFinishing());
        // Status 0 means the order stays unpaid after every failure.
        assertEquals(0, (int) server.state.orders(me()).get(0).getStatus().getId());
    }

    /** What a coupon takes off as the pay screen counts and applies it: threshold, rate with a cap, never more than the amount. */
    @Test
    public void couponDiscount() throws Exception {
        Object[] failed = {null};
        // The first request is made before login and must fail with 请先登录; failed keeps the
        // message.
        ModelFacade.getFacade().requestCouponDataFromServer(new cn.telderex.android.appfuse.common.Callback(app) {
            public <T> void onFail(T msg) {
                failed[0] = msg;
            }
        });
        waitUntil(() -> "请先登录".equals(failed[0]));
        // used is a private field, so reflection is needed to set it, both on the server's coupon
        // here and on the client's copy below.
        Field used = CouponCellData.class.getDeclaredField("used");
        used.setAccessible(true);
        used.setBoolean(server.state.coupons(server.state.register("13900000000", "x")).get(2), true);
        loggedIn();
        List<CouponCellData> got = resultOf(callback -> ModelFacade.getFacade().requestCouponDataFromServer(callback));
        CouponCellData minus5 = got.get(0);
        CouponCellData tenth = got.get(1);
        CouponCellData minus3 = got.get(2);
        // minus5 has a 3000 threshold: 2999 gives 0 and 3000 gives 500.
        assertEquals(0, minus5.getDiscountAmount(2999));
        assertEquals(500, minus5.getDiscountAmount(3000));
        // tenth takes a tenth at or above 5000 and is capped at 1000: 4999 gives 0, 6000 gives
        // 600, and 20000 gives 1000 rather than 2000.
        assertEquals(0, tenth.getDiscountAmount(4999));
        assertEquals(600, tenth.getDiscountAmount(6000));
        assertEquals(1000, tenth.getDiscountAmount(20000));
        // minus3 never takes more than the amount, so 200 gives 200. Once used, it gives 0 even on
        // 5000.
        assertEquals(200, minus3.getDiscountAmount(200));
        used.setBoolean(minus3, true);
        assertEquals(0, minus3.getDiscountAmount(5000));
        assertNotNull(tenth.getExpireDate());
    }
}
