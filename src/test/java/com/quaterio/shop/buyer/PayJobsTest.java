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
import com.tencent.mm.sdk.openapi.WXAPIFactory;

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
        ConfirmOrderJobsTest.withAddress(test);
        put(1, 101, qty);
        ConfirmOrderActivity confirm = ConfirmOrderJobsTest.confirm();
        ConfirmOrderJobsTest.chooseTime(confirm, "张记蔬菜");
        Intent pay = ConfirmOrderJobsTest.submit(confirm);
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        waitUntil(() -> text(activity, R.id.tv_pay_use_coupon).endsWith("张可用"));
        return activity;
    }

    static void setPaid(boolean paid) throws Exception {
        Field f = WXAPIFactory.class.getDeclaredField("paid");
        f.setAccessible(true);
        f.setBoolean(null, paid);
    }

    @Test
    public void chooseCouponAndPayByWeChat() throws Exception {
        OrderPayActivity pay = payScreen(this, 10);
        assertEquals("￥30.00", text(pay, R.id.total_price));
        assertEquals("2张可用", text(pay, R.id.tv_pay_use_coupon));

        pay.findViewById(R.id.tv_pay_use_coupon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(3000, started.intent.getLongExtra("payment_amount", 0));
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, started.intent).setup().get();
        ListView list = coupons.findViewById(R.id.lv_coupon_list);
        waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        int pos = list.getHeaderViewsCount();
        while (((CouponCellData) list.getItemAtPosition(pos)).getId() != 1) {
            pos++;
        }
        list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
        playBack(pay, started, coupons);
        assertEquals("-5.00", text(pay, R.id.tv_pay_use_coupon));
        assertEquals("￥25.00", text(pay, R.id.need_pay));

        pay.findViewById(R.id.weipayPane).performClick();
        assertFalse(((CheckBox) pay.findViewById(R.id.pay_by_alipay)).isChecked());
        assertTrue(((CheckBox) pay.findViewById(R.id.pay_by_wechat)).isChecked());
        setPaid(true);
        try {
            pay.findViewById(R.id.btn_go_on_paying).performClick();
            waitUntil(pay::isFinishing);
        } finally {
            setPaid(false);
        }
        Intent next = shadowOf(pay).getNextStartedActivity();
        OrderSubmitResultActivity result = Robolectric.buildActivity(OrderSubmitResultActivity.class, next).setup().get();
        assertEquals("支付成功", text(result, R.id.orderSubmitReviewTitle));
        assertEquals("10", text(result, R.id.orderItemNum));
        assertEquals("30.00", text(result, R.id.orderTotalMoney));
        assertEquals("微信支付 ", text(result, R.id.paymentType));
        result.findViewById(R.id.btn_look_order).performClick();
        next(result, MyOrdersActivity.class);
    }

    @Test
    public void unpaidAlipayIsCancelled() {
        OrderPayActivity pay = payScreen(this, 2);
        assertTrue(((CheckBox) pay.findViewById(R.id.pay_by_alipay)).isChecked());
        pay.findViewById(R.id.btn_go_on_paying).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> !ShadowLog.getLogsForTag("OrderPayActivity").isEmpty());
        String cancelled = ShadowLog.getLogsForTag("OrderPayActivity").get(0).msg;
        long paymentId = Long.parseLong(cancelled.split(" ")[2]);
        assertNull(server.state.payment(paymentId));
        assertFalse(pay.isFinishing());
        assertEquals(0, (int) server.state.orders(me()).get(0).getStatus().getId());
    }

    /** What a coupon takes off as the pay screen counts and applies it: threshold, rate with a cap, never more than the amount. */
    @Test
    public void couponDiscount() throws Exception {
        List<CouponCellData> got = resultOf(callback -> ModelFacade.getFacade().requestCouponDataFromServer(callback));
        CouponCellData minus5 = got.get(0);
        CouponCellData tenth = got.get(1);
        CouponCellData minus3 = got.get(2);
        assertEquals(0, minus5.getDiscountAmount(2999));
        assertEquals(500, minus5.getDiscountAmount(3000));
        assertEquals(0, tenth.getDiscountAmount(4999));
        assertEquals(600, tenth.getDiscountAmount(6000));
        assertEquals(1000, tenth.getDiscountAmount(20000));
        assertEquals(200, minus3.getDiscountAmount(200));
        Field used = CouponCellData.class.getDeclaredField("used");
        used.setAccessible(true);
        used.setBoolean(minus3, true);
        assertEquals(0, minus3.getDiscountAmount(5000));
        assertNotNull(tenth.getExpireDate());
    }
}
