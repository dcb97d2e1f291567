/*
 * List fragment that shows shop, searched or favourite products. The host passes products through
 * setShopProductList, and a ShopProductAdapter shows them next to a cart button and count. A local
 * broadcast updates a product's status in place. The list object is created once and handed to the
 * adapter, so every update changes its contents rather than replacing it.
 */
package com.quaterio.shop.buyer.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.Session;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.ShopProduct;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.adapter.ShopProductAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表（店铺商品、搜索到的商品、收藏的商品），带购物车按钮和数量
 */
public class ShopProductsListFragment extends Fragment {
	/**
	 * The adapter holds this same list, so it must only be cleared and refilled, never reassigned.
	 */
	private List<ShopProduct> shopProducts = new ArrayList<ShopProduct>();
	private ShopProductAdapter adapter;
	private TextView cart_num_txt;// 购物车数量

	/**
	 * 推送改变了商品状态：ModelFacade 把改过的商品放在 Session 里
	 */
	private BroadcastReceiver statusChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every listed product with the changed id takes its new status; ids are compared with
			// equals, so each listed product needs a non-null id.
			ShopProduct changed = (ShopProduct) Session
					.get(ModelFacade.SHOP_PRODUCT_STATUS_CHANGE);
			for (ShopProduct shopProduct : shopProducts) {
				if (shopProduct.getId().equals(changed.getId())) {
					shopProduct.setStatus(changed.getStatus());
				}
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_goods_list_fragment,
				container, false);
		ListView lv_shop_goods_list = (ListView) view
				.findViewById(R.id.lv_shop_goods_list);
		ImageButton imgbtn_shop_cart = (ImageButton) view
				.findViewById(R.id.imgbtn_shop_goods_list_shop_cart);
		cart_num_txt = (TextView) view.findViewById(R.id.cart_num_txt);
		adapter = new ShopProductAdapter(getActivity(), shopProducts,
				imgbtn_shop_cart, cart_num_txt);
		lv_shop_goods_list.setAdapter(adapter);

		// 去购物车：MainActivity 是 singleTask，按 targetTab 切到购物车
		imgbtn_shop_cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra(MainActivity.TARGET_TAB, MainActivity.CART_TAB);
				startActivity(intent);
			}
		});
		// Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
		// as the view.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				statusChangeReceiver,
				new IntentFilter(ModelFacade.SHOP_PRODUCT_STATUS_CHANGE));
		return view;
	}

	@Override
	public void onResume() {
		// Below, the empty string turns the int count into text, since setText with a bare int
		// would treat it as a string resource id.
		super.onResume();
		// 从别的页面回来时购物车和收藏可能已经变了
		cart_num_txt.setText(""
				+ ModelFacade.getFacade().getShoppingCart().totalCount());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				statusChangeReceiver);
	}

	public void setShopProductList(List<ShopProduct> list) {
		// The adapter is created in onCreateView, so this must be called after the view exists;
		// passing this fragment's own list would empty it before it is copied.
		shopProducts.clear();
		shopProducts.addAll(list);
		adapter.notifyDataSetChanged();
	}
}
