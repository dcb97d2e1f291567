/*
 * Robolectric tests of evaluation. receivedOrder places an order of products 101 and 102 on the
 * fake server and marks it received, and openEvaluation taps the evaluate button in my orders and
 * builds the screen it starts. The tests then rate the order, evaluate an item with a gallery
 * photo and a camera photo, or seed evaluations on the server and check the buttons. The Order
 * that receivedOrder returns is the server's copy, so checks on it see what the screens submitted.
 */
package com.quaterio.shop.buyer;

import static com.quaterio.shop.buyer.OrdersJobsTest.openMyOrders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Order;
import com.quaterio.model.OrderItem;
import com.quaterio.model.OrderStatus;
import com.quaterio.shop.buyer.activity.EvaluationOrderActivity;
import com.quaterio.shop.buyer.activity.EvaluationOrderItemActivity;
import com.quaterio.shop.buyer.activity.MyOrdersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;

/** Rating an order and evaluating its items with photos (J98, J101–J104, J106), and the rules the screens use. */
public class EvaluationJobsTest extends AppTest {

    /** A received (status 3) order of 青菜 and 西红柿, as the server holds it. */
    private Order receivedOrder() {
        loggedIn();
        Order order = placeOrder(true, null, 101, 102);
        // Status 3 is received; rating the order moves it to 4.
        order.setStatus(OrderStatus.getStatus(3));
        return order;
    }

    /** Taps the evaluate button of the only order in my orders and opens the screen it starts. */
    private EvaluationOrderActivity openEvaluation(MyOrdersActivity orders) {
        // bt_my_order_btn2 is the evaluate button of row 0; the started activity is only recorded,
        // so it is built from the recorded intent.
        row(orders.findViewById(R.id.lv_me_order_list_order), 0).findViewById(R.id.bt_my_order_btn2).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        return Robolectric.buildActivity(EvaluationOrderActivity.class, intent).setup().get();
    }

    @Test
    public void ratingAnOrderStoresTheRatingAndTheOrderShowsAsEvaluated() {
        Order order = receivedOrder();
        MyOrdersActivity orders = openMyOrders(1);
        assertEquals("评价订单", text(row(orders.findViewById(R.id.lv_me_order_list_order), 0), R.id.bt_my_order_btn2));
        EvaluationOrderActivity screen = openEvaluation(orders);
        ListView items = screen.findViewById(R.id.lv_eva_order_items);
        assertEquals(2, items.getCount());
        assertEquals("评价", text(row(items, 0), R.id.btn_eva_item_eva));

        ((RatingBar) screen.findViewById(R.id.ratingBar_speed)).setRating(4);
        ((RatingBar) screen.findViewById(R.id.ratingBar_service)).setRating(5);
        screen.findViewById(R.id.btn_evaluation_shop).performClick();
        // The test polls until the server's order reports it is evaluated before it reads the
        // ratings.
        waitUntil(() -> order.hasEvaluated());

        assertEquals(4f, order.getSpeedRating(), 0);
        assertEquals(5f, order.getServiceRating(), 0);
        assertEquals(4, (int) order.getStatus().getId());
        waitUntil(() -> "已评价".equals(text(screen, R.id.tv_eva_hint)));
        // Once the order is rated, the rating block is hidden and the hint reads 已评价.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_eva_layout).getVisibility());
        // back in my orders, the order has left "to evaluate"
        ListView list = orders.findViewById(R.id.lv_me_order_list_order);
        assertEquals("已评价", text(row(list, 0), R.id.tv_my_order_status));
        // rb_me_order_evaluating filters to orders still to evaluate, and this one no longer
        // counts.
        orders.findViewById(R.id.rb_me_order_evaluating).performClick();
        assertEquals(0, rows(list));
    }

    @Test
    public void evaluatingAnItemWithGalleryAndCameraPhotosStoresItOnTheServer() throws IOException {
        Order order = receivedOrder();
        EvaluationOrderActivity screen = openEvaluation(openMyOrders(1));
        screen.findViewById(R.id.btn_evaluation_shop).performClick(); // the order is rated first
        waitUntil(() -> order.hasEvaluated());
        ListView items = screen.findViewById(R.id.lv_eva_order_items);
        // The item is read from the adapter so that its id can be matched against the server
        // afterwards.
        OrderItem item = (OrderItem) items.getAdapter().getItem(0);
        row(items, 0).findViewById(R.id.btn_eva_item_eva).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        EvaluationOrderItemActivity itemScreen =
                Robolectric.buildActivity(EvaluationOrderItemActivity.class, started.intent).setup().get();
        assertEquals(item.getName(), text(itemScreen, R.id.tv_eva_order_item_name));

        // photo 1 from the gallery
        itemScreen.findViewById(R.id.img_eva_item_img1).performClick();
        pickSheetItem("去相册选择");
        Intent gallery = shadowOf(itemScreen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A 40 by 40 picture is written to the cache dir and its file uri returned as the
        // gallery's result; filling slot 1 reveals slot 2.
        File picked = new File(itemScreen.getCacheDir(), "picked.jpg");
        writePicture(picked, 40, 40, Color.RED);
        shadowOf(itemScreen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertNotNull(((ImageView) itemScreen.findViewById(R.id.img_eva_item_img1)).getDrawable());
        assertEquals(View.VISIBLE, itemScreen.findViewById(R.id.img_eva_item_img2).getVisibility());

        // photo 2 from the camera, which writes to the uri it was given
        itemScreen.findViewById(R.id.img_eva_item_img2).performClick();
        pickSheetItem("拍照");
        Intent camera = shadowOf(itemScreen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, so the picture can only be found at the EXTRA_OUTPUT
        // uri; filling slot 2 reveals slot 3.
        writePicture(new File(output.getPath()), 40, 40, Color.GREEN);
        shadowOf(itemScreen).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, itemScreen.findViewById(R.id.img_eva_item_img3).getVisibility());

        ((RatingBar) itemScreen.findViewById(R.id.rb_eva_order_item_rating)).setRating(4);
        type(itemScreen, R.id.et_eva_order_item_comment, "很新鲜");
        itemScreen.findViewById(R.id.tv_eva_items_submit).performClick();
        // The submit is awaited through the latest alert dialog's message 提交成功！.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "提交成功！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        OrderItem onServer = order.findItem(item.getId());
        assertEquals(4f, onServer.getRating(), 0);
        assertEquals("很新鲜", server.state.itemEvaluation(item.getId()).comment());
        assertTrue(server.state.itemEvaluation(item.getId()).anonymous()); // as the toggle starts
        // Both photos reach the server together with the item's rating and comment.
        assertEquals(2, server.state.itemEvaluation(item.getId()).pictures().size());

        // Accepting the success dialog closes the item screen, and playBack returns its result, so
        // the row switches to 已评价 and the cached order's item can no longer be evaluated.
        confirmDialog();
        assertTrue(itemScreen.isFinishing());
        playBack(screen, started, itemScreen);
        assertEquals("已评价", text(row(items, 0), R.id.btn_eva_item_eva));
        assertFalse(ModelFacade.getFacade().findOrder(order.getId()).findItem(item.getId()).canEvaluate());
    }

    @Test
    public void screensFollowWhatIsEvaluated() {
        // rated, one of two items evaluated: "add evaluation" stays, the rating is hidden
        Order order = receivedOrder();
        // The order is rated and only the first of its two items is evaluated directly on the
        // server, so my orders offers 追加评价.
        server.state.evaluateOrder(me(), order.getId(), 5, 5);
        OrderItem[] items = order.getItems().toArray(new OrderItem[0]);
        server.state.evaluateItem(me(), order.getId(), items[0].getId(), 5, "好", false, java.util.List.of());
        MyOrdersActivity orders = openMyOrders(1);
        assertEquals("追加评价", text(row(orders.findViewById(R.id.lv_me_order_list_order), 0), R.id.bt_my_order_btn2));
        EvaluationOrderActivity screen = openEvaluation(orders);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_eva_layout).getVisibility());
        ListView list = screen.findViewById(R.id.lv_eva_order_items);
        View recycled = null; // one row view, reused from item to item as a scrolled list does
        // Rendering rows 0, 1 and 0 through one convertView checks that the reused view resets
        // both the button text and its click listener when the item changes, in each direction.
        for (int i : new int[] {0, 1, 0}) {
            boolean rated = ((OrderItem) list.getAdapter().getItem(i)).getId().equals(items[0].getId());
            recycled = list.getAdapter().getView(i, recycled, list);
            View button = recycled.findViewById(R.id.btn_eva_item_eva);
            assertEquals(rated ? "已评价" : "评价", ((TextView) button).getText().toString());
            assertEquals(!rated, button.hasOnClickListeners());
        }

        // every item evaluated: nothing left to add
        server.state.evaluateItem(me(), order.getId(), items[1].getId(), 5, "好", false, java.util.List.of());
        // Dropping the MY_ORDER cache entry makes my orders fetch again and pick up the second
        // evaluation.
        ModelFacade.getFacade().getCacheManager().removeItem("MY_ORDER");
        ListView again = openMyOrders(1).findViewById(R.id.lv_me_order_list_order);
        // With every item evaluated, the second button is hidden and the first offers to delete
        // the order.
        waitUntil(() -> row(again, 0).findViewById(R.id.bt_my_order_btn2).getVisibility() == View.GONE);
        assertEquals("删除订单", text(row(again, 0), R.id.bt_my_order_btn1));
    }
}
