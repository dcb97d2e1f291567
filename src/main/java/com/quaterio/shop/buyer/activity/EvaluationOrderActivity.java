/*
 * Shows an order's items for rating and lets the buyer score the order's speed and service.
 * initData reads the order id from the intent and looks the order up through ModelFacade, building
 * the item adapter only when the order exists. setView binds that adapter and hides the rating
 * panel if the order was already evaluated. Submitting sends both ratings through
 * ModelFacade.evaluationOrder and, on success, refreshes the list and hides the panel. An updated
 * item returned under REQ_COMMENT_ITEM replaces that item in the adapter.
 */
package com.quaterio.shop.buyer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.ToastUtil;

import com.example.mydialog.widget.AlertUtil;
import com.google.gson.Gson;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.Order;
import com.quaterio.model.OrderItem;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.adapter.EvaOrderItemAdapter;
import com.quaterio.shop.buyer.view.TitleBar;

public class EvaluationOrderActivity extends BaseActivity {

    /**
     * Intent extra key for the order id; callers must put a long under it, since initData reads it
     * with getLongExtra.
     */
    public static String K_ORDER_ID = "order_id";
    /**
     * Request code matched in onActivityResult for results that carry an updated order item.
     */
    public static final int REQ_COMMENT_ITEM = 1;
    private TitleBar titleBar;
    private ListView evaOrderItemsListView;
    private RatingBar ratingBar_speed;
    private RatingBar ratingBar_service;
    private View btn_evaluation_shop;
    private Long orderId;
    private Order order;
    private EvaOrderItemAdapter evaOrderItemAdapter;
    private View ll_eva_layout;
    private TextView tv_eva_hint;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_evaluation_order);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        evaOrderItemsListView = (ListView) findViewById(R.id.lv_eva_order_items);
        ratingBar_speed = (RatingBar) findViewById(R.id.ratingBar_speed);
        ratingBar_service  = (RatingBar) findViewById(R.id.ratingBar_service);
        btn_evaluation_shop = findViewById(R.id.btn_evaluation_shop);
        ll_eva_layout = findViewById(R.id.ll_eva_layout);
        tv_eva_hint = (TextView) findViewById(R.id.tv_eva_hint);
    }

    @Override
    protected void initData() {
        // A missing extra yields -1, which skips the lookup and leaves order null, so the alert
        // below closes the screen.
        orderId = getIntent().getLongExtra(K_ORDER_ID, -1);
       if(orderId != -1){
           order = ModelFacade.getFacade().findOrder(orderId);
       }

        if (order == null) {
            // The alert's only button finishes the activity; the adapter stays null in this case,
            // which setView checks before binding.
            AlertUtil.singleButtonAlert(this, "该订单不存在，无法评分！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EvaluationOrderActivity.this.finish();
                }
            }).show();
        } else{
            /*已经有orderItems显示出来就行了*/
            evaOrderItemAdapter = new EvaOrderItemAdapter(this,order);

        }

    }

    @Override
    protected void setView() {
        titleBar.setview(this,true,null,"评价订单",null);
        // Both checks matter because a missing order leaves the adapter null; then the list stays
        // empty and the rating panel stays as laid out.
        if(order!= null && evaOrderItemAdapter!=null) {
            evaOrderItemsListView.setAdapter(evaOrderItemAdapter);
            // An evaluated order hides the rating panel so it cannot be rated again and shows the
            // evaluated hint instead.
            if (order.hasEvaluated()) {//该订单已经评论过
                ll_eva_layout.setVisibility(View.GONE);
                tv_eva_hint.setText("已评价");
            }
        }
    }

    @Override
    protected void setListener() {

        RatingBar.OnRatingBarChangeListener listener = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Keeps each bar at one or more: dragging to 0.5 resets it to 1, and the nested
                // callback from setRating then sees 1, which is not below 1, so it stops there.
                if(rating < 1){
                    ratingBar.setRating(1);
                }
            }
        };
        ratingBar_speed.setOnRatingBarChangeListener(listener); /*设置RatingBar的最小值*/
        ratingBar_service.setOnRatingBarChangeListener(listener);

        btn_evaluation_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float speedRating =ratingBar_speed.getRating();
                float serviceRating = ratingBar_service.getRating();
                // Sends the values both bars hold at click time, with the orderId read in
                // initData.
                ModelFacade.getFacade().evaluationOrder(orderId, speedRating, serviceRating, new Callback(EvaluationOrderActivity.this) {
                    @Override
                    public <T> void onSuccess(T data) {
                        AlertUtil.singleButtonAlert(EvaluationOrderActivity.this, "评价成功！", null).show();
                        // Rebinds the adapter to the order's item list, then switches to the same
                        // hint and hidden panel used for an already evaluated order.
                        evaOrderItemAdapter.setOrderList(order.getItemsList());
                        tv_eva_hint.setText("已评价");
                        ll_eva_layout.setVisibility(View.GONE);
                    }

                    @Override
                    public <T> void onFail(T data) {
                        // The failure payload is appended to the toast text as is, and the panel
                        // stays open for another try.
                        ToastUtil.showShort(EvaluationOrderActivity.this, "评价失败！" + data);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQ_COMMENT_ITEM:
                if(resultCode == RESULT_OK){
                    /*取出orderItem,刷新ListView中该orderItem的数据*/
                    String str_orderItem = data.getStringExtra("orderItem");
                    // The item comes back as JSON under the "orderItem" extra, the K_ORDER_ITEM
                    // key EvaluationOrderItemActivity writes, and is parsed with Gson before the
                    // adapter swaps it in.
                    OrderItem newOrderItem = new Gson().fromJson(str_orderItem, OrderItem.class);
                    evaOrderItemAdapter.updateOrderItem(newOrderItem);
                }
        }
    }
}
