/*
 * Same four-step onCreate template for FragmentActivity screens. This one has no error catch, so
 * an exception in a step ends the activity, and it does not report pause or resume to the
 * application, so these screens never change the counter that triggers the save.
 */
package com.quaterio.shop.buyer.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.telderex.android.appfuse.common.RequestHandler;

public abstract class BaseFragmentActivity extends FragmentActivity {
	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setView();

	protected abstract void setListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		initData();
		setView();
		setListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		RequestHandler.onActivityResult(requestCode, resultCode, data);
	}

}
