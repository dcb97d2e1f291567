/*
 * Shows the user's favorites in two tabs: favorite shops in a pull-to-refresh list and favorite
 * products in an embedded ShopProductsListFragment. Shops are fetched from the facade on start and
 * on every pull; each fetch refills one list shared with ShopListAdapter and also supplies
 * bulletins and shop remarks. Products are fetched once on start and passed to the fragment.
 * Tapping a shop stores it in Session under "selected_shop" and opens ShopProductsListActivity.
 */
package com.quaterio.shop.buyer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.Session;
import cn.renmelix.widgets.PullRefreshList;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Bulletin;
import com.quaterio.model.Shop;
import com.quaterio.model.ShopProduct;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.adapter.ShopListAdapter;
import com.quaterio.shop.buyer.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MyCollectionActivity extends BaseActivity {
	/**
	 * Bulletins keyed by Long from the last shop fetch. The field is replaced on every success,
	 * even when the shop list comes back empty.
	 */
	protected Map<Long, Bulletin> bulletions;
	private TitleBar titlebar;
	private TabHost tabHost;
	private PullRefreshList favoriteShopListView;
	private ShopProductsListFragment favoriteProductFragment;
	/**
	 * shopListAdapter holds this same list object, so it is refilled in place rather than
	 * replaced.
	 */
	private List<Shop> shopList = new ArrayList<Shop>();
	private ShopListAdapter shopListAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_collection);
		titlebar = (TitleBar) findViewById(R.id.title_bar);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must be called before addTab when the TabHost is found by id instead of being
		// hosted by a TabActivity.
		tabHost.setup();
		favoriteShopListView = (PullRefreshList) findViewById(R.id.favoriteShopList);
		// Looked up from the layout through the framework fragment manager; findFragmentById
		// returns null if no such fragment exists.
		favoriteProductFragment = (ShopProductsListFragment) getFragmentManager().findFragmentById(R.id.favoriteProductFragment);

		TabHost.TabSpec spec1 = tabHost.newTabSpec("tab1");
		spec1.setIndicator("收藏的店铺");
		spec1.setContent(R.id.favoriteShopList);
		tabHost.addTab(spec1);

		TabHost.TabSpec spec2 = tabHost.newTabSpec("tab2");
		spec2.setIndicator("收藏的商品");
		spec2.setContent(R.id.favoriteProductFrame);
		tabHost.addTab(spec2);

		shopListAdapter = new ShopListAdapter(shopList, this);
		favoriteShopListView.setAdapter(shopListAdapter);
	}

	@Override
	protected void initData() {
		// false is passed as isUseCache, both here and on refresh.
		fetchFavoriteShopListFromServer(false);
		ModelFacade.getFacade().getFavoriteProducts(false, new Callback(this) {

			@Override
			public <T> void onSuccess(T result) {
				super.onSuccess(result);
				// Unchecked cast: the facade's result is taken to be a list of ShopProduct.
				List<ShopProduct> favroriteShopProductList = (List<ShopProduct>) result;
				favoriteProductFragment.setShopProductList(favroriteShopProductList);
			}

		});
	}

	@Override
	protected void setView() {
		titlebar.setview(this, true, null, "我的收藏", null);
	}

	@Override
	protected void setListener() {
		favoriteShopListView.setOnRefreshListener(new PullRefreshList.OnRefreshListener() {

			@Override
			public void onRefresh() {
				fetchFavoriteShopListFromServer(false);
			}
		});

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头部占一个位置，因此下标减一
				Session.addSession("selected_shop", shopList.get(position - 1));

				Intent intent = new Intent(MyCollectionActivity.this, ShopProductsListActivity.class);
				startActivity(intent);
			}
		};

		favoriteShopListView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 从服务器获取收藏的店铺列表信息
	 */
	private List<Shop> fetchFavoriteShopListFromServer(boolean isUseCache) {

		try {
			ModelFacade.getFacade().fetchFavoriteShopListFromServer(isUseCache, new Callback(MyCollectionActivity.this) {
				@Override
				public <T> void onSuccess(T result) {

					ModelFacade.ShopOverview shopOverview = (ModelFacade.ShopOverview) result;
					// This local name shadows the field, which is why the field is reached below
					// as MyCollectionActivity.this.shopList.
					final List<Shop> shopList = shopOverview.shopList;
					bulletions = shopOverview.bulletins;
					// A null or empty result keeps the previously shown shops instead of clearing
					// them.
					if (shopList != null && shopList.size() > 0) {
						MyCollectionActivity.this.shopList.clear();
						MyCollectionActivity.this.shopList.addAll(shopList);
						if (bulletions != null) {
							shopListAdapter.setBulletionMap(bulletions);
						}

						if (shopOverview.shopRemarkMap != null) {
							shopListAdapter.setShopRemarkMap(shopOverview.shopRemarkMap);
						}
						shopListAdapter.notifyDataSetChanged();
					}
					// Ends the pull-to-refresh state on every success, whether or not the list
					// changed.
					favoriteShopListView.onRefreshComplete();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();

			// If starting the request throws, an empty immutable list is returned; otherwise the
			// method returns the field list that the callback refills. Both callers discard the
			// return value.
			return Collections.emptyList();
		}
		return shopList;
	}
}
