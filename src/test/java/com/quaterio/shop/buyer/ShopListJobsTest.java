/*
 * Tests the shop list of a category. shopList taps a category's cell on the home grid, builds
 * ShopListActivity from the intent that starts, and waits until tab 1 lists a shop; names reads
 * shop names below the list's header views. threeVegetableShops changes the server's seed so three
 * shops share the vegetable category, which makes refresh and the two sort orders visible. The
 * tests check what a category shows, pull-to-refresh, sorting by popularity and credit both on
 * screen and with the two comparators over 41 generated shops, opening a shop, and the search and
 * back buttons.
 */
package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import cn.renmelix.widgets.PullRefreshList;
import cn.telderex.android.appfuse.common.Session;

import com.quaterio.model.Category;
import com.quaterio.model.Shop;
import com.quaterio.shop.buyer.activity.MainActivity;
import com.quaterio.shop.buyer.activity.SearchActivity;
import com.quaterio.shop.buyer.activity.ShopListActivity;
import com.quaterio.shop.buyer.activity.ShopProductsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The shop list of a category (J26–J31). */
public class ShopListJobsTest extends AppTest {

    /** The shop list the user opens by tapping the category's cell on the home tab, once loaded. */
    static ShopListActivity shopList(int categoryId) {
        MainActivity main = HomeJobsTest.home();
        GridView grid = main.findViewById(R.id.grdv_home_page_commodity);
        // Category n sits at grid position n + 1; shopList(2), for example, clicks position 3 and
        // passes that cell's item id.
        grid.performItemClick(null, categoryId + 1, grid.getItemIdAtPosition(categoryId + 1));
        Intent intent = next(main, ShopListActivity.class);
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        waitUntil(() -> names(list, R.id.lv_shop_list_tab1).size() > 0);
        return list;
    }

    /** The shop names a list shows, top down (below the pull-to-refresh header). */
    static List<String> names(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> names = new ArrayList<String>();
        // Starting at getHeaderViewsCount skips the pull-to-refresh header, which is also why item
        // clicks on these lists use position 1 for the first shop.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            names.add(((Shop) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** Puts shops 3 and 5 in the vegetable category too, so that three shops deliver it to community 1. */
    private void threeVegetableShops() {
        // The seed is changed in place. Called before shopList, the first load already has three
        // shops; called after it, a refresh is needed to see them.
        Category vegetables = server.state.seed.shop(1L).getCategory();
        server.state.seed.shop(3L).setCategory(vegetables);
        server.state.seed.shop(5L).setCategory(vegetables);
    }

    @Test
    public void showsTheShopsDeliveringTheCategory() {
        ShopListActivity list = shopList(2);
        assertEquals(List.of("鲜果园"), names(list, R.id.lv_shop_list_tab1));
        // Child 0 is the header, so child 1 is the first shop's row.
        View second = laidOut(list, R.id.lv_shop_list_tab1).getChildAt(1);
        assertEquals("公告：新疆西瓜到货，包甜", text(second, R.id.shop_list_shop_bulletin));
    }

    @Test
    public void pullToRefreshShowsTheServersNewList() {
        ShopListActivity list = shopList(1);
        assertEquals(List.of("张记蔬菜"), names(list, R.id.lv_shop_list_tab1));
        threeVegetableShops();
        ((PullRefreshList) list.findViewById(R.id.lv_shop_list_tab1)).getOnRefreshListener().onRefresh();
        // Calling the refresh listener directly triggers the reload that a pull would start, and
        // the wait covers the answer coming later.
        waitUntil(() -> names(list, R.id.lv_shop_list_tab1).size() == 3);
        // sorted as the tab shown (人气) sorts: orders 450 / 320 / 280
        assertEquals(List.of("老王肉铺", "张记蔬菜", "万家粮油"), names(list, R.id.lv_shop_list_tab2));
    }

    @Test
    public void sortByPopularityAndByCredit() {
        threeVegetableShops();
        // credit 9.2 / 9.5 / 9.0; orders 320 / 450 / 280, and shop 5 gets the most orders
        server.state.remarksOf(List.of(server.state.seed.shop(5L))).get(0).orderNum = 500L;
        // With the totals above, one tab's order fits only the credit scores and the other's only
        // the order counts.
        ShopListActivity list = shopList(1);
        TabHost tabs = list.findViewById(android.R.id.tabhost);
        // Tab index 1 (tab2) sorts by credit: 9.5, 9.2, 9.0 gives 老王肉铺, 张记蔬菜, 万家粮油.
        tabs.setCurrentTab(1);
        assertEquals(List.of("老王肉铺", "张记蔬菜", "万家粮油"), names(list, R.id.lv_shop_list_tab2));
        // Tab index 0 (tab1) sorts by orders: shop 5's 500 now leads 450 and 320.
        tabs.setCurrentTab(0);
        assertEquals(List.of("万家粮油", "老王肉铺", "张记蔬菜"), names(list, R.id.lv_shop_list_tab1));

        // 41 shops, past the 32 that Collections.sort orders by insertion
        List<Shop> many = new ArrayList<Shop>();
        // Credit scores are all different while order counts repeat, so the two comparators are
        // checked with and without ties.
        for (int i = 0; i < 41; i++) {
            Shop s = new Shop();
            // 17 and 41 share no factor, so i * 17 % 41 hits each of 0..40 once, shuffled; for
            // example, i = 3 gives 51 % 41 = 10.
            s.setCreditScore((float) (i * 17 % 41));
            // i * 7 % 5 only yields 0..4, so many shops tie; i = 1 gives 2 and i = 5 gives 0.
            s.setOrderNum(i * 7 % 5);
            many.add(s);
        }
        Collections.sort(many, Shop.CREDIT_COMPARATOR);
        // Each neighbouring pair must not rise, which means highest first.
        for (int i = 1; i < 41; i++) {
            assertTrue(many.get(i - 1).getCreditScore() >= many.get(i).getCreditScore());
        }
        Collections.sort(many, Shop.POP_COMPARATOR);
        for (int i = 1; i < 41; i++) {
            assertTrue(many.get(i - 1).getOrderNum() >= many.get(i).getOrderNum());
        }
    }

    @Test
    public void openAShop() {
        ShopListActivity list = shopList(3);
        ListView view = list.findViewById(R.id.lv_shop_list_tab1);
        // Position 1 is the first shop after the header, 老王肉铺 for category 3.
        view.performItemClick(null, 1, view.getItemIdAtPosition(1));
        next(list, ShopProductsListActivity.class);
        assertEquals("老王肉铺", ((Shop) Session.get(ShopListActivity.SELECTED_SHOP)).getName());
    }

    @Test
    public void searchAndBackButtons() {
        ShopListActivity list = shopList(4);
        list.findViewById(R.id.searchBtn).performClick();
        next(list, SearchActivity.class);
        list.findViewById(R.id.btn_back_shop_list_activity).performClick();
        assertTrue(list.isFinishing());
        // The search click only started SearchActivity and left the list open; back then finishes
        // it with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }
}
