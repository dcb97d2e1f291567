/*
 * Shows the shopping cart held by ModelFacade in a list and switches between two bottom bars, a
 * total bar with the checkout button and an edit bar with select-all and delete, driven by the
 * isEditing flag. setListener uses views found in initView and the adapter built in initData, so
 * both must have run before it. updateEditUI is the single place that syncs the adapter mode, the
 * title bar's right text and the bars with the cart, and it runs on resume and after every edit
 * action. Checkout chains activity results: login if needed, then an address picker if there is no
 * default addressee, then ConfirmOrderActivity.
 */
package com.quaterio.shop.buyer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.Request;
import cn.telderex.android.appfuse.common.RequestHandler;
import cn.telderex.android.appfuse.common.Response;

import com.example.mydialog.widget.AlertUtil;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Addressee;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.activity.ConfirmOrderActivity;
import com.quaterio.shop.buyer.activity.LoginActivity;
import com.quaterio.shop.buyer.activity.MainActivity;
import com.quaterio.shop.buyer.activity.MyAddressActivity;
import com.quaterio.shop.buyer.adapter.ShoppingCartAdapter;
import com.quaterio.shop.buyer.view.TitleBar;

public class ShoppingCartFm extends BaseFragment {
	private TitleBar titleBar;
	private ListView lvShopCommdity;
	private Button btnSettlement;
	private TextView totalMoney;
	private Button btnStroll;
	private ShoppingCartAdapter shoppingCartAdapter;

	protected View editBar;
	private View totalBar;

	private ImageView allItemCheckIcon;
	private TextView allItemCheckText;
	private ImageView delBtn;
	/**
	 * True shows the edit bar, false the total bar; updateEditUI forces it back to false whenever
	 * the cart is empty.
	 */
	private boolean isEditing = false;
	/**
	 * Starts true, so the first tap on the select-all icon or text unchecks every item; only the
	 * select-all listener changes it.
	 */
	private boolean isCheckedAllChecked = true;

	@Override
	protected void setContentView() {
		setResource(R.layout.activity_cart);

	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		lvShopCommdity = (ListView) findViewById(R.id.cart_lvProducts);
		btnSettlement = (Button) findViewById(R.id.cart_btnAmt);
		totalMoney = (TextView) findViewById(R.id.cart_txttotalAmt);
		btnStroll = (Button) findViewById(R.id.cart_btnstroll);

		totalBar = findViewById(R.id.cartTotalBar);
		editBar = findViewById(R.id.cartEditBottomBar);

		allItemCheckIcon = (ImageView) findViewById(R.id.cartAllCheckImg);
		delBtn = (ImageView) findViewById(R.id.cartDelBtn);
		allItemCheckText = (TextView) findViewById(R.id.cartAllCheckText);

	}

	@Override
	protected void initData() {
		shoppingCartAdapter = new ShoppingCartAdapter(getActivity());
		// An empty adapter calls onResume directly, which also runs super.onResume, so the bars
		// and the title bar's right text are hidden without waiting for a real lifecycle event.
		shoppingCartAdapter.setNoDataListener(new ShoppingCartAdapter.NoDataListener() {
			@Override
			public void onNoData() {
				onResume();
			}
		});
	}

	@Override
	protected void setView() {
		titleBar.setview(getActivity(), false, null, "菜篮", "编辑");
		// The list shows this view instead of rows while the adapter count is zero.
		lvShopCommdity.setEmptyView(findViewById(android.R.id.empty));
		lvShopCommdity.setAdapter(shoppingCartAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs before the size check so an empty cart has editing switched off before the title
		// bar is updated.
		updateEditUI();
		System.out.println("onResume================");
		if (ModelFacade.getFacade().getShoppingCart().size() == 0) {
			titleBar.setHideRightTextView();
		} else {
			titleBar.setShowRightTextView();
		}

	}

	/**
	 * Repeats the title bar check from onResume but leaves the adapter and bottom bars as they
	 * are.
	 */
	public void setRight() {
		if (ModelFacade.getFacade().getShoppingCart().size() == 0) {
			titleBar.setHideRightTextView();
		} else {
			titleBar.setShowRightTextView();
		}
	}

	private void chooseAddressee() {
		Request req = new Request();
		// The title reaches MyAddressActivity through the Request parameters.
		req.addParam("title", "请选择收货地址");
		RequestHandler.sendRequest(req, new RequestHandler.ReponseHandler() {

			@Override
			public void process(int resultCode, Request req, Response response, Intent intent) {
				// Only RESULT_OK continues to the order screen; backing out of the picker leaves
				// the user on the cart.
				if(resultCode == Activity.RESULT_OK) {
					goToComfirmOrderActivity();
				}
				
			}
		}, getActivity(), MyAddressActivity.class);
	}

	/**
	 * A default addressee skips the picker and goes straight to order confirmation.
	 */
	private void checkAddressee() {
		Addressee defaultAddressee = ModelFacade.getFacade().getDefaultAddressee();
		if (defaultAddressee == null) {
			chooseAddressee();
		} else {
			goToComfirmOrderActivity();
		}
	}

	@Override
	protected void setListener() {
		btnSettlement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 强制登陆 */
				if (ModelFacade.getFacade().getShoppingCart().buyNothing()) {
					// The alert has no listener, so closing it just returns to the cart.
					AlertUtil.singleButtonAlert(getActivity(), "请先勾选要购买的商品哦", null).show();
				} else {
					boolean isLogin = ModelFacade.getFacade().isLogin();
					if (!isLogin) {
						// A null request opens LoginActivity; only RESULT_OK continues to
						// checkAddressee, so the chain is login, then address, then confirm order.
						RequestHandler.sendRequest(null, new RequestHandler.ReponseHandler() {

							@Override
							public void process(int resultCode, Request req, Response response, Intent intent) {
								if (resultCode == Activity.RESULT_OK) {
									checkAddressee();
								}
							}
						}, getActivity(), LoginActivity.class);
					} else {
						checkAddressee();
					}
				}
			}
		});

		// Assumes the fragment is hosted by MainActivity; any other host would throw a
		// ClassCastException on this cast.
		btnStroll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 去逛逛，就是回到首页tab
				((MainActivity)getActivity()).goTab(0);
			}
		});

		titleBar.setMyTitleBarOnClickListener(new TitleBar.MyTitleBarOnClickListener() {

			@Override
			public void OnClickRight() {
				// Flipping on an empty cart has no lasting effect, because updateEditUI resets
				// isEditing to false.
				isEditing = !isEditing;
				titleBar.setFocusable(true);
				updateEditUI();
			}

			@Override
			public void OnClickLeft() {

			}
		});

		View.OnClickListener toggleAllItemCheckListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is flipped first and then written to every cart item, so the icon and
				// the items always show the same state.
				isCheckedAllChecked = !isCheckedAllChecked;
				ModelFacade.getFacade().getShoppingCart().toggleAllItemChecked(isCheckedAllChecked);
				if (isCheckedAllChecked) {
					allItemCheckIcon.setImageResource(R.drawable.cart_ck);
				} else {
					allItemCheckIcon.setImageResource(R.drawable.cart_nck);
				}
				// Refreshes the adapter so each row's check mark follows the new state.
				updateEditUI();
			}

		};

		allItemCheckIcon.setOnClickListener(toggleAllItemCheckListener);
		allItemCheckText.setOnClickListener(toggleAllItemCheckListener);

		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If this empties the cart, updateEditUI turns editing off and hides both bars.
				ModelFacade.getFacade().getShoppingCart().deleteCheckedItems();
				updateEditUI();
			}
		});

		shoppingCartAdapter.setShoppingCartListener(new ShoppingCartAdapter.ShoppingCartListener() {
			@Override
			public void onCheckedChanged() {
				// The total is recomputed from the cart on every item check change reported by the
				// adapter.
				totalMoney.setText(ModelFacade.getFacade().getShoppingCart().getTotalMoney());
			}
		});
	}

	private void goToComfirmOrderActivity() {
		Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
		startActivity(intent);
	}

	private void updateEditUI() {
		// The mode is set before notifyDataSetChanged so the rows redraw in the new mode.
		shoppingCartAdapter.setEditing(isEditing);
		shoppingCartAdapter.notifyDataSetChanged();

		// Empty cart: both bars are hidden and the title text is left as it is; onResume hides it.
		if (ModelFacade.getFacade().getShoppingCart().isEmpty()) {
			isEditing = false;
			editBar.setVisibility(View.GONE);
			totalBar.setVisibility(View.GONE);
		} else {
			if (isEditing) { // 编辑模式
				// In edit mode the right text becomes the "done" label, otherwise "edit".
				titleBar.setRightText("完成");
				showEditBottomBar();
			} else {
				titleBar.setRightText("编辑");
				showTotalBar();
			}
		}

	}

	private void showTotalBar() {
		// The total is read fresh each time the bar is shown, so it reflects deletions made while
		// editing.
		totalMoney.setText(ModelFacade.getFacade().getShoppingCart().getTotalMoney());
		totalBar.setVisibility(View.VISIBLE);
		editBar.setVisibility(View.GONE);
	}

	private void showEditBottomBar() {
		editBar.setVisibility(View.VISIBLE);
		totalBar.setVisibility(View.GONE);
	}

}
