/*
 * Screen for entering a delivery address. initView inflates the layout, picks new or edit mode and
 * fills the fields from an Addressee. The text watchers keep Save enabled only while all three
 * inputs validate. Save and Delete send the form through ModelFacade with callbacks that toast the
 * outcome and close the screen on success. initView must run before setView and setListener,
 * because both use the views it looks up.
 */
package com.quaterio.shop.buyer;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.Session;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Addressee;
import com.quaterio.model.Community;
import com.quaterio.response.NewAddresseeResponse;
import com.quaterio.shop.buyer.activity.BaseActivity;
import com.quaterio.shop.buyer.util.Validation;
import com.quaterio.shop.buyer.view.TitleBar;

/**
 * Creates or edits a delivery address. The addressee is taken from the Session under
 * "SelectedAddress" and removed on read, so it is found only on the first initView after it was
 * stored; a later initView (the screen made again) starts a new addressee in the current community.
 */
public class AddressDetailsActivity extends BaseActivity {
	/**
	 * Request code for which onActivityResult accepts a chosen community name.
	 */
	public static final int SELECT_COMMUNITY = 0;
	private EditText userNameEdit;
	private EditText phoneNumberEdit;
	private TextView communityTv;
	private TitleBar titleBar;
	private Button saveBtn;
	private Button delBtn;
	private EditText detailsEdit;
	private CheckBox asDefault;
	private Community myCommunity;
	private LinearLayout checkBoxRow;
	/**
	 * Filled in initView and never null afterwards; Save reads its id and community, Delete its
	 * id.
	 */
	private Addressee addressee;

	@Override
	protected void initView() {		
		// 获取从上个页面带过来的intent
		Intent intent = getIntent();
		// "task" 为 "new" 时是新地址，否则是编辑地址
		String task = intent.getStringExtra("task");
		// The layout is set before any findViewById, which returns null until then.
		setContentView(R.layout.address_edit_layout);
		
		userNameEdit = (EditText) findViewById(R.id.edit_username);
		phoneNumberEdit = (EditText) findViewById(R.id.edit_phonenumber);
		communityTv = (TextView) findViewById(R.id.edit_address);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		saveBtn = (Button) findViewById(R.id.btn_Save_button);
		delBtn = (Button) findViewById(R.id.btn_delete_button);
		detailsEdit = (EditText) findViewById(R.id.edit_detail);
		asDefault = (CheckBox) findViewById(R.id.asDefaultAddressee);
		checkBoxRow = (LinearLayout) findViewById(R.id.asDefaultAddresseeRow);

		// Comparing from the literal makes a missing "task" extra fall to edit mode instead of
		// throwing.
		if("new".equals(task)){
			showNewAddressBtn();
		}else{
			// In edit mode only Delete is made visible here; Save keeps whatever visibility the
			// layout gives it.
			showDelAddressBtn();
		}
		
		addressee = (Addressee)Session.getAndRemove("SelectedAddress"); 
		if (addressee == null) {
			addressee = new Addressee();
			// A new addressee takes the current community from ModelFacade, and that community's
			// id is what Save will send.
			addressee.setCommunity(ModelFacade.getFacade().getMyCommunity());
		}
		
		userNameEdit.setText(addressee.getReceiverName());
		phoneNumberEdit.setText(addressee.getContactPhoneNumber());
		detailsEdit.setText(addressee.getDetails());
		communityTv.setText(addressee.getCommunity().getName());
		asDefault.setChecked(addressee.isDefault());
	}

	private void showDelAddressBtn() {
		delBtn.setVisibility(View.VISIBLE);
	}

	private void showNewAddressBtn() {
		saveBtn.setVisibility(View.VISIBLE);
		delBtn.setVisibility(View.GONE);

	}

	@Override
	protected void initData() {
		myCommunity = ModelFacade.getFacade().getMyCommunity();
	}
	
	@Override
	protected void setView() {
		// Needs titleBar from initView; the title text is the same for new and edit.
		titleBar.setview(this, true, null, "创建收货地址", null);
		
	}
	
	private boolean asDefaultAddress(){
		return asDefault.isChecked();
	}
	
	@Override
	protected void setListener() {
		
		// Each of the three watchers re-runs setSaveButtonEnabled after every edit, so Save
		// follows the current text.
		detailsEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				setSaveButtonEnabled();
			}});
		
		phoneNumberEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				setSaveButtonEnabled();
			}});
		
		userNameEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				setSaveButtonEnabled();
			}});
		
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The addressee's own community; a new addressee starts in myCommunity.
				Long communityId = addressee.getCommunity().getId();
				// On success the screen closes; on a not-ok response Save is enabled again so the
				// user can retry.
				Callback callback = new Callback(AddressDetailsActivity.this) {
					
					@SuppressWarnings("unchecked")
					@Override
					public <T> void onSuccess(T data) {
						super.onSuccess(data);
						// The response is cast without a check, so data must be a
						// NewAddresseeResponse.
						NewAddresseeResponse response = (NewAddresseeResponse) data;
						if (response.isOk()) {
							ToastUtil.showShort(AddressDetailsActivity.this, "创建/修改地址成功");
							finish();
						} else {
							ToastUtil.showShort(AddressDetailsActivity.this, "创建/修改地址失败");
							saveBtn.setEnabled(true);
						}
					}
				};
				//先存在一个ID，用来标志是否已经创建收货地址
				Long id = null;
				if(addressee != null){
					id = addressee.getId();
				}
				// The texts are sent as typed, without trimming.
				String userName = userNameEdit.getText().toString();//收货人姓名
				String phoneNum = phoneNumberEdit.getText().toString();//收货人手机号
				String details = detailsEdit.getText().toString();//其余部分
				// The default flag is read at click time, after any toggles through the row or the
				// box.
				ModelFacade.getFacade().createOrUpdateAddressee(id,
						userName, phoneNum,communityId,details, asDefaultAddress(),callback);								
			}
		});
		
		delBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Callback callback = new Callback(AddressDetailsActivity.this) { 
					
					@SuppressWarnings("unchecked")
					@Override
					public <T> void onSuccess(T data) {
						super.onSuccess(data);
						NewAddresseeResponse response = (NewAddresseeResponse) data;
						// A not-ok response only shows a toast, and the screen stays open.
						if(response.isOk()){
							ToastUtil.showShort(AddressDetailsActivity.this,"地址成功删除");
							Addressee remAddressee = response.getAddressee();
							// List.remove matches by equals, so the cached entry goes only if the
							// returned Addressee compares equal to it.
							ModelFacade.getFacade().getAddresseeList().remove(remAddressee);
							finish();
						}else{
							ToastUtil.showShort(AddressDetailsActivity.this,"地址删除失败");
						}
					}
				};
				if(addressee != null){
					Long id = addressee.getId();
					ModelFacade.getFacade().delAddressee(id, callback);
				}
			}
		});
		
		checkBoxRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere in the row flips the box, then rechecks Save as the text
				// watchers do.
				asDefault.setChecked(!asDefault.isChecked());
				setSaveButtonEnabled();
			}
		});
	}

	protected void setSaveButtonEnabled() {
		// Save is enabled only if all three checks pass, with minLength 2 for details, 6 for phone
		// and 2 for name; && stops at the first failure.
		if(new Validation(detailsEdit, true).minLength(2).isOk() &&
		   new Validation(phoneNumberEdit, true).minLength(6).isOk() &&
		   new Validation(userNameEdit, true).minLength(2).isOk()){
			saveBtn.setEnabled(true);
		}else{
			saveBtn.setEnabled(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only the shown community name changes; myCommunity stays as loaded in initData.
		case SELECT_COMMUNITY:
			// Extras are read only on RESULT_OK; other request codes fall through the switch
			// untouched.
			if (resultCode == RESULT_OK) {
				String communityName = data.getStringExtra("communityName");
				communityTv.setText(communityName);
			}
			break;
		}
	}

}
