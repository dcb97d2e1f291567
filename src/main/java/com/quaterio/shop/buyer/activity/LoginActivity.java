/*
 * Phone-and-password login screen. A click on the login button checks both fields, then posts the
 * phone number and the digested password. On success the returned user becomes the facade's
 * current user, is saved to shared preferences and is registered for push, and the activity
 * finishes with RESULT_OK. The register button opens RegisterActivity and passes its success
 * straight back the same way.
 */
package com.quaterio.shop.buyer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.telderex.StringUtil;
import cn.telderex.android.appfuse.common.Request;
import cn.telderex.android.appfuse.common.RequestHandler;
import cn.telderex.android.appfuse.common.Response;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.google.gson.Gson;
import com.quaterio.SecurityUtil;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.User;
import com.quaterio.response.BaseResponse;
import com.quaterio.response.LoginResponse;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.util.SharedPreferencesUtil;
import com.quaterio.shop.buyer.view.TitleBar;
import com.quaterio.shop.http.HttpCallBack;
import com.quaterio.shop.http.ParameterConnect;
import com.quaterio.shop.http.UrlConfig;
import com.quaterio.shop.push.PushManagent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * 登录界面：手机号码和密码登录，成功后返回 RESULT_OK
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText loginusername;// 手机号码
	private EditText loginpws;// 密码
	private Button login_button;// 登录按钮
	private Button regeditbutton;// 注册按钮

	@Override
	protected void initView() {
		setContentView(R.layout.activity_login);
		loginusername = (EditText) findViewById(R.id.loginusername);
		loginpws = (EditText) findViewById(R.id.loginpws);
		login_button = (Button) findViewById(R.id.login_button);
		regeditbutton = (Button) findViewById(R.id.regeditbutton);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setView() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setview(this, true, null, "登录", null);
	}

	@Override
	protected void setListener() {
		// The buttons are looked up in initView, which must have run before this or these calls
		// fail on null.
		login_button.setOnClickListener(this);
		regeditbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			String phone = loginusername.getText().toString();
			String passWord = loginpws.getText().toString();
			// The phone is checked first, so with both fields empty only the phone toast shows.
			if (StringUtil.isEmpty(phone)) {
				ToastUtil.showShort(this, "手机号码不能为空");
			} else if (StringUtil.isEmpty(passWord)) {
				ToastUtil.showShort(this, "密码不能为空");
			} else {
				login(phone, passWord);
			}
			break;
		case R.id.regeditbutton:
			// 注册成功后已经登录，直接返回登录成功
			RequestHandler.sendRequest(null, new RequestHandler.ReponseHandler() {
				@Override
				public void process(int resultCode, Request req, Response response, Intent intent) {
					// Any other result code leaves the login screen open.
					if (resultCode == RESULT_OK) {
						setResult(RESULT_OK);
						finish();
					}
				}
			}, this, RegisterActivity.class);
			break;
		default:
			break;
		}
	}

	private void login(String phone, String passWord) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phoneNumber", phone);
		// The password is sent only as the SecurityUtil digest, not as typed.
		params.addQueryStringParameter("password",
				SecurityUtil.digestPassword(passWord));
		ParameterConnect.getInstance().connectPost(LoginActivity.this, 0,
				UrlConfig.USER_LOGIN_URL, params, "正在登录", new HttpCallBack() {

					@Override
					public void onSuccessCallBack(int requestCode,
							BaseResponse response) {
						// The cast assumes this URL answers with a LoginResponse.
						User user = ((LoginResponse) response).getUser();
						ModelFacade.getFacade().setMe(user);
						ModelFacade.getFacade().login();
						// 下次启动时 MealBuyerApplication 从这里读出用户
						SharedPreferencesUtil.getInstance().putString("user",
								new Gson().toJson(user));
						// Push registration uses the alias buyer_ plus the user id, for example
						// buyer_42 for id 42.
						PushManagent.getInstance().init(true, LoginActivity.this,
								"buyer_" + user.getId());
						// The result is set only after the user is stored and registered, so the
						// caller sees a completed login.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailureCallBack(int requestCode,
							HttpException error, String msg) {
						// On failure the screen stays open and shows the message passed to the
						// failure callback.
						ToastUtil.showShort(LoginActivity.this, msg);
					}
				});
	}
}
