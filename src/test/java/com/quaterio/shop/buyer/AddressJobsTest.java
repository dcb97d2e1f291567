/*
 * Drives the my-addresses screen and the address details screen under Robolectric against the stub
 * server. The tests cover listing, picking an address for an order, creating, editing, deleting
 * and marking a default address. Each test logs in, finds the current community and stores two
 * addresses on the server. It then opens MyAddressActivity and idles the main looper until the
 * list has been filled from the server's reply. Details screens are built from the intent the list
 * started, and their effects are checked in the server's state and in the facade's default
 * addressee. Returning to the list happens by resuming its controller or playing a result back,
 * after which the list must show the server's new contents.
 */
package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.telderex.android.appfuse.common.Request;
import cn.telderex.android.appfuse.common.RequestHandler;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Addressee;
import com.quaterio.model.User;
import com.quaterio.shop.buyer.activity.MyAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My addresses (J84–J90). */
public class AddressJobsTest extends AppTest {

    /** Logged in, in 南翔名苑 (1), with an address there (张三) and one in 嘉定新城佳苑 (6, 李四) on the server. */
    private void loggedInWithAddresses() {
        User me = loggedIn();
        // The current community must be known before addresses are opened, because picking
        // compares an address's community with it and a new address takes it as its community.
        findMyCommunity();
        // Saved in this order, so onServer() returns 张三 at index 0 and 李四 at index 1; neither is
        // the default.
        server.state.saveAddressee(me, null, "张三", "13900000000", false, 1L, "1号楼101室");
        server.state.saveAddressee(me, null, "李四", "13900000001", false, 6L, "8号楼202室");
    }

    /**
     * setup() takes the activity through create, start and resume, but the list fills only after
     * the server answers, so the helper idles the main looper until the row count matches. A null
     * intent opens the plain list. The controller is returned so that tests can pause and resume
     * the screen.
     */
    private static ActivityController<MyAddressActivity> openMyAddresses(Intent intent, int expectedCount) {
        ActivityController<MyAddressActivity> screen = Robolectric.buildActivity(MyAddressActivity.class, intent).setup();
        ListView list = screen.get().findViewById(R.id.myAddressListView);
        waitUntil(() -> list.getCount() == expectedCount);
        return screen;
    }

    /**
     * Reads straight from the stub server's state, so assertions see what was saved whatever the
     * screens show.
     */
    private List<Addressee> onServer() {
        return server.state.addressees(me());
    }

    @Test
    public void myAddressesListsTheAddressesOnTheServer() {
        loggedInWithAddresses();
        MyAddressActivity screen = openMyAddresses(null, 2).get();
        assertEquals("我的收货地址", text(screen, R.id.middle_textview));
        View first = row(screen.findViewById(R.id.myAddressListView), 0);
        assertEquals("张三", text(first, R.id.tv_confirm_order_harvest_address_person_name));
        assertEquals("13900000000", text(first, R.id.tv_confirm_order_harvest_person_phone_number));
        // The address line is a fixed label followed by the community's name and the stored
        // detail.
        assertEquals("收获地址：南翔名苑 1号楼101室", text(first, R.id.tv_confirm_order_harvest_address));
    }

    @Test
    public void pickingAnAddressOnlyTakesOneInTheCurrentCommunity() {
        loggedInWithAddresses();
        // A bare activity acts as the caller so that the request's intent can be taken from its
        // shadow; the title parameter travels in that intent and becomes the screen's title.
        Activity cart = Robolectric.buildActivity(Activity.class).setup().get();
        Request request = new Request();
        request.addParam("title", "请选择收货地址");
        RequestHandler.sendRequest(request, null, cart, MyAddressActivity.class);
        MyAddressActivity screen = openMyAddresses(shadowOf(cart).getNextStartedActivity(), 2).get();
        assertEquals("请选择收货地址", text(screen, R.id.middle_textview));
        ListView list = screen.findViewById(R.id.myAddressListView);

        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1)); // 李四, another community
        // Row 1 is in community 6 while the current one is 1, so the pick is refused with a toast
        // and the screen stays open.
        assertEquals("这个地址不是你的当前小区，商家可能无法配送，请创建新的地址", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Row 0 is in the current community, so picking it makes it the facade's default
        // addressee, sets RESULT_OK and finishes the screen.
        list.performItemClick(row(list, 0), 0, list.getItemIdAtPosition(0));
        assertEquals("张三", ModelFacade.getFacade().getDefaultAddressee().getReceiverName());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewAddressIsSavedInTheCurrentCommunity() {
        loggedInWithAddresses();
        MyAddressActivity screen = openMyAddresses(null, 2).get();
        // The add button starts the details screen for a result, which the test plays back by hand
        // further down.
        screen.findViewById(R.id.btn_user_center_add_new_address).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Made again (as on rotation), the screen no longer finds the addressee in the Session.
        Activity details = Robolectric.buildActivity(AddressDetailsActivity.class, started.intent).setup().recreate().get();
        // A new address shows the current community's name and has no delete button.
        assertEquals("南翔名苑", text(details, R.id.edit_address));
        assertEquals(View.GONE, details.findViewById(R.id.btn_delete_button).getVisibility());

        View save = details.findViewById(R.id.btn_Save_button);
        assertFalse(save.isEnabled()); // an empty form can't be saved
        // Validation is rechecked on each change. With the name 王, the phone 139000 already has 6
        // characters, so only the one-character name keeps the button disabled.
        type(details, R.id.edit_detail, "2号楼303室");
        type(details, R.id.edit_phonenumber, "139000");
        type(details, R.id.edit_username, "王");
        assertFalse(save.isEnabled()); // a name needs 2 characters
        type(details, R.id.edit_username, "王五");
        assertTrue(save.isEnabled());
        // 13900 has 5 characters, so the button is disabled again although the name is now valid.
        type(details, R.id.edit_phonenumber, "13900");
        assertFalse(save.isEnabled()); // a phone needs 6
        type(details, R.id.edit_phonenumber, "13900000002");
        save.performClick();
        waitUntil(details::isFinishing);

        assertEquals("创建/修改地址成功", ShadowToast.getTextOfLatestToast());
        // Index 2 is the third address on the server, after the two from setup; it is in community
        // 1, the current one.
        Addressee saved = onServer().get(2);
        assertEquals("王五", saved.getReceiverName());
        assertEquals(1L, (long) saved.getCommunity().getId());
        // Even a RESULT_CANCELED result makes the list reload. The newest address shows at row 0,
        // so the list's order differs from the server's.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        ListView list = screen.findViewById(R.id.myAddressListView);
        assertEquals(3, list.getCount());
        assertEquals("王五", text(row(list, 0), R.id.tv_confirm_order_harvest_address_person_name));
    }

    @Test
    public void editingAnAddressUpdatesItOnTheServer() {
        loggedInWithAddresses();
        ActivityController<MyAddressActivity> controller = openMyAddresses(null, 2);
        MyAddressActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.myAddressListView);
        // Row 1 is 李四, which is server index 1.
        row(list, 1).findViewById(R.id.addressEditLink).performClick();
        controller.pause(); // under the details screen
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Edit mode is carried by the task extra, and the details screen fills its fields from the
        // chosen address.
        assertEquals("edit", intent.getStringExtra("task"));
        Activity details = Robolectric.buildActivity(AddressDetailsActivity.class, intent).setup().get();
        assertEquals("李四", text(details, R.id.edit_username));
        assertEquals("嘉定新城佳苑", text(details, R.id.edit_address));

        type(details, R.id.edit_phonenumber, "13911112222");
        details.findViewById(R.id.btn_Save_button).performClick();
        waitUntil(details::isFinishing);
        controller.resume(); // back on the list

        // The edit updates in place, leaving two addresses, and 李四 keeps community 6 rather than
        // taking the current one as a new address would.
        assertEquals(2, onServer().size());
        assertEquals("13911112222", onServer().get(1).getContactPhoneNumber());
        assertEquals(6L, (long) onServer().get(1).getCommunity().getId()); // stays in its own community
        assertEquals(2, list.getCount());
        // After the edit 李四 shows at row 0, so the address changed last moves to the top.
        assertEquals("13911112222", text(row(list, 0), R.id.tv_confirm_order_harvest_person_phone_number));
    }

    @Test
    public void deletingAnAddressRemovesItFromTheServerAndTheList() {
        loggedInWithAddresses();
        // 李四 is made the facade's default first, so deleting it must also clear the default.
        ModelFacade.getFacade().setDefaultAddressee(onServer().get(1));
        ActivityController<MyAddressActivity> controller = openMyAddresses(null, 2);
        MyAddressActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.myAddressListView);
        row(list, 1).findViewById(R.id.addressEditLink).performClick();
        controller.pause(); // under the details screen
        Activity details = Robolectric.buildActivity(AddressDetailsActivity.class,
                                                     shadowOf(screen).getNextStartedActivity()).setup().get();
        View delete = details.findViewById(R.id.btn_delete_button);
        // The delete button shows when editing an existing address; the create test checks that it
        // is gone for a new one.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitUntil(details::isFinishing);
        controller.resume(); // back on the list

        assertEquals("地址成功删除", ShadowToast.getTextOfLatestToast());
        // Only 张三 remains on the server, and the list reloaded on resume shows just that one row.
        assertEquals(1, onServer().size());
        assertEquals("张三", onServer().get(0).getReceiverName());
        assertEquals(1, list.getCount());
        assertNull(ModelFacade.getFacade().getDefaultAddressee()); // it was the default
    }

    @Test
    public void theDefaultRowTogglesAndSavesTheAddressAsDefault() {
        loggedInWithAddresses();
        MyAddressActivity screen = openMyAddresses(null, 2).get();
        screen.findViewById(R.id.btn_user_center_add_new_address).performClick();
        Activity details = Robolectric.buildActivity(AddressDetailsActivity.class,
                                                     shadowOf(screen).getNextStartedActivityForResult().intent)
                .setup().get();
        CheckBox asDefault = details.findViewById(R.id.asDefaultAddressee);
        View row = details.findViewById(R.id.asDefaultAddresseeRow);
        // A new address starts out not default. Each click on the row flips the box, so three
        // clicks leave it ticked for the save.
        assertFalse(asDefault.isChecked());
        row.performClick();
        assertTrue(asDefault.isChecked());
        row.performClick();
        assertFalse(asDefault.isChecked());
        row.performClick();

        type(details, R.id.edit_username, "王五");
        type(details, R.id.edit_phonenumber, "13900000002");
        type(details, R.id.edit_detail, "2号楼303室");
        details.findViewById(R.id.btn_Save_button).performClick();
        waitUntil(details::isFinishing);

        // Saving with the box ticked marks the address default on the server and makes it the
        // facade's default as well.
        Addressee saved = onServer().get(2);
        assertTrue(saved.isDefault());
        assertEquals(saved.getId(), ModelFacade.getFacade().getDefaultAddressee().getId());
    }
}
