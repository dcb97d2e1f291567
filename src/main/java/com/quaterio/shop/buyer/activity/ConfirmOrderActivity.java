/*
 * Order confirmation screen. It builds one Distribution row for each shop in the cart that has
 * checked items, then asks the server for delivery types and fills in each row's delivery name,
 * fee, time section and total. On submit it checks for an address, builds an OrderRequest through
 * ModelFacade, and asks the user to confirm. It then creates the orders and opens either the
 * payment screen or the result screen.
 */
package com.quaterio.shop.buyer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telderex.StringUtil;
import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.Session;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.example.mydialog.widget.AlertUtil;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.client.model.ShoppingCart;
import com.quaterio.client.model.ShoppingItem;
import com.quaterio.model.DeliveryType;
import com.quaterio.model.Order;
import com.quaterio.model.Shop;
import com.quaterio.model.ShopDelivery;
import com.quaterio.model.enums.ModelConstant;
import com.quaterio.request.OrderRequest;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.adapter.OrderConfirmAdapter;
import com.quaterio.shop.buyer.view.TitleBar;
import com.evlerel.homebuyvegetables.modle.Distribution;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfirmOrderActivity extends BaseActivity {

	private TitleBar titleBar;
	private ListView lvDistribution;
	private LinearLayout submitBtn;
	private TextView totalCharge;

	private List<Distribution> distributionList = new ArrayList<Distribution>();
	private OrderConfirmAdapter distributionTypeAdapter;
	// 当前用户的购物车
	private ShoppingCart shoppingCart = ModelFacade.getFacade().getShoppingCart();

	@Override
	protected void initView() {
		this.setContentView(R.layout.confirm_order_layout);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		lvDistribution = (ListView) findViewById(R.id.lv_confirm_order_distribution);
		submitBtn = (LinearLayout) this
				.findViewById(R.id.btn_confirm_order_submit_orders);
		totalCharge = (TextView) findViewById(R.id.tv_confirm_order_total_charge);
	}

	@Override
	protected void initData() {
		// Marks the cart's default selection before the loop reads which shops have items to buy.
		shoppingCart.defaultInilize();// 初始化购物车已选择的商品

		Iterator<Map.Entry<Shop, List<ShoppingItem>>> items = shoppingCart
				.getShopItemsIterator();
		while (items.hasNext()) {
			Map.Entry<Shop, List<ShoppingItem>> item = items.next();
			Shop shop = item.getKey();

			// Shops with nothing checked get no row and are left out of the confirmation list.
			if (!shoppingCart.buyNothing(shop)) {// 给默认的购物车增加要买东西的店铺

				Distribution distribution = new Distribution(shop,
						item.getValue(), "", "", shoppingCart
								.shopTotalCount(shop)
								+ "",
						"", "请选择");

				distributionList.add(distribution);
				int size = distributionList.size();
				// Prints the running row count to standard output on each added row.
				System.out.println(size + "");
			}
		}

		// 使用model中保存的默认地址
		distributionTypeAdapter = new OrderConfirmAdapter(distributionList,
				ModelFacade.getFacade().getDefaultAddressee(), this);

		// Asynchronous call: rows are first shown with their initial text and are only filled in
		// when this callback runs.
		shoppingCart
				.requestShopDeliveryTypeListFromServer(new Callback(this) {
					@Override
					public <T> void onSuccess(T data) {
						// Picks each shop's default delivery type, then recalculates the charges,
						// so the reads below see the updated fees and totals.
						shoppingCart.defaultShopDeliveryType();
						shoppingCart.calculateCharge();
						for (Distribution distribution : distributionList) {
							Shop shop = distribution.getShop();

							// If a shop has no delivery or no charge, its row shows an empty type
							// and a bare "￥".
							String deliveryType = "";
							String deliveryFee = "￥";
							ShopDelivery delivery = shoppingCart
									.getShopDelivery(shop);// 送货方式
							Long charge = shoppingCart.getShopDeliveryCharge(shop);
							if (delivery != null) {
								DeliveryType type = delivery.getType();
								deliveryType += type.getName();
								// For the urgent delivery type, the type's description is used as
								// the row's time section.
								if (type.getId() == ModelConstant.DELIVERY_TYPE_URGENT) {//配送时间
									distribution.setTimeSection(type.getDescription());
								}
							}
							if (charge != null) {
								deliveryFee += StringUtil.formatMoney(charge);
							}

							distribution.setDeliveryType(deliveryType,
									deliveryFee);

							// 需支付的总金额
							charge = shoppingCart.getShopTotalCharge(shop);
							distribution.setTotalCharge("￥"
									+ StringUtil.formatMoney(charge));
						}
						// Redraws the list once all rows have changed, rather than after each one.
						distributionTypeAdapter.notifyDataSetChanged();
						
						Long total = shoppingCart.getTotalCharge();
						//总共支付
						totalCharge.setText("￥ " + StringUtil.formatMoney(total));
					}

				});
	}

	@Override
	protected void setView() {
		titleBar.setview(this, true, null, "家点菜", null);
		lvDistribution.setAdapter(distributionTypeAdapter);
		
		
	}

	@Override
	protected void setListener() {

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a default addressee, only an alert is shown and nothing is submitted.
				if (ModelFacade.getFacade().getDefaultAddressee() == null) {// 没有地址
					AlertDialog alert = new AlertDialog.Builder(
							ConfirmOrderActivity.this).create();
					alert.setMessage("请先设置收获地址！");
					alert.show();

				} else {

					//创建订单请求对象
					ModelFacade facade = ModelFacade.getFacade();
					OrderRequest orderRequest = new OrderRequest();
					// A non-null return is an error message; it is shown as a toast, and
					// submission stops.
					String errorMsg = facade.createOrderRequest(orderRequest);
					if(errorMsg != null){
						ToastUtil.showLong(ConfirmOrderActivity.this, errorMsg);
						return;
					}
					// Both branches ask for confirmation, and only the positive button submits;
					// the second button has no listener, so it only closes the dialog.
					if(ModelFacade.getFacade().getShoppingCart().isPayOnDelivery()){
						AlertUtil.twoButtonAlert(ConfirmOrderActivity.this, "你选择的支付方式是货到付款，下单后将不可取消，是否继续？", "是", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								submitToCreateNewOrder(orderRequest);
							}
						}, "否", null).show();
					}else{
						//需要在线支付才进显示这个
						AlertUtil.twoButtonAlert(ConfirmOrderActivity.this, "你选择的支付方式是在线付款，即将为您转到支付页面？", "去支付", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								submitToCreateNewOrder(orderRequest);
							}
						}, "稍候支付", null).show();
					}
					
				}
			}
		});

	}
	
	/**
	 * Disables the submit button and title bar while the request is in flight, so a second tap
	 * cannot submit the order twice; only onFail enables them again.
	 */
	private void submitToCreateNewOrder(OrderRequest orderRequest) {
		
		submitBtn.setEnabled(false);
		titleBar.setEnable(false);
		
		ModelFacade.getFacade().createNewOrder(orderRequest,
				new Callback(ConfirmOrderActivity.this) {
					@SuppressWarnings("unchecked")
					@Override
					public <T> void onSuccess(T data) {
						// 将已经结账的商品从购物车中删除
						shoppingCart.deleteCheckedItems();

						// 跳转到结果展示页面
						List<Order> orders = (List<Order>) data;
						Intent intent = null ;
						List<Order> payOrderList = new ArrayList<Order>();
						long totalCharge = 0;
						long payOrderAmount = 0;
						Long charge;
						for (Order order : orders) {
							charge = order.getTotalCharge();
							// Example: orders of 1200 (status 0) and 800 (another status) give
							// payOrderAmount 1200 and totalCharge 2000, so the pay screen opens.
							if(order.getStatus().getId()==0){//0:未付款
								payOrderList.add(order);
								payOrderAmount += charge;
							}
							totalCharge += charge;
						}
						if(payOrderList.size()>0){
							// The unpaid orders go to the next screen through Session; only the
							// two amounts travel as intent extras.
							Session.addSession("pay_order", payOrderList);
							intent = new Intent(ConfirmOrderActivity.this,OrderPayActivity.class);
							intent.putExtra("yay_amount", payOrderAmount);
							intent.putExtra("total_amount", totalCharge);
							startActivity(intent);
						}else{
							// When every order is already past status 0, all orders are stored for
							// the result screen.
							Session.addSession("new_order", orders);
							intent = new Intent(ConfirmOrderActivity.this,OrderSubmitResultActivity.class);
							startActivity(intent);
						}
						
						// Both branches close the confirmation screen, so pressing back does not
						// return to an order that has already been submitted.
						finish();
					}
					
					@Override
					public <T> void onFail(T data) {
						// Expects the failure data to be a String message.
						ToastUtil.showShort(ConfirmOrderActivity.this, "创建订单出错：" + (String)data);
						submitBtn.setEnabled(true);
						titleBar.setEnable(true);
					}
				});
	}
}
