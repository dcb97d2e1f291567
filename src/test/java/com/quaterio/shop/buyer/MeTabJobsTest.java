/*
 * Drives the Me tab of MainActivity and checks where each of its rows leads: the rows that need a
 * session, the about screen, sharing, calling the hotline, the coupon list, logging out and
 * changing the avatar. Each test gets the tab from meTab, clicks a view by id and inspects the
 * intent the activity started. Some tests also build the started activity from that intent and
 * feed its result back with playBack. The avatar tests share two helpers: avatarSheet opens the
 * action sheet at a chosen item, and cropAndUpload runs the crop screen and checks the uploaded
 * and shown picture sizes.
 */
package com.quaterio.shop.buyer;

import static com.quaterio.shop.buyer.AccountJobsTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.renmelix.widgets.PullRefreshList;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.User;
import com.quaterio.shop.buyer.activity.AboutJiaDianCaiActivity;
import com.quaterio.shop.buyer.activity.LoginActivity;
import com.quaterio.shop.buyer.activity.MainActivity;
import com.quaterio.shop.buyer.activity.MyAddressActivity;
import com.quaterio.shop.buyer.activity.MyCollectionActivity;
import com.quaterio.shop.buyer.activity.MyCouponActivity;
import com.quaterio.shop.buyer.activity.MyOrdersActivity;
import com.quaterio.shop.buyer.activity.SuggestionActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** The Me tab's rows (J70–J79). */
public class MeTabJobsTest extends AppTest {

    /**
     * Each guarded row is tried twice. Logged out, the click must start LoginActivity for a result
     * and, once the login result is played back, go on to the row's screen. Logged in, it must
     * open that screen at once.
     */
    @Test
    public void guardedRowsOpenAfterLogin() {
        registered();
        MainActivity main = meTab();
        // rows and screens are parallel arrays: rows[i] must lead to screens[i], so both must keep
        // the same order and length.
        int[] rows = {R.id.usercenter_myorder_layout, R.id.myFavorite, R.id.addressManagement,
                R.id.usercenter_suggestion_layout};
        Class<?>[] screens = {MyOrdersActivity.class, MyCollectionActivity.class, MyAddressActivity.class,
                SuggestionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Logging out inside the loop makes every row start logged out, since the previous
            // pass left the user logged in.
            ModelFacade.getFacade().logout();
            main.findViewById(rows[i]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
            // Playing the login result back into main lets the click continue to the row's screen;
            // the login uses the account that registered created above.
            playBack(main, started, logIn(started.intent, PHONE, PASSWORD));
            next(main, screens[i]);
            // Once logged in the row opens its screen directly.
            main.findViewById(rows[i]).performClick();
            next(main, screens[i]);
        }
    }

    @Test
    public void about() {
        MainActivity main = meTab();
        main.findViewById(R.id.usercenter_aboutbenlai_layout).performClick();
        Intent started = next(main, AboutJiaDianCaiActivity.class);
        // The about screen is built from the very intent the row started, so it is tested as the
        // row really opens it; the check expects no baseActivityErrorReport view on it.
        Activity about = Robolectric.buildActivity(AboutJiaDianCaiActivity.class, started).setup().get();
        assertEquals(null, about.findViewById(R.id.baseActivityErrorReport));
    }

    @Test
    public void shareApp() {
        MainActivity main = meTab();
        main.findViewById(R.id.shareApp).performClick();
        // Sharing goes through a chooser, which wraps the real SEND intent as its EXTRA_INTENT, so
        // that intent is unpacked before its action and text are checked.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the end of the text is pinned, so the download path is checked whatever server
        // address and wording come before it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/welcome/download.jsp"));
    }

    @Test
    public void callHotline() {
        MainActivity main = meTab();
        main.findViewById(R.id.usercenter_call_txt).performClick();
        // The hotline row asks first, and the call intent is looked for only after the dialog is
        // confirmed.
        confirmDialog();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-123-4567", call.getDataString());
    }

    @Test
    public void couponsInDisplayMode() {
        loggedIn();
        MainActivity main = meTab();
        // Here the coupon screen is started plainly, not for a result, unlike the pay screen's
        // start with payment_amount in PayJobsTest.
        main.findViewById(R.id.tv_coupon).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, started).setup().get();
        ListView list = coupons.findViewById(R.id.lv_coupon_list);
        // All three coupons of the user, even those worth nothing on a zero amount; a tap selects none.
        waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
        // The position equal to the header count is the first coupon; the screen must stay open
        // after the tap.
        list.performItemClick(null, list.getHeaderViewsCount(), 1);
        assertFalse(coupons.isFinishing());

        // Adding a copy of the first coupon on the server makes the next load one longer, 3 to 4.
        // Calling the refresh listener directly runs the same reload the pull gesture would.
        server.state.coupons(me()).add(server.state.coupons(me()).get(0)); // issued just now
        ((PullRefreshList) list).getOnRefreshListener().onRefresh();
        // The reload counts as seen only when the row count reaches 4, so the wait fails if the
        // list kept its old data.
        waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 4);
    }

    @Test
    public void logOut() {
        loggedIn();
        MainActivity main = meTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_center_userLayout).getVisibility());
        // Before logging off, the user layout is shown. After the confirm, the facade's session
        // ends and the two layouts swap: the login layout is visible and the user layout is gone.
        main.findViewById(R.id.logoff).performClick();
        confirmDialog();
        assertFalse(ModelFacade.getFacade().isLogin());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_center_loginLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frag_center_userLayout).getVisibility());
    }

    /** Logged in, on the Me tab, with the avatar's action sheet open at the item of that text. */
    private MainActivity avatarSheet(String item) {
        loggedIn();
        MainActivity main = meTab();
        // Tapping the picture opens the sheet; the item text passed in must match the sheet's
        // label exactly.
        main.findViewById(R.id.center_user_pic).performClick();
        pickSheetItem(item);
        return main;
    }

    /** Saves in the crop screen the intent starts, plays its result back and waits for the upload. */
    private void cropAndUpload(MainActivity main, int size) throws Exception {
        // The chosen picture must lead straight to the crop screen, started for a result. Building
        // CropImage from that intent and pressing save produces the result that playBack hands to
        // main.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), started.intent.getComponent().getClassName());
        CropImage crop = Robolectric.buildActivity(CropImage.class, started.intent).setup().get();
        crop.findViewById(R.id.save).performClick();
        playBack(main, started, crop);

        User me = me();
        // The wait ends only when the user from me() and the facade's current user carry the same
        // non-null avatar path, so the upload has finished and the app has taken the new path.
        waitUntil(() -> me.getAvatar() != null && me.getAvatar().equals(ModelFacade.getFacade().getMe().getAvatar()));
        // The stored picture is fetched back from server.url plus the avatar path and its width is
        // compared with size, so the server's copy is checked and not only the app's.
        try (InputStream held = new URL(System.getProperty("server.url") + me.getAvatar()).openStream()) {
            assertEquals(size, BitmapFactory.decodeStream(held).getWidth());
        }
        ImageView avatar = main.findViewById(R.id.center_user_pic);
        // The ImageView holds a BitmapDrawable, and both of its sides must equal size, so the
        // shown avatar is square.
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(size, shown.getWidth());
        assertEquals(size, shown.getHeight());
    }

    @Test
    public void avatarFromGallery() throws Exception {
        // The gallery item starts ACTION_PICK. The test writes a 640×480 white picture into the
        // cache dir and returns its file URI as the pick result.
        MainActivity main = avatarSheet("去相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        writePicture(picture, 640, 480, Color.WHITE);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The gallery path is expected to give a 300-pixel square avatar, and the camera path
        // below a 400-pixel one.
        cropAndUpload(main, 300);
    }

    @Test
    public void avatarFromCamera() throws Exception {
        MainActivity main = avatarSheet("拍照");
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes to the URI in EXTRA_OUTPUT, so the test puts a 480×640 picture at that
        // path itself. It then returns RESULT_OK with no data intent, as a camera does when given
        // an output URI.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()), 480, 640, Color.WHITE);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        cropAndUpload(main, 400);
    }
}
