/*
 * Lets the buyer pay newly created orders with Alipay or WeChat, with an optional coupon. The
 * orders come from Session under PAY_ORDERS, and the amounts come from the launching Intent. The
 * coupon list is fetched at startup, and a coupon chosen on MyCouponActivity comes back through
 * onActivityResult and sets discount. Pressing pay builds an OrderPayRequest, stores it in Session
 * for the result screen, and sends it. The response then goes either to the Alipay account check
 * and Alipay, or to WeChat, and PaySuccessCallback opens OrderSubmitResultActivity or cancels the
 * payment.
 */
package com.quaterio.shop.buyer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.telderex.StringUtil;
import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.FileLog;
import cn.telderex.android.appfuse.common.Session;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Order;
import com.quaterio.request.OrderPayRequest;
import com.quaterio.response.ReqPayResponse;
import com.quaterio.response.model.CouponCellData;
import com.quaterio.shop.alipay.AliPayUtils;
import com.quaterio.shop.buyer.ActivityTack;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.WeiPayUtils;
import com.quaterio.shop.buyer.view.TitleBar;

import java.util.List;

/**
 * 支付方式Activity
 */
public class OrderPayActivity extends BaseActivity {
    /*** 跳转到优惠券页面activity代号 */
    public static final int SELECT_COUPON = 1;

    /*** 总价格 */
    public static final String TOTAL_AMOUNT = "total_amount";

    /*** 应付金额 */
    public static final String PAY_AMOUNT = "yay_amount";

    /*** 订单数据 */
    public static final String PAY_ORDERS = "pay_order";

    /*** 订单数据 */
    public static final String NEW_ORDERS = "new_order";

    /*** 订单支付成功标识 */
    public static final String ORDER_PAYED = "ORDER_PAYED";
    
    /*** 订单支付请求 */
    public static final String ORDER_PAY_REQUEST = "OrderPayRequest";
    
    /*** 总价格控件 */
    private TextView total_price;

    /*** 应付金额控件 */
    private TextView need_pay;

    /*** 支付宝支付复选框 */
    private CheckBox pay_by_alipay;

    /*** 微信支付复选框 */
    private CheckBox pay_by_wechat;

    /*** 跳转下一页button */
    private Button btn_go_on_paying;
    
    /*** 优惠券可用数控件 */
    private TextView tv_coupon;

    /*** 标题条 */
    private TitleBar bar;

    /*** 支付的总数额 */
    private long totalAmount;

    /*** 应付金额 */
    private long payAmount;

    /*** 自己所有优惠券列表 */
    private List<CouponCellData> couponDataList;

    /*** 新生成到订单列表 */
    private List<Order> newOrders;

    /*** 选中到优惠券 */
    private CouponCellData selectedCoupon;

    /*** 优惠券价格 */
    private long discount;

    /*** 优惠后价格 */
    private long discountedAmount;
    
    @Override
    protected void initView() {

        setContentView(R.layout.activity_order_pay);
        total_price = (TextView) findViewById(R.id.total_price);
        need_pay = (TextView) findViewById(R.id.need_pay);
        pay_by_alipay = (CheckBox) findViewById(R.id.pay_by_alipay);
        pay_by_wechat = (CheckBox) findViewById(R.id.pay_by_wechat);
        btn_go_on_paying = (Button) findViewById(R.id.btn_go_on_paying);
        bar = (TitleBar) findViewById(R.id.title_bar);
        tv_coupon = (TextView) findViewById(R.id.tv_pay_use_coupon);
    }

    @Override
    protected void initData() {
        ActivityTack.getInstance().addActivity(this);
        // Precondition: a list of orders must already be stored in Session under PAY_ORDERS,
        // because the pay button loops over it.
        newOrders = (List<Order>) Session.get(PAY_ORDERS);
        Intent intent = getIntent();
        totalAmount = intent.getLongExtra(TOTAL_AMOUNT, 0);
        // payAmount must be read before getMyCoupons runs, because the coupon callback uses it to
        // count usable coupons.
        payAmount = intent.getLongExtra(PAY_AMOUNT, 0);
        getMyCoupons();
    }

    @Override
    protected void setView() {
        total_price.setText("￥" + StringUtil.formatMoney(totalAmount));
        need_pay.setText("￥" + StringUtil.formatMoney(payAmount));
        bar.setview(this, true, null, "支付方式选择", null);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The pay button is disabled on click to block a second submission, so it is turned back
        // on here whenever the screen returns, for example after the payment app closes.
        btn_go_on_paying.setEnabled(true);
    }
    
    @Override
    protected void setListener() {
        addPayListener();
        View.OnClickListener paymentListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each click on either pane flips both boxes together, so if exactly one was
                // checked the choice moves to the other.
                pay_by_alipay.setChecked(!pay_by_alipay.isChecked());
                pay_by_wechat.setChecked(!pay_by_wechat.isChecked());
            }
        };
        findViewById(R.id.alipayPane).setOnClickListener(paymentListener);
        findViewById(R.id.weipayPane).setOnClickListener(paymentListener);
        
        tv_coupon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderPayActivity.this, MyCouponActivity.class);
                intent.putExtra("LaunchMode", 1);
                // The coupon screen receives the amount due so it can judge which coupons apply.
                intent.putExtra("payment_amount", payAmount);
                startActivityForResult(intent, SELECT_COUPON);
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(SELECT_COUPON == requestCode && Activity.RESULT_OK == resultCode) {
            // The -1 default and the check that follows treat a missing or non-positive id as no
            // choice, so the current coupon and amounts stay as they are.
            Long selectedCouponId = data.getLongExtra("Selected_Coupon_Id", -1);
            if(selectedCouponId > 0) {
                selectedCoupon = getCoupon(selectedCouponId);
                if(selectedCoupon != null) {
                    // For example, payAmount 10000 and a coupon discount of 1500 give
                    // discountedAmount 8500, which is shown through formatMoney, while the coupon
                    // label shows -1500 formatted.
                    discount = selectedCoupon.getDiscountAmount(payAmount);;
                    discountedAmount = payAmount - discount;
                    need_pay.setText("￥"+StringUtil.formatMoney(discountedAmount));
                    tv_coupon.setText("-"+StringUtil.formatMoney(discount));
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * 获得用户选择的优惠券
     * @param selectedCouponId 优惠券Id
     * @return 选中的优惠券，找不到时为null
     */
    private CouponCellData getCoupon(Long selectedCouponId) {
        // Returns null when the coupons have not loaded yet or the id is not in the list, and the
        // caller then ignores the selection.
        if(couponDataList != null) {
            for(CouponCellData row : couponDataList) {
                if(row.getId() == selectedCouponId.longValue()) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * 添加立即支付按钮的监听
     */
    private void addPayListener() {
        btn_go_on_paying.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button stays disabled until the request fails or the screen resumes.
                btn_go_on_paying.setEnabled(false);
                OrderPayRequest request = new OrderPayRequest();
                for (Order order : newOrders) {
                    request.addOrderId(order.getId());
                    request.addOrder(order);
                }
                // Alipay is code 2 when its box is checked; any other state sends 3, which the
                // response handler treats as WeChat.
                request.setPaymentType(pay_by_alipay.isChecked() ? 2 : 3);
                if(selectedCoupon != null) {
                    // Coupon fields are sent only when one was selected; the charge below stays
                    // payAmount, and the coupon deduction is carried separately in couponAmount.
                    request.setCouponAmount(discount);
                    request.setCouponDistributeId(selectedCoupon.getId());
                }
                request.setTotalCharge(payAmount);
                // Stored before sending so OrderSubmitResultActivity can read the orders and
                // payment type after a successful payment.
                Session.addSession(ORDER_PAY_REQUEST, request);
                ModelFacade.facade.requestOrderPay(request, new Callback(OrderPayActivity.this) {

                    @Override
                    public <T> void onSuccess(T data) {
                        ReqPayResponse res = (ReqPayResponse) data;
                        // The branch follows the payment type the server returns, not the box that
                        // was checked.
                        if (res.getPaymentType() == 2) { // 支付宝支付
                            startAlipay(res);
                        } else { // 微信支付
                            startWeiPay(res);
                        }
                    }

                    @Override
                    public <T> void onFail(T data) {
                        // The failure data is cast to String for the toast, and the button is
                        // enabled again so the user can retry.
                        ToastUtil.showShort(OrderPayActivity.this, (String) data);
                        btn_go_on_paying.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * 微信支付
     * @param res 服务器响应
     */
    private void startWeiPay(ReqPayResponse res) {
        new WeiPayUtils(res).pay(new PaySuccessCallback(OrderPayActivity.this, res.getPaymentId()));
    }

    /**
     * 检查用支付宝支付
     * @param res 服务器请求
     */
    private void startAlipay(ReqPayResponse res) {
        // Alipay starts only after the account check succeeds, inside CheckAlipayCallback.
        AliPayUtils.hasAlipayAccount(new CheckAlipayCallback(OrderPayActivity.this,res));
    }

    /**
     * 获取我的优惠券
     */
    private void getMyCoupons() {
        ModelFacade.facade.requestCouponDataFromServer(new Callback(OrderPayActivity.this) {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onSuccess(T data) {
                couponDataList = (List<CouponCellData>)data;

                // Counts only the coupons whose discount for the current payAmount is positive, so
                // coupons that do not apply are left out of the label.
                int n = 0;
                for(CouponCellData coupon : couponDataList) {
                    if(coupon.getDiscountAmount(payAmount) > 0) {
                        n++;
                    }
                  
                }
                tv_coupon.setText(new StringBuilder().append(n).append("张可用").toString());
            }

            @Override
            public <T> void onFail(T data) {
                ToastUtil.showShort(OrderPayActivity.this, (String) data);
            }
            
        });
    }

    /**
     * 查看是否含有支付宝账号到回调
     */
    private final class CheckAlipayCallback extends Callback {
        /**
         * Holds the server response so the Alipay order info and payment id are still available
         * when the account check answers.
         */
        private ReqPayResponse reqPayResponse;
        
        /**
         * 支付宝账号查询方法
         * @param ctx 上下文
         */
        private CheckAlipayCallback(Context ctx) { super(ctx);}
        
        /**
         * 构造方法 
         * @param orderPayActivity ctx 上下文
         * @param res 服务器请求
         */
        public CheckAlipayCallback(OrderPayActivity orderPayActivity, ReqPayResponse res) {
            super(orderPayActivity);
            this.reqPayResponse = res;
        }

        @Override
        public <T> void onSuccess(T data) {
            // A null or false result means no Alipay account, so the user gets a message and no
            // payment starts.
            if (null != data && (Boolean) data) {
                AliPayUtils.pay(reqPayResponse.getAliPayInfo(), new PaySuccessCallback(OrderPayActivity.this, reqPayResponse.getPaymentId()));
            } else {
                ToastUtil.showLong(OrderPayActivity.this, "没有支付宝账号");
            }
        }
    }
    
    /**
     * 支付成功到回调
     */
    private final class PaySuccessCallback extends Callback{
        /**
         * Kept so a failed or cancelled payment can be cancelled on the server.
         */
        private Long paymentId;
        
        /**
         * 支付成功回调
         * @param ctx 上下文
         * @param paymentId 支付编号			
         */
        private PaySuccessCallback(Context ctx, Long paymentId){
            super(ctx);
            this.paymentId = paymentId;
        }
        
        @Override
        public <T> void onSuccess(T data) {
            FileLog.d("支付成功", "支付成功回调。");
            // Navigation is posted to the UI thread, whatever thread the payment code calls back
            // on.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    FileLog.d("支付成功", "runOnUiThread");
                    Intent intent = new Intent(OrderPayActivity.this, OrderSubmitResultActivity.class);
                    // The flag tells the result screen to show the paid layout and to read the
                    // request from Session.
                    intent.putExtra(ORDER_PAYED, true);
                    startActivity(intent);
                    // Finishing removes the payment screen, so going back does not return to it.
                    finish();
                }
            });
        }
        
        @Override
        public <T> void onFail(final T data) {
            // The server-side payment is cancelled without waiting; only its success is logged.
            ModelFacade.getFacade().cancelPayment(this.paymentId, new Callback(OrderPayActivity.this) {
                @Override
                public <U> void onSuccess(U data) {
                    FileLog.d("OrderPayActivity", "cancel payment " + paymentId + " success");
                }
                
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = "支付失败或取消";
                    // The text of the failure data replaces the default message when it is
                    // present.
                    if(null != data) {
                        msg = "" + data;
                    }
                    ToastUtil.showShort(OrderPayActivity.this, msg);
                }
            });
        }
    }

}
