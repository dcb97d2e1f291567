/*
 * Sends POST requests through a lazily created shared instance whose static cookie store is
 * persisted in preferences. connectPost checks connectivity, appends user and client query
 * parameters, then sends asynchronously through xUtils HttpUtils. The reply is parsed with Gson
 * into the Url's response class and routed to the HttpCallBack as success or failure. The timeout
 * field is shared state: set it before connectPost, which puts it back to 6000 ms after each call.
 */
package com.quaterio.shop.http;

import android.content.Context;

import cn.telderex.StringUtil;
import cn.telderex.android.appfuse.common.AppInformationUtil;
import cn.telderex.android.appfuse.common.FileLog;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.User;
import com.quaterio.response.BaseResponse;
import com.quaterio.shop.buyer.MealBuyerApplication;
import com.quaterio.shop.buyer.view.WaitDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.Date;

public class ParameterConnect {

	private static ParameterConnect parameterConnect;
	/**
	 * Socket timeout in milliseconds for the next connectPost only. A raised value lasts for one
	 * request, or one offline rejection, and then returns to 6000.
	 */
	private int timeOut = 6000;
	private static PreferencesCookieStore cookieStore;
	
	public static ParameterConnect getInstance() { 
		if (parameterConnect == null) {
			parameterConnect = new ParameterConnect();
			// This store's clearExpired removes nothing and reports false, so expired cookies stay
			// in preferences.
			cookieStore = new PreferencesCookieStore(MealBuyerApplication.getInstance()){
				@Override
				public boolean clearExpired(Date date) {
					return false;
				}
			};
		}

		return parameterConnect;  
	}


	public void connectPost(final Context ctx, final int requestCode, final Url url,
			final RequestParams requestParams, final String message, final HttpCallBack callBack) {
		// When offline, nothing is sent: the user sees a toast, the timeout is reset and
		// notOnlineCallBack gets the same message.
		if (!AppInformationUtil.isOnline(ctx)) {
			ToastUtil.showShort(MealBuyerApplication.getInstance(), ServerConfig.NET_NOT_ONLINE_MESSAGE);
			setTimeOut(6000);
			callBack.notOnlineCallBack(requestCode, ServerConfig.NET_NOT_ONLINE_MESSAGE);
			return;
		}

		User me = ModelFacade.getFacade().getMe();
		// userId is added only for a logged-in user with an id; otherwise the request goes without
		// it.
		if(me != null && me.getId() != null){
			requestParams.addQueryStringParameter("userId", me.getId() + "");
		}
		
		// Every request carries the role and a client version prefixed with buyer_, so version
		// code 12 gives buyer_12.
		requestParams.addQueryStringParameter("client_version", "buyer_" + MealBuyerApplication.getInstance().getVersionCode());
		requestParams.addQueryStringParameter("user_role", "1"); //  买家

		HttpUtils httpUtils = new HttpUtils();
		// Each call builds a new HttpUtils but shares the static cookie store, so session cookies
		// carry across requests.
		httpUtils.configCookieStore(cookieStore);
		httpUtils.configTimeout(timeOut);

		httpUtils.send(HttpRequest.HttpMethod.POST, url.UrlPath, requestParams, new RequestCallBack<String>() {
			private WaitDialog mWaitDialog;

			@Override
			public void onStart() {

				// A dialog appears only for a non-empty message. If it can't be shown, that is
				// logged and the request still proceeds.
				if(!(StringUtil.isEmpty(message))) {
					try {
						mWaitDialog = new WaitDialog(ctx, message);
						mWaitDialog.show();
					}catch(Exception e) {
						FileLog.e("Connect server", "can't show waiting dialog");
					}
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (mWaitDialog != null) {
					mWaitDialog.dismiss();
				}
				String data = responseInfo.result;
				// A null body counts as a failure with a please-log-in message and a null
				// exception.
				if(data == null){
					callBack.onFailureCallBack(requestCode, null, "请先登陆");
					return;
				}
				try {
					// The date pattern expects a non-breaking space between the date and the time.
					GsonBuilder builder = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd\u00A0HH:mm:ss");
					Gson gson = builder.create();
					BaseResponse response = gson.fromJson(data, url.responseClass);
					// Success needs a parsed object whose isOk is true. Otherwise the failure hook
					// gets the server's msg, or a generic unknown-error message when Gson returned
					// null, for example on an empty body.
					if(response != null && response.isOk()){
						callBack.onSuccessCallBack(requestCode, response);
					}else{
						String msg = "未知网络错误";
						if(response != null){
							msg = response.getMsg();
						}
						callBack.onFailureCallBack(requestCode, null, msg);
					}

				} catch (Exception e) {
					// This also catches exceptions thrown by onSuccessCallBack, so the same
					// request can reach both the success and the failure hooks.
					e.printStackTrace();
					callBack.onFailureCallBack(requestCode, null, e.getMessage());
				} 			
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// Dismisses only a dialog that was actually created.
				if(!(StringUtil.isEmpty(message)) && mWaitDialog != null) {
					mWaitDialog.dismiss();
				}

				callBack.onFailureCallBack(requestCode, exception, msg);
			}
		});

		// reset the socket timeout
		setTimeOut(6000);
	}



	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

}
