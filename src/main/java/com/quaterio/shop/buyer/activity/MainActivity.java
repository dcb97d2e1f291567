/*
 * Hosts a three-tab main screen: a RadioGroup drives a FragmentTabAdapter that swaps the home,
 * cart and me fragments into one container. Each tab change calls select to redraw the tab icons.
 * initView registers push for the signed-in user, and initData loads the icon set and asks the
 * server whether a newer app version exists. Other code can choose a tab through goTab or by
 * sending a TARGET_TAB extra to onNewIntent. A second back press within two seconds saves the
 * model and asks ActivityTack to exit.
 */
package com.quaterio.shop.buyer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telderex.android.appfuse.common.AppInformationUtil;
import cn.telderex.android.appfuse.common.RequestHandler;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.AppVersion;
import com.quaterio.model.User;
import com.quaterio.response.AppCheckUpdateResponse;
import com.quaterio.response.BaseResponse;
import com.quaterio.shop.buyer.ActivityTack;
import com.quaterio.shop.buyer.MealBuyerApplication;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.adapter.FragmentTabAdapter;
import com.quaterio.shop.buyer.fragment.HomeFm;
import com.quaterio.shop.buyer.fragment.MeFm;
import com.quaterio.shop.buyer.fragment.ShoppingCartFm;
import com.quaterio.shop.buyer.util.UpdateUtil;
import com.quaterio.shop.http.HttpCallBack;
import com.quaterio.shop.http.ParameterConnect;
import com.quaterio.shop.http.UrlConfig;
import com.quaterio.shop.push.PushManagent;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {

	protected static final String TAG = "MainActivity";

	/**
	 * Filled in setView in the order home, cart, me, so list indexes 0, 1 and 2 match goTab's page
	 * codes and select's cases.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentTabAdapter tabAdapter;
	private HomeFm homeFm = new HomeFm();
	private ShoppingCartFm cartFm = new ShoppingCartFm();
	private MeFm meFm = new MeFm();
	public static final String CART_TAB = "cart";
	public static final String HOME_TAB = "home";

	public static final String TARGET_TAB = "targetTab";
	/**
	 * Static, so it refers to the group found by the most recently created instance; goTab and
	 * onNewIntent switch tabs by checking one of its buttons.
	 */
	public static RadioGroup rgs;
	private RadioButton tab_home;
	private RadioButton tab_cart;
	private RadioButton tab_me;

	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press is
	 * always more than 2000 ms later and only shows the hint.
	 */
	private long mExitTime;

	/**
	 * Holds six icons as normal and pressed pairs per tab: 0/1 home, 2/3 cart and 4/5 me. select
	 * reads them by these indexes.
	 */
	private ArrayList<Drawable> drawables;

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_main);
		tab_home = (RadioButton) findViewById(R.id.tab_home);
		tab_cart = (RadioButton) findViewById(R.id.tab_cart);
		tab_me = (RadioButton) findViewById(R.id.tab_me);
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);

		// 初始化极光推送
		User me = ModelFacade.getFacade().getMe();
		// Push is registered only for a user with an id, under the string "buyer_" plus that id;
		// for example, id 42 gives "buyer_42".
		if (me != null && me.getId() != null) {
			PushManagent.getInstance().init(true, MainActivity.this, "buyer_" + me.getId());
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent rather than the one that first
		// started the activity.
		setIntent(intent);
		if (intent.getExtras() != null) {
			String tab = intent.getExtras().getString(TARGET_TAB);
			// Only "cart" and "home" are handled; the me tab, any other value or a missing value
			// leaves the current tab unchanged.
			if (CART_TAB.equals(tab)) {

				rgs.check(R.id.tab_cart);
			} else if (HOME_TAB.equals(tab)) {
				rgs.check(R.id.tab_home);
			}
		}
	}

	/**
	 * Maps page codes 0, 1 and 2 to home, cart and me; any other code, such as 5 or -1, falls back
	 * to home.
	 */
	public void goTab(int pageCode) {
		switch (pageCode) {
		case 0:
			rgs.check(R.id.tab_home);
			break;
		case 1:
			rgs.check(R.id.tab_cart);
			break;
		case 2:
			rgs.check(R.id.tab_me);
			break;
		default:
			rgs.check(R.id.tab_home);
			break;
		}
	}

	@Override
	protected void initData() {
		// Registers with ActivityTack, whose exit is later called from onKeyDown.
		ActivityTack.getInstance().addActivity(this);

		// 设置tab的图标

		initDrawables();
		// 检查版本
		ckechFromServerForUpdate();
	}

	private void ckechFromServerForUpdate() {
		RequestParams params = new RequestParams();
		// Sent as the query parameter appType=1 on a POST to UrlConfig.UPDATE_SELLER_APP_URL with
		// request code 0.
		params.addQueryStringParameter("appType", "1");
		ParameterConnect.getInstance().connectPost(this, 0, UrlConfig.UPDATE_SELLER_APP_URL, params, null, new HttpCallBack() {

			@Override
			public void onSuccessCallBack(int requestCode, BaseResponse result) {
				if (result != null) {
					// The cast assumes the reply is an AppCheckUpdateResponse; a null result or a
					// missing version skips the check.
					AppVersion newVersion = ((AppCheckUpdateResponse) result).getAppVersion();
					if (newVersion != null) {
						int currentVersion = AppInformationUtil.getAppVersionCode(MainActivity.this);
						// Offers the update only for a strictly higher code: server 12 against
						// installed 11 prompts with the app URL, while 11 against 11 does nothing.
						if (newVersion.getVersionCode() > currentVersion) {
							new UpdateUtil(MainActivity.this).checkUpdateInfo(newVersion.getAppUrl());
						}

					}
				}
			}
		});

	}

	/**
	 * Reports false when there is no active network at all, as well as when the active network is
	 * not connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}

	@Override
	protected void setView() {
		fragments.add(homeFm);
		fragments.add(cartFm);
		fragments.add(meFm);
		// 设置默认fragment
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs, 0);

	}

	@Override
	protected void setListener() {
		// Relies on setView having created tabAdapter first; each tab change passes the new index
		// to select.
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				select(index);
			}

		});

	}

	/** 按两次退出程序 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at t shows the hint and stores t. A second press at t+1500 ms is
			// within 2000 ms and exits, while one at t+2500 ms shows the hint again.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {

				// Model state is saved before exiting through ActivityTack.
				ModelFacade.save();
				ActivityTack.getInstance().exit(this);
				return true;
			}
			// Consumes the first back press so it does not close the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initDrawables() {
		drawables = new ArrayList<Drawable>();
		// 创建资源
		Drawable home = getResources().getDrawable(R.drawable.ic_home_nom);
		// 调用setBounds设置大小
		home.setBounds(0, 0, home.getMinimumWidth(), home.getMinimumHeight());

		Drawable home_press = getResources().getDrawable(R.drawable.ic_home_pre);
		// 调用setBounds设置大小
		home_press.setBounds(0, 0, home_press.getMinimumWidth(), home_press.getMinimumHeight());

		Drawable cart = getResources().getDrawable(R.drawable.ic_shoppingcart_nom);
		// 调用setBounds设置大小
		cart.setBounds(0, 0, cart.getMinimumWidth(), cart.getMinimumHeight());

		Drawable cart_press = getResources().getDrawable(R.drawable.ic_shoppingcart_pre);
		// 调用setBounds设置大小
		cart_press.setBounds(0, 0, cart_press.getMinimumWidth(), cart_press.getMinimumHeight());

		Drawable me = getResources().getDrawable(R.drawable.ic_me_nom);
		// 调用setBounds设置大小
		me.setBounds(0, 0, me.getMinimumWidth(), me.getMinimumHeight());

		Drawable me_press = getResources().getDrawable(R.drawable.ic_me_new);
		// 调用setBounds设置大小
		me_press.setBounds(0, 0, me_press.getMinimumWidth(), me_press.getMinimumHeight());

		drawables.add(home);
		drawables.add(home_press);
		drawables.add(cart);
		drawables.add(cart_press);
		drawables.add(me);
		drawables.add(me_press);
	}

	/**
	 * 切换图片
	 * 
	 * @param i
	 */
	public void select(int i) {
		// Shows the pressed icon only on tab i and normal icons on the other two; for example, i =
		// 1 uses home 0, cart 3 and me 4. Any other index leaves the icons unchanged.
		switch (i) {
		case 0:
			tab_home.setCompoundDrawables(null, drawables.get(1), null, null);
			tab_cart.setCompoundDrawables(null, drawables.get(2), null, null);
			tab_me.setCompoundDrawables(null, drawables.get(4), null, null);
			break;
		case 1:
			tab_home.setCompoundDrawables(null, drawables.get(0), null, null);
			tab_cart.setCompoundDrawables(null, drawables.get(3), null, null);
			tab_me.setCompoundDrawables(null, drawables.get(4), null, null);

			break;
		case 2:
			tab_home.setCompoundDrawables(null, drawables.get(0), null, null);
			tab_cart.setCompoundDrawables(null, drawables.get(2), null, null);
			tab_me.setCompoundDrawables(null, drawables.get(5), null, null);

			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The JPush onResume and onPause calls are paired across this method and onPause, and
		// enterActivity and leaveActivity are paired the same way.
		JPushInterface.onResume(this);
		((MealBuyerApplication) getApplication()).enterActivity();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to RequestHandler so that requests started through it receive
		// their answers.
		RequestHandler.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		((MealBuyerApplication) getApplication()).leaveActivity();

	}
}
