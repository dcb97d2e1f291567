// Stand-in for the Alipay SDK's PayTask (billing): no payment can be made here, so pay() answers unpaid (6001, cancelled).
// Only test code may switch it to paid, by setting the private static field "paid" through reflection.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** Answers "resultStatus={..};memo={..};result={..}": 9000 when paid, else 6001. */
    public String pay(String orderInfo) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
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
