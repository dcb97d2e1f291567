package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import cn.telderex.android.appfuse.common.Callback;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Order;
import com.quaterio.model.User;
import com.quaterio.response.model.CouponCellData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules the jobs rest on, through the facade against the stand-in server. */
public class FacadeRulesTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Object success;
    private Object failure;

    private Callback recorder() {
        return new Callback(app) {
            @Override
            public <T> void onSuccess(T data) {
                success = data;
            }

            @Override
            public <T> void onFail(T msg) {
                failure = msg;
            }
        };
    }

    @Test
    public void aStatusMoveTheServerRefusesReachesTheCallbackAndLeavesTheOrderWhereItWas() {
        User serverUser = server.state.register("13933330001", "pw");
        Long orderId = PushJobsTest.placeOrder(server, serverUser, true).getId();
        StartupJobsTest.login(serverUser);
        ModelFacade facade = ModelFacade.getFacade();
        facade.requestMyOrdersFromServer(new Callback(app));
        waitUntil(() -> facade.getDeliveryingOrderList().size() == 1);
        Order delivering = facade.getDeliveryingOrderList().get(0);

        // an order on its way can't be cancelled
        facade.changeOrderStatus(orderId, 1, 5, recorder());
        waitUntil(() -> failure != null);
        assertEquals("订单不能从配送中变为已取消", failure);
        assertSame(delivering, facade.getDeliveryingOrderList().get(0));
        assertEquals("配送中", delivering.getStatus().getName());
    }

    @Test
    public void theSeedCouponsTakeOffWhatTheirTypeSays() {
        StartupJobsTest.login(server.state.register("13933330002", "pw"));
        ModelFacade.getFacade().requestCouponDataFromServer(recorder());
        waitUntil(() -> success != null);
        List<CouponCellData> coupons = (List<CouponCellData>) success;

        CouponCellData amount = coupons.get(0);     // 满30减5元
        assertEquals(0, amount.getDiscountAmount(2999));
        assertEquals(500, amount.getDiscountAmount(3000));
        CouponCellData rate = coupons.get(1);       // 九折券, at most 10元 off, from 50元
        assertEquals(0, rate.getDiscountAmount(4999));
        assertEquals(600, rate.getDiscountAmount(6000));
        assertEquals(1000, rate.getDiscountAmount(20000));
        CouponCellData noMinimum = coupons.get(2);  // 新人立减3元
        assertEquals(200, noMinimum.getDiscountAmount(200));
    }
}
