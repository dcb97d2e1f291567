package com.quaterio.shop.buyer.activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Recording new orders's summary info
 */
class NewOrdersSummary {
    /*** 订单号列表 */
    public String orderNumbers = "";;
    
    /*** 订单中商品总数 */
    public int orderItemNum = 0;
    
    /*** 所有订单总金额 */
    public long totalMoney = 0L;
    
    /*** 支付方式 */
    public Set<String> paymentTypes =  new HashSet<String>();;
}
