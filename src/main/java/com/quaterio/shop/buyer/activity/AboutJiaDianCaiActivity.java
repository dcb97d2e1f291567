/*
 * Static about screen that only inflates its layout and sets the title bar text; its data,
 * listener and click hooks are empty.
 */
package com.quaterio.shop.buyer.activity;

import android.view.View;

import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.view.TitleBar;

public class AboutJiaDianCaiActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBar titleBar;

	@Override
	protected void initView() {
		setContentView(R.layout.about_jiadiancai);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setView() {
		titleBar.setview(this, true, null, "家点菜", null);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {

	}

}
