/*
 * Shows the buyer's orders in a pull-to-refresh list and lets a radio group switch which order
 * list from the model facade the shared adapter displays. The views are bound first, then the
 * adapter is built on the full order list, then attached, and then listeners are added. On each
 * resume the orders are requested again and a change listener is stored in Session. That listener
 * is removed on pause, so it is registered only while this screen is in the foreground.
 */
package com.quaterio.shop.buyer.activity;

import android.widget.RadioGroup;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.FileLog;
import cn.telderex.android.appfuse.common.Session;
import cn.renmelix.widgets.PullRefreshList;

import com.quaterio.client.model.CommomModelFacade;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.adapter.OrderAdapter;
import com.quaterio.shop.buyer.view.TitleBar;

/**
 * 我的订单页面
 */
public class MyOrdersActivity extends BaseActivity {

    /*** 显示全部订单 */
    public static final int DISPAY_ALL = 0;

    /*** 待支付 */
    public static final int DISPAY_TO_PAY = 2;

    /*** 待配送 */
    public static final int DISPAY_TO_DELIVERY = 1;

    /*** 待确认收货 */
    public static final int DISPAY_TO_CONFRIM_RECEIVED = 3;

    /*** 待评价 */
    public static final int DISPAY_TO_COMMENT = 4;

    /*** 标题条 */
    private TitleBar titleBar;
    
    /*** 订单列表 */
    private PullRefreshList orderList;

    /*** 订单列表适配者 */
    private OrderAdapter orderAdapter;

    /*** 订单列表过滤 */
    private RadioGroup orderStatusRadioGroup;

    @Override
    protected void initView() {
        setContentView(R.layout.myorder_aty_layout);
        titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        orderList = (PullRefreshList) this.findViewById(R.id.lv_me_order_list_order);
        orderStatusRadioGroup = (RadioGroup) this.findViewById(R.id.rg_me_order_status);
    }

    @Override
    protected void initData() {
        // The adapter starts on the unfiltered list, matching the "all" radio button; the status
        // filters later swap in other facade lists through setOrderList.
        orderAdapter = new OrderAdapter(MyOrdersActivity.this, ModelFacade.getFacade().getMyOrderList());
    }

    @Override
    protected void setView() {
        titleBar.setview(this, true, null, "我的订单", null);
        // When the adapter has no rows, the list shows this empty-state view instead.
        orderList.setEmptyView(findViewById(R.id.rv_me_order_empty));
        orderList.setAdapter(orderAdapter);
    }

    @Override
    protected void setListener() {
        orderList.setOnRefreshListener(new PullRefreshList.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull gesture uses the cache-ignoring request, unlike the request made in
                // onResume.
                ModelFacade.getFacade().requestMyOrdersFromServerIgnoreCache(
                        new Callback(MyOrdersActivity.this) {
                            @Override
                            public <T> void onSuccess(T data) {
                                orderAdapter.notifyDataSetChanged();
                                // The refresh indicator is closed only after the adapter has been
                                // told to redraw with the new data.
                                orderList.onRefreshComplete();
                            }
                        });
                
            }
        });

        orderStatusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                CommomModelFacade facade = ModelFacade.getFacade();
                // Each radio id maps to one facade list; an unknown id keeps the current list but
                // still triggers the redraw below.
                switch (checkedId) {
                case R.id.rb_me_order_all:
                    orderAdapter.setOrderList(facade.getMyOrderList());
                    break;

                case R.id.rb_me_order_paying:
                    orderAdapter.setOrderList(facade.getPayingOrderList());
                    break;

                case R.id.rb_me_order_deliverying:
                    orderAdapter.setOrderList(facade.getDeliveryingOrderList());
                    break;

                case R.id.rb_me_order_confirming:
                    orderAdapter.setOrderList(facade.getConfirmingOrderList());
                    break;
                
                case R.id.rb_me_order_evaluating:
                    orderAdapter.setOrderList(facade.getEvaluatingOrderList());
                    break;

                default:
                    break;
                }
                // Called once after the switch, so every branch, including default, repaints the
                // list.
                orderAdapter.notifyDataSetChanged();
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so orders placed or paid on other screens appear when the user
            // returns here.
            ModelFacade.getFacade().requestMyOrdersFromServer(new Callback(this) {
                @Override
                public <T> void onSuccess(T data) {
                    orderAdapter.notifyDataSetChanged();
                }
            });
            // The key must match the one removed in onPause exactly; whatever later takes this
            // Session entry and calls it makes the list redraw.
            Session.addSession("OrderChangeListner", new Callback(this) {
                @Override
                public <T> void onSuccess(T data) {
                    // The base Callback success handling still runs before the adapter is
                    // refreshed.
                    super.onSuccess(data);
                    orderAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Any exception from either call is only logged, so the screen still opens with
            // whatever data the adapter already holds.
            FileLog.e("MyOrdersActivity", "onResume failed", e);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Taking the entry out on pause stops a hidden screen from being told to redraw.
        Session.getAndRemove("OrderChangeListner");
    }
}
