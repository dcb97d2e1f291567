// Stand-in for the Alipay SDK's PayTask (billing): no payment can be made here, so pay() always answers unpaid (6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers "resultStatus={..};memo={..};result={..}" with 6001. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** An Alipay account is signed in, so the app goes on to pay(), which answers unpaid. */
    public boolean checkAccountIfExist() {
        return true;
    }

    public String getVersion() {
        return "stand-in";
    }
}
