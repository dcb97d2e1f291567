/*
 * Shows one shop's products with its name, bulletin and a favourite toggle. The shop comes either
 * from the extra shopId, fetched from the server first, or directly from the Session. In both
 * cases showShop stores it, fills the title and bulletin and paints the favourite icon. It then
 * asks the facade for the product list and hands it to the embedded ShopProductsListFragment.
 */
package com.quaterio.shop.buyer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.Session;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Shop;
import com.quaterio.model.ShopProduct;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.view.TitleBar;

import java.util.List;

/**
 * 店铺的商品列表：店铺来自 Session "selected_shop"，从广告进入时来自 extra "shopId"
 */
public class ShopProductsListActivity extends BaseActivity {
	private TitleBar titleBar;
	private TextView shopBulletin;// 店铺公告
	private ImageView saveFavoriteShopImg;// 收藏店铺
	private ShopProductsListFragment productsListFragment;
	/**
	 * Stays null until showShop runs, which on the shopId path waits for the server; the favourite
	 * click and icon update both read it.
	 */
	private Shop shop;

	@Override
	protected void initView() {
		setContentView(R.layout.shop_goods_list_layout);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		shopBulletin = (TextView) findViewById(R.id.shopBulletin);
		saveFavoriteShopImg = (ImageView) findViewById(R.id.saveFavoriteShopImg);
		// The fragment is declared in the layout, so it exists once setContentView has run.
		productsListFragment = (ShopProductsListFragment) getFragmentManager()
				.findFragmentById(R.id.aty_prd_list);
	}

	@Override
	protected void initData() {
		if (getIntent().hasExtra("shopId")) {
			// 广告只带店铺id，先从服务器取店铺
			ModelFacade.getFacade().getShopFromServer(
					getIntent().getLongExtra("shopId", -1), new Callback(this) {

						@Override
						public <T> void onSuccess(T data) {
							super.onSuccess(data);
							showShop((Shop) data);
						}

						@Override
						public <T> void onFail(T msg) {
							super.onFail(msg);
							// On failure the message is shown and the activity closes, since there
							// is no shop to display.
							ToastUtil.showShort(ShopProductsListActivity.this, (String) msg);
							finish();
						}
					});
		} else {
			// The Session entry under SELECTED_SHOP must hold a non-null Shop, because showShop
			// reads it at once; it is not removed here.
			showShop((Shop) Session.get(ShopListActivity.SELECTED_SHOP));
		}
	}

	@Override
	protected void setView() {
	}

	@Override
	protected void setListener() {
		saveFavoriteShopImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleFavoriteShop();
			}
		});
	}

	private void showShop(Shop shop) {
		this.shop = shop;
		ModelFacade facade = ModelFacade.getFacade();
		titleBar.setview(this, true, null, shop.getName(), null);
		CharSequence bulletin = facade.getShopBulletin(shop.getId());
		// Nothing cached for a shop entered from search, an ad or favourites: its own bulletin shows.
		if ("卖家没有发表公告".equals(bulletin) && shop.getBulletin() != null) {
			bulletin = shop.getBulletin();
		}
		shopBulletin.setText(bulletin);
		updateFavoriteImage();
		facade.getShopProducts(shop.getId(), true, new Callback(this) {

			@Override
			public <T> void onSuccess(T data) {
				super.onSuccess(data);
				// The cast assumes the facade delivers a List of ShopProduct.
				productsListFragment.setShopProductList((List<ShopProduct>) data);
			}
		});
	}

	/**
	 * 先要求登录，服务器确认后按收藏状态重画图标
	 */
	private void toggleFavoriteShop() {
		// Built first and made final so the login callback below can pass it on.
		final Callback callback = new Callback(this) {

			@Override
			public <T> void onSuccess(T data) {
				super.onSuccess(data);
				updateFavoriteImage();
			}
		};
		// The toggle runs only after requiredLogin succeeds, and the icon is repainted only after
		// the toggle succeeds, so a failed toggle leaves the old icon.
		ModelFacade.getFacade().requiredLogin(new Callback(this) {

			@Override
			public <T> void onSuccess(T data) {
				super.onSuccess(data);
				ModelFacade.getFacade().toggleFavoriteShop(shop, callback);
			}
		});
	}

	private void updateFavoriteImage() {
		if (ModelFacade.getFacade().isFavoriteShop(shop)) {
			saveFavoriteShopImg.setImageResource(R.drawable.favorite_on);
		} else {
			saveFavoriteShopImg.setImageResource(R.drawable.favorite_off);
		}
	}
}
