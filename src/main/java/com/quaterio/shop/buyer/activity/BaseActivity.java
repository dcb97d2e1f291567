/*
 * Template for the app's activities. onCreate runs initView, initData, setView and setListener in
 * that order. Any RuntimeException thrown by those steps replaces the screen with an error layout
 * that shows the stack trace. Pause and resume are reported to the application's activity counter,
 * and activity results are forwarded to RequestHandler.
 */
package com.quaterio.shop.buyer.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.RequestHandler;

import com.quaterio.shop.buyer.MealBuyerApplication;
import com.quaterio.shop.buyer.R;

public abstract class BaseActivity extends Activity {
	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setView();

	protected abstract void setListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Must come before setContentView, which subclasses call inside initView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		try {
			initView();
			initData();
			setView();
			setListener();
		} catch (RuntimeException e) {
			// The remaining steps after the one that threw are skipped, so the error view is all
			// the user sees.
			setContentView(R.layout.error_layout);

			TextView tv = (TextView) findViewById(R.id.baseActivityErrorReport);
			tv.setText(Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		((MealBuyerApplication) getApplication()).leaveActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((MealBuyerApplication) getApplication()).enterActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		RequestHandler.onActivityResult(requestCode, resultCode, data);
	}

}
