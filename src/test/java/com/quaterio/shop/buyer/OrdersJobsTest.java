package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.Session;

import com.quaterio.SecurityUtil;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.client.model.ShoppingCart;
import com.quaterio.client.model.ShoppingItem;
import com.quaterio.model.Order;
import com.quaterio.model.OrderStatus;
import com.quaterio.model.ShopDelivery;
import com.quaterio.model.ShopProduct;
import com.quaterio.model.User;
import com.quaterio.request.OrderRequest;
import com.quaterio.shop.buyer.activity.LoginActivity;
import com.quaterio.shop.buyer.activity.MyOrdersActivity;
import com.quaterio.shop.buyer.activity.OrderPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** My orders (J91–J97, J99, J100), and the status moves and local status lists they rest on. */
public class OrdersJobsTest extends AppTest {

    // ---- helpers, also used by the other job tests

    /** Registers a buyer on the server and logs in through the login screen; returns the screen. */
    static Activity login(StubServer server) {
        server.state.register("13912345678", SecurityUtil.digestPassword("123456"));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginusername)).setText("13912345678");
        ((EditText) login.findViewById(R.id.loginpws)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        waitUntil(() -> ModelFacade.getFacade().isLogin());
        return login;
    }

    static User me(StubServer server) {
        return server.state.user(ModelFacade.getFacade().getMe().getId());
    }

    /** The community nearest to the position, as the home tab finds it. */
    static void findMyCommunity(Activity ctx) {
        ModelFacade.getFacade().getMyCommunityByPosition(new Callback(ctx));
        waitUntil(() -> ModelFacade.getFacade().getMyCommunity() != null);
    }

    /**
     * Orders one of each of the given products of shop 1 (青菜 101, 西红柿 102, ...) with urgent delivery, through the
     * facade as the cart and the confirm screen do; returns the new order as the server holds it.
     */
    static Order placeOrder(StubServer server, Activity ctx, boolean payOnDelivery, String note, long... productIds) {
        ModelFacade mf = ModelFacade.getFacade();
        if (mf.getDefaultAddressee() == null) {
            findMyCommunity(ctx);
            mf.createOrUpdateAddressee(null, "张三", "13900000000", mf.getMyCommunity().getId(), "1号楼101室", true,
                                       new Callback(ctx));
            waitUntil(() -> mf.getDefaultAddressee() != null);
        }
        List<ShopProduct> products = new ArrayList<>();
        mf.getShopProducts(1L, false, new Callback(ctx) {
            @Override
            public <T> void onSuccess(T data) {
                products.addAll((List<ShopProduct>) data);
            }
        });
        waitUntil(() -> !products.isEmpty());
        ShoppingCart cart = mf.getShoppingCart();
        cart.clear();
        for (ShopProduct p : products) {
            for (long id : productIds) {
                if (p.getId() == id) {
                    cart.addItem(new ShoppingItem(p, 1));
                }
            }
        }
        for (ShopDelivery d : products.get(0).getShop().getDeliverys()) {
            if (d.getType().getId() == 2) {
                cart.setDeliveryType(products.get(0).getShop(), d);
            }
        }
        cart.setPayOnDelivery(payOnDelivery);
        cart.setBuyerMessage(products.get(0).getShop(), note);
        cart.calculateCharge();
        OrderRequest request = new OrderRequest();
        assertNull(mf.createOrderRequest(request));
        List<Order> created = new ArrayList<>();
        mf.createNewOrder(request, new Callback(ctx) {
            @Override
            public <T> void onSuccess(T data) {
                created.addAll((List<Order>) data);
            }
        });
        waitUntil(() -> !created.isEmpty());
        return server.state.order(me(server), created.get(0).getId());
    }

    /** The row the list's adapter makes for the position (below the list's headers). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The pull-to-refresh gesture: a drag far down from the top of the list. */
    static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Clicks the given button of the dialog shown last. */
    static void confirm(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MyOrdersActivity openMyOrders(int expectedCount) {
        MyOrdersActivity screen = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_me_order_list_order);
        waitUntil(() -> ModelFacade.getFacade().getCacheManager().get("MY_ORDER") != null // the server's answer
                && list.getCount() - list.getHeaderViewsCount() == expectedCount);
        return screen;
    }

    // ---- one test per job

    @Test
    public void myOrdersShowsTheOrdersFromTheServerNewestFirst() {
        Activity ctx = login(server);
        Order first = placeOrder(server, ctx, true, null, 101);
        Order second = placeOrder(server, ctx, false, null, 101, 102);

        MyOrdersActivity screen = openMyOrders(2);
        ListView list = screen.findViewById(R.id.lv_me_order_list_order);
        View top = row(list, 0);
        assertEquals(second.getOrderCode(), text(top, R.id.orderNum));
        assertEquals("待付款", text(top, R.id.tv_my_order_status));
        assertEquals("张记蔬菜", text(top, R.id.tv_my_order_shop_name));
        assertEquals("2", text(top, R.id.tv_my_order_total_num));
        assertEquals("在线支付", text(top, R.id.tv_payType));
        assertEquals("付款", text(top, R.id.bt_my_order_btn2));
        View bottom = row(list, 1);
        assertEquals(first.getOrderCode(), text(bottom, R.id.orderNum));
        assertEquals("配送中", text(bottom, R.id.tv_my_order_status));
        assertEquals("货到付款", text(bottom, R.id.tv_payType));
        assertEquals(View.GONE, bottom.findViewById(R.id.ly_my_order_btn_layout).getVisibility());
    }

    @Test
    public void pullingTheListDownReloadsTheOrders() {
        Activity ctx = login(server);
        Order order = placeOrder(server, ctx, true, null, 101);
        MyOrdersActivity screen = openMyOrders(1);
        ListView list = screen.findViewById(R.id.lv_me_order_list_order);
        order.setStatus(OrderStatus.getStatus(2)); // the shop delivered it

        pullDown(list);
        waitUntil(() -> "确认收货".equals(text(row(list, 0), R.id.bt_my_order_btn2)));
        assertEquals("待确认", text(row(list, 0), R.id.tv_my_order_status));
    }

    @Test
    public void theStatusTabsFilterTheOrders() {
        Activity ctx = login(server);
        for (int status = 0; status < 4; status++) {
            placeOrder(server, ctx, false, null, 101 + status).setStatus(OrderStatus.getStatus(status));
        }
        MyOrdersActivity screen = openMyOrders(4);
        ListView list = screen.findViewById(R.id.lv_me_order_list_order);
        int[] tabs = {R.id.rb_me_order_paying, R.id.rb_me_order_deliverying, R.id.rb_me_order_confirming,
                      R.id.rb_me_order_evaluating};
        String[] names = {"待付款", "配送中", "待确认", "待评价"};
        for (int i = 0; i < tabs.length; i++) {
            screen.findViewById(tabs[i]).performClick();
            assertEquals(1, list.getCount() - list.getHeaderViewsCount());
            assertEquals(names[i], text(row(list, 0), R.id.tv_my_order_status));
        }
        screen.findViewById(R.id.rb_me_order_all).performClick();
        assertEquals(4, list.getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void cancellingAnUnpaidOrderCancelsItOnTheServer() {
        Activity ctx = login(server);
        Order order = placeOrder(server, ctx, false, null, 101);
        ListView list = openMyOrders(1).findViewById(R.id.lv_me_order_list_order);
        View cancel = row(list, 0).findViewById(R.id.bt_my_order_btn1);
        assertEquals("取消订单", ((TextView) cancel).getText().toString());
        cancel.performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "订单取消成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, (int) order.getStatus().getId());
        assertEquals("已取消", text(row(list, 0), R.id.tv_my_order_status));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.bt_my_order_btn2).getVisibility());
    }

    @Test
    public void payingAnUnpaidOrderOpensThePaymentScreenWithTheOrder() {
        Activity ctx = login(server);
        Order order = placeOrder(server, ctx, false, null, 101);
        MyOrdersActivity screen = openMyOrders(1);
        row(screen.findViewById(R.id.lv_me_order_list_order), 0).findViewById(R.id.bt_my_order_btn2).performClick();

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(order.getId(), ((List<Order>) Session.get("pay_order")).get(0).getId());
        Activity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        String amount = "￥" + cn.telderex.StringUtil.formatMoney(order.getTotalCharge());
        assertEquals(amount, text(pay.getWindow().getDecorView(), R.id.need_pay));
        assertEquals(amount, text(pay.getWindow().getDecorView(), R.id.total_price));
    }

    @Test
    public void confirmingReceiptMovesTheOrderToBeEvaluated() {
        Activity ctx = login(server);
        Order order = placeOrder(server, ctx, true, null, 101);
        order.setStatus(OrderStatus.getStatus(2));
        MyOrdersActivity screen = openMyOrders(1);
        ListView list = screen.findViewById(R.id.lv_me_order_list_order);
        row(list, 0).findViewById(R.id.bt_my_order_btn2).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "确认收货成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, (int) order.getStatus().getId());
        assertEquals("评价订单", text(row(list, 0), R.id.bt_my_order_btn2));
        screen.findViewById(R.id.rb_me_order_evaluating).performClick();
        assertEquals(order.getId(), ((Order) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
    }

    @Test
    public void deletingAnEvaluatedOrderRemovesItFromTheList() {
        Activity ctx = login(server);
        Order order = placeOrder(server, ctx, true, null, 101);
        order.setStatus(OrderStatus.getStatus(3));
        server.state.evaluateOrder(me(server), order.getId(), 5, 5); // now 4, evaluated
        ListView list = openMyOrders(1).findViewById(R.id.lv_me_order_list_order);
        View delete = row(list, 0).findViewById(R.id.bt_my_order_btn1);
        assertEquals("删除订单", ((TextView) delete).getText().toString());
        delete.performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "订单删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, (int) order.getStatus().getId());
        assertEquals(0, list.getCount() - list.getHeaderViewsCount());
        ListView again = openMyOrders(0).findViewById(R.id.lv_me_order_list_order); // opened again soon after
        assertEquals(0, again.getCount() - again.getHeaderViewsCount());
    }

    @Test
    public void tappingTheNoteShowsTheBuyersNote() {
        Activity ctx = login(server);
        placeOrder(server, ctx, true, null, 101);
        placeOrder(server, ctx, true, "请放在门口", 102);
        ListView list = openMyOrders(2).findViewById(R.id.lv_me_order_list_order);
        row(list, 0).findViewById(R.id.tv_buyer_message).performClick();
        assertEquals("请放在门口", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        row(list, 1).findViewById(R.id.tv_buyer_message).performClick();
        assertEquals("您没有留言哦", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void callingTheShopDialsItsNumber() {
        Activity ctx = login(server);
        placeOrder(server, ctx, true, null, 101);
        MyOrdersActivity screen = openMyOrders(1);
        row(screen.findViewById(R.id.lv_me_order_list_order), 0).findViewById(R.id.contact_button).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    // ---- rules

    @Test
    public void statusMovesKeepTheLocalStatusLists() {
        Activity ctx = login(server);
        Order[] orders = new Order[4];
        int[] statuses = {0, 2, 3, 3};
        for (int i = 0; i < 4; i++) {
            orders[i] = placeOrder(server, ctx, true, null, 101 + i);
            orders[i].setStatus(OrderStatus.getStatus(statuses[i]));
        }
        server.state.evaluateOrder(me(server), orders[3].getId(), 4, 4); // now 4
        ModelFacade mf = ModelFacade.getFacade();
        List<Object> done = new ArrayList<>();
        Callback callback = new Callback(ctx) {
            @Override
            public <T> void onSuccess(T data) {
                done.add(data);
            }
        };
        mf.requestMyOrdersFromServerIgnoreCache(callback);
        waitUntil(() -> done.size() == 1);

        int[][] moves = {{0, 5}, {2, 3}, {3, 6}, {4, 6}};
        for (int i = 0; i < 4; i++) {
            mf.changeOrderStatus(orders[i].getId(), moves[i][0], moves[i][1], callback);
            int n = i + 2;
            waitUntil(() -> done.size() == n);
        }
        assertTrue(mf.getPayingOrderList().isEmpty());
        assertTrue(mf.getConfirmingOrderList().isEmpty());
        assertEquals(1, mf.getEvaluatingOrderList().size());
        assertEquals(orders[1].getId(), mf.getEvaluatingOrderList().get(0).getId());
        assertEquals(2, mf.getMyOrderList().size()); // the cancelled and the received one; deleted ones are gone
        assertEquals(5, (int) mf.findOrder(orders[0].getId()).getStatus().getId());
        assertNull(mf.findOrder(orders[2].getId()));
        assertNull(mf.findOrder(orders[3].getId()));
    }

    @Test
    public void aMoveTheServerRefusesIsShownAndChangesNothing() {
        Activity ctx = login(server);
        Order order = placeOrder(server, ctx, false, null, 101);
        ListView list = openMyOrders(1).findViewById(R.id.lv_me_order_list_order);
        order.setStatus(OrderStatus.getStatus(1)); // paid meanwhile on another device
        row(list, 0).findViewById(R.id.bt_my_order_btn1).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("订单取消失败："));
        assertEquals("订单取消失败：订单状态已变为配送中，请刷新", ShadowToast.getTextOfLatestToast());
        assertSame(ModelFacade.getFacade().getPayingOrderList().get(0),
                   ModelFacade.getFacade().findOrder(order.getId()));
        assertEquals("待付款", text(row(list, 0), R.id.tv_my_order_status));
    }
}
