/*
 * Tests a shop's product screen. vegetableShop reaches it from the vegetable category's shop list.
 * open builds ShopProductsListActivity from any intent and waits for product rows, and products
 * and row return the laid-out list and a view in one row. The tests check the shop's name,
 * bulletin and rows, opening by shop id alone, adding to the cart with the badge and ModelFacade's
 * cart in step, the refusals for a sold-out product and a closed shop, and favouriting a product
 * and then the shop, where the product heart first goes through login.
 */
package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.ShopProduct;
import com.quaterio.model.User;
import com.quaterio.shop.buyer.activity.ShopListActivity;
import com.quaterio.shop.buyer.activity.ShopProductsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A shop's products: add to the cart, favourite a product and the shop (J110, J111, J113). */
public class ShopProductsJobsTest extends AppTest {

    /** The products of the vegetable shop, opened from its category's shop list. */
    static ShopProductsListActivity vegetableShop() {
        ShopListActivity shops = ShopListJobsTest.shopList(1);
        ListView list = shops.findViewById(R.id.lv_shop_list_tab1);
        // Position 1 skips the shop list's header, so this opens the first vegetable shop, 张记蔬菜.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        return open(next(shops, ShopProductsListActivity.class));
    }

    /**
     * Any route in ends here, whether the intent comes from a shop list or carries only shopId.
     */
    static ShopProductsListActivity open(Intent intent) {
        ShopProductsListActivity shop = Robolectric.buildActivity(ShopProductsListActivity.class, intent).setup().get();
        waitUntil(() -> products(shop).getCount() > 0);
        return shop;
    }

    static ListView products(Activity shop) {
        return laidOut(shop, R.id.lv_shop_goods_list);
    }

    static View row(Activity shop, int position, int viewId) {
        // getChildAt indexes the row views currently laid out and returns null past the last one,
        // so position must be a row on screen.
        return products(shop).getChildAt(position).findViewById(viewId);
    }

    @Test
    public void showsTheShopsProducts() {
        ShopProductsListActivity shop = vegetableShop();
        assertEquals("张记蔬菜", text(shop, R.id.middle_textview));
        assertEquals("特价，本周青菜每斤只要3元", text(shop, R.id.shopBulletin));
        ListView list = products(shop);
        // Six products; item 4 is the sold-out one that soldOutOrClosedIsNotAdded taps.
        assertEquals(6, list.getCount());
        assertEquals("韭菜", ((ShopProduct) list.getItemAtPosition(4)).getProduct().getName());
        assertEquals("青菜", ((TextView) row(shop, 0, R.id.product_name)).getText().toString());
        assertEquals("售空", ((TextView) row(shop, 4, R.id.productStatusLabel)).getText().toString());

        // from an ad, with the shop's id only
        ShopProductsListActivity fromAd = open(new Intent().putExtra("shopId", 3L));
        assertEquals("老王肉铺", text(fromAd, R.id.middle_textview));
        assertEquals("猪肉", ((ShopProduct) products(fromAd).getItemAtPosition(0)).getProduct().getName());
    }

    @Test
    public void addToCartCountsOnTheBadge() {
        ShopProductsListActivity shop = vegetableShop();
        // One each of two products makes the badge read 2 and the cart total 2.
        row(shop, 0, R.id.addCartIcon).performClick();
        row(shop, 1, R.id.addCartIcon).performClick();
        assertEquals("2", text(shop, R.id.cart_num_txt));
        assertEquals(2, ModelFacade.getFacade().getShoppingCart().totalCount());
    }

    @Test
    public void soldOutOrClosedIsNotAdded() {
        ShopProductsListActivity shop = vegetableShop();
        row(shop, 4, R.id.addCartIcon).performClick();
        assertEquals("暂时缺货", ShadowToast.getTextOfLatestToast());

        // The seed is changed before open, so the screen loaded afterwards sees shop 3 closed; the
        // add is refused, and neither the badge nor the cart moves.
        server.state.seed.shop(3L).setOperating(false);
        ShopProductsListActivity closed = open(new Intent().putExtra("shopId", 3L));
        row(closed, 0, R.id.addCartIcon).performClick();
        assertEquals("本店已经休息了~", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(closed, R.id.cart_num_txt));
        assertEquals(0, ModelFacade.getFacade().getShoppingCart().totalCount());
    }

    @Test
    public void favouriteAProductAfterLoginAndTheShop() {
        User me = registered();
        ShopProductsListActivity shop = vegetableShop();
        ImageView heart = (ImageView) row(shop, 0, R.id.favoriteProductImg);
        // Logged out, the heart starts login for a result; once that result is played back the
        // favourite is completed, so the wait is for the drawable to turn favorite_on.
        heart.performClick();
        ShadowActivity.IntentForResult login = shadowOf(shop).getNextStartedActivityForResult();
        playBack(shop, login, logIn(login.intent, PHONE, PASSWORD));
        waitUntil(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.favorite_on);
        // The favourite shows up on the same User object that registered() returned, as product
        // 101.
        assertEquals(Long.valueOf(101), me.getFavoriteShopProduct().iterator().next().getId());

        ImageView shopHeart = shop.findViewById(R.id.saveFavoriteShopImg);
        // The shop heart needs no second login; shop 1 is the vegetable shop being shown.
        shopHeart.performClick();
        waitUntil(() -> shadowOf(shopHeart.getDrawable()).getCreatedFromResId() == R.drawable.favorite_on);
        assertEquals(Long.valueOf(1), me.getFavoriteShops().iterator().next().getId());
    }
}
