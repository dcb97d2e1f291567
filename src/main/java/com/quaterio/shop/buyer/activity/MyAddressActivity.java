/*
 * Lists the user's receiving addresses and lets the user pick one as the default or add a new one.
 * A picked address is accepted only if it lies in the user's current community; it is then set as
 * the default and the activity returns RESULT_OK. A new address is prepared in Session with the
 * current community and edited in AddressDetailsActivity. The list is redrawn on resume and on any
 * returning result, and the title can come from a RequestHandler request named by the REQUEST_CODE
 * extra.
 */
package com.quaterio.shop.buyer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.Request;
import cn.telderex.android.appfuse.common.RequestHandler;
import cn.telderex.android.appfuse.common.Session;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Addressee;
import com.quaterio.shop.buyer.AddressDetailsActivity;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.adapter.AddressAdapter;
import com.quaterio.shop.buyer.view.TitleBar;

public class MyAddressActivity extends BaseActivity {

	public static final String TASK = "task";

	public static final String EDIT_ADDRESS = "edit";

	public static final String NEW_ADDRESS = "new";

	public static final int DISPAY_ALL = 0;
	public static final int DISPAY_TO_DELIVERY = 1;
	public static final int DISPAY_TO_PAY = 2;
	public static final int DISPAY_TO_CONFRIM_RECEIVED = 3;
	public static final int DISPAY_TO_COMMENT = 4;
	private static final int INVALID_REQUEST_CODE = -1;
	private TitleBar titleBar;
	private ListView myAddressListView;
	private AddressAdapter addressAdapter;
	private Button newAddressBtn;
	private String title = "我的收货地址";

	@Override
	protected void initView() {
		setContentView(R.layout.user_center_address_layout);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		myAddressListView = (ListView) findViewById(R.id.myAddressListView);
		// Shows the layout's android.R.id.empty view whenever the adapter has no rows.
		myAddressListView.setEmptyView(findViewById(android.R.id.empty));
		addressAdapter = new AddressAdapter(this);
		myAddressListView.setAdapter(addressAdapter);
		newAddressBtn = (Button) findViewById(R.id.btn_user_center_add_new_address);

	}

	@Override
	protected void initData() {
		ModelFacade.getFacade().getMyAddress(new Callback(this) {

			@Override
			public <T> void onSuccess(T result) {
				super.onSuccess(result);

				// Only redraws the list; the fetched result itself is not read here.
				addressAdapter.notifyDataSetChanged();
			}

		});

		// Without the extra, -1 is looked up. title keeps its default unless a request is found,
		// and it must be set before setView uses it.
		int requestCode = getIntent().getIntExtra("REQUEST_CODE", INVALID_REQUEST_CODE);
		Request request = RequestHandler.getRequest(requestCode);
		if (request != null) {
			title = (String) request.get("title");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		addressAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setView() {
		titleBar.setview(this, true, null, title, null);
	}

	@Override
	protected void setListener() {
		myAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes the facade's addressee list by row position, so the adapter's rows must
				// follow that list's order.
				Addressee addressee = ModelFacade.getFacade().getAddresseeList().get(position);
				Long communityId = addressee.getCommunity().getId();
				Long myCommunityId = ModelFacade.getFacade().getMyCommunity().getId();
				// Example: picking an address in community 7 while the current community is 9 only
				// shows a warning and stays on this screen; a match sets it as the default and
				// returns RESULT_OK.
				if (!communityId.equals(myCommunityId)) {
					ToastUtil.showLong(MyAddressActivity.this, "这个地址不是你的当前小区，商家可能无法配送，请创建新的地址");
				} else {
					ModelFacade.getFacade().setDefaultAddressee(addressee);
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		newAddressBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAddressActivity.this, AddressDetailsActivity.class);
				intent.putExtra(TASK, NEW_ADDRESS);
				Addressee newAddressee = new Addressee();
				newAddressee.setCommunity(ModelFacade.getFacade().getMyCommunity());
				// A blank address already tied to the current community is handed over through
				// Session under "SelectedAddress", while the intent carries only the task.
				Session.addSession("SelectedAddress", newAddressee);
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws for any request code and result, including a cancelled add.
		addressAdapter.notifyDataSetChanged();
	}

}
