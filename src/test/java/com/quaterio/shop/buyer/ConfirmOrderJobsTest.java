/*
 * Robolectric tests of order confirmation. withAddress gives the logged-in user a default address,
 * CartJobsTest.put fills the cart, and confirm builds ConfirmOrderActivity once its total charge
 * is shown. The helpers row, chooseTime and submit drive the address, payment and per-shop rows
 * and the submit dialog. Each test then checks the orders the fake server stores, the screen
 * started next, or the message ModelFacade.createOrderRequest returns. The cart and the facade are
 * shared state: tests read them through cart() and ModelFacade.getFacade() while the activity
 * changes them.
 */
package com.quaterio.shop.buyer;

import static com.quaterio.shop.buyer.CartJobsTest.cart;
import static com.quaterio.shop.buyer.CartJobsTest.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Addressee;
import com.quaterio.model.Order;
import com.quaterio.model.Shop;
import com.quaterio.model.ShopDelivery;
import com.quaterio.model.User;
import com.quaterio.request.OrderRequest;
import com.quaterio.response.model.TimeSection;
import com.quaterio.shop.buyer.activity.BuyerMessageActivity;
import com.quaterio.shop.buyer.activity.ConfirmOrderActivity;
import com.quaterio.shop.buyer.activity.MainActivity;
import com.quaterio.shop.buyer.activity.MyAddressActivity;
import com.quaterio.shop.buyer.activity.OrderPayActivity;
import com.quaterio.shop.buyer.activity.OrderSubmitResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Order confirmation (J50–J57) and the order request's rules. */
public class ConfirmOrderJobsTest extends AppTest {

    /** Logs in and gives the user a default address in community 1, as MyAddressActivity does. */
    static User withAddress(AppTest test) {
        User me = test.loggedIn();
        Addressee a = test.server.state.saveAddressee(me, null, "张三", "13812345678", true, 1L, "1号楼101");
        ModelFacade.getFacade().setMyCommunity(a.getCommunity());
        ModelFacade.getFacade().setDefaultAddressee(a);
        return me;
    }

    /** ConfirmOrderActivity, once the delivery types and charges have come from the server. */
    static ConfirmOrderActivity confirm() {
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        waitUntil(() -> text(confirm, R.id.tv_confirm_order_total_charge).startsWith("￥ "));
        return confirm;
    }

    /** Row 0 (address), row 1 (payment) or the row of the shop with that name. */
    static View row(Activity confirm, Object which) {
        ListView list = laidOut(confirm, R.id.lv_confirm_order_distribution);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Since && binds tighter than ||, a row matches when its index equals which, or when
            // it lies past the address and payment rows and shows which as its shop name. An
            // Integer never equals a String, so a name is never matched by index and an index
            // never by name.
            if (which.equals(i) || i > 1 && which.equals(text(row, R.id.btn_distribution_type_adapter_shop_name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + which);
    }

    /** Picks the first time section SelectTimeDialog offers for the shop's row. */
    static void chooseTime(Activity confirm, String shop) {
        row(confirm, shop).findViewById(R.id.btn_distribution_type_adapter_delivery_time_layout).performClick();
        // btn_pos is the positive button of the dialog that the time layout opened; pressing it
        // without moving the picker takes the first time section offered.
        ShadowDialog.getLatestDialog().findViewById(com.example.mydialog.R.id.btn_pos).performClick();
    }

    /** Submits and confirms the payment dialog; returns the screen started next. */
    static Intent submit(Activity confirm) {
        confirm.findViewById(R.id.btn_confirm_order_submit_orders).performClick();
        // confirmDialog accepts the payment dialog, and the activity finishing marks the end of
        // the submit before the started intent is read.
        confirmDialog();
        waitUntil(confirm::isFinishing);
        return shadowOf(confirm).getNextStartedActivity();
    }

    @Test
    public void payOnDeliveryCreatesTheOrdersShown() {
        User me = withAddress(this);
        put(1, 101, 2);
        put(2, 202, 4);
        ConfirmOrderActivity confirm = confirm();
        assertTrue(text(row(confirm, 0), R.id.tv_confirm_order_harvest_address).contains("1号楼101"));
        View shop1 = row(confirm, "张记蔬菜");
        assertEquals("普通配送", text(shop1, R.id.tv_distribution_type_delivery_type));
        // Shop 1 is charged ￥5.00 for ordinary delivery on top of ￥6.00 of goods, giving ￥11.00;
        // 鲜果园 adds no charge to its ￥24.00, so the screen total is 11 + 24 = ￥35.00.
        assertEquals("￥5.00", text(shop1, R.id.tv_distribution_shop_delivery_charge));
        assertEquals("￥11.00", text(shop1, R.id.tv_distribution_shop_total_charge));
        assertEquals("￥0.00", text(row(confirm, "鲜果园"), R.id.tv_distribution_shop_delivery_charge));
        assertEquals("￥24.00", text(row(confirm, "鲜果园"), R.id.tv_distribution_shop_total_charge));
        assertEquals("￥ 35.00", text(confirm, R.id.tv_confirm_order_total_charge));

        row(confirm, 1).findViewById(R.id.layout_payOnDelivery).performClick();
        assertTrue(cart().isPayOnDelivery());
        chooseTime(confirm, "张记蔬菜");
        assertNotEquals("请选择", text(row(confirm, "张记蔬菜"), R.id.tv_distribution_type_delivery_time));
        chooseTime(confirm, "鲜果园");
        Intent next = submit(confirm);

        // With pay on delivery the next screen is the submit result, not the payment screen that
        // the online-payment test reaches.
        assertEquals(OrderSubmitResultActivity.class.getName(), next.getComponent().getClassName());
        List<Order> orders = server.state.orders(me);
        // There is one order per shop. Totals are stored in hundredths, so 1100 and 2400 match
        // ￥11.00 and ￥24.00 and add to 3500, and status 1 is what pay on delivery gives.
        assertEquals(2, orders.size());
        long total = 0;
        for (Order o : orders) {
            assertEquals(1, (int) o.getStatus().getId());
            assertEquals(o.getVender().getId() == 1 ? 1100 : 2400, (long) o.getTotalCharge());
            total += o.getTotalCharge();
        }
        assertEquals(3500, total);
        assertTrue(cart().isEmpty());

        // made again, as on rotation, it still shows the new orders
        OrderSubmitResultActivity result = Robolectric.buildActivity(OrderSubmitResultActivity.class, next).setup().recreate().get();
        assertEquals("下单成功", text(result, R.id.orderSubmitReviewTitle));
        // Each id is printed zero-padded to ten digits and followed by a space, so trimming and
        // splitting on spaces gives one entry per order, here 2.
        assertEquals(2, text(result, R.id.orderNumber).trim().split(" ").length);
        assertTrue(text(result, R.id.orderNumber).contains(String.format("%010d ", orders.get(0).getId())));
        // 6 is the quantities 2 and 4 passed to put added together, and 35.00 is the 3500
        // hundredths.
        assertEquals("6", text(result, R.id.orderItemNum));
        assertEquals("35.00", text(result, R.id.orderTotalMoney));
        assertEquals("货到付款 ", text(result, R.id.paymentType));
        result.findViewById(R.id.btn_go_on_shopping).performClick();
        Intent home = next(result, MainActivity.class);
        // Continuing shopping asks MainActivity for its home tab through the TARGET_TAB extra and
        // closes the result screen.
        assertEquals("home", home.getStringExtra(MainActivity.TARGET_TAB));
        assertTrue(result.isFinishing());
    }

    @Test
    public void deliveryTypeNoteAndOnlinePayment() {
        User me = withAddress(this);
        for (ShopDelivery d : server.state.seed.shop(1L).getDeliverys()) {
            d.setId(d.getId() + 1010); // ids beyond the Long cache, as a real server's
        }
        put(1, 101, 2);
        ConfirmOrderActivity confirm = confirm();
        chooseTime(confirm, "张记蔬菜");
        String time = text(row(confirm, "张记蔬菜"), R.id.tv_distribution_type_delivery_time);
        row(confirm, "张记蔬菜").findViewById(R.id.btn_distribution_type_adapter_delivery_layout).performClick();
        pickSheetItem("普通配送"); // the same delivery again keeps the time
        assertEquals(time, text(row(confirm, "张记蔬菜"), R.id.tv_distribution_type_delivery_time));
        row(confirm, "张记蔬菜").findViewById(R.id.btn_distribution_type_adapter_delivery_layout).performClick();
        // The sheet holds one entry per delivery of shop 1; entry 1 is the urgent one.
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(com.example.mydialog.R.id.lLayout_content);
        assertEquals(2, sheet.getChildCount());
        assertEquals("加急配送", ((TextView) sheet.getChildAt(1)).getText().toString());
        sheet.getChildAt(1).performClick();
        View shop1 = row(confirm, "张记蔬菜");
        assertEquals("加急配送", text(shop1, R.id.tv_distribution_type_delivery_type));
        // Switching to the urgent delivery replaces the chosen time with a fixed text. Its ￥8.00
        // on top of the same ￥6.00 of goods gives ￥14.00, which is the whole order since only shop
        // 1 was bought from.
        assertEquals("下单后30分钟内送达", text(shop1, R.id.tv_distribution_type_delivery_time));
        assertEquals("￥8.00", text(shop1, R.id.tv_distribution_shop_delivery_charge).trim());
        assertEquals("￥14.00", text(shop1, R.id.tv_distribution_shop_total_charge));
        assertEquals("￥ 14.00", text(confirm, R.id.tv_confirm_order_total_charge));

        shop1.findViewById(R.id.tv_distribution_buyer_message).performClick();
        // The note screen is started for a result; after playBack hands that result back, the
        // shop's row shows the note.
        ShadowActivity.IntentForResult started = shadowOf(confirm).getNextStartedActivityForResult();
        BuyerMessageActivity note = Robolectric.buildActivity(BuyerMessageActivity.class, started.intent).setup().get();
        type(note, R.id.et_buyer_message, "不要辣");
        note.findViewById(R.id.btn_save).performClick();
        playBack(confirm, started, note);
        assertEquals("不要辣", text(row(confirm, "张记蔬菜"), R.id.tv_distribution_buyer_message));

        Intent next = submit(confirm);
        assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
        Order order = server.state.orders(me).get(0);
        // The status is 0 here, against 1 for pay on delivery; the next screen is the payment one,
        // with both amounts at 1400 hundredths.
        assertEquals(0, (int) order.getStatus().getId());
        assertEquals(1400, (long) order.getTotalCharge());
        // 1022 is the urgent delivery's seeded id shifted by the 1010 added above, so the order
        // carries the shifted id.
        assertEquals(1022, (long) order.getShopDelivery().getId());
        assertEquals("不要辣", order.getBuyerMessage());
        assertEquals(1400, next.getLongExtra(OrderPayActivity.PAY_AMOUNT, 0));
        assertEquals(1400, next.getLongExtra(OrderPayActivity.TOTAL_AMOUNT, 0));
    }

    @Test
    public void changeAddress() {
        User me = withAddress(this);
        put(1, 101, 2);
        server.state.saveAddressee(me, null, "李四", "13900000000", false, 1L, "2号楼202");
        ConfirmOrderActivity confirm = confirm();
        row(confirm, 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(MyAddressActivity.class.getName(), started.intent.getComponent().getClassName());
        MyAddressActivity addresses = Robolectric.buildActivity(MyAddressActivity.class, started.intent).setup().get();
        ListView list = addresses.findViewById(R.id.myAddressListView);
        waitUntil(() -> list.getCount() == 2);
        // The list order follows the facade's address list, so the row of 李四 is looked up rather
        // than assumed.
        int li = "李四".equals(ModelFacade.getFacade().getAddresseeList().get(0).getReceiverName()) ? 0 : 1;
        list.performItemClick(null, li, li);
        playBack(confirm, started, addresses);
        // After returning from the address screen, row 0 shows the picked receiver in place of the
        // default one.
        assertEquals("李四", text(row(confirm, 0), R.id.tv_confirm_order_harvest_address_person_name));
    }

    /** createOrderRequest: a delivery and, unless the delivery is type 2, a time for each shop bought from. */
    @Test
    public void orderRequestNeedsDeliveryAndTimePerShop() {
        withAddress(this);
        put(1, 101, 2);
        put(3, 301, 1);
        // The shop 2 item is unchecked, so only shops 1 and 3 need a delivery and a time, and the
        // request holds 2 orders.
        put(2, 202, 1).setChecked(false);
        confirm();
        Shop shop1 = new Shop(1L);
        Shop shop3 = new Shop(3L);
        // shop 3's pork takes 15 minutes to stock up: no type 2 delivery
        assertEquals(1, cart().getShopDeliveryList(shop3).size());
        assertEquals(2, cart().getShopDeliveryList(shop1).size());

        ModelFacade facade = ModelFacade.getFacade();
        // With no time section chosen yet, the message names the shop and ends with the
        // missing-time text.
        String msg = facade.createOrderRequest(new OrderRequest());
        assertTrue(msg, msg.endsWith("-没有选择配送时间！"));
        // Once both shops have a time section, createOrderRequest returns null, meaning no error,
        // and fills the request with one order per shop.
        cart().setShopDeliveryTimeSection(shop1, new TimeSection(0, 3600000));
        cart().setShopDeliveryTimeSection(shop3, new TimeSection(0, 3600000));
        OrderRequest request = new OrderRequest();
        assertNull(facade.createOrderRequest(request));
        assertEquals(2, request.getOrderList().size());

        // Clearing shop 1's time is accepted once its delivery is type 2, which needs no time.
        cart().setShopDeliveryTimeSection(shop1, null);
        for (ShopDelivery d : cart().getShopDeliveryList(shop1)) {
            if (d.getType().getId() == 2) {
                cart().setDeliveryType(shop1, d);
            }
        }
        assertNull(facade.createOrderRequest(new OrderRequest()));

        cart().setDeliveryType(shop3, null);
        // Without a delivery the message names 老王肉铺, shop 3, and the cart is still not empty
        // afterwards.
        assertEquals("老王肉铺-没有选择配送方式！", facade.createOrderRequest(new OrderRequest()));
        assertFalse(cart().isEmpty());
    }
}
