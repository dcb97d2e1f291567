/*
 * Lets the user send a text proposal and shows the list the facade returns from getDisposal.
 * initView has to run before the other steps, because it creates the adapter over the proposals
 * list that loadProposals later refills and the title bar that setView sets up. initData loads the
 * list once. The send button checks the input, sends it through the facade and, on success, clears
 * the input and reloads. The shown list therefore changes only when a load succeeds and is never
 * appended to locally.
 */
package com.quaterio.shop.buyer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.telderex.StringUtil;
import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Proposal;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.adapter.SuggestionAdapter;
import com.quaterio.shop.buyer.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈：发送意见，并列出用户以前提过的意见
 */
public class SuggestionActivity extends BaseActivity {
	private TitleBar titleBar;
	private ListView suggestion_list;
	private EditText talk_meg_edit;// 意见输入框
	private Button talk_send_btn;// 发送按钮
	/**
	 * The adapter is built on this same list object, so loadProposals changes it in place with
	 * clear and addAll. Assigning a new list here would leave the adapter showing the old one.
	 */
	private List<Proposal> proposals = new ArrayList<Proposal>();
	private SuggestionAdapter adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_user_suggestions);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		suggestion_list = (ListView) findViewById(R.id.suggestion_list);
		talk_meg_edit = (EditText) findViewById(R.id.talk_meg_edit);
		talk_send_btn = (Button) findViewById(R.id.talk_send_btn);
		adapter = new SuggestionAdapter(proposals, this);
		suggestion_list.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		loadProposals();
	}

	@Override
	protected void setView() {
		titleBar.setview(this, true, null, "意见反馈", null);
	}

	@Override
	protected void setListener() {
		talk_send_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String advice = talk_meg_edit.getText().toString();
				// A blank entry only shows a toast and nothing is sent.
				if (StringUtil.isBlank(advice)) {
					ToastUtil.showShort(SuggestionActivity.this, "意见不能为空");
				} else {
					sendProposal(advice);
				}
			}
		});
	}

	private void sendProposal(String advice) {
		ModelFacade.getFacade().sendProposal(advice, new Callback(this) {

			@Override
			public <T> void onSuccess(T data) {
				super.onSuccess(data);
				// The input is cleared and the list reloaded only after the send succeeds, so a
				// failed send keeps the typed text.
				talk_meg_edit.setText("");
				loadProposals();
			}

			@Override
			public <T> void onFail(T msg) {
				super.onFail(msg);
				// msg is cast to String, so the failure value for this call is expected to be the
				// message text.
				ToastUtil.showShort(SuggestionActivity.this, (String) msg);
			}
		});
	}

	private void loadProposals() {
		ModelFacade.getFacade().getDisposal(new Callback(this) {

			@Override
			public <T> void onSuccess(T data) {
				super.onSuccess(data);
				// Only this success path touches the list, so a failed load leaves the current
				// rows as they were.
				proposals.clear();
				proposals.addAll((List<Proposal>) data);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
