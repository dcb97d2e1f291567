/*
 * Client-side model for the current user and their orders. It sorts orders into lists by status id
 * (0 paying, 1 delivering, 2 confirming, 3 evaluating), and myOrderList holds every order. Orders
 * are fetched by an HTTP POST, cached under MY_ORDER for one minute and then rebuilt into the
 * lists. Status changes are sent to the server and, once it accepts them, applied locally by
 * moving the order between lists. Push notices call updateOrderStatus, which either drops the
 * cache or moves the order, and then wakes a listener kept in Session.
 */
package com.quaterio.client.model;

import android.util.Log;

import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.FileLog;
import cn.telderex.android.appfuse.common.Session;
import cn.renmelix.util.ModelCopy;

import com.quaterio.Constant;
import com.quaterio.model.Order;
import com.quaterio.model.OrderStatus;
import com.quaterio.model.Proposal;
import com.quaterio.model.User;
import com.quaterio.push.OrderStatusNotice;
import com.quaterio.response.BaseResponse;
import com.quaterio.response.ListOrderResponse;
import com.quaterio.response.WeatherResponse;
import com.quaterio.response.model.WeatherInfo;
import com.quaterio.shop.http.HttpCallBack;
import com.quaterio.shop.http.ParameterConnect;
import com.quaterio.shop.http.UrlConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 
 * 跟应用程序高度相关的Model
 * 
 */
public abstract class CommomModelFacade implements Serializable {
    /**
     * Cache key for the delivery-buddy set that comes with an order response.
     */
    protected static final String DEVILERY_BUDDY = "devilery_buddy";

    private static final long serialVersionUID = 1L;
    /**
     * Not transient, unlike the order lists, so it survives serialization of the facade.
     */
    protected User me;

    /**
     * The transient lists are not restored when the facade is deserialized; only getMyOrderList
     * recreates its list when it is null.
     */
    protected transient List<Proposal> myProposalList = new ArrayList<Proposal>();
    protected transient List<Order> myOrderList = new ArrayList<Order>();
    protected transient List<Order> payingOrderList = new ArrayList<Order>();
    protected transient List<Order> deliveryingOrderList = new ArrayList<Order>();
    protected transient List<Order> confirmingOrderList = new ArrayList<Order>();
    protected transient List<Order> evaluatingOrderList = new ArrayList<Order>();

    /**
     * Serialized together with the facade, so cached MY_ORDER and DEVILERY_BUDDY entries and their
     * expiry times persist with it.
     */
    protected CacheManager cacheManager = new CacheManager();

    public List<Proposal> getProposalList() {
        return myProposalList;
    }

    public List<Order> getMyOrderList() {
        if (myOrderList == null) {
            myOrderList = new ArrayList<Order>();
        }
        return myOrderList;
    }

    public List<Order> getPayingOrderList() {
        return payingOrderList;
    }

    public List<Order> getDeliveryingOrderList() {
        return deliveryingOrderList;
    }

    public List<Order> getConfirmingOrderList() {
        return confirmingOrderList;
    }

    public List<Order> getEvaluatingOrderList() {
        return evaluatingOrderList;
    }

    /**
     * Picks a list by status id; any id outside 0–3 goes only to myOrderList. A bucketed order is
     * also added to myOrderList, e.g. status 2 lands in confirmingOrderList and myOrderList.
     * Duplicates are checked only in the chosen list, and a match is logged and skipped.
     */
    public void addOrder(Order newOrder) {
        List<Order> list = null;
        switch (newOrder.getStatus().getId()) {
        case 0:
            list = payingOrderList;
            break;
        case 1:
            list = deliveryingOrderList;
            break;
        case 2:
            list = confirmingOrderList;
            break;
        case 3:
            list = evaluatingOrderList;
            break;
        default:
            list = myOrderList;
        }
        if (list != null) {
            for (Order o : list) {
                if (o.getId() == newOrder.getId()) {
                    Log.d(getClass().getName(), "订单已存在！", new Throwable());
                    return;
                }
            }
            list.add(newOrder);
            if (list != myOrderList) {
                myOrderList.add(newOrder);
            }
        } else {
            Log.w(getClass().getName(), "目标列表为空！", new Throwable());
        }
    }

    /**
     * Local-only change; use the four-argument overload with a Callback to update the server
     * first.
     */
    public void changeOrderStatus(Long orderId, int oldStatus, int newStatus) {
        updateOrderAndChangeStatus(orderId, oldStatus, newStatus, null);
    }

    /**
     * oldStatus 0–4 selects the list to search, where 4 means myOrderList; any other value is
     * logged and nothing changes. The order is removed only from that list and stays in
     * myOrderList. Example: 1→2 moves it from delivering to confirming. A new status of 0, 4 or 5
     * leaves it in no bucket, and 6 also removes it from myOrderList.
     */
    public void updateOrderAndChangeStatus(Long orderId, int oldStatus, int newStatus, Order newOrder) {
        List<Order> oldList = null;
        switch (oldStatus) {
        case 0:
            oldList = payingOrderList;
            break;
        case 1:
            oldList = deliveryingOrderList;
            break;
        case 2:
            oldList = confirmingOrderList;
            break;
        case 3:
            oldList = evaluatingOrderList;
            break;
        case 4:
            oldList = myOrderList;
            break;
        }

        if (oldList != null) {
            // 在对应的列表中找出该订单
            Order orderToChangeStatus = null;
            // The loop breaks right after remove(i), so the shifted indexes are never read.
            for (int i = 0; i < oldList.size(); i++) {
                Order o = oldList.get(i);
                if (orderId.equals(o.getId())) {
                    o.setStatus(OrderStatus.getStatus(newStatus));
                    orderToChangeStatus = o;
                    oldList.remove(i);
                    break;
                }
            }
            if (orderToChangeStatus == null) {
                Log.w(getClass().getName(), "改变订单状态时，订单未在列表中！", new Throwable());
                return;
            }

            // 用最新订单覆盖本地订单
            if (newOrder != null) {
                // The local instance is kept rather than replaced, so myOrderList still refers to
                // the same object. A false result is only logged and the status move continues.
                boolean result = ModelCopy.copy(newOrder, orderToChangeStatus);
                if (!result) {
                    Log.w(getClass().getName(), "更新本地Order失败！", new Throwable());
                }
            }

            // 将订单移到新状态对应的列表，状态6时从我的订单中移除
            List<Order> newList = null;
            boolean deleteFromMyOrderList = false;
            switch (newStatus) {
            case 1:
                newList = deliveryingOrderList;
                break;
            case 2:
                newList = confirmingOrderList;
                break;
            case 3:
                newList = evaluatingOrderList;
                break;
            case 6:
                deleteFromMyOrderList = true;
                break;
            }

            if (newList != null) {
                newList.add(orderToChangeStatus);
            } else if (deleteFromMyOrderList) {
                myOrderList.remove(orderToChangeStatus);
                // Dropping the cache makes the next requestMyOrdersFromServer call fetch again,
                // instead of rebuilding the lists with the deleted order.
                cacheManager.removeItem(MY_ORDER);
            }
        } else {
            Log.w(getClass().getName(), "改变订单状态时，错误的订单状态！", new Throwable());
        }
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    /**
     * The local move happens only after the server replies and response.isOk() is true. A reply
     * that is not OK calls neither onSuccess nor onFail; a transport failure calls onFail with the
     * message.
     */
    public void changeOrderStatus(final Long orderId, final int odlStatus, final int newStatus, final Callback callback) {
        /*
         * 调服务，更新订单，如果成功，则在本地保存（修改）订单及状态
         */
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter(Constant.ORDER_ID, orderId + "");
        rp.addQueryStringParameter(Constant.OLD_STATUS, odlStatus + "");
        rp.addQueryStringParameter(Constant.NEW_STATUS, newStatus + "");

        ParameterConnect.getInstance().connectPost(callback.ctx, 1, UrlConfig.UPDATE_ORDER_STATUS, rp, "更新订单状态", new HttpCallBack() {

            @Override
            public void onSuccessCallBack(int requestCode, BaseResponse response) {
                if (response.isOk()) {
                    CommomModelFacade.this.changeOrderStatus(orderId, odlStatus, newStatus);
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailureCallBack(int requestCode, HttpException error, String msg) {
                callback.onFail(msg);

            }

        });

    }

    /**
     * For new status 1 the local lists are left unchanged and only the MY_ORDER cache is dropped,
     * so the next request reloads from the server. Other statuses are moved locally. The listener
     * is then called with null, and any exception it throws is logged so that handling the notice
     * still finishes.
     */
    public void updateOrderStatus(OrderStatusNotice osn) {
        if (osn.newStatus == 1) {
            cacheManager.removeItem(MY_ORDER);
        } else {
            changeOrderStatus(osn.orderId, osn.oldStatus, osn.newStatus);
        }

        Callback listner = (Callback) Session.get(ORDER_CHANGE_LISTNER);
        if (listner != null) {
            try {
                listner.onSuccess(null);
            } catch (Exception e) {
                FileLog.e("CommomModelFacade", e.getMessage(), e);
            }
        }
    }

    /**
     * Logged out: any cached list is used even if expired, and if there is none the callback is
     * never called. Logged in: a cache entry less than a minute old is used; otherwise the orders
     * are fetched and cached for ONE_MINUTES, along with the buddy set when one is present.
     */
    public void requestMyOrdersFromServer(final Callback callback) {
        if (!isLogin) {
            List<Order> list = (List<Order>) cacheManager.getAnyway(MY_ORDER);

            if (list != null) {

                refreshMyOrder(list);
                callback.onSuccess(list);
            }
        } else {
            @SuppressWarnings("unchecked")
            List<Order> result = (List<Order>) cacheManager.get(MY_ORDER);
            if (result != null) {

                refreshMyOrder(result);
                callback.onSuccess(result);
            } else {
                RequestParams rp = new RequestParams();

                ParameterConnect.getInstance().connectPost(callback.ctx, 1, UrlConfig.GET_ORDER_URL, rp, "下载订单信息...", new HttpCallBack() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccessCallBack(int requestCode, BaseResponse response) {
                        try {
                            // A failed cast or any other exception is logged, and the callback is
                            // not called.
                            ListOrderResponse or = (ListOrderResponse) response;
                            List<Order> myOrders = or.getOrders();

                            cacheManager.put(MY_ORDER, myOrders, CacheItem.ONE_MINUTES);
                            if (or.getDevileryBuddy() != null) {
                                Set<Order> devileryBuddy = or.getDevileryBuddy();
                                cacheManager.put(DEVILERY_BUDDY, devileryBuddy, CacheItem.ONE_MINUTES);
                            }

                            refreshMyOrder(myOrders);

                            callback.onSuccess(myOrders);
                        } catch (Exception e) {
                            FileLog.e(CommomModelFacade.class.getSimpleName(), "requestMyOrdersFromServer failed", e);
                        }
                    }
                });
            }
        }

    }

    /**
     * Returns null once the one-minute entry has expired or if no response carried a buddy set.
     */
    public Set<Order> getAllDeliveryBuddy() {
        return (Set<Order>) cacheManager.get(DEVILERY_BUDDY);
    }

    /**
     * When logged in this forces a server fetch. When logged out it empties the cache first, so
     * getAnyway finds nothing and the callback is not called.
     */
    public void requestMyOrdersFromServerIgnoreCache(final Callback callback) {
        cacheManager.removeItem(MY_ORDER);
        requestMyOrdersFromServer(callback);
    }

    /**
     * Clears all five lists and re-adds the orders from last to first, so the list [A, B, C] gives
     * a myOrderList of [C, B, A]. The list passed in, which may be the cached one, is not
     * modified.
     */
    private void refreshMyOrder(List<Order> list) {
        payingOrderList.clear();
        deliveryingOrderList.clear();
        confirmingOrderList.clear();
        evaluatingOrderList.clear();
        myOrderList.clear();
        int size = list.size();
        for (int i = size - 1; i >= 0; i--) {
            addOrder(list.get(i));
        }
    }

    /**
     * Transient, so a deserialized facade starts out logged out and requestMyOrdersFromServer
     * falls back to stale cache.
     */
    private transient boolean isLogin = false;
    /**
     * Session key under which the order-change listener Callback is stored.
     */
    public static final String ORDER_CHANGE_LISTNER = "OrderChangeListner";
    public static final String MY_ORDER = "MY_ORDER";

    public void login() {

        isLogin = true;
    }

    public void login(User me) {
        this.me = me;

        isLogin = true;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Clears only the flag; me and the cached orders are kept.
     */
    public void logout() {
        isLogin = false;
    }

    public User getMe() {
        return me;
    }

    public void setMe(User me) {
        this.me = me;
    }

    /**
     * Always queries the same fixed areaId. The response is cast to WeatherResponse, and its raw
     * JSON is wrapped in a WeatherInfo for the callback.
     */
    public void getWeatherInfo(final Callback callback) {

        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("areaId", "101020100");
        ParameterConnect.getInstance().connectPost(callback.ctx, 1, UrlConfig.WEATHER_FORCAST, rp, null, new HttpCallBack() {

            @Override
            public void onSuccessCallBack(int requestCode, BaseResponse response) {
                String json = ((WeatherResponse) response).json;
                callback.onSuccess(new WeatherInfo(json));
            }

        });

    }

}
