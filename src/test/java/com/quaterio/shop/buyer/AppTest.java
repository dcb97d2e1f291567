package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.Callback;

import com.google.gson.Gson;
import com.quaterio.SecurityUtil;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.client.model.ShoppingCart;
import com.quaterio.client.model.ShoppingItem;
import com.quaterio.model.Order;
import com.quaterio.model.ShopDelivery;
import com.quaterio.model.ShopProduct;
import com.quaterio.model.User;
import com.quaterio.request.OrderRequest;
import com.quaterio.shop.buyer.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * Runs each test against a fresh stand-in server (server.url points the app at it, see the pom) and the
 * real MealBuyerApplication of the manifest. Below: the helpers the job tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String PHONE = "13812345678";
    static final String PASSWORD = "secret1";

    protected StubServer server;
    protected final MealBuyerApplication app = (MealBuyerApplication) RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
        // The next test's application restores its model afresh.
        ModelFacade.initialized = false;
    }

    /** Runs the main looper, where the app's replies are delivered, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Makes the facade's request with a callback on the app; returns the data it succeeds with, once it has come. */
    @SuppressWarnings("unchecked")
    static <T> T resultOf(Consumer<Callback> request) {
        Object[] got = new Object[1];
        boolean[] done = {false};
        request.accept(new Callback(RuntimeEnvironment.getApplication()) {
            @Override
            public <D> void onSuccess(D data) {
                got[0] = data;
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        return (T) got[0];
    }

    // ---- being logged in

    /** PHONE registered on the server with PASSWORD. */
    User registered() {
        return server.state.register(PHONE, SecurityUtil.digestPassword(PASSWORD));
    }

    /** A registered user logged in through the facade as LoginActivity does; returns the server's user. */
    User loggedIn() {
        User user = registered();
        ModelFacade.getFacade().setMe(new Gson().fromJson(new Gson().toJson(user), User.class));
        ModelFacade.getFacade().login();
        return user;
    }

    /** The logged-in user as the server holds it. */
    User me() {
        return server.state.user(ModelFacade.getFacade().getMe().getId());
    }

    /** Fills and submits the LoginActivity that the intent starts, and waits for the server's answer. */
    static LoginActivity logIn(Intent intent, String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.loginusername, phone);
        type(login, R.id.loginpws, password);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_button).performClick();
        waitUntil(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return login;
    }

    // ---- screens and views

    /** Plays the finished screen's result back to the screen that started it for result. */
    static void playBack(Activity caller, ShadowActivity.IntentForResult started, Activity finished) {
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The intent the activity started last, which opens the screen expected. */
    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The row the list's adapter makes for the position (below the list's headers). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** How many rows the list has below its headers. */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount();
    }

    /** The list, measured and laid out so that its rows are its children. */
    static ListView laidOut(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 480, 5000);
        return list;
    }

    /** Clicks the positive button of the dialog shown last. */
    static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the item of that text in the action sheet shown last. */
    static void pickSheetItem(String name) {
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (name.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
    }

    /** A picture file of one colour, as the gallery or the camera leaves it. */
    static void writePicture(File file, int width, int height, int color) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    // ---- orders

    /** The community nearest to the position, as the home tab finds it. */
    void findMyCommunity() {
        ModelFacade.getFacade().getMyCommunityByPosition(new Callback(app));
        waitUntil(() -> ModelFacade.getFacade().getMyCommunity() != null);
    }

    /**
     * Orders one of each of the given products of shop 1 (青菜 101, 西红柿 102, ...) with urgent delivery, through the
     * facade as the cart and the confirm screen do; returns the new order as the server holds it.
     */
    Order placeOrder(boolean payOnDelivery, String note, long... productIds) {
        ModelFacade mf = ModelFacade.getFacade();
        if (mf.getDefaultAddressee() == null) {
            findMyCommunity();
            mf.createOrUpdateAddressee(null, "张三", "13900000000", mf.getMyCommunity().getId(), "1号楼101室", true,
                                       new Callback(app));
            waitUntil(() -> mf.getDefaultAddressee() != null);
        }
        List<ShopProduct> products = resultOf(callback -> mf.getShopProducts(1L, false, callback));
        ShoppingCart cart = mf.getShoppingCart();
        cart.clear();
        for (ShopProduct p : products) {
            for (long id : productIds) {
                if (p.getId() == id) {
                    cart.addItem(new ShoppingItem(p, 1));
                }
            }
        }
        for (ShopDelivery d : products.get(0).getShop().getDeliverys()) {
            if (d.getType().getId() == 2) {
                cart.setDeliveryType(products.get(0).getShop(), d);
            }
        }
        cart.setPayOnDelivery(payOnDelivery);
        cart.setBuyerMessage(products.get(0).getShop(), note);
        cart.calculateCharge();
        OrderRequest request = new OrderRequest();
        assertNull(mf.createOrderRequest(request));
        List<Order> created = resultOf(callback -> mf.createNewOrder(request, callback));
        return server.state.order(me(), created.get(0).getId());
    }
}
