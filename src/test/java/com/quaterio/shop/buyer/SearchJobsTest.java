/*
 * Drives the search screen in tests through its views. searchScreen reaches the screen from the
 * home tab and returns it once the hot-word list has a row. items copies a list's adapter items in
 * position order so a whole list can be compared with List.of. searchShops types a word, taps
 * search and waits for shop rows. The tests cover hot words and history coming from the server,
 * finding and opening a shop, a search with no match, a product search chosen by the spinner, and
 * refusal of blank input.
 */
package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.telderex.android.appfuse.common.Session;

import com.quaterio.model.Shop;
import com.quaterio.model.ShopProduct;
import com.quaterio.shop.buyer.activity.MainActivity;
import com.quaterio.shop.buyer.activity.SearchActivity;
import com.quaterio.shop.buyer.activity.ShopListActivity;
import com.quaterio.shop.buyer.activity.ShopProductsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The search screen (J32–J35). */
public class SearchJobsTest extends AppTest {

    /** The search screen opened from the home tab, once its hot words have arrived. */
    static SearchActivity searchScreen() {
        // The select-button click is what starts SearchActivity, so it must come before next(main,
        // ...) is asked for the intent the screen is built from.
        MainActivity main = HomeJobsTest.home();
        main.findViewById(R.id.btn_main_select).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next(main, SearchActivity.class))
                .setup().get();
        // Returning only after the hot-word list has a row lets callers assert its contents
        // directly.
        waitUntil(() -> ((ListView) search.findViewById(R.id.hotSearchList)).getCount() > 0);
        return search;
    }

    /**
     * Reads every position from 0 to getCount() - 1 with no header offset, unlike
     * ShopListJobsTest.names; an empty list gives an empty ArrayList.
     */
    static List<Object> items(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i));
        }
        return items;
    }

    /** Types the word and taps the search button; waits for the shops found. */
    static void searchShops(SearchActivity search, String word) {
        type(search, R.id.searchActivityInput, word);
        search.findViewById(R.id.startSearchBtn).performClick();
        // It waits for at least one shop row, so it suits only words that match; the no-match
        // search in searchShopsAndOpenOne types and clicks by hand instead.
        waitUntil(() -> ((ListView) search.findViewById(R.id.searchShopList)).getCount() > 0);
    }

    @Test
    public void hotWordsAndHistoryFromServerAndPhone() {
        loggedIn();
        // a search the user made earlier on another phone
        server.state.searchShops(me(), 1L, "鲜果");
        // Hot words are compared in the order the list shows them, and the history holds only the
        // server-side search seeded above.
        SearchActivity search = searchScreen();
        assertEquals(List.of("青菜", "苹果", "猪肉", "鸡蛋", "大米"), items(search, R.id.hotSearchList));
        assertEquals(List.of("鲜果"), items(search, R.id.searchHistory));

        searchShops(search, "张记");
        // A fresh searchScreen() is built to read the history, which shows the new word after the
        // older one, oldest first.
        assertEquals(List.of("鲜果", "张记"), items(searchScreen(), R.id.searchHistory));
    }

    @Test
    public void searchShopsAndOpenOne() {
        SearchActivity search = searchScreen();
        searchShops(search, "水果");
        // Once results show, the tabhost holding the hot words and history is hidden.
        assertEquals(View.GONE, search.findViewById(android.R.id.tabhost).getVisibility());
        ListView found = search.findViewById(R.id.searchShopList);
        assertEquals("鲜果园", ((Shop) found.getItemAtPosition(0)).getName());
        assertEquals(1, found.getCount());
        assertEquals("0.15km", text(row(found, 0), R.id.shop_list_shop_distance));

        // Clicking row 0 starts the shop screen and also leaves the chosen shop in Session under
        // SELECTED_SHOP, which the assertion below reads.
        found.performItemClick(null, 0, 0);
        ShopProductsListActivity shop = ShopProductsJobsTest.open(next(search, ShopProductsListActivity.class));
        assertEquals("鲜果园", ((Shop) Session.get(ShopListActivity.SELECTED_SHOP)).getName());
        assertEquals("西瓜到货", text(shop, R.id.shopBulletin));

        // The same screen is reused for a word with no match; the earlier found list is polled
        // until it empties, and then the empty view must show.
        type(search, R.id.searchActivityInput, "没有这家店");
        search.findViewById(R.id.startSearchBtn).performClick();
        waitUntil(() -> found.getCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyShopListView).getVisibility());

        // The back button finishes the search activity itself.
        search.findViewById(R.id.btn_back_shop_good_list_activity).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void hotWordSearchesProductsWhenTheSpinnerSaysSo() {
        SearchActivity search = searchScreen();
        ((Spinner) search.findViewById(R.id.searchType)).setSelection(1);
        // With the spinner at position 1, tapping hot word 1 (苹果 in the order asserted in the
        // first test) fills the products fragment instead of the shop list.
        ListView hot = search.findViewById(R.id.hotSearchList);
        hot.performItemClick(null, 1, 1);
        ListView products = search.findViewById(R.id.lv_shop_goods_list);
        waitUntil(() -> products.getCount() > 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.shopProductsFragmentHolder).getVisibility());
        assertEquals("苹果", ((ShopProduct) products.getItemAtPosition(0)).getProduct().getName());
    }

    @Test
    public void emptySearchWordIsRefused() {
        SearchActivity search = searchScreen();
        EditText input = search.findViewById(R.id.searchActivityInput);
        // With nothing typed, the refusal is an inline error on the field; two spaces give a toast
        // instead, and the tabhost stays visible because no results replaced it.
        search.findViewById(R.id.startSearchBtn).performClick();
        assertEquals("不能为空", input.getError().toString());

        input.setText("  ");
        search.findViewById(R.id.startSearchBtn).performClick();
        assertEquals("搜索文本不能为空...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(android.R.id.tabhost).getVisibility());
    }
}
