/*
 * Robolectric tests of the favourites screen. Each test uses openFavourites to seed the fake
 * server with one favourite shop and two favourite products, then builds MyCollectionActivity. The
 * tests then check the shop list and its pull-down reload, opening a shop, and the product tab.
 */
package com.quaterio.shop.buyer;

import static com.quaterio.shop.buyer.OrdersJobsTest.pullDown;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TabHost;

import cn.telderex.android.appfuse.common.Session;

import com.quaterio.model.Shop;
import com.quaterio.model.User;
import com.quaterio.shop.buyer.activity.MyCollectionActivity;
import com.quaterio.shop.buyer.activity.ShopProductsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;

/** My favourites (J107–J109). */
public class CollectionJobsTest extends AppTest {

    /** Logged in, with 张记蔬菜 (shop 1), 青菜 and 西红柿 saved as favourites. */
    private MyCollectionActivity openFavourites() {
        User me = loggedIn();
        findMyCommunity();
        // The favourites are toggled on the server before the activity is built, so its first load
        // already sees them; toggling the same id a second time would remove it again.
        server.state.toggleFavoriteShop(me, 1L);
        server.state.toggleFavoriteProduct(me, 101L);
        server.state.toggleFavoriteProduct(me, 102L);
        return Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
    }

    @Test
    public void favouriteShopsAreListedAndReloadedByPullingDown() {
        MyCollectionActivity screen = openFavourites();
        ListView shops = screen.findViewById(R.id.favoriteShopList);
        waitUntil(() -> rows(shops) == 1);
        assertEquals("张记蔬菜", text(row(shops, 0), R.id.shop_list_shop_name));

        server.state.toggleFavoriteShop(me(), 2L); // saved meanwhile from a shop's page
        // pullDown comes from OrdersJobsTest; the row count can only reach 2 if the screen fetches
        // again rather than keeping its first list.
        pullDown(shops);
        waitUntil(() -> rows(shops) == 2);
    }

    @Test
    public void tappingAFavouriteShopOpensIt() {
        MyCollectionActivity screen = openFavourites();
        ListView shops = screen.findViewById(R.id.favoriteShopList);
        waitUntil(() -> rows(shops) == 1);
        // The position passed is the header count, which is where the first data row sits in a
        // ListView with headers.
        shops.performItemClick(row(shops, 0), shops.getHeaderViewsCount(), 0);
        next(screen, ShopProductsListActivity.class);
        // The tapped shop is expected in Session under selected_shop once ShopProductsListActivity
        // has been started.
        assertEquals("张记蔬菜", ((Shop) Session.get("selected_shop")).getName());
    }

    @Test
    public void favouriteProductsAreListedInTheSecondTab() {
        MyCollectionActivity screen = openFavourites();
        TabHost tabs = screen.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1); // Robolectric's TabHost keeps no tab views to tap
        ListView products = screen.findViewById(R.id.lv_shop_goods_list);
        waitUntil(() -> rows(products) == 6); // two products, padded with blank rows
        assertEquals(Set.of("青菜", "西红柿"),
                     Set.of(text(row(products, 0), R.id.product_name), text(row(products, 1), R.id.product_name)));
    }
}
