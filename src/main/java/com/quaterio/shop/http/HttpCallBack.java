/*
 * Receives connectPost results: subclasses must handle success, while the failure and offline
 * hooks do nothing unless overridden.
 */
package com.quaterio.shop.http;

import com.quaterio.response.BaseResponse;
import com.lidroid.xutils.exception.HttpException;

public abstract class HttpCallBack {
	public abstract void onSuccessCallBack(int requestCode, BaseResponse response);
	public void onFailureCallBack(int requestCode, HttpException exception, String msg){
		
	}
	public void notOnlineCallBack(int requestCode, String msg){
		
	}
}
