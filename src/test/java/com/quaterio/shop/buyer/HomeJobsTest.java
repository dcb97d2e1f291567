/*
 * Robolectric tests of MainActivity's tabs and home tab. home builds the activity and waits until
 * the community name, category grid, ad flipper and weather are all filled in. Each test then taps
 * tabs, ads, grid cells or buttons and checks the tab icons, the activity started next, a toast or
 * the text shown. topIcon reads which drawable resource a tab's top icon was made from, and that
 * is how selected and unselected tabs are told apart.
 */
package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import cn.telderex.android.appfuse.common.Session;
import cn.telderex.android.appfuse.files.FolderHelper;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Category;
import com.quaterio.shop.buyer.activity.AboutJiaDianCaiActivity;
import com.quaterio.shop.buyer.activity.AdActivity;
import com.quaterio.shop.buyer.activity.MainActivity;
import com.quaterio.shop.buyer.activity.SearchActivity;
import com.quaterio.shop.buyer.activity.ShopListActivity;
import com.quaterio.shop.buyer.activity.ShopProductsListActivity;
import com.quaterio.shop.buyer.fragment.HomeFm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The main screen's tabs and the home tab (J11–J25). */
public class HomeJobsTest extends AppTest {

    /** MainActivity on its home tab, once the community, ads, categories and weather have arrived. */
    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The address text must have left 选择小区, and the grid, the flipper and the weather title
        // must all be filled, before a test may use the screen.
        waitUntil(() -> !text(main, R.id.tv_home_address).equals("选择小区")
                && ((GridView) main.findViewById(R.id.grdv_home_page_commodity)).getAdapter() != null
                && ((ViewFlipper) main.findViewById(R.id.viewFlipper1)).getChildCount() > 0
                && text(main, R.id.weatherInfoTitle).length() > 0);
        return main;
    }

    private static int topIcon(Activity main, int tabId) {
        // getCompoundDrawables returns left, top, right and bottom, so index 1 is the icon drawn
        // above the tab label.
        Drawable top = ((RadioButton) main.findViewById(tabId)).getCompoundDrawables()[1];
        return shadowOf(top).getCreatedFromResId();
    }

    @Test
    public void switchTabsAndIcons() {
        MainActivity main = home();
        main.findViewById(R.id.tab_cart).performClick();
        // The cart list only exists once the cart tab's view has been made, so its appearance
        // marks the switch.
        waitUntil(() -> main.findViewById(R.id.cart_lvProducts) != null);
        assertFalse(main.findViewById(R.id.grdv_home_page_commodity).isShown());
        assertEquals(R.drawable.ic_home_nom, topIcon(main, R.id.tab_home));
        assertEquals(R.drawable.ic_shoppingcart_pre, topIcon(main, R.id.tab_cart));

        main.findViewById(R.id.tab_me).performClick();
        // Leaving the cart tab puts its icon back to the _nom variant.
        assertEquals(R.drawable.ic_shoppingcart_nom, topIcon(main, R.id.tab_cart));
        assertEquals(R.drawable.ic_me_new, topIcon(main, R.id.tab_me));

        main.findViewById(R.id.tab_home).performClick();
        waitUntil(() -> main.findViewById(R.id.grdv_home_page_commodity).isShown());
        assertEquals(R.drawable.ic_home_pre, topIcon(main, R.id.tab_home));
    }

    @Test
    public void targetTabIntentOpensThatTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RadioGroup tabs = controller.get().findViewById(R.id.tabs_rg);
        // newIntent delivers TARGET_TAB to the running activity, which has to switch tabs without
        // being rebuilt.
        controller.newIntent(new Intent().putExtra(MainActivity.TARGET_TAB, MainActivity.CART_TAB));
        assertEquals(R.id.tab_cart, tabs.getCheckedRadioButtonId());
        assertEquals(R.drawable.ic_shoppingcart_pre, topIcon(controller.get(), R.id.tab_cart));
        controller.newIntent(new Intent().putExtra(MainActivity.TARGET_TAB, MainActivity.HOME_TAB));
        assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The model file is deleted between the two presses, so its presence afterwards shows that
        // exiting writes it.
        File model = new File(FolderHelper.getDataDir(), "model.meals");
        model.delete();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(model.exists());
    }

    @Test
    public void bannerAdLeadsToTheShop() {
        MainActivity main = home();
        ViewFlipper ads = main.findViewById(R.id.viewFlipper1);
        assertEquals(2, ads.getChildCount());
        // The flipper holds one view per ad and is already flipping.
        assertTrue(ads.isFlipping());
        ads.getChildAt(1).performClick();
        Intent adIntent = next(main, AdActivity.class);
        // The second ad carries shopId 3, which the ad screen passes on to
        // ShopProductsListActivity.
        assertEquals(3L, adIntent.getLongExtra("shopId", -1));

        AdActivity ad = Robolectric.buildActivity(AdActivity.class, adIntent).setup().get();
        ad.findViewById(R.id.bt_go_to_shop).performClick();
        assertTrue(ad.isFinishing());
        Intent shopIntent = next(ad, ShopProductsListActivity.class);
        assertEquals(3L, shopIntent.getLongExtra("shopId", -1));

        AdActivity again = Robolectric.buildActivity(AdActivity.class, adIntent).setup().get();
        // Backing out of a fresh ad screen finishes it with RESULT_CANCELED.
        again.findViewById(R.id.btn_back_ad_activity).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void categoryCellOpensItsShopList() {
        MainActivity main = home();
        GridView grid = main.findViewById(R.id.grdv_home_page_commodity);
        assertEquals(2 + 5, grid.getCount());
        // Position 3 maps to the category with id 2, which is stored in Session under
        // HomeFm.SELECTED_CATEGORY_ID for ShopListActivity.
        grid.performItemClick(null, 3, grid.getItemIdAtPosition(3));
        next(main, ShopListActivity.class);
        assertEquals(Integer.valueOf(2), ((Category) Session.get(HomeFm.SELECTED_CATEGORY_ID)).getId());
    }

    @Test
    public void greySpacerCellOpensNothing() {
        MainActivity main = home();
        GridView grid = main.findViewById(R.id.grdv_home_page_commodity);
        // Position 1 is a spacer, so tapping it starts no activity.
        grid.performItemClick(null, 1, grid.getItemIdAtPosition(1));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void communityIsTheNearestUnlessTheUserChoseOne() {
        // Each position update changes which community is nearest, and home shows that one; a
        // community set by the user takes over from the position.
        ModelFacade.getFacade().updateMyPosition(121.266, 31.374);
        assertEquals("嘉定新城佳苑", text(home(), R.id.tv_home_address));

        ModelFacade.getFacade().updateMyPosition(121.321, 31.3037);
        assertEquals("南翔名苑", text(home(), R.id.tv_home_address));

        ModelFacade.getFacade().setMyCommunity(server.state.seed.community(7L));
        assertEquals("江桥华庭", text(home(), R.id.tv_home_address));
    }

    @Test
    public void weatherFromTheServer() {
        MainActivity main = home();
        // The title and the temperature keep their exact spacing, and the icon is checked by the
        // resource it was made from.
        assertEquals("上海   多云", text(main, R.id.weatherInfoTitle));
        assertEquals(" 温度：21 - 28℃", text(main, R.id.weatherInfo_temperature));
        ImageView icon = main.findViewById(R.id.weatherImage);
        assertEquals(R.drawable.ic_sun, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchAndAboutButtons() {
        MainActivity main = home();
        main.findViewById(R.id.btn_main_select).performClick();
        next(main, SearchActivity.class);
        // Each button starts its own screen, and the about page's title reads 家点菜.
        main.findViewById(R.id.btn_jdc).performClick();
        Intent about = next(main, AboutJiaDianCaiActivity.class);

        Activity page = Robolectric.buildActivity(AboutJiaDianCaiActivity.class, about).setup().get();
        assertEquals("家点菜", text(page, R.id.middle_textview));
    }
}
