/*
 * Lists the user's coupons with pull-to-refresh and, in selection mode, lets the caller pick one.
 * The launch mode and payment amount extras are read in initView. In selection mode, filterCoupon
 * keeps only coupons that give a positive discount on that amount, and a tapped row returns its id
 * under SELECTED_COUPON_ID. The back button returns RESULT_CANCELED. initData creates the adapter
 * that setView attaches, so initData must run before setView.
 */
package com.quaterio.shop.buyer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import cn.telderex.android.appfuse.common.Callback;
import cn.renmelix.widgets.PullRefreshList;

import com.quaterio.client.model.ModelFacade;
import com.quaterio.response.model.CouponCellData;
import com.quaterio.shop.buyer.R;
import com.quaterio.shop.buyer.adapter.CouponListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyCouponActivity extends BaseActivity {
    
    public static final String LAUNCH_MODE = "LaunchMode";
    public static final int LAUNCH_MODE_SELECTION = 1;
    /**
     * The launch mode used when the extra is absent. Any value other than LAUNCH_MODE_SELECTION
     * shows every coupon and leaves rows without a tap handler.
     */
    public static final int DEFAULT_DISPLAY = -1;
    public static final String SELECTED_COUPON_ID = "Selected_Coupon_Id";
    
    protected static final String PAYMENT_AMOUNT = "payment_amount";
    private int launchMode;
    private ImageButton imgBtnBack;
    private PullRefreshList couponListView;
    /**
     * Shared with couponListAdapter and refilled in place on each fetch.
     */
    private List<CouponCellData> couponList = new ArrayList<CouponCellData>();
    private CouponListAdapter couponListAdapter;
    /**
     * Read from the payment_amount extra, and 0 when missing; it is used only to test discounts in
     * selection mode.
     */
    private long paymentAmount;
    
    @Override
    protected void initView() {
        launchMode = getIntent().getIntExtra(LAUNCH_MODE, DEFAULT_DISPLAY);
        paymentAmount = getIntent().getLongExtra(PAYMENT_AMOUNT, 0);
        setContentView(R.layout.coupon_list_layout);
        imgBtnBack = (ImageButton) findViewById(R.id.btn_back_coupon_list_activity);
        couponListView = (PullRefreshList) findViewById(R.id.lv_coupon_list);
    }
    
    @Override
    protected void initData() {
        couponListAdapter = new CouponListAdapter(couponList, this);
        fetchCouponListFromServer();
    }
    
    @Override
    protected void setView() {
        couponListView.setAdapter(couponListAdapter);
    }
    
    @Override
    protected void setListener() {
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
            
        });
        couponListView.setOnRefreshListener(new PullRefreshList.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops the cached COUPON entry before fetching again.
                ModelFacade.getFacade().getCacheManager().removeItem(ModelFacade.COUPON);
                fetchCouponListFromServer();
            }
        });
        if (launchMode == LAUNCH_MODE_SELECTION) {
            couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returns the adapter's row id, not the list position, as a long extra.
                    setResult(RESULT_OK, new Intent().putExtra(SELECTED_COUPON_ID, id));
                    finish();
                }
            });
        }
    }
    
    
    private void fetchCouponListFromServer() {

        ModelFacade.getFacade().requestCouponDataFromServer(new Callback(MyCouponActivity.this) {
            @Override
            public <T> void onSuccess(T result) {
                List<CouponCellData> couponDataList = (List<CouponCellData>) result;

                // Clearing before addAll makes each fetch replace the rows rather than append to
                // them.
                couponList.clear();
                couponList.addAll(filterCoupon(couponDataList));

                couponListAdapter.notifyDataSetChanged();
                couponListView.onRefreshComplete();
            }
        });
    }

    protected Collection<? extends CouponCellData> filterCoupon(List<CouponCellData> couponDataList) {
        if (launchMode == LAUNCH_MODE_SELECTION) {
            List<CouponCellData> filtered = new ArrayList<CouponCellData>();
            for (CouponCellData coupon : couponDataList) {
                // Example: for a payment of 5000, a coupon whose getDiscountAmount(5000) is 0 is
                // dropped, and one that returns 300 is kept.
                if (coupon.getDiscountAmount(paymentAmount) > 0) {
                    filtered.add(coupon);
                }
            }
            return filtered;
        } else {
            // Outside selection mode, the fetched list is returned unfiltered.
            return couponDataList;
        }
    }

}
