/*
 * Builds the buyer home screen: an advertisement flipper, a category grid, the current community
 * name and a weather panel, all filled from asynchronous ModelFacade callbacks. initView caches
 * the widgets first, because every callback and listener writes into these fields. Clicks lead to
 * search, about, shop list, advertised shop or community selection screens. The community
 * chooser's result comes back through onActivityResult and replaces the name shown.
 */
package com.quaterio.shop.buyer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.Session;

import com.quaterio.IP;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Advertisement;
import com.quaterio.model.Category;
import com.quaterio.model.Community;
import com.quaterio.response.model.WeatherInfo;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.activity.AboutJiaDianCaiActivity;
import com.quaterio.shop.buyer.activity.AdActivity;
import com.quaterio.shop.buyer.activity.SearchActivity;
import com.quaterio.shop.buyer.activity.SelectCommunityActivity;
import com.quaterio.shop.buyer.activity.ShopListActivity;
import com.quaterio.shop.buyer.activity.ShopProductsListActivity;
import com.quaterio.shop.buyer.adapter.CategoryAdapter;
import com.quaterio.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeFm extends BaseFragment {
	/**
	 * Request code for startActivityForResult; onActivityResult matches on it to tell the
	 * community chooser's reply apart.
	 */
	public static final int SELECT_COMMUNITY = 0;
	/**
	 * Session key under which the clicked category item is stored, instead of sending it as an
	 * Intent extra.
	 */
	public static final String SELECTED_CATEGORY_ID = "SELECTED_CATEGORY_ID";

	private View searchBtn;
	private ViewFlipper viewFlipper;
	private ImageButton imageButton;
	private GridView categoryGrid;
	/**
	 * Stays null until the delayed category request succeeds.
	 */
	private CategoryAdapter commodityAdapter;
	private View selectCommunityLayout;

	private TextView myCommunityName;

	private TextView weatherInfoTemperature;
	private TextView weatherInfoTitle;
	private ImageView weatherImage;

	@Override
	protected void setContentView() {
		resource = R.layout.home_page_fragment_layout;
	}

	@Override
	protected void initView() {
		// 搜索查看
		searchBtn = findViewById(R.id.btn_main_select);
		// 广告
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		// 关于我们
		imageButton = (ImageButton) findViewById(R.id.btn_jdc);

		categoryGrid = (GridView) findViewById(R.id.grdv_home_page_commodity);

		// 选择小区
		selectCommunityLayout = findViewById(R.id.btn_main_store_address);

		myCommunityName = (TextView) findViewById(R.id.tv_home_address);

		weatherImage = (ImageView) findViewById(R.id.weatherImage);
		weatherInfoTemperature = (TextView) findViewById(R.id.weatherInfo_temperature);
		weatherInfoTitle = (TextView) findViewById(R.id.weatherInfoTitle);
	}

	@Override
	protected void initData() {
		ModelFacade.getFacade().getAdvertisement(new Callback(getActivity()) {

			@Override
			@SuppressWarnings("unchecked")
			public <T> void onSuccess(T data) {
				super.onSuccess(data);
				// Cleared first so that repeated loads replace the slides instead of adding to
				// them.
				viewFlipper.removeAllViews();
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				for (Advertisement ad : (List<Advertisement>) data) {
					ImageView imageView = (ImageView) inflater.inflate(
							R.layout.home_ad, null);
					ImageLoader.getInstance().displayImage(
							IP.BASE_URL + ad.getPicture(), imageView);
					viewFlipper.addView(imageView);

					String content = ad.getContent();
					// Only content of the form "shopId:<number>" makes a slide clickable, e.g.
					// "shopId:42" gives shopId 42 and opens AdActivity with it; other slides only
					// show their picture.
					if (StringUtil.isNotBlank(content)
							&& content.startsWith("shopId:")) {
						final String shopIdStr = content.substring("shopId:"
								.length());
						try {
							final long shopId = Long.parseLong(shopIdStr);
							imageView
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(),
													AdActivity.class);
											intent.putExtra("shopId", shopId);
											startActivity(intent);
										}
									});
						} catch (Exception e) {
							Log.d("HomeFm", "解析" + content + "出错："
									+ e.getMessage());
						}
					}
				}
				// With zero or one slide there is nothing to rotate, so flipping starts only for
				// two or more.
				if (viewFlipper.getChildCount() > 1) {
					viewFlipper.startFlipping();
				}
			}

		});
	}

	@Override
	protected void setView() {
		// The Handler is bound to the thread running setView, so the category request is started
		// on that thread's looper 100 ms later, after the other requests here.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ModelFacade.getFacade().getCategories(
						new Callback(getActivity()) {
							@SuppressWarnings("unchecked")
							@Override
							public <T> void onSuccess(T data) {
								List<Category> list = (List<Category>) data;
								// The adapter is kept in a field because the grid's item-click
								// listener reads items back from it.
								commodityAdapter = new CategoryAdapter(list,
										getActivity());
								categoryGrid.setAdapter(commodityAdapter);
							}
						});
			}
		}, 100);
		ModelFacade.getFacade().getMyCommunityByPosition(
				new Callback(getActivity()) {
					@Override
					public <T> void onSuccess(T data) {
						Community myCommunity = (Community) data;
						myCommunityName.setText(myCommunity.getName());
					}
				});
		ModelFacade.getFacade().getWeatherInfo(new Callback(getActivity()) {
			@Override
			public <T> void onSuccess(T data) {
				WeatherInfo info = (WeatherInfo) data;
				// A failed weather result leaves the panel's layout defaults in place.
				if (info.isSuccess()) {
					// Checks run in order, so a description containing both characters gets the
					// rain icon, and anything matching neither falls back to the sun icon.
					if (info.weather.contains("雨")) {
						weatherImage.setImageResource(R.drawable.ic_rain);
					} else if (info.weather.contains("阴")) {
						weatherImage.setImageResource(R.drawable.ic_overcast);
					} else {
						weatherImage.setImageResource(R.drawable.ic_sun);
					}
					weatherInfoTitle.setText(info.getTitle().toString());
					weatherInfoTemperature.setText(info.getTemperature()
							.toString());
				}
			}

			@Override
			public <T> void onFail(T data) {
				// Only passes the failure on to Callback's own handling; nothing on screen
				// changes.
				super.onFail(data);
			}
		});
	}

	@Override
	protected void setListener() {
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AboutJiaDianCaiActivity.class);
				startActivity(intent);
			}
		});
		categoryGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The 2 grey spacer cells have no category to open.
				if (commodityAdapter.getItem(position) == null) {
					return;
				}
				Session.addSession(SELECTED_CATEGORY_ID, commodityAdapter
						.getItem(position));
				Intent intent = new Intent(getActivity(),
						ShopListActivity.class);
				startActivity(intent);
			}
		});

		selectCommunityLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SelectCommunityActivity.class);
				// Started for a result so the chosen community's name comes back to
				// onActivityResult.
				startActivityForResult(intent, SELECT_COMMUNITY);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SELECT_COMMUNITY:
			// A cancelled chooser leaves the name from getMyCommunityByPosition on screen.
			if (resultCode == Activity.RESULT_OK) {
				// Reads the name under the "communityName" extra and shows it in place of the one
				// found by position.
				String communityName = data.getStringExtra("communityName");
				myCommunityName.setText(communityName);
			}
			break;
		default:
			break;
		}
	}
	public void goToShop(long shopId){
		// Opens the shop's product list, passing the id under the same "shopId" key that the
		// advertisement clicks send to AdActivity.
		Intent intent = new Intent(getActivity(),
				ShopProductsListActivity.class);
		intent.putExtra("shopId", shopId);
		startActivity(intent);
	}
}
