/*
 * Edits the buyer's note. It takes the current text from the MSG extra, shows it, and on save
 * returns the edited text under the same key with RESULT_OK.
 */
package com.quaterio.shop.buyer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.view.TitleBar;

public class BuyerMessageActivity extends BaseActivity{

	public static String MSG = "_MSG_";
	
	private TitleBar titleBar;
	private EditText buyerMessage;
	private Button saveButton;
	private String message;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_buyer_message);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		buyerMessage = (EditText)findViewById(R.id.et_buyer_message);
		saveButton = (Button)findViewById(R.id.btn_save);
	}

	@Override
	protected void initData() {
		// If the activity is started without extras, getExtras() returns null. The resulting
		// NullPointerException is caught by BaseActivity, which shows its error layout.
		message = getIntent().getExtras().getString(MSG);
	}

	@Override
	protected void setView() {

		if(message != null){
			buyerMessage.setText(message);
		}
		titleBar.setview(this, true, null, "留言", null);
	}

	@Override
	protected void setListener() {
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field is returned as "", not null.
				message = buyerMessage.getText().toString();
				
				Intent data = new Intent();
				data.putExtra(MSG, message);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
