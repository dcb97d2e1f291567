/*
 * WeChat payment runs in two halves. pay copies the server-signed request into the SDK's PayReq
 * and hands it to WeChat. Later, onResp is called with WeChat's result code, finds the pending
 * payment in the static field waiting and reports to its callback. Only one payment waits at a
 * time, so a later successful pay replaces the earlier one.
 */
package com.quaterio.shop.buyer;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.FileLog;

import com.quaterio.response.ReqPayResponse;
import com.quaterio.response.model.WeChatPayReq;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信支付：把服务器签好的支付请求交给微信，结果通知callback（与AliPayUtils相同：成功onSuccess，
 * 失败onFail("支付失败")）。sendReq只表示请求已交给微信，结果由微信之后送到WXPayEntryActivity（onResp）
 */
public class WeiPayUtils {
	/*** 已交给微信、等待微信回报结果的支付 */
	private static WeiPayUtils waiting;

	private ReqPayResponse reqPayResponse;

	private Callback callback;

	public WeiPayUtils(ReqPayResponse reqPayResponse) {
		this.reqPayResponse = reqPayResponse;
	}

	public void pay(Callback callback) {
		WeChatPayReq weChatPayReq = reqPayResponse.getWeChatPayReq();
		PayReq req = new PayReq();
		req.appId = weChatPayReq.appId;
		req.partnerId = weChatPayReq.partnerId;
		req.prepayId = weChatPayReq.prepayId;
		req.nonceStr = weChatPayReq.nonceStr;
		req.timeStamp = weChatPayReq.timeStamp;
		req.packageValue = weChatPayReq.packageValue;
		req.sign = weChatPayReq.sign;
		// Only a request WeChat accepted is kept waiting; when sendReq returns false the callback
		// fails at once and waiting stays as it was.
		if (MealBuyerApplication.getInstance().getMsgApi().sendReq(req)) {
			this.callback = callback;
			waiting = this;
		} else {
			callback.onFail("支付失败");
		}
	}

	/**
	 * 微信回报的支付结果（WXPayEntryActivity收到时调用）：errCode为0是已支付，其他为未支付
	 */
	public static void onResp(int errCode) {
		WeiPayUtils pay = waiting;
		// Cleared before calling back, so a repeated result for the same payment finds nothing and
		// returns.
		waiting = null;
		if (pay == null) {
			return;
		}
		if (errCode == 0) {
			FileLog.d("支付成功", "微信支付 paymentId " + pay.reqPayResponse.getPaymentId());
			pay.callback.onSuccess(pay.reqPayResponse.getPaymentId());
		} else {
			pay.callback.onFail("支付失败");
		}
	}
}
