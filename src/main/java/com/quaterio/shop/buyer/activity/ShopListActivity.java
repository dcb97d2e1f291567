/*
 * Shows delivery shops for a category taken from Session, in two tabs that share one list:
 * popularity and credit. fetchShopListFromServer copies each shop's credit score and order count
 * from the remark map onto the shop. It then replaces the shared list, sorts it for the current
 * tab, and passes bulletins and remarks to both adapters. Pull-to-refresh repeats the fetch.
 * Tapping a row puts that shop into Session under SELECTED_SHOP and opens the shop's product list.
 */
package com.quaterio.shop.buyer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.Session;
import cn.renmelix.widgets.PullRefreshList;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Bulletin;
import com.quaterio.model.Category;
import com.quaterio.model.Shop;
import com.quaterio.response.model.ShopRemark;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.adapter.ShopListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/***
 * 店铺列表（附近店铺）
 * 
 * **/
public class ShopListActivity extends BaseActivity {

	private List<Shop> shopList = new ArrayList<Shop>();
	/**
	 * Both lists share this listener. The refresh indicators on both are completed right after the
	 * request starts, without waiting for its callback.
	 */
	PullRefreshList.OnRefreshListener onRefreshListener = new PullRefreshList.OnRefreshListener() {
		@Override
		public void onRefresh() {
			fetchShopListFromServer(false);
			popShopListView.onRefreshComplete();
			creditShopListView.onRefreshComplete();
		}
	};

	private ImageButton imgBtnBack;
	/** 标题 */
	private TextView title;
	private View searchBtn;

	/** 显示店铺列表 */
	private PullRefreshList popShopListView;
	private PullRefreshList creditShopListView;
	/** 不同的标签 */
	private TabHost tabHost;
	/** 人气排序 */
	private ShopListAdapter popShopListAdapter;
	/** 信用排序 */
	private ShopListAdapter creditShopListAdapter;

	protected Map<Long, Bulletin> bulletions;
	/**
	 * Session key under which the tapped shop is handed to ShopProductsListActivity.
	 */
	public static final String SELECTED_SHOP = "selected_shop";
	public Category seletedCategory;

	@Override
	protected void initView() {

		setContentView(R.layout.shop_list_layout);

		imgBtnBack = (ImageButton) findViewById(R.id.btn_back_shop_list_activity);
		title = (TextView) this.findViewById(R.id.shopListTitle);
		popShopListView = (PullRefreshList) findViewById(R.id.lv_shop_list_tab1);
		creditShopListView = (PullRefreshList) findViewById(R.id.lv_shop_list_tab2);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		searchBtn = findViewById(R.id.searchBtn);

	}

	@Override
	protected void initData() {
		// The category is removed from Session as it is read. fetchShopListFromServer calls
		// getId() on it, so the caller must put it there before starting this activity.
		seletedCategory = (Category) Session.getAndRemove("SELECTED_CATEGORY_ID");

		/** 设置适配器 */
		popShopListAdapter = new ShopListAdapter(shopList, this);
		creditShopListAdapter = new ShopListAdapter(shopList, this);

		fetchShopListFromServer(true);

	}

	@Override
	protected void setView() {

		title.setText("附近店铺列表");

		popShopListView.setAdapter(popShopListAdapter);
		creditShopListView.setAdapter(creditShopListAdapter);

		// 加载标签页
		tabHost.setup();
		// 人气
		TabHost.TabSpec tab1 = tabHost.newTabSpec("tab1");
		tab1.setIndicator("人气");
		tab1.setContent(R.id.lv_shop_list_tab1);
		tabHost.addTab(tab1);
		// 信用
		TabHost.TabSpec tab2 = tabHost.newTabSpec("tab2");
		tab2.setIndicator("信用");
		tab2.setContent(R.id.lv_shop_list_tab2);
		tabHost.addTab(tab2);
	}

	@Override
	protected void setListener() {

		popShopListView.setOnItemClickListener(onItemClickListener);
		creditShopListView.setOnItemClickListener(onItemClickListener);

		popShopListView.setOnRefreshListener(onRefreshListener);
		creditShopListView.setOnRefreshListener(onRefreshListener);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (tabId == "tab1") {// 人气
					// A tab switch re-sorts the shared list with that tab's comparator and
					// notifies only that tab's adapter.
					Collections.sort(shopList, Shop.POP_COMPARATOR);
					popShopListAdapter.notifyDataSetChanged();
				} else { // 信用
					Collections.sort(shopList, Shop.CREDIT_COMPARATOR);
					creditShopListAdapter.notifyDataSetChanged();
				}
			}
		});

		this.imgBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopListActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});

	}

	private void fetchShopListFromServer(boolean isFirst) {
		ModelFacade.getFacade().getDeliveryShops(seletedCategory.getId(), isFirst,
				new Callback(this) {
					@Override
					public <T> void onSuccess(T t) {
						ModelFacade.ShopOverview overview = (ModelFacade.ShopOverview) t;
						List<Shop> shops = overview.shopList;
						// Only shops that have an entry in the remark map get a credit score and
						// an order count. The others keep whatever the shop objects came with.
						if (shops != null && shops.size() != 0) {
							for (int i = 0; i < shops.size(); i++) {
								if (overview.shopRemarkMap != null
										&& overview.shopRemarkMap.get(shops.get(i).getId()) != null) {
									ShopRemark shopRemark = overview.shopRemarkMap.get(shops.get(i).getId());
									shops.get(i).setCreditScore(shopRemark.remark);
									shops.get(i).setOrderNum(shopRemark.orderNum.intValue());
								}
							}
						}
						bulletions = overview.bulletins;
						// A null or empty response leaves the current list and adapters unchanged,
						// so a refresh that returns nothing keeps the old rows.
						if (shops != null && shops.size() > 0) {
							shopList.clear();
							shopList.addAll(shops);
							// Sorted for whichever tab is showing, so the visible list matches its
							// tab. Any other tag falls to the credit comparator.
							Collections.sort(shopList, "tab1".equals(tabHost.getCurrentTabTag())
									? Shop.POP_COMPARATOR : Shop.CREDIT_COMPARATOR);
							popShopListAdapter.setBulletionMap(bulletions);
							creditShopListAdapter.setBulletionMap(bulletions);
							popShopListAdapter.setShopRemarkMap(overview.shopRemarkMap);
							creditShopListAdapter.setShopRemarkMap(overview.shopRemarkMap);
							popShopListAdapter.notifyDataSetChanged();
							creditShopListAdapter.notifyDataSetChanged();
						}
					}
				});

	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is reduced by one before indexing shopList, so list position 1 maps to
			// shopList index 0.
			Session.addSession(SELECTED_SHOP, shopList.get(position - 1));
			Intent intent = new Intent(ShopListActivity.this, ShopProductsListActivity.class);
			startActivity(intent);
		}
	};
}
