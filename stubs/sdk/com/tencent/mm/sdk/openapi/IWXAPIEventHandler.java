// Stand-in for the WeChat SDK's IWXAPIEventHandler (billing): receives WeChat's answer from IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
