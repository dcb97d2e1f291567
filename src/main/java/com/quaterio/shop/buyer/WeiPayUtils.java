package com.quaterio.shop.buyer;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.FileLog;

import com.quaterio.response.ReqPayResponse;
import com.quaterio.response.model.WeChatPayReq;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信支付：把服务器签好的支付请求交给微信，结果通知callback（与AliPayUtils相同：成功onSuccess，
 * 失败onFail("支付失败")）
 */
public class WeiPayUtils {
	private ReqPayResponse reqPayResponse;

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
		if (MealBuyerApplication.getInstance().getMsgApi().sendReq(req)) {
			FileLog.d("支付成功", "微信支付 prepayId " + req.prepayId);
			callback.onSuccess(reqPayResponse.getPaymentId());
		} else {
			callback.onFail("支付失败");
		}
	}
}
