/*
 * Shows the summary after the buyer places or pays orders, with order numbers, total item count,
 * total money and payment methods. The ORDER_PAYED extra picks the source: a paid request taken
 * from Session under ORDER_PAY_REQUEST, or the plain order list under NEW_ORDERS. Both paths are
 * reduced by collectOrdersInfo into a NewOrdersSummary, and the text views are filled from it. The
 * buttons lead back to the main screen or to the orders list and close this screen.
 */
package com.quaterio.shop.buyer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telderex.StringUtil;
import cn.telderex.android.appfuse.common.Session;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.quaterio.model.Order;
import com.quaterio.model.OrderItem;
import com.quaterio.request.OrderPayRequest;
import com.quaterio.shop.buyer.ActivityTack;
import com.quaterio.shop.buyer.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Set;

/**
 * 购物车支付之后跳转页面
 */
public class OrderSubmitResultActivity extends BaseActivity implements View.OnClickListener {

    /*** 继续购物button */
    private Button goOnShoppingBtn;
    
    /*** 查看订单button */
    private Button lookOrderBtn;
    
    /*** 订单编号 */
    private TextView orderNumber;
    
    /*** 订单中商品数量 */
    private TextView orderItemNum;
    
    /*** 订单总金额 */
    private TextView orderTotalMoney;
    
    /*** 标题text */
    private TextView title;
    
    /*** 支付方式 */
    private TextView orderPaymentType;
    
    @Override
    protected void initView() {
        setContentView(R.layout.activity_submit_order_result);
        goOnShoppingBtn = (Button) findViewById(R.id.btn_go_on_shopping);
        lookOrderBtn = (Button) findViewById(R.id.btn_look_order);
        orderNumber = (TextView) findViewById(R.id.orderNumber);
        orderItemNum = (TextView) findViewById(R.id.orderItemNum);
        orderTotalMoney = (TextView) findViewById(R.id.orderTotalMoney);
        orderPaymentType = (TextView) findViewById(R.id.paymentType);
        title = (TextView) findViewById(R.id.orderSubmitReviewTitle);
    }

    @Override
    protected void initData() {
        ActivityTack.getInstance().addActivity(this);
        // Only PaySuccessCallback in OrderPayActivity puts this extra; without it the screen shows
        // the order-placed case.
        boolean orderPayeed = getIntent().getBooleanExtra(
                OrderPayActivity.ORDER_PAYED, false);
        NewOrdersSummary payOrdersInfo = new NewOrdersSummary();
        if (orderPayeed) {
            title.setText("支付成功");
            // The entry stays, so the screen made again (as on rotation) shows the same request;
            // the next payment replaces it.
            OrderPayRequest payRequest = (OrderPayRequest) Session.get(OrderPayActivity.ORDER_PAY_REQUEST);
            // Precondition: a paid request must be stored in Session under ORDER_PAY_REQUEST,
            // because it is read with no null check.
            payOrdersInfo = collectOrdersInfo(payRequest.getOrders());
            // Code 2 is Alipay and any other code is shown as WeChat, matching the codes
            // OrderPayActivity sends.
            String s = payRequest.getPaymentType() == 2 ? "支付宝支付"
                    : "微信支付";
            payOrdersInfo.paymentTypes.add(s);
        } else {
            title.setText("下单成功");
            List<Order> payOrders = (List<Order>)Session.get(OrderPayActivity.NEW_ORDERS);
            // If no list is stored under NEW_ORDERS, collectOrdersInfo returns an empty summary:
            // blank numbers, zero items and zero money.
            payOrdersInfo = collectOrdersInfo(payOrders);
        }
        orderNumber.setText(payOrdersInfo.orderNumbers);
        orderItemNum.setText(payOrdersInfo.orderItemNum + "");
        orderTotalMoney.setText(StringUtil.formatMoney(payOrdersInfo.totalMoney));
        
        orderPaymentType.setText(getPaymentType(payOrdersInfo.paymentTypes));
    }
    
    /**
     * 获得使用支付方式集合
     * @param paymentTypes 支付方式
     * @return 每种支付方式的名字
     */
    private CharSequence getPaymentType(Set<String> paymentTypes) {
        StringBuilder builder = new StringBuilder();
        // Each name is followed by a space, and an empty set gives an empty string; HashSet sets
        // no order, so the names may appear in any order.
        for (String p : paymentTypes) {
            builder.append(p + " ");
        }
        return builder.toString();
    }

    /**
     * 收集订单信息
     * @param newOrders 订单列表
     * @return 订单汇总信息
     */
    private NewOrdersSummary collectOrdersInfo(List<Order> newOrders) {
        NewOrdersSummary payOrdersInfo = new NewOrdersSummary();
        // The pattern pads ids to at least ten digits, so id 12345 becomes 0000012345.
        DecimalFormat formatter = new DecimalFormat("#0000000000");
        if (newOrders != null) {
            // 空格区分连接所有订单号
            for (Order o : newOrders) {
                // Numbers are joined with a trailing space each, so two orders give "0000000001
                // 0000000002 ".
                payOrdersInfo.orderNumbers += formatter.format(o.getId()) + " ";
                for (OrderItem oi : o.getItems()) {
                    // The count adds each item's quantity, so two lines of 2 and 3 give 5 and not
                    // 2.
                    payOrdersInfo.orderItemNum += oi.getQuantity();
                }
                if(o.isPayOnDelivery()) {
                    // Because paymentTypes is a Set, several pay-on-delivery orders add this label
                    // once.
                    payOrdersInfo.paymentTypes.add("货到付款");
                }
                payOrdersInfo.totalMoney += o.getTotalCharge();
            }
        }
        return payOrdersInfo;
    }
    
    @Override
    protected void setView() {
    }

    @Override
    protected void setListener() {
        goOnShoppingBtn.setOnClickListener(this);
        lookOrderBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 继续支付
        case R.id.btn_go_on_paying:
            ToastUtil.showLong(this, "正在开发中");
            break;
        // 继续购物：跳转到主页
        case R.id.btn_go_on_shopping:
            Intent intent = new Intent(this, MainActivity.class);
            // The main screen receives "home" as its target tab.
            intent.putExtra("targetTab", "home");
            startActivity(intent);
            this.finish();
             break;
        // 查看订单：跳转到订单列表页面
        case R.id.btn_look_order:
            intent = new Intent(this, MyOrdersActivity.class);
            this.startActivity(intent);
            // Finishing this screen means going back from the orders list does not return to this
            // summary.
            this.finish();
            break;
        default:
            break;
        }
    }
}
