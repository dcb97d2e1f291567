/*
 * Tests the community chooser through its views. selectCommunity builds SelectCommunityActivity
 * from the given intent and returns once a community is listed. names reads the displayed
 * Community names. chooseArea turns one wheel of the area dialog and saves. The tests pick a
 * community from the home tab and check that the choice reaches both the home header and
 * ModelFacade, filter by part of a name and clear the filter, and move the province, city and
 * county wheels, including a county that has no communities.
 */
package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.mydialog.wheelcity.WheelView;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Community;
import com.quaterio.shop.buyer.activity.MainActivity;
import com.quaterio.shop.buyer.activity.SelectCommunityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Choosing the community (J22, J36–J40). */
public class SelectCommunityJobsTest extends AppTest {

    /**
     * The home-tab test passes the intent that main started for a result; the other tests pass an
     * empty Intent.
     */
    static SelectCommunityActivity selectCommunity(Intent intent) {
        SelectCommunityActivity select = Robolectric.buildActivity(SelectCommunityActivity.class, intent).setup().get();
        waitUntil(() -> names(select).size() > 0);
        return select;
    }

    /**
     * Names come back in list order, and the list is empty when the filter or the chosen area
     * leaves no rows.
     */
    static List<String> names(Activity select) {
        ListView list = laidOut(select, R.id.list_communities);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Community) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** Opens the area dialog, turns one wheel to the item and saves. */
    static void chooseArea(Activity select, int wheelId, int item) {
        // Tapping the city row opens the area dialog.
        select.findViewById(R.id.relayout_city).performClick();
        // The dialog opens only once the area data has arrived from the server.
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(wheelId) != null);
        // Only the wheel named by wheelId is turned and the others keep their current items, which
        // is why a later call reopens on the province saved before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(wheelId)).setCurrentItem(item);
        // btn_pos saves the choice; callers then wait on names because the new list comes after
        // the save.
        dialog.findViewById(R.id.btn_pos).performClick();
    }

    @Test
    public void pickACommunityAndTheHomeTabShowsIt() {
        MainActivity main = HomeJobsTest.home();
        assertEquals("南翔名苑", text(main, R.id.tv_home_address));
        main.findViewById(R.id.btn_main_store_address).performClick();
        // The chooser is started for a result, so the intent and request are captured here and
        // played back into main once the chooser finishes.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SelectCommunityActivity select = selectCommunity(started.intent);

        ListView list = laidOut(select, R.id.list_communities);
        // Row 1 is 檀香花苑, given the order filterByName asserts; but_next then confirms the choice
        // and finishes the chooser.
        list.performItemClick(list.getChildAt(1), 1, 1);
        select.findViewById(R.id.but_next).performClick();
        assertTrue(select.isFinishing());
        // Only after the result is played back into main do the header and the facade show the new
        // community, marked as set by the user.
        playBack(main, started, select);
        assertEquals("檀香花苑", text(main, R.id.tv_home_address));
        assertEquals("檀香花苑", ModelFacade.getFacade().getMyCommunity().getName());
        assertTrue(ModelFacade.getFacade().isMyCommunitySetByUser());
    }

    @Test
    public void filterByName() {
        SelectCommunityActivity select = selectCommunity(new Intent());
        assertEquals(List.of("南翔名苑", "檀香花苑", "永乐小区", "古猗园小区", "德园小区"), names(select));
        EditText search = select.findViewById(R.id.etSearch);
        // 花苑 keeps only 檀香花苑; 花苑x matches nothing, which empties the list and shows the no-search
        // text; the delete icon clears the box and all five names return.
        search.setText("花苑");
        assertEquals(List.of("檀香花苑"), names(select));
        search.setText("花苑x");
        assertEquals(List.of(), names(select));
        assertEquals("很遗憾，没有搜索到任何小区", text(select, android.R.id.empty));
        select.findViewById(R.id.ivDeleteText).performClick();
        assertEquals(5, names(select).size());
    }

    @Test
    public void areaWheelsListThatCountysCommunities() {
        SelectCommunityActivity select = selectCommunity(new Intent());
        ((EditText) select.findViewById(R.id.etSearch)).setText("花苑"); // a new county's list is shown whole
        // Province item 1 loads a county with one community, and that list replaces the filtered
        // one.
        chooseArea(select, R.id.wheelcity_province, 1);
        // Whole lists are compared because the new list arrives some time after the save.
        waitUntil(() -> names(select).equals(List.of("花桥绿地")));
        assertEquals("江苏 | 昆山市 | 花桥镇", text(select, R.id.text_city));
        chooseArea(select, R.id.wheelcity_province, 0); // reopened on 江苏, back to 上海
        waitUntil(() -> names(select).size() == 5);
        assertEquals("上海 | 嘉定区 | 南翔镇", text(select, R.id.text_city));

        // Turning only the city wheel keeps the province; the label then shows that city's county.
        chooseArea(select, R.id.wheelcity_city, 1);
        waitUntil(() -> names(select).equals(List.of("大场新村")));
        assertEquals("上海 | 宝山区 | 大场镇", text(select, R.id.text_city));

        // County item 1 has no communities, so the list empties and the empty view shows the
        // not-yet-served text.
        chooseArea(select, R.id.wheelcity_county, 1);
        waitUntil(() -> names(select).isEmpty());
        assertEquals("上海 | 宝山区 | 顾村镇", text(select, R.id.text_city));
        assertEquals("很遗憾，您选择的地区服务正在开通中...", text(select, android.R.id.empty));
        // INVISIBLE hides the next button but keeps its place in the layout.
        assertEquals(View.INVISIBLE, select.findViewById(R.id.but_next).getVisibility());
    }
}
