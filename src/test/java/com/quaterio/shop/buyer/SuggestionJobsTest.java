package com.quaterio.shop.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.telderex.android.appfuse.BugReportActivity;
import cn.telderex.android.appfuse.common.FileLog;

import com.quaterio.shop.buyer.activity.BuyerMessageActivity;
import com.quaterio.shop.buyer.activity.SuggestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Suggestions (J114), the buyer's note (J57) and the bug report screen (J115). */
public class SuggestionJobsTest extends AppTest {

    @Test
    public void listAndSendSuggestions() {
        loggedIn();
        server.state.addProposal(me(), "菜很新鲜");
        SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.suggestion_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("菜很新鲜", text(row(list, 0), R.id.usersuggest_msg));

        type(screen, R.id.talk_meg_edit, "希望早上七点前送到");
        screen.findViewById(R.id.talk_send_btn).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View recycled = list.getAdapter().getView(1, row(list, 0), list); // the first row's view, reused
        assertEquals("希望早上七点前送到", text(recycled, R.id.usersuggest_msg2));
        assertEquals("", text(screen, R.id.talk_meg_edit));
        assertEquals(2, server.state.proposals(me()).size());
    }

    @Test
    public void blankSuggestionRefused() {
        loggedIn();
        SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        type(screen, R.id.talk_meg_edit, "  ");
        screen.findViewById(R.id.talk_send_btn).performClick();
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state.proposals(me()).isEmpty());
    }

    @Test
    public void buyerMessageReturnsTheNote() {
        Intent intent = new Intent().putExtra(BuyerMessageActivity.MSG, "不要葱");
        BuyerMessageActivity screen = Robolectric.buildActivity(BuyerMessageActivity.class, intent).setup().get();
        EditText note = screen.findViewById(R.id.et_buyer_message);
        assertEquals("不要葱", note.getText().toString());
        note.setText("不要葱，放门口");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("不要葱，放门口", shadowOf(screen).getResultIntent().getStringExtra(BuyerMessageActivity.MSG));
    }

    @Test
    public void bugReportSendsTheLog() throws Exception {
        BugReportActivity screen = Robolectric.buildActivity(BugReportActivity.class).setup().get();
        type(screen, com.example.mydialog.R.id.bug_desc_edit, "付款后页面卡住");
        type(screen, com.example.mydialog.R.id.userName, "张三");
        Button send = findButton((ViewGroup) screen.getWindow().getDecorView());
        send.performClick();

        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        Intent sent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri log = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        String text = new String(Files.readAllBytes(new File(log.getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("付款后页面卡住"));
        assertTrue(text.contains("张三"));
        // Back from the chooser the log is written again.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        FileLog.e("test", "after the report");
        assertTrue(new String(Files.readAllBytes(new File(log.getPath()).toPath()), StandardCharsets.UTF_8)
                .contains("after the report"));
    }

    private static Button findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            Button found = child instanceof Button ? (Button) child
                    : child instanceof ViewGroup ? findButton((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
