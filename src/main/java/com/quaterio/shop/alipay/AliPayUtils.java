/*
 * Wraps the Alipay SDK's PayTask. pay and hasAlipayAccount each start a new thread, call PayTask
 * there and report through the given Callback, so the callback methods run on that worker thread,
 * not the UI thread. getSDKVersion instead runs synchronously on the caller's thread.
 */
package com.quaterio.shop.alipay;

import android.app.Activity;
import android.text.TextUtils;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.FileLog;

import com.alipay.sdk.app.PayTask;

public class AliPayUtils {
	
	public static void pay(final String payInfo,final Callback callback){
		Runnable payRunnable = new Runnable() {  
			 
            @Override  
            public void run() {  
                // callback.ctx must be an Activity, or this cast throws on the worker thread.
                PayTask alipay = new PayTask((Activity) callback.ctx);  
                // 调用支付接口
                String result = alipay.pay(payInfo);  
                // The raw string goes through PayResult; only its status and result text are used
                // below.
                PayResult payResult = new PayResult(result);  
                // 支付结果
                String resultInfo = payResult.getResult();  
                
                String resultStatus = payResult.getResultStatus();  
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {  
                    FileLog.d("支付成功","callback is null ? "+(callback==null));
                    // Only "9000" passes the result text on; the other two branches send a fixed
                    // message to onFail.
                    callback.onSuccess(resultInfo);
                } else {  
                    // "8000"代表等待支付结果确认
                    if (TextUtils.equals(resultStatus, "8000")) {  
                    	callback.onFail("等待支付结果确认");
                    } else {  
                        // 其他值判断为支付失败
                    	callback.onFail("支付失败");
                    }  
                }  
            }  
        };  
  
        // 异步调用
        Thread payThread = new Thread(payRunnable);  
        payThread.start();  
    }  
    
    /** 
     * check whether the device has authentication alipay account.<br/> 
     * <p/> 
     *  查询终端设备是否存在支付宝认证账户
     *  
     * @param callback Callback
     */  
    public static void hasAlipayAccount(final Callback callback) {  
        Runnable authRunnable = new Runnable() {  
  
            @Override  
            public void run() {  
                PayTask payTask = new PayTask((Activity)callback.ctx);  
                // 调用查询接口，获取查询结果  
                boolean isExist = payTask.checkAccountIfExist();  
                // The boolean is passed to onSuccess as is; there is no failure branch.
                callback.onSuccess(isExist);
            }  
        };  
  
        Thread authThread = new Thread(authRunnable);  
        authThread.start();  
    }  
	
	/**
	 * An instance method, unlike the two static ones; it builds a fresh PayTask for the given
	 * Activity.
	 */
	public String getSDKVersion(Activity ctx) {  
        PayTask payTask = new PayTask(ctx);  
        String version = payTask.getVersion();  
        return version;  
    }  

}
