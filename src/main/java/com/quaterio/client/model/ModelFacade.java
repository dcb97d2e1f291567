/*
 * Runs the buyer client's shared model and its remote calls through one static instance, which
 * init() restores from a file written by save(). That instance holds the user, the chosen
 * community, the position, the shopping cart, the addressees, the delivery schemes and the local
 * search history. Most query methods first look in cacheManager or in a field and answer the
 * Callback at once on a hit. On a miss they post to a UrlConfig endpoint through ParameterConnect,
 * store the parsed response and answer from the HttpCallBack, so results arrive either
 * synchronously or later. Placing an order takes createOrderRequest, which fills an OrderRequest
 * from the cart, followed by createNewOrder, which sends it.
 */
package com.quaterio.client.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.telderex.android.appfuse.common.AppInformationUtil;
import cn.telderex.android.appfuse.common.Callback;
import cn.telderex.android.appfuse.common.FileLog;
import cn.telderex.android.appfuse.common.Request;
import cn.telderex.android.appfuse.common.RequestHandler;
import cn.telderex.android.appfuse.common.Response;
import cn.telderex.android.appfuse.common.Session;
import cn.telderex.android.appfuse.common.ToastUtil;
import cn.telderex.android.appfuse.common.Utils;
import cn.telderex.android.appfuse.files.FolderHelper;
import cn.telderex.map.utils.MapUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaterio.model.Addressee;
import com.quaterio.model.Bulletin;
import com.quaterio.model.Category;
import com.quaterio.model.Community;
import com.quaterio.model.EvaluationResponse;
import com.quaterio.model.Market;
import com.quaterio.model.Order;
import com.quaterio.model.OrderItem;
import com.quaterio.model.Product;
import com.quaterio.model.Shop;
import com.quaterio.model.ShopDelivery;
import com.quaterio.model.ShopProduct;
import com.quaterio.model.ShopStatus;
import com.quaterio.model.SubCategory;
import com.quaterio.model.User;
import com.quaterio.model.enums.ModelConstant;
import com.quaterio.model.jsonignore.IgnoreAnnotationFieldStragegy;
import com.quaterio.push.ShopProductStatusNotice;
import com.quaterio.push.ShopStatusNotice;
import com.quaterio.request.OrderPayRequest;
import com.quaterio.request.OrderRequest;
import com.quaterio.response.AdvertisementResponse;
import com.quaterio.response.BaseResponse;
import com.quaterio.response.CategoryItemsResponse;
import com.quaterio.response.CouponResponse;
import com.quaterio.response.CreateOrderResponse;
import com.quaterio.response.DeliveryShopsResponse;
import com.quaterio.response.FavoriteShopsResponse;
import com.quaterio.response.MyAddresseeResponse;
import com.quaterio.response.NearCommunityResponse;
import com.quaterio.response.NewAddresseeResponse;
import com.quaterio.response.ProductItemsResponse;
import com.quaterio.response.ProposalResponse;
import com.quaterio.response.ReqPayResponse;
import com.quaterio.response.SearchHistoryResponse;
import com.quaterio.response.ShopDeliveryListResponse;
import com.quaterio.response.ShopDeliveryResponse;
import com.quaterio.response.ShopItemsResponse;
import com.quaterio.response.ShopResponse;
import com.quaterio.response.model.CouponCellData;
import com.quaterio.response.model.SearchData;
import com.quaterio.response.model.ShopRemark;
import com.quaterio.response.model.TimeSection;
import com.quaterio.shop.buyer.MealBuyerApplication;
import com.quaterio.shop.buyer.activity.LoginActivity;
import com.quaterio.shop.http.HttpCallBack;
import com.quaterio.shop.http.ParameterConnect;
import com.quaterio.shop.http.UrlConfig;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends CommomModelFacade, which supplies cacheManager, the order lists, MY_ORDER, login state
 * and logout. The non-static, non-transient fields declared here make up the state that save()
 * serializes with the object.
 */
public class ModelFacade extends CommomModelFacade {
    /**
     * Each key names one cacheManager entry. HOME_BANNER_AD holds a CacheItem wrapping the ad
     * list. SHOP_BULLETINS and SHOP_REMARKS hold maps keyed by shop id that handleResponse fills.
     */
    public static final String HOME_BANNER_AD = "ad_banner_ad";//广告
    private static final String SHOP_BULLETINS = "shop_bulletins";//公告
    private static final String SHOP_REMARKS = "shop_remarks";

    /**
     * NEARBY_SHOPS holds a map from category id to the shops delivering to myCommunity.
     * setMyCommunity removes it, because the shops depend on the community id that
     * getDeliveryShops sends.
     */
    public static final String NEARBY_SHOPS = "NEARBY_SHOPS";//附近商户
    public static final String CATEGORY_LIST = "CATEGORY_LIST";//商户分类
    /**
     * Holds the coupon list from requestCouponDataFromServer for TWO_MINUTES.
     */
    public static final String COUPON = "_COUPON_";//用户优惠券
    /**
     * One cache entry for all shops: a map from shop id to that shop's listed products, filled by
     * getShopProducts and scanned by updateProductStatus.
     */
    public static final String SHOP_PRODUCT = "SHOP_PRODUCT";//店铺商品信息
    /**
     * Holds the list from getMyAddress for ONE_HOUR. Until it expires, getMyAddress answers from
     * it without a request.
     */
    public static final String MY_ADDRESSEE = "MY_ADDRESSEE";//我的地址
    public static final String CACHE_DATA_RESTORED = "CACHE_DATA_RESTORED";

    /**
     * Set either by the user through setMyCommunity or by getMyCommunityByPosition.
     * calcDistanceToShop, getDeliveryShops and both search methods dereference it, so it must be
     * non-null before they run.
     */
    private Community myCommunity = null;//当前小区
    /**
     * True only after setMyCommunity and cleared by logout. While it is true,
     * getMyCommunityByPosition keeps the chosen community instead of asking the server for the
     * nearest one.
     */
    private boolean myCommunitySetByUser = false;
    private List<Market> listMarkets = new ArrayList<Market>();
    private Shop currShop = new Shop();
    private List<Addressee> addresseeList = new ArrayList<Addressee>();
    private Addressee defaultAddressee;
    private List<ShopDelivery> deliveryTypes = new ArrayList<ShopDelivery>();//配送方案
    /**
     * Becomes true after the first successful fetch in getDeliveryTypes(Callback). From then on
     * that method answers from deliveryTypes without a request.
     */
    private boolean deliveryTypesUpdated = false;
    private ShoppingCart shoppingCart = new ShoppingCart();
    private User me;
    //缓存
    private Map<Integer, List<Product>> subcategory2ProductMap = new HashMap<Integer, List<Product>>();//子类与商品的对应关系
    /**
     * Kept for the ids that getProducts has fetched. Unlike the cacheManager entries, these lists
     * have no expiry and stay until the object is replaced.
     */
    private Map<Integer, List<SubCategory>> category2subCategoryMap = new HashMap<Integer, List<SubCategory>>();//一级类与子类的对应关系
    /**
     * Created at class load and replaced by init() with the restored or fresh instance. Code that
     * reads it before init() sees the class-load instance.
     */
    public static transient ModelFacade facade = new ModelFacade();
    private static final String FILE_NAME = "model.meals";
    /**
     * Guards init() so the file is read at most once per process.
     */
    public static transient Boolean initialized = false;
    /**
     * Default position used by getMyCommunityByPosition until updateMyPosition supplies the
     * device's coordinates.
     */
    private double longitude = 121.321;
    private double latitude = 31.3037;
    private static final long serialVersionUID = 1L;
    /**
     * Holds each word passed to searchShop or searchProduct. Because it is a set, a word searched
     * twice is stored once. combineLocalHistory merges it into the server's search data.
     */
    private Set<String> localSearchHistory = new HashSet<String>();

    /**
     * 从文件恢复模型数据，失败时新建
     */
    public static synchronized void init() {
        // The check and the restore both run under the class lock, so concurrent first calls read
        // the file only once. Later calls return without touching facade.
        if (!initialized) {
            // restore() returns null for a missing file, for a file from an older app version and
            // for a read failure. In each of these cases a new ModelFacade replaces the class-load
            // instance.
            facade = restore();
            if (facade == null) {
                facade = new ModelFacade();
                if (facade.shoppingCart == null) {
                    facade.shoppingCart = new ShoppingCart();
                }
            }
            FileLog.d("model facade", " restore model data success");
            initialized = true;
        }
    }

    public Addressee getDefaultAddressee() {
        return defaultAddressee;
    }

    public Community getMyCommunity() {
        return myCommunity;
    }

    public void setDefaultAddressee(Addressee defaultAddressee) {
        this.defaultAddressee = defaultAddressee;
    }

    public List<Addressee> getAddresseeList() {
        return addresseeList;
    }

    public void setAddresseeList(List<Addressee> addresseeList) {
        this.addresseeList = addresseeList;
    }

    /**
     * On a cache hit the callback runs synchronously. Otherwise it runs once the post completes
     * and the categories are cached for ONE_DAY.
     */
    public void getCategories(final Callback callback) {
        List<Category> list = (List<Category>) cacheManager.get(CATEGORY_LIST);
        if (list != null) {
            callback.onSuccess(list);
        } else {
            RequestParams params = new RequestParams();
            ParameterConnect.getInstance()
                    .connectPost(callback.ctx, 1, UrlConfig.PRODUCT_CATEGORY_LIST_URL,
                                 params, "下载商品列表...", new HttpCallBack() {

                        @Override
                        public void onSuccessCallBack(int requestCode, BaseResponse response) {
                            CategoryItemsResponse res = (CategoryItemsResponse) response;
                            List<Category> categories = res.getCategories();
                            // A null category list is also stored. The lookup above treats a null
                            // result as a miss, so the next call requests again.
                            cacheManager.put(CATEGORY_LIST, categories, CacheItem.ONE_DAY);
                            callback.onSuccess(categories);
                        }

                    });
        }
    }

    //=================shop start
    public void requestShopDeliveryTypeFromServer(Set<Shop> shops, final Callback callback) {
        // Joins the ids with a trailing comma; for shops 12 and 34 the parameter is "12,34,".
        String shopIdList = "";
        // Keeps the Shop objects by id so that the response, which is keyed by id, can be handed
        // back keyed by the caller's own Shop instances.
        final Map<Long, Shop> shopsMap = new HashMap<Long, Shop>();
        for (Shop shop : shops) {
            shopIdList += shop.getId() + ",";
            shopsMap.put(shop.getId(), shop);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("shopIdList", shopIdList);
        ParameterConnect.getInstance()
                .connectPost(callback.ctx, 1, UrlConfig.GET_SHOP_DELIVERIES, requestParams,
                             null, new HttpCallBack() {
            @Override
            public void onSuccessCallBack(int requestCode, BaseResponse response) {
                ShopDeliveryListResponse res = (ShopDeliveryListResponse) response;
                Map<Long, List<ShopDelivery>> shopDeliveryTypeListMap = res.getShopDeliveryTypeListMap();
                Map<Shop, List<ShopDelivery>> shopDeliveryTypeList = new HashMap<Shop, List<ShopDelivery>>();
                for (Iterator<Map.Entry<Long, List<ShopDelivery>>> it = shopDeliveryTypeListMap.entrySet()
                        .iterator(); it.hasNext(); ) {
                    Map.Entry<Long, List<ShopDelivery>> entry = it.next();
                    // The key is unboxed here and boxed again for the lookup, which matches the
                    // Long keys put into shopsMap above.
                    long shopId = entry.getKey();
                    Shop shop = shopsMap.get(shopId);
                    shopDeliveryTypeList.put(shop, entry.getValue());
                }
                callback.onSuccess(shopDeliveryTypeList);
            }
        });
    }
//=================shop end

    public static ModelFacade getFacade() {
        return facade;
    }

    public Shop getCurrShop() {
        return currShop;
    }

    /**
     * Marks the community as user-chosen and drops NEARBY_SHOPS, so the next getDeliveryShops call
     * fetches shops for the new community id.
     */
    public void setMyCommunity(Community myCommunity) {
        this.myCommunity = myCommunity;
        this.myCommunitySetByUser = true;
        //clear cache
        cacheManager.removeItem(NEARBY_SHOPS);
    }

    public void setCurrShop(Shop currShop) {
        this.currShop = currShop;
    }

    public List<ShopDelivery> getDeliveryTypes() {
        return deliveryTypes;
    }

    public void setDeliveryTypes(List<ShopDelivery> deliveryTypes) {
        this.deliveryTypes = deliveryTypes;
    }

    @Override
    public User getMe() {
        return me;
    }

    public ShoppingCart getShoppingCart() {
        return shoppingCart;
    }

    public void setShoppingCart(ShoppingCart cart) {
        shoppingCart = cart;
    }

    @Override
    public void logout() {
        // Besides the superclass logout, clears the user-chosen flag so that position lookup
        // decides the community again. myCommunity itself is kept.
        super.logout();
        this.myCommunitySetByUser = false;
    }

    @Override
    public void setMe(User user) {
        // A null user is ignored, so the previous user stays in place.
        if (user != null) {
            this.me = user;
        }
    }

    public boolean isMyCommunitySetByUser() {
        // Requires both the flag and a community. If the flag is set while myCommunity is null,
        // this still returns false.
        return myCommunitySetByUser && myCommunity != null;
    }

    public void setMyCommunitySetByUser(boolean myCommunitySetByUser) {
        this.myCommunitySetByUser = myCommunitySetByUser;
    }

    public List<Market> getListMarkets() {
        return listMarkets;
    }

    public void setListMarkets(List<Market> listMarkets) {
        this.listMarkets = listMarkets;
    }

    /**
     * Answers through callback.update rather than onSuccess. After one successful fetch the held
     * list is returned directly.
     */
    public void getDeliveryTypes(final Callback callback) {

        if (deliveryTypesUpdated) {
            callback.update(this.deliveryTypes);
        } else {
            RequestParams params = new RequestParams();
            ParameterConnect.getInstance()
                    .connectPost(callback.ctx, 1, UrlConfig.SHOP_DELIVERY_CONDITION_FETCH_URL,
                                 params, "下载送货条件...", new HttpCallBack() {

                        @Override
                        public void onSuccessCallBack(int requestCode, BaseResponse response) {
                            // The list is stored before the callback runs, and the flag is raised
                            // only after it. A failed request leaves the flag false, so the next
                            // call tries again.
                            deliveryTypes = ((ShopDeliveryResponse) response).getShopDeliveryList();
                            callback.update(deliveryTypes);
                            deliveryTypesUpdated = true;
                        }

                        @Override
                        public void onFailureCallBack(int requestCode, com.lidroid.xutils.exception.HttpException arg0,
                                                      String arg1) {
                            callback.onFail("获取送货条件失败，请检查网络是否正常...");
                        }
                    });
        }
    }

    /**
     * Every value goes out as a query string. The boolean becomes "true" or "false", and a null
     * shopId becomes the text "null" through string concatenation.
     */
    public void updateDeliveryCondition(String sMinDeliveryAmout, String sMinDeliveryFee,
                                        boolean sQuickDeliveryAvailable, String sQuickDeliveryFee, final Callback callback,
                                        Long shopId) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("minDeliveryAmount", sMinDeliveryAmout);
        params.addQueryStringParameter("minDeliveryFee", sMinDeliveryFee);
        params.addQueryStringParameter("quickDeliveryAvailable", "" + sQuickDeliveryAvailable);
        params.addQueryStringParameter("quickDeliveryFee", sQuickDeliveryFee);
        params.addQueryStringParameter("shopId", "" + shopId);
        ParameterConnect.getInstance()
                .connectPost(callback.ctx, 1, UrlConfig.SHOP_DELIVERY_CONDITION_UPDATE_URL,
                             params, "更新送货条件...", new HttpCallBack() {

                    @Override
                    public void onSuccessCallBack(int requestCode, BaseResponse response) {
                        // Only a response with result code 0 replaces deliveryTypes and reaches
                        // callback.update. Any other code, or a null response, goes to onFail with
                        // the same message as a network failure.
                        if (response != null && response.getResultCode() == 0) {
                            deliveryTypes = ((ShopDeliveryResponse) response).getShopDeliveryList();
                            callback.update(response);
                        } else {
                            callback.onFail("更新送货条件失败，请检查网络是否正常...");
                        }
                    }

                    @Override
                    public void onFailureCallBack(int requestCode, com.lidroid.xutils.exception.HttpException arg0,
                                                  String arg1) {
                        callback.onFail("更新送货条件失败，请检查网络是否正常...");
                    }
                });
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Returns the current longitude: the default until updateMyPosition is called.
     */
    public double getLongitdue() {
        return longitude;
    }

    /**
     * Applies a pushed status change to the matching shop among the user's own shops. If no shop
     * matches, nothing happens.
     */
    public void updateShopStatus(ShopStatusNotice shopStatusNotice) {
        Shop shop = findShopById(shopStatusNotice.shopId);
        if (shop != null) {
            try {
                // The notice carries the status id as text. A non-numeric id, or a shop without a
                // status object, throws here; the exception is logged and the shop is left
                // unchanged.
                int statusId = Integer.parseInt(shopStatusNotice.newStatusId);
                ShopStatus shopStatus = shop.getShopStatus();
                shopStatus.setId(statusId);
                shopStatus.setName(ModelConstant.getShopStatusNameById(statusId));
            } catch (Exception e) {
                FileLog.w("jpush notification", "failed update shop status", e);
            }
        }
    }

    /**
     * Matches by parsing shopId to Long. A non-numeric id, a null me or a null shop list throws
     * inside the try, is logged and yields null.
     */
    private Shop findShopById(String shopId) {
        try {
            for (Shop s : me.getShops()) {
                if (s.getId().equals(Long.valueOf(shopId))) {
                    return s;
                }
            }
        } catch (Exception e) {
            FileLog.w("jpush notification", "failed find shop by id: " + shopId, e);
        }
        return null;
    }

    /**
     * Serves a subcategory's products from subcategory2ProductMap when they are present. Otherwise
     * it fetches them, stores them under subCategoryId and then calls back.
     */
    public void getProducts(final Integer subCategoryId, final Callback callback) {
        if (subcategory2ProductMap != null && subcategory2ProductMap.get(subCategoryId) != null) {
            callback.onSuccess(subcategory2ProductMap.get(subCategoryId));
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("subcategoryId", subCategoryId + "");
            ParameterConnect.getInstance()
                    .connectPost(callback.ctx, 0, UrlConfig.PRODUCT_PRODUCT_LIST_URL, params,
                                 "下载商品列表...", new HttpCallBack() {
                        @Override
                        public void onSuccessCallBack(int requestCode, BaseResponse response) {
                            ProductItemsResponse productsRes = (ProductItemsResponse) response;
                            subcategory2ProductMap.put(subCategoryId, productsRes.getProducts());
                            callback.onSuccess(productsRes.getProducts());
                        }

                    });
        }
    }

    /**
     * With useCache false the cached map is not consulted, but the success handler still writes
     * the fetched list into it. A forced refresh therefore also updates the cache.
     */
    public void getShopProducts(final Long shopId, boolean useCache, final Callback callback) {
        Map<Long, List<ShopProduct>> shopProductsMap = null;
        if (useCache) {
            shopProductsMap = (Map<Long, List<ShopProduct>>) cacheManager.get(SHOP_PRODUCT);
        }
        if (shopProductsMap != null && shopProductsMap.get(shopId) != null) {
            callback.onSuccess(shopProductsMap.get(shopId));
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("shopId", shopId + "");
            HttpCallBack httpCallback = new HttpCallBack() {

                @Override
                public void onSuccessCallBack(int requestCode, BaseResponse response) {
                    ShopItemsResponse shopItemsResponse = (ShopItemsResponse) response;
                    List<ShopProduct> shopProducts = shopItemsResponse.getItems();
                    // The map is read again on success rather than reused from the caller. It may
                    // have expired or been created by another request in the meantime.
                    Map<Long, List<ShopProduct>> shopProductsMap =
                            (Map<Long, List<ShopProduct>>) cacheManager.get(SHOP_PRODUCT);
                    // A missing map is created and stored under SHOP_PRODUCT as a TWENTY_MINUTES
                    // CacheItem before this shop's list is added to it.
                    if (shopProductsMap == null) {
                        shopProductsMap = new HashMap<Long, List<ShopProduct>>();
                        CacheItem item = new CacheItem(shopProductsMap, CacheItem.TWENTY_MINUTES);
                        cacheManager.put(SHOP_PRODUCT, item);
                    }
                    // A null product list is not stored, so the next call requests again. The
                    // callback is not invoked in this case; the user sees a toast instead.
                    if (shopProducts != null) {
                        shopProductsMap.put(shopId, shopProducts);
                        callback.onSuccess(shopProducts);
                    } else {
                        ToastUtil.showLong(callback.ctx, "获取上架商品列表出错，请重启再试...");
                        FileLog.e("getShopProducts", "获取上架商品列表出错，请重启再试...", new Throwable());
                    }
                }
            };
            ParameterConnect.getInstance()
                    .connectPost(callback.ctx, 0, UrlConfig.SHOP_LISTMYPRODUCTS, params,
                                 "下载商品信息...", httpCallback);
        }
    }

    /**
     * Only stores the coordinates. No request is made, and the position takes effect at the next
     * getMyCommunityByPosition call that reaches the server.
     */
    public void updateMyPosition(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * A user-chosen community is returned without a request. Otherwise the current latitude and
     * longitude go to the nearest-community endpoint.
     */
    public void getMyCommunityByPosition(final Callback callback) {
        if (myCommunity != null && myCommunitySetByUser) {
            callback.onSuccess(myCommunity);
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("latitude", latitude + "");
            params.addQueryStringParameter("longitude", longitude + "");
            ParameterConnect.getInstance()
                    .connectPost(callback.ctx, 0, UrlConfig.NEAREST_COMMUNITY_URL, params, "",
                                 new HttpCallBack() {

                        @Override
                        public void onSuccessCallBack(int requestCode, BaseResponse response) {
                            NearCommunityResponse nearCommunityResponse = (NearCommunityResponse) response;
                            // The nearest community overwrites myCommunity, but the user-chosen
                            // flag stays false. Each later call keeps asking the server until
                            // setMyCommunity is used.
                            myCommunity = nearCommunityResponse.getCommunity();
                            if (myCommunity != null) {
                                callback.onSuccess(myCommunity);
                            } else {
                                ToastUtil.showLong(callback.ctx, "获取最近小区出错，请重启再试...");
                                FileLog.e("getShopProducts", "获取最近小区出错，请重启再试...", new Throwable());
                            }
                        }

                    });
        }
    }

    /**
     * Sets each shop's distance measured from myCommunity's coordinates, not from the device
     * position. All coordinates are narrowed to float before MapUtils.getDistance, in the order
     * longitude then latitude.
     */
    public CharSequence calcDistanceToShop(List<Shop> shops) {
        for (Shop s : shops) {
            double distance = MapUtils.getDistance(myCommunity.getLongitude()
                                                           .floatValue(), myCommunity.getLatitude()
                                                           .floatValue(), s.getLongitude()
                                                           .floatValue(), s.getLatitude()
                                                           .floatValue());
            s.setDistance(distance);
        }
        return null;
    }

    public void getDeliveryShops(final Integer categoryId, boolean useCache, final Callback callback) {
        // Removing the entry first makes the lookup below miss, which forces a fresh request for
        // the community's shops.
        if (!useCache) {
            cacheManager.removeItem(NEARBY_SHOPS);
        }
        Map<Integer, List<Shop>> categoryShopsMap =
                (Map<Integer, List<Shop>>) cacheManager.get(NEARBY_SHOPS);
        // One cached map serves every category. A category missing from a map that is present
        // yields a null shopList, and no request is made for it.
        if (categoryShopsMap != null) {
            List<Shop> shopList = categoryShopsMap.get(categoryId);
            // Bulletins are cached for two minutes against twenty for shops and remarks, so a cache
            // hit can carry a null bulletin map. shopList is null for a category with no shops.
            Map<Long, Bulletin> bulletins = (Map<Long, Bulletin>) cacheManager.get(SHOP_BULLETINS);
            Map<Long, ShopRemark> shopRemarkMap =
                    (Map<Long, ShopRemark>) cacheManager.get(SHOP_REMARKS);
            callback.onSuccess(new ShopOverview(shopList, bulletins, shopRemarkMap));
        } else {
            RequestParams params = new RequestParams();
            // Shops are requested for the whole community and not for categoryId. handleResponse
            // then picks out the requested category.
            params.addQueryStringParameter("communityId", "" + myCommunity.getId());
            ParameterConnect.getInstance()
                    .connectPost(callback.ctx, 0, UrlConfig.DELIVERY_SHOPS_URL, params, "",
                                 new HttpCallBack() {

                        @Override
                        public void onSuccessCallBack(int requestCode, BaseResponse response) {
                            handleResponse(categoryId, callback, response);
                        }

                    });
        }
    }

    /**
     * Turns a delivery-shops response into the three cache entries and answers with the requested
     * category's shops.
     */
    private void handleResponse(final Integer categoryId, final Callback callback, BaseResponse response) {
        DeliveryShopsResponse nearShopsResponse = (DeliveryShopsResponse) response;
        List<Shop> nearbyShops = nearShopsResponse.getDeliveryShops();
        // An empty or null shop list writes no cache entries and does not call onSuccess. The next
        // getDeliveryShops therefore requests again.
        if (nearbyShops != null && nearbyShops.size() > 0) {
            // Distances are computed once, before caching, so later cache hits return shops that
            // already carry distance.
            calcDistanceToShop(nearbyShops);
            // Shops are grouped by category id; for example, A in category 1, B in category 2, C
            // in category 1 and D without a category give {1: [A, C], 2: [B]}, and D is left out.
            Map<Integer, List<Shop>> categoryShopsMap = categorize(nearbyShops);
            cacheManager.put(NEARBY_SHOPS, categoryShopsMap, CacheItem.TWENTY_MINUTES);

            Map<Long, Bulletin> bulletins = new HashMap<Long, Bulletin>();

            // Bulletins are keyed by their shop's id; a second bulletin for the same shop replaces
            // the first.
            for (Bulletin b : nearShopsResponse.getBulletins()) {
                bulletins.put(b.getShop()
                                      .getId(), b);
            }
            cacheManager.put(SHOP_BULLETINS, bulletins, CacheItem.TWO_MINUTES);
            // Read from the map just built, so a category with no shops in the response gives a
            // null shopList, the same as on a cache hit.
            List<Shop> shopList = categoryShopsMap.get(categoryId);
            Map<Long, ShopRemark> shopRemarks = new HashMap<Long, ShopRemark>();
            // Remarks are keyed by shopId, and the last remark wins for repeated ids.
            for (ShopRemark s : nearShopsResponse.getShopRemarks()) {
                shopRemarks.put(s.shopId, s);
            }
            cacheManager.put(SHOP_REMARKS, shopRemarks, CacheItem.TWENTY_MINUTES);
            if (callback != null) {
                callback.onSuccess(new ShopOverview(shopList, bulletins, shopRemarks));
            }
        } else {
            ToastUtil.showLong(callback.ctx, "附近店铺还没有...");
            FileLog.d("getShopProducts", "获取附近店铺结果为空...", new Throwable());
        }

    }

    /*
    * 按类别合并
    * */
    private Map<Integer, List<Shop>> categorize(List<Shop> nearbyShops) {
        // Grouping keeps the order of the input list within each category.
        Map<Integer, List<Shop>> map = new HashMap<Integer, List<Shop>>();
        for (Shop s : nearbyShops) {
            Category category = s.getCategory();
            if (category != null) {
                Integer categoryId = category.getId();
                List<Shop> list = map.get(categoryId);
                if (list == null) {
                    list = new ArrayList<Shop>();
                    map.put(categoryId, list);
                }
                list.add(s);
            }
        }
        return map;
    }

    /**
     * Returns null when orderRequest has been filled and is ready for createNewOrder. Otherwise it
     * returns a message for the user, and the request must not be sent.
     */
    public String createOrderRequest(OrderRequest orderRequest) {
        // A null shop set counts as an empty cart. A missing default addressee is checked next,
        // and both checks come before prepareOrder, which dereferences defaultAddressee.
        Set<Shop> shopSet = shoppingCart.getShopSet();
        if (shopSet == null) {
            Log.w(this.getClass()
                          .getName(), "shoppingCart is null wehen create order!");
            return "购物车为空！";
        }
        if (defaultAddressee == null) {
            Log.w(this.getClass()
                          .getName(), "defaultAddressee is null wehen create order!");
            return "没有收件人！";
        }
        String result = prepareOrder(shopSet, orderRequest);
        return result;
    }

    /**
     * Sends the OrderRequest as one JSON query parameter. On success it adds the new orders to the
     * cached MY_ORDER list and to the facade before answering.
     */
    public void createNewOrder(OrderRequest orderRequest, final Callback callback) {
        RequestParams params = new RequestParams();
        // The date pattern puts a no-break space (U+00A0) between the date and the time, so dates
        // in the JSON carry that character rather than an ordinary space.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd\u00a0HH:mm:ss")
                .create();
        params.addQueryStringParameter("orderRequest", gson.toJson(orderRequest));
        ParameterConnect.getInstance()
                .connectPost(callback.ctx, 0, UrlConfig.CREATE_ORDER_URL, params, "",
                             new HttpCallBack() {

                                 @Override
                                 public void onSuccessCallBack(int requestCode, BaseResponse response) {
                                     CreateOrderResponse createOrderResponse = (CreateOrderResponse) response;
                                     List<Order> newOrderList = createOrderResponse.getNewOrderList();
                                     if (newOrderList != null) {
                                         // The cache list is updated only when it is already
                                         // present. If it has expired, the orders reach only
                                         // addOrder.
                                         updateCache(newOrderList);
                                         for (Order order : newOrderList) {
                                             getFacade().addOrder(order);
                                         }
                                         callback.onSuccess(newOrderList);
                                     } else {
                                         // A response without an order list is reported as a
                                         // failure with a null message.
                                         callback.onFail(null);
                                         FileLog.e("getShopProducts", "生成订单出错，请重启再试...", new Throwable());
                                     }
                                 }

                                 private void updateCache(List<Order> newOrderList) {
                                     List<Order> orders = (List<Order>) getFacade().cacheManager.get(MY_ORDER);
                                     if (orders != null) {
                                         for (Order order : newOrderList) {
                                             orders.add(order);
                                         }
                                     }
                                 }

                                 @Override
                                 public void onFailureCallBack(int requestCode, com.lidroid.xutils.exception.HttpException arg0,
                                                               String message) {
                                     callback.onFail(message);
                                 }

                                 // An offline notice is passed on as a failure, with the text that
                                 // ParameterConnect supplies.
                                 @Override
                                 public void notOnlineCallBack(int requestCode, String arg1) {
                                     callback.onFail(arg1);
                                 }

                             });

    }

    /**
     * Adds one PreOrder per shop that has something bought. It returns the first shop-specific
     * problem as a message, or null once every shop has been added.
     */
    private String prepareOrder(Set<Shop> shopSet, OrderRequest orderRequest) {
        // The overall total comes from the cart as a whole. Each PreOrder also carries its own
        // shop total, set below.
        orderRequest.setAddresseeId(defaultAddressee.getId());
        orderRequest.setTotalCharge(this.shoppingCart.getTotalCharge());
        for (Shop shop : shopSet) {
            // Shops whose cart entries are all unbought are skipped, so they need no delivery
            // choice.
            if (shoppingCart.buyNothing(shop)) {
                continue;
            }
            OrderRequest.PreOrder preOrder = orderRequest.new PreOrder();
            preOrder.setShopId(shop.getId());
            ShopDelivery delivery = shoppingCart.getShopDelivery(shop);
            if (delivery == null) {
                return shop.getName() + "-没有选择配送方式！";
            }
            preOrder.setShopDeliveryId(delivery.getId());
            // A delivery type id other than 2 needs a time section that the user picked, or the
            // order is refused. Type 2 instead gets a window computed from the current time.
            if (delivery.getType()
                    .getId() != 2) {
                //一次送达，选择送货时间段
                TimeSection shopDeliveryTimeSection = this.shoppingCart.getShopDeliveryTimeSection(shop);
                if (shopDeliveryTimeSection == null) {
                    return shop.getName() + "-没有选择配送时间！";
                }
                preOrder.setDeliveryTimeSection(shopDeliveryTimeSection);
            } else {
                //立即送达，送货时间段为下单后三十分钟内
                long currentTimeMillis = System.currentTimeMillis();
                // 1800000 ms is 30 minutes. At time T the window runs from T to T + 1800000.
                preOrder.setDeliveryTimeSection(new TimeSection(currentTimeMillis,
                                                                currentTimeMillis + 1800000L));
            }
            preOrder.setPayOnDelivery(this.shoppingCart.isPayOnDelivery());//货到付款
            preOrder.setTotalCharge(this.shoppingCart.getShopTotalCharge(shop));
            List<ShoppingItem> shoppingItemList = this.shoppingCart.getShoppingItemList(shop);
            if (shoppingItemList != null) {
                for (ShoppingItem shoppingItem : shoppingItemList) {
                    // Unchecked items stay in the cart but are left out of the order. A shop can
                    // therefore yield a PreOrder with no items if its only bought items are
                    // unchecked.
                    if (!shoppingItem.isChecked()) {
                        continue;
                    }
                    OrderRequest.PreOrderItem preOrderItem = orderRequest.new PreOrderItem();
                    ShopProduct shopProduct = shoppingItem.getShopProduct();
                    preOrderItem.setShopProductId(shopProduct.getId());
                    preOrderItem.setNum(shoppingItem.getNum());
                    // The product version goes with each item alongside its id and quantity.
                    preOrderItem.setVersion(shopProduct.getVersion());
                    preOrder.addPreOrderItem(preOrderItem);
                }
            }
            preOrder.setBuyerMessage(this.shoppingCart.getBuyerMessage(shop));
            orderRequest.addPreOrder(preOrder);
        }
        return null;
    }

    /**
     * Writes the current app version code as an int and then the whole facade. restore() reads
     * them back in the same order, so the int must come first.
     */
    public static void save() {
        FileLog.d("model facade ", "save model data");
        File file = new File(FolderHelper.getDataDir(), FILE_NAME);
        ObjectOutputStream oos = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            // Any failure, including a non-serializable field, is only logged. A half-written file
            // can then be left behind, and restore() rejects it.
            int currAppVersion = AppInformationUtil.getAppVersionCode(MealBuyerApplication.getInstance());
            oos.writeInt(currAppVersion);
            oos.writeObject(facade);
        } catch (Exception e) {
            FileLog.e("save shopping cart ", "failed save shopping cart", e);
        } finally {
            // Flushing and closing happen in finally, so the stream is released even after a write
            // error.
            if (oos != null) {
                try {
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    FileLog.e("save shopping cart", "failed save shopping cart", e);
                }
            }
        }
    }

    /**
     * Returns the saved facade, or null when the file is missing, unreadable or written by an
     * older app version.
     */
    public static ModelFacade restore() {
        int currAppVersion = AppInformationUtil.getAppVersionCode(MealBuyerApplication.getInstance());
        File file = new File(FolderHelper.getDataDir(), FILE_NAME);
        if (!file.exists()) {
            return null;
        }
        FileLog.d("model facade", "restore model data,initialized=" + initialized);
        ObjectInputStream ois = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            FileLog.d("model facade", "restore model data,fis.available()=" + fis.available());
            ois = new ObjectInputStream(fis);
            int cacheVersion = ois.readInt();
            // 缓存来自旧版本时丢弃
            if (cacheVersion < currAppVersion) {
                return null;
            }
            ModelFacade facade = (ModelFacade) ois.readObject();
            // The order lists are not kept across restarts. They start empty and are refilled from
            // the server or from the cache.
            facade.myOrderList = new ArrayList<Order>();
            facade.payingOrderList = new ArrayList<Order>();
            facade.deliveryingOrderList = new ArrayList<Order>();
            facade.confirmingOrderList = new ArrayList<Order>();
            facade.evaluatingOrderList = new ArrayList<Order>();
            return facade;
        } catch (Exception e) {
            FileLog.e("restore model facade", "failed restore model facade", e);
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                FileLog.e("close model facade file", " close model facade file failed", e);
                return null;
            }
        }
        return null;
    }

    /**
     * On a cache hit the list goes straight to the callback. On a miss, a non-null fetched list
     * also replaces addresseeList before the callback runs.
     */
    public void getMyAddress(final Callback callback) {
        List<Addressee> addressees = (List<Addressee>) cacheManager.get(MY_ADDRESSEE);
        if (addressees != null) {
            callback.onSuccess(addressees);
        } else {
            RequestParams requestParams = new RequestParams();
            ParameterConnect.getInstance()
                    .connectPost(callback.ctx, 1, UrlConfig.MY_ADDRESSEE, requestParams,
                                 "获取送货地址...", new HttpCallBack() {
                        @Override
                        public void onSuccessCallBack(int requestCode, BaseResponse response) {
                            MyAddresseeResponse res = (MyAddresseeResponse) response;
                            List<Addressee> addressees = res.getAddressees();
                            if (addressees != null) {
                                getFacade().setAddresseeList(addressees);
                            }
                            callback.onSuccess(addressees);
                            // The entry is written even when the list is null. A null list leaves
                            // addresseeList unchanged.
                            cacheManager.put(MY_ADDRESSEE, addressees, CacheItem.ONE_HOUR);
                        }
                    });
        }
    }

    /**
     * A null id creates an addressee; a non-null id updates that one. On success the returned
     * addressee is moved to the front of addresseeList and, if asDefaultAddress is set, becomes
     * the default.
     */
    public void createOrUpdateAddressee(Long id, String userName, String phoneNum, Long communityId, String details,
                                        final boolean asDefaultAddress, final Callback callback) {
        RequestParams requestParams = new RequestParams();
        if (id != null) {
            requestParams.addQueryStringParameter("id", "" + id);
        }
        requestParams.addQueryStringParameter("addresseeName", userName);
        requestParams.addQueryStringParameter("phoneNum", phoneNum);
        requestParams.addQueryStringParameter("asDefault", "" + asDefaultAddress);
        requestParams.addQueryStringParameter("communityId", "" + communityId);
        requestParams.addQueryStringParameter("details", details);

        ParameterConnect.getInstance()
                .connectPost(callback.ctx, 1, UrlConfig.NEW_UPDATE_ADDRESSEE, requestParams,
                             "创建/更新地址中...", new HttpCallBack() {

                    @Override
                    public void onSuccessCallBack(int requestCode, BaseResponse response) {
                        NewAddresseeResponse addresseeResponse = (NewAddresseeResponse) response;
                        Addressee newAddressee = addresseeResponse.getAddressee();
                        if (asDefaultAddress) {
                            setDefaultAddressee(newAddressee);
                        }
                        updateList(newAddressee);
                        callback.onSuccess(response);
                    }

                    private void updateList(Addressee newAddressee) {
                        // Removes the first entry with the same id, then inserts the returned
                        // object at index 0. For [A(1), B(2)] and an update of id 2, the list
                        // becomes [B'(2), A(1)].
                        for (int i = 0; i < addresseeList.size(); i++) {
                            if (addresseeList.get(i)
                                    .getId()
                                    .equals(newAddressee.getId())) {
                                addresseeList.remove(i);
                                break;
                            }
                        }
                        addresseeList.add(0, newAddressee);
                    }

                });
    }

    public void delAddressee(Long id, final Callback callback) {
        RequestParams requestParams = new RequestParams();
        // A null id fails at once with a failure response built locally, and no request is sent.
        if (id == null) {
            callback.onFail(new NewAddresseeResponse().fail("收货人ID为空"));
        } else {
            requestParams.addQueryStringParameter("id", "" + id);
            ParameterConnect.getInstance()
                    .connectPost(callback.ctx, 1, UrlConfig.DEL_ADDRESSEE, requestParams,
                                 "删除地址中...", new HttpCallBack() {

                        @Override
                        public void onSuccessCallBack(int requestCode, BaseResponse response) {
                            NewAddresseeResponse addresseeResponse = (NewAddresseeResponse) response;
                            Addressee newAddressee = addresseeResponse.getAddressee();
                            // Removal depends on Addressee.equals matching the object the server
                            // returns against the one held in the list. The default addressee is
                            // cleared by the same test.
                            addresseeList.remove(newAddressee);
                            if (defaultAddressee != null && defaultAddressee.equals(newAddressee)) {
                                setDefaultAddressee(null);
                            }
                            callback.onSuccess(response);
                        }

                    });
        }
    }

    /**
     * Joins the bulletin's subject and content with a full-width comma. Bulletins expire after two
     * minutes, so a shop can lose its bulletin text before its other cached data; a fixed message
     * is returned when none is found.
     */
    public CharSequence getShopBulletin(Long id) {
        Map<Long, Bulletin> bulletinMap = (Map<Long, Bulletin>) cacheManager.get(SHOP_BULLETINS);
        if (bulletinMap != null) {
            Bulletin bulletin = bulletinMap.get(id);
            if (bulletin != null) {
                return bulletin.getSubject() + "，" + bulletin.getContent();
            }
        }
        return "卖家没有发表公告";
    }

    /**
     * Reads the remark from the SHOP_REMARKS map filled by handleResponse. Without the map, or
     * without an entry for this id, it returns a fixed default string.
     */
    public String getSellQuntityString(Long id) {
        Map<Long, ShopRemark> shopRemarkMap = (Map<Long, ShopRemark>) cacheManager.get(SHOP_REMARKS);
        if (shopRemarkMap != null) {
            ShopRemark remark = shopRemarkMap.get(id);
            if (remark != null) {
                return remark.getSellQuntityString();
            }
        }
        return "销量：100";
    }

    /**
     * Same lookup as getSellQuntityString, returning the remark's formatted praise rate or a fixed
     * default.
     */
    public CharSequence getHighPraiseRate(Long id) {
        Map<Long, ShopRemark> shopRemarkMap = (Map<Long, ShopRemark>) cacheManager.get(SHOP_REMARKS);
        if (shopRemarkMap != null) {
            ShopRemark remark = shopRemarkMap.get(id);
            if (remark != null) {
                return remark.formateHighPraiseRate();
            }
        }
        return "好评：100%";
    }

    public Order findOrder(Long orderId) {
        // The cached MY_ORDER list is used only while the field is null. After restore() the field
        // is an empty list, so orders that exist only in the cache are not found.
        if (myOrderList == null) {
            myOrderList = (List<Order>) cacheManager.get(MY_ORDER);
        }
        if (myOrderList == null || orderId == null) {
            return null;
        }
        for (Order order : myOrderList) {
            if (orderId.equals(order.getId())) {
                return order;
            }
        }
        return null;
    }

    /**
     * Sends both ratings as text. On success the returned order replaces the held one through
     * updateOrderAndChangeStatus, called with the status codes 3 and 4.
     */
    public void evaluationOrder(final Long orderId, float speedRating, float serviceRating, final Callback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("orderId", "" + orderId);
        requestParams.addQueryStringParameter("speedRating", speedRating + "");
        requestParams.addQueryStringParameter("serviceRating", serviceRating + "");

        ParameterConnect.getInstance()
                .connectPost(callback.ctx, 1, UrlConfig.ORDER_EVALUATION, requestParams,
                             "评价订单...", new HttpCallBack() {

                    @Override
                    public void onSuccessCallBack(int requestCode, BaseResponse response) {
                        EvaluationResponse res = (EvaluationResponse) response;
                        Order newOrder = res.getOrder();
                        ModelFacade.this.updateOrderAndChangeStatus(orderId, 3, 4, newOrder);
                        callback.onSuccess(res.getOrder());
                    }

                    @Override
                    public void onFailureCallBack(int requestCode, com.lidroid.xutils.exception.HttpException arg0,
                                                  String arg1) {
                        callback.onFail(arg1);
                    }

                });
    }


    /**
     * Ratings and flags go as query parameters, and each non-null image file is added as a
     * multipart body part. A null comment is sent as the text "null".
     */
    public void evaluationOrderItem(final Long orderId, final Long orderItemId, float rating, String comment, boolean anonymous, File evaBitmapFile1, File evaBitmapFile2, File evaBitmapFile3,
                                    final Callback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("orderId", "" + orderId);
        requestParams.addQueryStringParameter("orderItemId", "" + orderItemId);
        requestParams.addQueryStringParameter("rating", rating + "");
        requestParams.addQueryStringParameter("comment", comment + "");
        requestParams.addQueryStringParameter("anonymous", anonymous + "");

        if (evaBitmapFile1 != null) {
            requestParams.addBodyParameter("evaItemImg1", evaBitmapFile1);
        }
        if (evaBitmapFile2 != null) {
            requestParams.addBodyParameter("evaItemImg2", evaBitmapFile2);
        }
        if (evaBitmapFile3 != null) {
            requestParams.addBodyParameter("evaItemImg3", evaBitmapFile3);
        }

        ParameterConnect.getInstance()
                .connectPost(callback.ctx, 1, UrlConfig.ORDER_ITEM_EVALUATION, requestParams,
                             "评价订单...", new HttpCallBack() {

                    @Override
                    public void onSuccessCallBack(int requestCode, BaseResponse response) {
                        EvaluationResponse res = (EvaluationResponse) response;
                        OrderItem newOrderItem = res.getOrderItem();
                        callback.onSuccess(newOrderItem);
                    }

                    @Override
                    public void onFailureCallBack(int requestCode, com.lidroid.xutils.exception.HttpException arg0,
                                                  String arg1) {
                        callback.onFail(arg1);
                    }

                });
    }

    /**
     * On a server acknowledgement, the shop's favourite state is toggled on the local user object.
     * No callback is made when response.isOk() is false.
     */
    public void toggleFavoriteShop(final Shop shop, final Callback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("shopId", shop.getId() + "");

        ParameterConnect.getInstance()
                .connectPost(callback.ctx, 1, UrlConfig.TOGGLE_FAVORITE_SHOP, requestParams,
                             "收藏中...", new HttpCallBack() {
                    @Override
                    public void onSuccessCallBack(int requestCode, BaseResponse response) {
                        if (response.isOk()) {
                            getFacade().getMe()
                                    .toogleFavoriteShop(shop);
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * A logged-in user gets onSuccess(null) synchronously. Otherwise LoginActivity is started, and
     * the callback runs only when it returns RESULT_OK.
     */
    public void requiredLogin(final Callback callback) {
        if (!getFacade().isLogin()) {
            // callback.ctx is cast to Activity, so it must be one here.
            RequestHandler.sendRequest(null, new RequestHandler.ReponseHandler() {

                                           @Override
                                           public void process(int resultCode, Request req, Response response, Intent intent) {
                                               if (resultCode == Activity.RESULT_OK) {
                                                   callback.onSuccess(response);
                                               }
                                           }
                                       }, (Activity) callback.ctx, LoginActivity.class);
        } else {
            callback.onSuccess(null);
        }
    }

    /**
     * Membership uses the set's contains, which relies on Shop's equals and hashCode. With no user
     * or no set, the answer is false.
     */
    public boolean isFavoriteShop(Shop shop) {
        return me != null && me.getFavoriteShops() != null && me.getFavoriteShops()
                .contains(shop);
    }

    public boolean isFavoriteProduct(ShopProduct product) {
        return me != null && me.getFavoriteShopProduct() != null && me.getFavoriteShopProduct()
                .contains(product);
    }

    public void toggleFavoriteProduct(final ShopProduct shopProduct, final Callback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("shopProductId", shopProduct.getId() + "");

        ParameterConnect.getInstance()
                .connectPost(callback.ctx, 1, UrlConfig.TOGGLE_FAVORITE_SHOP_PRODUCT,
                             requestParams, "收藏中...", new HttpCallBack() {
                    @Override
                    public void onSuccessCallBack(int requestCode, BaseResponse response) {
                        if (response.isOk()) {
                            getFacade().getMe()
                                    .toogleFavoriteShopProduct(shopProduct);
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * getMe() is dereferenced before any check, so a user must be set. The cached set is copied
     * into a new list, so callers can change the list without touching the set.
     */
    public void getFavoriteProducts(boolean useCache, final Callback callback) {
        Set<ShopProduct> favoriteShopProduct = getFacade().getMe()
                .getFavoriteShopProduct();
        if (useCache && favoriteShopProduct != null) {
            callback.onSuccess(new ArrayList<ShopProduct>(favoriteShopProduct));
        } else {
            ParameterConnect.getInstance()
                    .connectPost(callback.ctx, 1, UrlConfig.GET_FAVORITE_SHOP_PRODUCT,
                                 new RequestParams(), "获取收藏产品...", new HttpCallBack() {
                        @Override
                        public void onSuccessCallBack(int requestCode, BaseResponse response) {
                            ShopItemsResponse res = (ShopItemsResponse) response;
                            if (res != null && res.getItems() != null) {
                                callback.onSuccess(new ArrayList<ShopProduct>(res.getItems()));
                            }
                        }
                    });
        }
    }

    /**
     * Uses the user's favourite set when it is allowed and present; otherwise it fetches the set.
     * Both paths add distances, which needs myCommunity, and attach whatever bulletin and remark
     * maps are cached; either map may be null.
     */
    public void fetchFavoriteShopListFromServer(boolean useCache, final Callback callback) {
        Set<Shop> favoriteShops = getFacade().getMe().getFavoriteShops();
        if (useCache && favoriteShops != null) {
            List<Shop> shopList = new ArrayList<Shop>(favoriteShops);
            calcDistanceToShop(shopList);
            Map<Long, Bulletin> bulletins = (Map<Long, Bulletin>) cacheManager
                    .get(SHOP_BULLETINS);
            Map<Long, ShopRemark> shopRemarkMap = (Map<Long, ShopRemark>) cacheManager
                    .get(SHOP_REMARKS);
            callback.onSuccess(new ShopOverview(shopList, bulletins, shopRemarkMap));
        } else {
            ParameterConnect.getInstance()
                    .connectPost(callback.ctx, 1, UrlConfig.GET_FAVORITE_SHOPS,
                                 new RequestParams(), "获取收藏店铺...", new HttpCallBack() {
                        @Override
                        public void onSuccessCallBack(int requestCode, BaseResponse response) {
                            FavoriteShopsResponse res = (FavoriteShopsResponse) response;
                            if (res != null && res.getShops() != null) {
                                List<Shop> shopList = new ArrayList<Shop>(res.getShops());
                                calcDistanceToShop(shopList);
                                Map<Long, Bulletin> bulletins = (Map<Long, Bulletin>) cacheManager
                                        .get(SHOP_BULLETINS);
                                Map<Long, ShopRemark> shopRemarkMap = (Map<Long, ShopRemark>) cacheManager
                                        .get(SHOP_REMARKS);
                                callback.onSuccess(new ShopOverview(shopList, bulletins, shopRemarkMap));
                            }
                        }
                    });
        }
    }

    /**
     * onSuccess runs only when response.isOk() is true. A transport failure goes to onFail with
     * its message.
     */
    public void sendProposal(String advice, final Callback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("advice", advice);

        ParameterConnect.getInstance().connectPost(callback.ctx, 1, UrlConfig.SEND_PROPOSAL,
                                                   requestParams, "正在发送", new HttpCallBack() {

            @Override
            public void onSuccessCallBack(int requestCode, BaseResponse response) {
                if (response.isOk()) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailureCallBack(int requestCode, com.lidroid.xutils.exception.HttpException arg0,
                                          String arg1) {
                callback.onFail(arg1);
            }

        });
    }

    /**
     * Server search data is cached for twenty minutes under a literal key. On both paths, local
     * history is merged in before the callback.
     */
    public void fetchSearchData(final Callback callback) {
        SearchData data = (SearchData) cacheManager.get("SearchData");
        if (data != null) {
            callback.onSuccess(combineLocalHistory(data));
        } else {
            ParameterConnect.getInstance().connectPost(callback.ctx, 1,
                                                       UrlConfig.GET_SEARCH_DATA,
                                                       new RequestParams(), "获取搜索历史...", new HttpCallBack() {
                        @Override
                        public void onSuccessCallBack(int requestCode, BaseResponse response) {
                            SearchHistoryResponse res = (SearchHistoryResponse) response;
                            cacheManager.put("SearchData", res.getData(), CacheItem.TWENTY_MINUTES);
                            callback.onSuccess(combineLocalHistory(res.getData()));
                        }
                    });
        }
    }

    /**
     * Changes the passed SearchData in place by adding each local word not already in its list. On
     * a cache hit this is the cached object, so the merged words stay in it.
     */
    private SearchData combineLocalHistory(SearchData data) {
        if (localSearchHistory != null && localSearchHistory.size() > 0) {
            if (data.searchHistory == null) {
                data.searchHistory = new ArrayList<String>();
            }
            for (String s : localSearchHistory) {
                // The duplicate check keeps each word once even though the same data may be merged
                // on every call. New words go after the server's entries, in the set's iteration
                // order.
                if (!data.searchHistory.contains(s)) {
                    data.searchHistory.add(s);
                }
            }
            return data;
        } else {
            return data;
        }

    }

    public void searchShop(String searchWord, final Callback callback) {
        RequestParams requestParams = new RequestParams();
        // The word is recorded before the request, so it stays in the local history even if the
        // search fails. The same is true in searchProduct.
        localSearchHistory.add(searchWord);
        requestParams.addQueryStringParameter("communityId", "" + myCommunity.getId());
        requestParams.addQueryStringParameter("search_word", searchWord);

        ParameterConnect.getInstance().connectPost(callback.ctx, 1, UrlConfig.SEARCH_SHOPS,
                                                   requestParams, "正在搜索...", new HttpCallBack() {

            @Override
            public void onSuccessCallBack(int requestCode, BaseResponse response) {
                DeliveryShopsResponse res = (DeliveryShopsResponse) response;
                // Distances are added only when shops came back, and they need myCommunity. The
                // whole response is then passed on.
                if (res.getDeliveryShops() != null) {
                    calcDistanceToShop(res.getDeliveryShops());
                }
                callback.onSuccess(res);
            }

        });
    }

    public void searchProduct(String searchWord, final Callback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("communityId", "" + myCommunity.getId());
        localSearchHistory.add(searchWord);
        requestParams.addQueryStringParameter("search_word", searchWord);

        ParameterConnect.getInstance().connectPost(callback.ctx, 1, UrlConfig.SEARCH_PRODUCTS,
                                                   requestParams, "正在搜索...", new HttpCallBack() {

            @Override
            public void onSuccessCallBack(int requestCode, BaseResponse response) {
                ShopItemsResponse res = (ShopItemsResponse) response;
                callback.onSuccess(res.getItems());
            }

        });
    }

    /**
     * Applies a pushed status to every cached product with a matching id. For each match it stores
     * the product in Session and sends a local broadcast.
     */
    public void updateProductStatus(ShopProductStatusNotice statusNotice, Context ctx) {
        Map<Long, List<ShopProduct>> shopProductsMap = (Map<Long, List<ShopProduct>>) cacheManager.get(SHOP_PRODUCT);
        if (shopProductsMap != null) {
            Collection<List<ShopProduct>> values = shopProductsMap.values();
            if (values != null && values.size() > 0) {
                for (List<ShopProduct> list : values) {
                    if (list != null && list.size() > 0) {
                        for (ShopProduct product : list) {
                            // The comparison uses equals, so it matches only when the two ids are
                            // of the same boxed type.
                            if (product.getId().equals(statusNotice.shopProductId)) {
                                product.setStatus(statusNotice.newStatus);
                                // The same constant serves as the Session key and as the broadcast
                                // action, so receivers can fetch the changed product under the
                                // action they receive.
                                Session.addSession(SHOP_PRODUCT_STATUS_CHANGE, product);
                                Utils.sendLocalBroadCast(ctx, new Intent(SHOP_PRODUCT_STATUS_CHANGE));
                            }
                        }
                    }
                }
            }
        }
    }

    public static final String SHOP_PRODUCT_STATUS_CHANGE = "com.quaterio.client.product.status.change";

    /**
     * The cache is read twice. The stored value is a CacheItem built here around the ad list.
     */
    public void getAdvertisement(final Callback callback) {
        if (cacheManager.get(HOME_BANNER_AD) != null) {
            callback.onSuccess(cacheManager.get(HOME_BANNER_AD));
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.addQueryStringParameter("adType", "1");
            ParameterConnect.getInstance()
                    .connectPost(callback.ctx, 1, UrlConfig.GET_ADVERTISEMENT, requestParams, "",
                                 new HttpCallBack() {

                                     @Override
                                     public void onSuccessCallBack(int requestCode, BaseResponse response) {
                                         AdvertisementResponse res = (AdvertisementResponse) response;
                                         cacheManager.put(HOME_BANNER_AD, new CacheItem(res.getAds(), CacheItem.TWENTY_MINUTES));
                                         callback.onSuccess(res.getAds());
                                     }

                                 });
        }
    }

    /**
     * Serializes the payment request to JSON with the same no-break-space date pattern as
     * createNewOrder. Fields selected by IgnoreAnnotationFieldStragegy are left out of the JSON.
     */
    public void requestOrderPay(OrderPayRequest orderPayRequest, final Callback callback) {
        RequestParams requestParams = new RequestParams();
        GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("yyyy-MM-dd\u00a0HH:mm:ss");
        gsonBuilder.setExclusionStrategies(new IgnoreAnnotationFieldStragegy());
        Gson gson = gsonBuilder.create();
        String json = gson.toJson(orderPayRequest);
        requestParams.addQueryStringParameter("OrderPayRequest", json + "");
        ParameterConnect.getInstance().connectPost(callback.ctx, 1,
                                                   UrlConfig.REQ_ORDER_PAY, requestParams, "联机支付", new HttpCallBack() {
                    @Override
                    public void onSuccessCallBack(int requestCode, BaseResponse response) {
                        ReqPayResponse res = (ReqPayResponse) response;
                        callback.onSuccess(res);
                    }

                    @Override
                    public void onFailureCallBack(int requestCode, com.lidroid.xutils.exception.HttpException arg0,
                                                  String arg1) {
                        callback.onFail(arg1);
                    }
                });
    }

    /**
     * Looks up the id in addresseeList. If it matches, that entry becomes the default; otherwise
     * the default stays as it was.
     */
    public void setDefaultAddressee(long addresseeId) {
        if (addresseeList != null) {
            for (Addressee addressee : addresseeList) {
                // addresseeId is boxed to Long for equals, so the comparison is by value. Each
                // listed addressee must have a non-null id.
                if (addressee.getId()
                        .equals(addresseeId)) {
                    setDefaultAddressee(addressee);
                    return;
                }
            }
        }
    }

    /**
     * No caching; each call posts, and the proposal from the response is passed on.
     */
    public void getDisposal(final Callback callback) {
        RequestParams requestParams = new RequestParams();
        ParameterConnect.getInstance().connectPost(callback.ctx, 0, UrlConfig.GET_DISPOSAL,
                                                   requestParams, "获取建议中", new HttpCallBack() {
                    @Override
                    public void onSuccessCallBack(int requestCode, BaseResponse response) {
                        ProposalResponse res = (ProposalResponse) response;
                        callback.onSuccess(res.getProposal());
                    }
                });
    }

    /**
     * Bundles what the shop list screens receive. shopList is null for a category without shops,
     * and either map may be null when its cache entry has expired.
     */
    public static class ShopOverview {
        public List<Shop> shopList;
        public Map<Long, Bulletin> bulletins;
        public Map<Long, ShopRemark> shopRemarkMap;

        public ShopOverview(List<Shop> shopList, Map<Long, Bulletin> bulletins,
                            Map<Long, ShopRemark> shopRemarkMap) {
            this.shopList = shopList;
            this.bulletins = bulletins;
            this.shopRemarkMap = shopRemarkMap;
        }
    }

    /**
     * The id is dereferenced only when a community is set, and then it must be non-null.
     */
    public boolean isCurrentCommunity(Long id) {
        return (getMyCommunity() != null && id.equals(getMyCommunity().getId()));
    }

    /**
     * On a cache hit the callback receives the stored object as is. Otherwise the fetched list
     * goes to the callback first and is cached for TWO_MINUTES afterwards.
     */
    public void requestCouponDataFromServer(final Callback callback) {
        Object obj = cacheManager.get(COUPON);
        if (obj != null) {
            callback.onSuccess(obj);
        } else {
            RequestParams requestParams = new RequestParams();
            ParameterConnect.getInstance()
                    .connectPost(callback.ctx, 0, UrlConfig.GET_COUPONDATA, requestParams,
                                 "获取优惠券", new HttpCallBack() {


                                     @Override
                                     public void onSuccessCallBack(int requestCode, BaseResponse response) {
                                         CouponResponse res = (CouponResponse) response;
                                         List<CouponCellData> couponDataList = res.getCouponDataList();
                                         callback.onSuccess(couponDataList);
                                         cacheManager.put(COUPON, couponDataList, CacheItem.TWO_MINUTES);
                                     }

                                     @Override
                                     public void onFailureCallBack(int requestCode, com.lidroid.xutils.exception.HttpException arg0,
                                                                   String arg1) {
                                         callback.onFail(arg1);
                                     }
                                 });
        }
    }

    /**
     * Sends the payment id and reads the response as a CouponResponse, passing its coupon list to
     * the callback.
     */
    public void cancelPayment(Long paymentId, final Callback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("paymentId", "" + paymentId);
        ParameterConnect.getInstance()
                .connectPost(callback.ctx, 0, UrlConfig.CANCEL_PATYMENT, requestParams,
                             "获取优惠券", new HttpCallBack() {


                                 @Override
                                 public void onSuccessCallBack(int requestCode, BaseResponse response) {
                                     CouponResponse res = (CouponResponse) response;
                                     List<CouponCellData> couponDataList = res.getCouponDataList();
                                     callback.onSuccess(couponDataList);
                                 }

                                 @Override
                                 public void onFailureCallBack(int requestCode, com.lidroid.xutils.exception.HttpException arg0,
                                                               String arg1) {
                                     callback.onFail(arg1);
                                 }
                             });
    }

    /**
     * Fetches one shop's details on each call, with no caching, and passes the shop to the
     * callback.
     */
    public void getShopFromServer(long shopId, final Callback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("shopId", shopId + "");
        ParameterConnect.getInstance()
                .connectPost(callback.ctx, 0, UrlConfig.GET_SHOP_DETAIL, requestParams,
                             "获取店铺信息", new HttpCallBack() {


                                 @Override
                                 public void onSuccessCallBack(int requestCode, BaseResponse response) {
                                     ShopResponse res = (ShopResponse) response;
                                     callback.onSuccess(res.getShop());
                                 }

                                 @Override
                                 public void onFailureCallBack(int requestCode, com.lidroid.xutils.exception.HttpException arg0,
                                                               String arg1) {
                                     callback.onFail(arg1);
                                 }
                             });
    }
}
