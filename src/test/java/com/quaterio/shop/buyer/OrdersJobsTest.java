/*
 * Exercises the My Orders screen: listing, pull-to-refresh, status tabs, cancel, pay, confirm
 * receipt, delete, the buyer's note and calling the shop, plus two tests of the facade's
 * per-status order lists. Orders are created with placeOrder, and their status is changed directly
 * on the returned server-side objects. openMyOrders builds the screen and waits until the facade
 * cache holds MY_ORDER and the list shows the expected rows. The action tests click a row button,
 * accept the confirm dialog and await the toast, then check both the order's status id and the
 * row's text. pullDown and openMyOrders are static with package access, so other job tests reuse
 * them.
 */
package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.Session;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Order;
import com.quaterio.model.OrderStatus;
import com.quaterio.shop.buyer.activity.MyOrdersActivity;
import com.quaterio.shop.buyer.activity.OrderPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** My orders (J91–J97, J99, J100), and the status moves and local status lists they rest on. */
public class OrdersJobsTest extends AppTest {

    // ---- helpers, also used by the other job tests

    /** The pull-to-refresh gesture: a drag far down from the top of the list. */
    static void pullDown(ListView list) {
        // All three events share the down time t. The move drags from y 10 to 400, a 390-pixel
        // pull, and the up at that point ends it; the refresh test below relies on this reloading
        // the list.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    static MyOrdersActivity openMyOrders(int expectedCount) {
        MyOrdersActivity screen = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_me_order_list_order);
        // The wait needs the MY_ORDER cache entry as well as the row count, so it does not pass on
        // rows from an earlier state before the server has answered. With expectedCount 0, the row
        // check alone would pass at once.
        waitUntil(() -> ModelFacade.getFacade().getCacheManager().get("MY_ORDER") != null // the server's answer
                && rows(list) == expectedCount);
        return screen;
    }

    // ---- one test per job

    @Test
    public void myOrdersShowsTheOrdersFromTheServerNewestFirst() {
        loggedIn();
        // A first argument of true means paying on delivery, as the rows below show. The first
        // order shows 货到付款 with no buttons, and the second shows 在线支付 with a pay button; the
        // trailing numbers are product ids.
        Order first = placeOrder(true, null, 101);
        Order second = placeOrder(false, null, 101, 102);

        MyOrdersActivity screen = openMyOrders(2);
        ListView list = screen.findViewById(R.id.lv_me_order_list_order);
        // The newer order is on top, so row 0 is second and row 1 is first. The total_num of 2
        // counts the two products, 101 and 102.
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
        // A pay-on-delivery order that is being delivered offers no action, so the whole button
        // layout is gone.
        assertEquals(View.GONE, bottom.findViewById(R.id.ly_my_order_btn_layout).getVisibility());
    }

    @Test
    public void pullingTheListDownReloadsTheOrders() {
        loggedIn();
        Order order = placeOrder(true, null, 101);
        MyOrdersActivity screen = openMyOrders(1);
        ListView list = screen.findViewById(R.id.lv_me_order_list_order);
        // The status changes only on the server, so the shown row stays stale until the pull
        // reloads it. Status 2 shows as 待确认 with a 确认收货 button.
        order.setStatus(OrderStatus.getStatus(2)); // the shop delivered it

        pullDown(list);
        // The test waits on the button text and then checks the status label, which shows the row
        // was rebuilt from the fresh data.
        waitUntil(() -> "确认收货".equals(text(row(list, 0), R.id.bt_my_order_btn2)));
        assertEquals("待确认", text(row(list, 0), R.id.tv_my_order_status));
    }

    @Test
    public void theStatusTabsFilterTheOrders() {
        loggedIn();
        // Statuses 0 to 3 each get one order with its own product, 101 to 104, so every tab must
        // match exactly one row.
        for (int status = 0; status < 4; status++) {
            placeOrder(false, null, 101 + status).setStatus(OrderStatus.getStatus(status));
        }
        MyOrdersActivity screen = openMyOrders(4);
        ListView list = screen.findViewById(R.id.lv_me_order_list_order);
        // tabs and names are parallel arrays: tabs[i] must filter to the status named names[i],
        // for status ids 0 to 3 in order.
        int[] tabs = {R.id.rb_me_order_paying, R.id.rb_me_order_deliverying, R.id.rb_me_order_confirming,
                      R.id.rb_me_order_evaluating};
        String[] names = {"待付款", "配送中", "待确认", "待评价"};
        for (int i = 0; i < tabs.length; i++) {
            screen.findViewById(tabs[i]).performClick();
            // The check runs right after the click with no wait, so the tab filters the orders
            // already loaded and does not wait on a new request.
            assertEquals(1, rows(list));
            assertEquals(names[i], text(row(list, 0), R.id.tv_my_order_status));
        }
        screen.findViewById(R.id.rb_me_order_all).performClick();
        assertEquals(4, rows(list));
    }

    @Test
    public void cancellingAnUnpaidOrderCancelsItOnTheServer() {
        loggedIn();
        Order order = placeOrder(false, null, 101);
        ListView list = openMyOrders(1).findViewById(R.id.lv_me_order_list_order);
        // For an unpaid online order, btn1 is cancel and btn2 is pay.
        View cancel = row(list, 0).findViewById(R.id.bt_my_order_btn1);
        assertEquals("取消订单", ((TextView) cancel).getText().toString());
        cancel.performClick();
        confirmDialog();
        waitUntil(() -> "订单取消成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling gives the server's order status 5. The row then reads 已取消 with btn2 hidden,
        // without the test reopening the screen.
        assertEquals(5, (int) order.getStatus().getId());
        assertEquals("已取消", text(row(list, 0), R.id.tv_my_order_status));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.bt_my_order_btn2).getVisibility());
    }

    @Test
    public void payingAnUnpaidOrderOpensThePaymentScreenWithTheOrder() {
        loggedIn();
        Order order = placeOrder(false, null, 101);
        MyOrdersActivity screen = openMyOrders(1);
        row(screen.findViewById(R.id.lv_me_order_list_order), 0).findViewById(R.id.bt_my_order_btn2).performClick();

        Intent intent = next(screen, OrderPayActivity.class);
        // The order reaches the pay screen through Session under pay_order, as a list whose first
        // entry must be this order.
        assertEquals(order.getId(), ((List<Order>) Session.get("pay_order")).get(0).getId());
        Activity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        // Both need_pay and total_price show the full charge, formatted by formatMoney with a ￥
        // prefix, because no coupon has been chosen.
        String amount = "￥" + cn.telderex.StringUtil.formatMoney(order.getTotalCharge());
        assertEquals(amount, text(pay, R.id.need_pay));
        assertEquals(amount, text(pay, R.id.total_price));
    }

    @Test
    public void confirmingReceiptMovesTheOrderToBeEvaluated() {
        loggedIn();
        Order order = placeOrder(true, null, 101);
        // Status 2 turns btn2 into the confirm-receipt button.
        order.setStatus(OrderStatus.getStatus(2));
        MyOrdersActivity screen = openMyOrders(1);
        ListView list = screen.findViewById(R.id.lv_me_order_list_order);
        row(list, 0).findViewById(R.id.bt_my_order_btn2).performClick();
        confirmDialog();
        waitUntil(() -> "确认收货成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming moves the order to status 3. The same row then offers 评价订单, and the
        // evaluating tab lists this order first, at the position just after the headers.
        assertEquals(3, (int) order.getStatus().getId());
        assertEquals("评价订单", text(row(list, 0), R.id.bt_my_order_btn2));
        screen.findViewById(R.id.rb_me_order_evaluating).performClick();
        assertEquals(order.getId(), ((Order) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
    }

    @Test
    public void deletingAnEvaluatedOrderRemovesItFromTheList() {
        loggedIn();
        Order order = placeOrder(true, null, 101);
        order.setStatus(OrderStatus.getStatus(3));
        // Evaluating with scores 5 and 5 moves the order from status 3 to 4, which makes btn1 the
        // delete button.
        server.state.evaluateOrder(me(), order.getId(), 5, 5); // now 4, evaluated
        ListView list = openMyOrders(1).findViewById(R.id.lv_me_order_list_order);
        View delete = row(list, 0).findViewById(R.id.bt_my_order_btn1);
        assertEquals("删除订单", ((TextView) delete).getText().toString());
        delete.performClick();
        confirmDialog();
        waitUntil(() -> "订单删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting gives the order status 6 and drops its row. Reopening the screen also shows no
        // rows, so the deletion holds after a fresh load and not only in the list that was on
        // screen.
        assertEquals(6, (int) order.getStatus().getId());
        assertEquals(0, rows(list));
        ListView again = openMyOrders(0).findViewById(R.id.lv_me_order_list_order); // opened again soon after
        assertEquals(0, rows(again));
    }

    @Test
    public void tappingTheNoteShowsTheBuyersNote() {
        loggedIn();
        placeOrder(true, null, 101);
        // The order with the note is newer, so it is row 0. Row 1 has no note, and tapping it
        // shows the fixed no-note text.
        placeOrder(true, "请放在门口", 102);
        ListView list = openMyOrders(2).findViewById(R.id.lv_me_order_list_order);
        row(list, 0).findViewById(R.id.tv_buyer_message).performClick();
        assertEquals("请放在门口", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        row(list, 1).findViewById(R.id.tv_buyer_message).performClick();
        assertEquals("您没有留言哦", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void callingTheShopDialsItsNumber() {
        loggedIn();
        placeOrder(true, null, 101);
        MyOrdersActivity screen = openMyOrders(1);
        row(screen.findViewById(R.id.lv_me_order_list_order), 0).findViewById(R.id.contact_button).performClick();
        confirmDialog();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number is the shop's phone, and the call is looked for only after the dialog
        // is confirmed.
        assertEquals("tel:13800000001", call.getDataString());
    }

    // ---- rules

    @Test
    public void statusMovesKeepTheLocalStatusLists() {
        loggedIn();
        // Four orders at statuses 0, 2, 3 and 3 are created, and the last is then evaluated to 4.
        // They are loaded into the facade, each is moved with changeOrderStatus(id, from, to), and
        // the per-status lists are checked.
        Order[] orders = new Order[4];
        int[] statuses = {0, 2, 3, 3};
        for (int i = 0; i < 4; i++) {
            orders[i] = placeOrder(true, null, 101 + i);
            orders[i].setStatus(OrderStatus.getStatus(statuses[i]));
        }
        server.state.evaluateOrder(me(), orders[3].getId(), 4, 4); // now 4
        ModelFacade mf = ModelFacade.getFacade();
        // done collects one entry per successful callback. The first load makes 1 and each of the
        // four moves adds one, so move i waits for i + 2.
        List<Object> done = new ArrayList<>();
        Callback callback = new Callback(app) {
            @Override
            public <T> void onSuccess(T data) {
                done.add(data);
            }
        };
        mf.requestMyOrdersFromServerIgnoreCache(callback);
        waitUntil(() -> done.size() == 1);

        // moves[i] is {from, to} for orders[i]: 0→5 cancels, 2→3 confirms receipt, and 3→6 and 4→6
        // delete.
        int[][] moves = {{0, 5}, {2, 3}, {3, 6}, {4, 6}};
        for (int i = 0; i < 4; i++) {
            mf.changeOrderStatus(orders[i].getId(), moves[i][0], moves[i][1], callback);
            // i is copied into a fresh local because the lambda can capture only effectively final
            // variables.
            int n = i + 2;
            waitUntil(() -> done.size() == n);
        }
        // After the moves, nothing is unpaid or awaiting confirmation and only orders[1] awaits
        // evaluation. The full list keeps orders[0] at status 5 and orders[1], and findOrder gives
        // null for the two deleted orders.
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
        loggedIn();
        Order order = placeOrder(false, null, 101);
        ListView list = openMyOrders(1).findViewById(R.id.lv_me_order_list_order);
        // The server moves the order to status 1 after the list was loaded, so the app still shows
        // it as unpaid and offers cancel, which the server then refuses.
        order.setStatus(OrderStatus.getStatus(1)); // paid meanwhile on another device
        row(list, 0).findViewById(R.id.bt_my_order_btn1).performClick();
        confirmDialog();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("订单取消失败："));
        // The toast puts the server's reason after a fixed failure prefix. The wait checks only
        // the prefix, and the assertion checks the whole message.
        assertEquals("订单取消失败：订单状态已变为配送中，请刷新", ShadowToast.getTextOfLatestToast());
        // assertSame requires the facade's paying list to still hold the very object findOrder
        // returns, so the refused move neither replaced nor moved the order; the row still reads
        // 待付款.
        assertSame(ModelFacade.getFacade().getPayingOrderList().get(0),
                   ModelFacade.getFacade().findOrder(order.getId()));
        assertEquals("待付款", text(row(list, 0), R.id.tv_my_order_status));
    }
}
