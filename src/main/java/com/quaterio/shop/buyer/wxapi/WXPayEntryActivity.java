/*
 * Started with WeChat's result intent, it hands that intent to the application's API object
 * through handleIntent with itself as the event handler, then closes at once. onResp forwards only
 * the response's errCode to WeiPayUtils.
 */
package com.quaterio.shop.buyer.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.quaterio.shop.buyer.MealBuyerApplication;
import com.quaterio.shop.buyer.WeiPayUtils;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果页：微信支付后由微信启动，把结果（errCode）交给等待中的WeiPayUtils后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MealBuyerApplication.getInstance().getMsgApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeiPayUtils.onResp(resp.errCode);
    }
}
