// Stand-in for the WeChat SDK's BaseResp (billing): WeChat's answer that IWXAPI.handleIntent hands to onResp.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

    public int errCode;
}
