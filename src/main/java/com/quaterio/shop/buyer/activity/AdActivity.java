/*
 * Ad screen for a single shop. Its back button closes it with RESULT_CANCELED. Its go button opens
 * ShopProductsListActivity for the shopId from the launching intent and closes the ad.
 */
package com.quaterio.shop.buyer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quaterio.shop.buyer.R;

public class AdActivity extends BaseActivity
{
	private ImageButton imgBtnBack;
	private Button bt_go_to;
	private ImageView im_ad;
	private long shopId;

	@Override
	protected void initView()
	{
		setContentView(R.layout.ad_layout);
		imgBtnBack = (ImageButton) findViewById(R.id.btn_back_ad_activity);
		bt_go_to = (Button) findViewById(R.id.bt_go_to_shop);
		im_ad = (ImageView) findViewById(R.id.im_ad);

	}

	@Override
	protected void initData()
	{
		// 获取商家的id
		shopId = getIntent().getLongExtra("shopId", -1);
	}

	@Override
	protected void setView()
	{
	}

	@Override
	protected void setListener()
	{
		imgBtnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		bt_go_to.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AdActivity.this,
						ShopProductsListActivity.class);
				intent.putExtra("shopId", shopId);
				startActivity(intent);
				// Finishing removes the ad from the back stack, so pressing back in the shop list
				// skips it.
				AdActivity.this.finish();
			}
		});
	}

}
