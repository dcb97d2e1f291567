/*
 * Checks how the app reacts to push broadcasts. It covers the alias set for a logged-in buyer and
 * an order-status message that moves an order between the facade's lists and posts a notification.
 * It also covers a plain notice, a product status change that redraws a shop's list, and
 * broadcasts that are only logged or that open a notification. push addresses each broadcast to
 * the app's own package and idles the main looper, so the receiver has run before the test checks
 * anything. Notifications are read from the notification manager under id 1, and target gives the
 * activity a notification would open.
 */
package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.telderex.android.appfuse.common.Callback;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Order;
import com.quaterio.model.OrderStatus;
import com.quaterio.model.User;
import com.quaterio.request.OrderRequest;
import com.quaterio.response.model.TimeSection;
import com.quaterio.shop.buyer.activity.LoginActivity;
import com.quaterio.shop.buyer.activity.MainActivity;
import com.quaterio.shop.buyer.activity.MyOrdersActivity;
import com.quaterio.shop.buyer.activity.ShopProductsListActivity;
import com.quaterio.shop.push.PushManagent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** J05–J10: the push alias and the push messages MyPushReceiver handles. */
public class PushJobsTest extends AppTest {

    /** A push broadcast as the push service sends it to the app's receiver. */
    private void push(Intent intent) {
        // Setting the category and package to the app's package aims the broadcast at the app's
        // receiver. Idling the main looper delivers it before the call returns.
        app.sendBroadcast(intent.addCategory(app.getPackageName()).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pushMessage(String json) {
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json));
    }

    private Notification shownNotification() {
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Each test expects the message's notification under id 1.
        return manager.getNotification(1);
    }

    private static String target(Notification notification) {
        // The saved intent behind the content intent names the activity the notification opens.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void aLoggedInUserGetsTheAliasBuyerId() throws Exception {
        // the push manager is a process-wide singleton: start from a fresh one as a new process does
        java.lang.reflect.Field single = PushManagent.class.getDeclaredField("mPushManagent");
        // Clearing the static field makes PushManagent build a new instance, so the alias is set
        // for this user and not carried over from an earlier test.
        single.setAccessible(true);
        single.set(null, null);
        User me = loggedIn();

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The alias must be buyer_ followed by the user's id, with no tags. The result must then
        // appear as the success line logged at info level under PushManagent.
        boolean aliasSent = ShadowLog.getLogsForTag("JPush").stream()
                .anyMatch(l -> l.msg.equals("setAliasAndTags alias=buyer_" + me.getId() + " tags=null"));
        assertTrue(aliasSent);
        assertTrue(ShadowLog.getLogsForTag("PushManagent").stream()
                .anyMatch(l -> l.type == Log.INFO && l.msg.equals("Set tag and alias success")));
    }

    @Test
    public void anOrderStatusPushMovesTheOrderAndShowsANotificationThatOpensMyOrders() {
        Long orderId = deliveringOrderFromServer();
        ModelFacade facade = ModelFacade.getFacade();

        // the seller marks it delivered; the server tells the buyer
        server.state.order(me(), orderId).setStatus(OrderStatus.getStatus(2));
        // The server's order is moved to status 2 first, so the server agrees with the message.
        // The message gives noticeType 2, the order id and the move from status 1 to 2.
        pushMessage("{\"noticeType\":2,\"msg\":\"订单已送达，请确认收货\",\"orderId\":"
                + orderId + ",\"oldStatus\":1,\"newStatus\":2}");

        // The order leaves the delivering list and heads the confirming list, with the status name
        // 待确认.
        assertTrue(facade.getDeliveryingOrderList().isEmpty());
        Order moved = facade.getConfirmingOrderList().get(0);
        assertEquals(orderId, moved.getId());
        assertEquals("待确认", moved.getStatus().getName());
        Notification notification = shownNotification();
        assertEquals("订单已送达，请确认收货", shadowOf(notification).getContentText().toString());
        assertEquals(MyOrdersActivity.class.getName(), target(notification));
    }

    @Test
    public void aNoticeWhenLoggedOutLeadsToLoginAndOpeningAPushNotificationShowsMyOrders() {
        // noticeType 3 carries only a message. With no login, its notification leads to
        // LoginActivity.
        pushMessage("{\"noticeType\":3,\"msg\":\"春节期间暂停配送\"}");
        Notification notification = shownNotification();
        assertEquals("春节期间暂停配送", shadowOf(notification).getContentText().toString());
        assertEquals(LoginActivity.class.getName(), target(notification));

        // broadcasts that are only logged start nothing
        push(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        // Neither the connection-change broadcast nor the notification-received broadcast may
        // start an activity.
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Opening a notification starts MyOrdersActivity from the application, which is why
        // FLAG_ACTIVITY_NEW_TASK must be set.
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyOrdersActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aProductStatusPushRedrawsTheShopsProductList() {
        ShopProductsListActivity shop = Robolectric.buildActivity(ShopProductsListActivity.class,
                new Intent(app, ShopProductsListActivity.class).putExtra("shopId", 1L)).setup().get();
        ListView products = shop.findViewById(R.id.lv_shop_goods_list);
        // The product list fills after the screen is shown, so the test waits for a row before
        // reading product 101's status in row 0.
        waitUntil(() -> products.getChildCount() > 0);
        TextView firstStatus = products.getChildAt(0).findViewById(R.id.productStatusLabel);
        assertEquals("有货", firstStatus.getText().toString());

        // noticeType 4 names shop product 101 and its new status, and row 0 must show the new name
        // once it is redrawn.
        pushMessage(
             "{\"noticeType\":4,\"shopProductId\":101,\"newStatus\":{\"id\":2,\"name\":\"售空\"}}");
        waitUntil(() -> "售空".equals(((TextView) products.getChildAt(0).findViewById(R.id.productStatusLabel))
                .getText().toString()));
    }

    /**
     * Logged in, with an order for two 青菜 from shop 1, paid on delivery, that was put straight on the server as the
     * app's order request does and that the app then fetched among my orders; returns the order's id.
     */
    Long deliveringOrderFromServer() {
        loggedIn();
        // The addressee is saved on the server as the default, and its id goes into the request.
        Long addresseeId = server.state.saveAddressee(me(), null, "张三", "13922220002", true, 1L, "1号楼101").getId();
        OrderRequest request = new OrderRequest();
        OrderRequest.PreOrder pre = request.new PreOrder();
        pre.setShopId(1);
        pre.setShopDeliveryId(11);
        pre.setPayOnDelivery(true);
        // The delivery window runs from now to one hour later, 3600000 ms on.
        pre.setDeliveryTimeSection(new TimeSection(System.currentTimeMillis(), System.currentTimeMillis() + 3600000));
        OrderRequest.PreOrderItem item = request.new PreOrderItem();
        item.setShopProductId(101L);
        // Version 1 of product 101, two of them, is the order's only item.
        item.setVersion(1L);
        item.setNum(2);
        pre.addPreOrderItem(item);
        request.addPreOrder(pre);
        request.setAddresseeId(addresseeId);
        // The request holds one PreOrder, so the first created order is this one.
        Long orderId = server.state.createOrders(me(), request).get(0).getId();
        // Being paid on delivery, the new order is expected in the delivering list once the facade
        // loads my orders, and the wait ends when that list holds exactly one order.
        ModelFacade.getFacade().requestMyOrdersFromServer(new Callback(app));
        waitUntil(() -> ModelFacade.getFacade().getDeliveryingOrderList().size() == 1);
        return orderId;
    }
}
