// Stand-in for the WeChat SDK's WXAPIFactory (billing): there is no WeChat app here, so sendReq answers false (unpaid).
// Only test code may switch it to paid, by setting the private static field "paid" through reflection.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

    private static boolean paid = false;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                Log.d("WXAPI", "registerApp " + appId);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return paid;
            }
        };
    }
}
