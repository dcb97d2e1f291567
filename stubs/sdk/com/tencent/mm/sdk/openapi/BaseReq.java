// Stand-in for the WeChat SDK's BaseReq (billing): a request sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
