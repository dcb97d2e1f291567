/*
 * Robolectric tests of signing in and registering. Each test builds its screens itself, drives
 * them with clicks and typed text, and checks toasts, field errors, results, the facade's login
 * state and the server's accounts. Robolectric only records activities started for a result, so a
 * test takes the started intent, builds the target activity from it, and afterwards calls playBack
 * with the starter, that intent and the finished screen. sendCode and fillAndSubmit hold the
 * registration steps shared by several tests.
 */
package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.smssdk.SMSSDK;

import com.quaterio.SecurityUtil;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.shop.buyer.activity.LoginActivity;
import com.quaterio.shop.buyer.activity.MainActivity;
import com.quaterio.shop.buyer.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Me tab login and registration (J67–J69, J80–J82, J112), and the code read from an incoming SMS (J81). */
public class AccountJobsTest extends AppTest {

    /** The SMS stand-in keeps the handlers of earlier tests' screens. */
    @Before
    public void forgetSmsHandlers() {
        // Runs before every test, so SMS events reach only the handlers of screens built in the
        // current test.
        SMSSDK.unregisterAllEventHandler();
    }

    /** MainActivity showing the Me tab. */
    static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // The Me tab's views exist only once its fragment is attached, which can be after
        // performClick returns, so the test waits for the login layout.
        waitUntil(() -> main.findViewById(R.id.frag_center_loginLayout) != null);
        return main;
    }

    @Test
    public void logInFromMeTab() {
        registered();
        MainActivity main = meTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_center_loginLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frag_center_userLayout).getVisibility());

        main.findViewById(R.id.frag_center_loginBn).performClick();
        // The click only records the intent, so the test checks the intent's target class and then
        // hands the intent to logIn.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        LoginActivity login = logIn(started.intent, PHONE, PASSWORD);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        playBack(main, started, login);

        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.frag_center_loginLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_center_userLayout).getVisibility());
        assertEquals(PHONE, text(main, R.id.center_nickname));
    }

    @Test
    public void loginRefusals() {
        registered();
        // Each case is phone, password and expected toast, in this order: empty phone, empty
        // password, wrong password for PHONE, and a number with no account.
        String[][] cases = {
                {"", PASSWORD, "手机号码不能为空"},
                {PHONE, "", "密码不能为空"},
                {PHONE, "wrong1", "密码错误"},
                {"13900000000", PASSWORD, "该手机号还没有注册"},
        };
        for (String[] c : cases) {
            LoginActivity login = logIn(new Intent(), c[0], c[1]);
            // Each case expects a different message from the one before it, so a case that showed
            // no toast cannot pass on the previous toast.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
            assertFalse(ModelFacade.getFacade().isLogin());
        }
    }

    /** Makes the SMS stand-in send a code for the phone typed, and returns it (read from the log). */
    static String sendCode(RegisterActivity register, String phone) {
        type(register, R.id.edit_register_phone, phone);
        register.findViewById(R.id.but_register_code).performClick();
        String code = null;
        // Scans every SMSSDK log entry and keeps the last one for this phone, so the newest code
        // wins when several were sent. The code is the last six characters, for example 123456
        // from a message ending in ": 123456".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.startsWith("code for " + phone + ": ")) {
                code = item.msg.substring(item.msg.length() - 6);
            }
        }
        assertNotNull(code);
        return code;
    }

    static void fillAndSubmit(RegisterActivity register, String code, String password, String again) {
        // The phone field is left alone here, so callers type it beforehand.
        type(register, R.id.edit_register_code, code);
        type(register, R.id.edit_register_pws, password);
        type(register, R.id.edit_register_pws_again, again);
        register.findViewById(R.id.but_register_submit).performClick();
    }

    @Test
    public void registerFromMeTab() {
        MainActivity main = meTab();
        main.findViewById(R.id.frag_center_registBn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();

        String code = sendCode(register, PHONE);
        // Waits until the send is confirmed, so the phone field is edited only after the code has
        // gone out.
        waitUntil(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        // The number the code went to is registered, even when the field is edited after sending.
        type(register, R.id.edit_register_phone, "13911112222");
        fillAndSubmit(register, code, PASSWORD, PASSWORD);
        // Submission completes asynchronously, so the test waits for the screen to finish before
        // reading its result.
        waitUntil(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The server's account is for PHONE, not for the number typed last, and it accepts the
        // digest of PASSWORD.
        assertNotNull(server.state.login(PHONE, SecurityUtil.digestPassword(PASSWORD)));
        playBack(main, started, register);

        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_center_userLayout).getVisibility());
        assertEquals(PHONE, ModelFacade.getFacade().getMe().getUserName());
    }

    @Test
    public void codeFilledFromSms() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // UTF-16BE gives two bytes for each character of this text, so text.length counts bytes
        // and must fit in the single length byte that ends head.
        byte[] text = "【创蓝文化】您的验证码是482913，5分钟内有效".getBytes(StandardCharsets.UTF_16BE);
        // An SMS-DELIVER PDU from 10690000 whose text is in UCS-2.
        byte[] head = {0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08,
                0x52, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00, (byte) text.length};
        byte[] pdu = Arrays.copyOf(head, head.length + text.length);
        System.arraycopy(text, 0, pdu, head.length, text.length);
        // Sent as a received SMS, with a one-element pdus extra.
        register.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu}));
        // The wait covers asynchronous handling until the message's six digits appear in the code
        // field.
        waitUntil(() -> "482913".equals(text(register, R.id.edit_register_code)));
    }

    @Test
    public void registerRules() {
        // An account for 13900000000 is created directly on the server for the already-registered
        // case at the end.
        server.state.register("13900000000", SecurityUtil.digestPassword(PASSWORD));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = sendCode(register, PHONE);
        assertFalse(register.findViewById(R.id.but_register_submit).isEnabled());
        // Each row is phone, code, password, confirmation and expected toast: a five-digit phone,
        // a five-character password, and a confirmation with one extra character.
        String[][] refused = {
                {"12345", code, PASSWORD, PASSWORD, "手机号码格式不正确,请输入正确号码"},
                {PHONE, code, "abc12", "abc12", "密码长度不能小于6"},
                {PHONE, code, PASSWORD, PASSWORD + "x", "密码输入不一致"},
        };
        for (String[] c : refused) {
            type(register, R.id.edit_register_phone, c[0]);
            fillAndSubmit(register, c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // A wrong code marks the code field; nothing reaches the server.
        type(register, R.id.edit_register_phone, PHONE);
        // Uses 000000 unless that is the real code, in which case it uses 111111, so the submitted
        // code always differs from the one sent.
        fillAndSubmit(register, code.equals("000000") ? "111111" : "000000", PASSWORD, PASSWORD);
        waitUntil(() -> ((EditText) register.findViewById(R.id.edit_register_code)).getError() != null);
        assertEquals("验证码错误", ((EditText) register.findViewById(R.id.edit_register_code)).getError().toString());
        // A phone number already registered is refused by the server.
        String taken = sendCode(register, "13900000000");
        fillAndSubmit(register, taken, PASSWORD, PASSWORD);
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertFalse(ModelFacade.getFacade().isLogin());
        // PHONE still has no account, so none of the refused submissions above created one.
        assertEquals(null, server.state.login(PHONE, SecurityUtil.digestPassword(PASSWORD)));
    }

    @Test
    public void registerLinkOfLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.regeditbutton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
        fillAndSubmit(register, sendCode(register, PHONE), PASSWORD, PASSWORD);
        waitUntil(register::isFinishing);
        playBack(login, started, register);

        // A registration started from the login screen also finishes the login screen with
        // RESULT_OK.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
