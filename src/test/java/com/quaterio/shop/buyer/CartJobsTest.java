/*
 * Drives the cart tab of MainActivity and the facade's ShoppingCart: ticking rows and the shown
 * total, editing quantities, selecting and deleting, going home, checking out, and the charge
 * rules. Items are put into the cart from product lists fetched from the stub server, so each test
 * sees the server's prices. As the totals show, shop 1's products 101 and 102 cost 3.00 and 5.00.
 * The tab is opened after the cart is filled, and its rows are laid out so that clicks reach real
 * child views. Checkout is followed through login and address picking by playing each started
 * screen's result back to MainActivity.
 */
package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.client.model.ShoppingCart;
import com.quaterio.client.model.ShoppingItem;
import com.quaterio.model.Shop;
import com.quaterio.model.ShopProduct;
import com.quaterio.model.User;
import com.quaterio.shop.buyer.activity.ConfirmOrderActivity;
import com.quaterio.shop.buyer.activity.LoginActivity;
import com.quaterio.shop.buyer.activity.MainActivity;
import com.quaterio.shop.buyer.activity.MyAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The cart tab (J41–J49) and the cart's rules. */
public class CartJobsTest extends AppTest {

    /**
     * The facade's cart; the helpers and the screens read and change this same object.
     */
    static ShoppingCart cart() {
        return ModelFacade.getFacade().getShoppingCart();
    }

    /** Puts num of the product into the cart, as the app fetched it from the server. */
    static ShoppingItem put(long shopId, long productId, int num) {
        // Fetches the shop's products through the facade and waits for the reply, so the item
        // carries the product as the app received it; an id not in the list fails the test.
        List<ShopProduct> products =
                resultOf(callback -> ModelFacade.getFacade().getShopProducts(shopId, true, callback));
        for (ShopProduct p : products) {
            if (p.getId() == productId) {
                ShoppingItem item = new ShoppingItem(p, num);
                cart().addItem(item);
                return item;
            }
        }
        throw new AssertionError("no product " + productId);
    }

    /** MainActivity showing the cart tab. */
    static MainActivity cartTab() {
        // Clicking the tab builds the cart view on the main looper, so the helper waits for the
        // list to exist before returning.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_cart).performClick();
        waitUntil(() -> main.findViewById(R.id.cart_lvProducts) != null);
        return main;
    }

    /** The cart tab with two 青菜 and one 西红柿 of shop 1. */
    static MainActivity cartOfTwoItems() {
        put(1, 101, 2);
        put(1, 102, 1);
        return cartTab();
    }

    /**
     * Unlike AppTest.row, which asks the adapter for a fresh view, this lays the list out and
     * returns its attached child, so clicks act on the views the list shows.
     */
    static View row(Activity main, int position) {
        return laidOut(main, R.id.cart_lvProducts).getChildAt(position);
    }

    @Test
    public void cartShowsTickedItemsAndTotal() {
        MainActivity main = cartOfTwoItems();
        assertEquals(2, ((ListView) main.findViewById(R.id.cart_lvProducts)).getCount());
        // Both items start ticked: 2 × 3.00 + 1 × 5.00 = 11.00.
        assertEquals("￥11.00", text(main, R.id.cart_txttotalAmt));
        assertTrue(text(row(main, 0), R.id.cart_txtproName).startsWith("青菜"));

        // Clicking a row toggles its tick. Unticking 西红柿 leaves 2 × 3.00 = 6.00, and ticking it
        // again restores 11.00.
        row(main, 1).performClick();
        assertFalse(cart().getItem(1).isChecked());
        assertEquals("￥6.00", text(main, R.id.cart_txttotalAmt));
        row(main, 1).performClick();
        assertEquals("￥11.00", text(main, R.id.cart_txttotalAmt));
    }

    @Test
    public void editQuantities() {
        MainActivity main = cartOfTwoItems();
        // The header's right button switches to edit mode: it swaps the total bar for the edit bar
        // and relabels itself 完成.
        main.findViewById(R.id.right_rel).performClick();
        assertEquals("完成", text(main, R.id.right_textview));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cartEditBottomBar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cartTotalBar).getVisibility());

        row(main, 0).findViewById(R.id.addIcon).performClick();
        assertEquals(3, (int) cart().getItem(0).getNum());
        EditText qty = row(main, 0).findViewById(R.id.cart_qty_edit);
        assertEquals("3", qty.getText().toString());
        // Typing into the quantity field sets the item's num directly; the field is focused first,
        // as in a user's edit.
        qty.requestFocus();
        qty.setText("5");
        assertEquals(5, (int) cart().getItem(0).getNum());

        // Reducing an item whose quantity is 1 asks to delete it instead, and confirming removes
        // it from the cart.
        row(main, 1).findViewById(R.id.reduceIcon).performClick();
        assertEquals("你想删除这个物品吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirmDialog();
        assertEquals(1, cart().size());

        // Leaving edit mode brings the total back: 5 青菜 remain, and 5 × 3.00 = 15.00.
        main.findViewById(R.id.right_rel).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.cartTotalBar).getVisibility());
        assertEquals("￥15.00", text(main, R.id.cart_txttotalAmt));
    }

    @Test
    public void selectAllAndDeleteTicked() {
        MainActivity main = cartOfTwoItems();
        main.findViewById(R.id.right_rel).performClick();
        // Both items start ticked, so the select-all text unticks every item, and the image then
        // ticks them all again.
        main.findViewById(R.id.cartAllCheckText).performClick();
        assertTrue(cart().buyNothing());
        main.findViewById(R.id.cartAllCheckImg).performClick();
        assertTrue(cart().getItem(0).isChecked() && cart().getItem(1).isChecked());

        // Unticking row 0 (青菜) leaves 西红柿 as the only ticked item, so delete removes it and 青菜
        // stays.
        row(main, 0).performClick();
        main.findViewById(R.id.cartDelBtn).performClick();
        assertEquals(1, cart().size());
        assertEquals("青菜", cart().getItem(0).getShopProduct().getProduct().getName());
        assertEquals(1, ((ListView) main.findViewById(R.id.cart_lvProducts)).getCount());
    }

    @Test
    public void strollGoesHome() {
        MainActivity main = cartTab();
        main.findViewById(R.id.cart_btnstroll).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.tab_home)).isChecked());
    }

    @Test
    public void checkOutLogsInAndAsksForAddress() {
        put(1, 101, 2);
        // With everything unticked, checking out shows a prompt and starts no screen.
        cart().toggleAllItemChecked(false);
        MainActivity main = cartTab();
        main.findViewById(R.id.cart_btnAmt).performClick();
        assertEquals("请先勾选要购买的商品哦", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once an item is ticked and no one is logged in, checkout starts LoginActivity for a
        // result; the user is registered only at this point, just before logging in.
        row(main, 0).performClick();
        main.findViewById(R.id.cart_btnAmt).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        User me = registered();
        playBack(main, login, logIn(login.intent, PHONE, PASSWORD));

        // After login the cart starts MyAddressActivity for a result. The address is stored in the
        // community the app found, so it can be picked.
        ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyAddressActivity.class.getName(), choose.intent.getComponent().getClassName());
        waitUntil(() -> ModelFacade.getFacade().getMyCommunity() != null);
        server.state.saveAddressee(me, null, "张三", "13812345678", false,
                ModelFacade.getFacade().getMyCommunity().getId(), "1号楼101");
        MyAddressActivity addresses = Robolectric.buildActivity(MyAddressActivity.class, choose.intent).setup().get();
        assertEquals("请选择收货地址", text(addresses, R.id.middle_textview));
        ListView list = addresses.findViewById(R.id.myAddressListView);
        waitUntil(() -> list.getCount() == 1);
        // Picking row 0 sets the default addressee and a result; playing that result back lets the
        // cart open ConfirmOrderActivity.
        list.performItemClick(null, 0, 0);
        playBack(main, choose, addresses);

        next(main, ConfirmOrderActivity.class);
        assertEquals("张三", ModelFacade.getFacade().getDefaultAddressee().getReceiverName());
    }

    /** Charges count ticked items only; a shop's fee applies below its delivery's minimum amount and when something is bought. */
    @Test
    public void chargesAndDeliveryFeeThreshold() {
        // Charges are in hundredths, so ten 青菜 at 3.00 make 3000. The unticked 西红柿 and shop 2's
        // unticked product add nothing, and shop 2 gets no fee.
        ShoppingItem greens = put(1, 101, 10);
        ShoppingItem tomatoes = put(1, 102, 1);
        put(2, 201, 1).setChecked(false);
        tomatoes.setChecked(false);
        cart().defaultInilize();
        // Delivery types are fetched from the server, waiting for the reply, before the default
        // delivery type is applied; the fee rule depends on the delivery.
        resultOf(callback -> cart().requestShopDeliveryTypeListFromServer(callback));
        cart().defaultShopDeliveryType();
        // Shops built from only an id serve as keys for the per-shop charge lookups.
        Shop shop1 = new Shop(1L);
        Shop shop2 = new Shop(2L);

        cart().calculateCharge();
        assertEquals(3000, cart().getTotalCharge());
        assertEquals(0, (long) cart().getShopDeliveryCharge(shop1));
        assertEquals(0, (long) cart().getShopDeliveryCharge(shop2));
        // At 3000 shop 1 pays no fee. Nine 青菜 make 2700, which is below the minimum, so the 500
        // fee is added: 2700 + 500 = 3200. The minimum therefore lies above 2700 and at most 3000.
        greens.decrease();
        cart().calculateCharge();
        assertEquals(500, (long) cart().getShopDeliveryCharge(shop1));
        assertEquals(3200, cart().getTotalCharge());
        assertEquals(3200, (long) cart().getShopTotalCharge(shop1));
        // getTotalMoney shows the goods alone without the delivery fee: 2700 becomes ￥27.00.
        assertEquals("￥27.00", cart().getTotalMoney());
    }
}
