/*
 * Collects endpoint descriptors, each a Url built from BASE_URL plus a server path and the
 * response class that connectPost deserializes the reply into. Every field is final and built once
 * when the class initializes, so later changes to the server.url property don't reach them.
 * Several endpoints share a response class. CANCEL_PATYMENT reuses CouponResponse, and the toggle,
 * proposal, undercarriage and remind endpoints use plain BaseResponse, so their callbacks receive
 * only the common response fields.
 */
package com.quaterio.shop.http;

import com.quaterio.model.EvaluationResponse;
import com.quaterio.response.AddTagResponse;
import com.quaterio.response.AddressResponse;
import com.quaterio.response.AdvertisementResponse;
import com.quaterio.response.AppCheckUpdateResponse;
import com.quaterio.response.BaseResponse;
import com.quaterio.response.CategoryItemsResponse;
import com.quaterio.response.CommunityListResponse;
import com.quaterio.response.CouponResponse;
import com.quaterio.response.CreateOrderResponse;
import com.quaterio.response.DeliveryShopsResponse;
import com.quaterio.response.FavoriteShopsResponse;
import com.quaterio.response.ListOrderResponse;
import com.quaterio.response.LoginResponse;
import com.quaterio.response.MarketResponse;
import com.quaterio.response.MyAddresseeResponse;
import com.quaterio.response.NearCommunityResponse;
import com.quaterio.response.NewAddresseeResponse;
import com.quaterio.response.ProductItemsResponse;
import com.quaterio.response.ProposalResponse;
import com.quaterio.response.RegisteUserResponse;
import com.quaterio.response.RegisterShopResponse;
import com.quaterio.response.ReqPayResponse;
import com.quaterio.response.SaveShopProductResponse;
import com.quaterio.response.SearchHistoryResponse;
import com.quaterio.response.SearchTagResponse;
import com.quaterio.response.ShopDeliveryListResponse;
import com.quaterio.response.ShopDeliveryResponse;
import com.quaterio.response.ShopItemsResponse;
import com.quaterio.response.ShopResponse;
import com.quaterio.response.UpdateDeliveryRangeResponse;
import com.quaterio.response.UpdateShopProductResponse;

/**
 * Extending CommonUrlConfig makes BASE_URL and the buyer entries reachable here. GET_ORDER_URL is
 * redeclared below with the same path and response class, which hides the inherited field without
 * changing what callers get.
 */
public class UrlConfig extends CommonUrlConfig{
	// ///商家部分网络接口
	
	// 用户注册
	public static final Url USER_REGISTER_URL = new Url(BASE_URL + "user/register.do",RegisteUserResponse.class);
	// 用户保存头像
	public static final Url SAVE_AVATAR = new Url(BASE_URL
			+ "user/avatar.do", RegisteUserResponse.class);
	
	/**
	 * Shares RegisteUserResponse with registration and avatar saving, so one callback shape
	 * handles the replies of all three endpoints.
	 */
	public static final Url USER_SEND_CAPCHA_URL = new Url(BASE_URL + "user/send_capcha.do",RegisteUserResponse.class);
	// 用户登录
	public static final Url USER_LOGIN_URL = new Url(BASE_URL + "user/login.do",LoginResponse.class);
	// 地址列表
	public static final Url ADDRESS_LIST_URL = new Url(BASE_URL+ "common/address_list.do", AddressResponse.class);
	// 市场列表
	public static final Url MARKETS_LIST_URL = new Url(BASE_URL + "markets/list.do",MarketResponse.class);
	// 商家注册
	public static final Url SHOP_REGISTER_URL = new Url(BASE_URL+ "shop/register.do", RegisterShopResponse.class);
	// 查询商品
	public static final Url PRODUCT_PRODUCT_LIST_URL = new Url(BASE_URL+ "product/product_list.do", ProductItemsResponse.class);
	/**
	 * PRODUCT_CATEGORY_LIST_URL below uses the same path and response class, so both constants
	 * send to the same endpoint and parse identically.
	 */
	public static final Url PRODUCT_SUBCATEGORY_LIST_URL = new Url(BASE_URL+ "product/subcategory_list.do",CategoryItemsResponse.class);
	// 商品分类
	public static final Url PRODUCT_CATEGORY_LIST_URL = new Url(BASE_URL+ "product/subcategory_list.do",CategoryItemsResponse.class);
	// 我的商品列表
	public static final Url SHOP_LISTMYPRODUCTS = new Url(BASE_URL + "shop/listMyProducts.do",
			ShopItemsResponse.class);
	// 商家更新自己的信息
	public static final Url SHOP_UPDATE_URL = new Url(BASE_URL + "shop/update.do",RegisteUserResponse.class);
	/**
	 * Like SHOP_UPDATE_URL, the shop info reply is parsed as RegisteUserResponse, so any extra
	 * shop fields the server returns are dropped unless that class declares them.
	 */
	public static final Url SHOP_INFO_URL = new Url(BASE_URL + "shop/info.do", RegisteUserResponse.class);
	// 搜索标签
	public static final Url TAG_SEARCH_URL = new Url(BASE_URL + "common/tag_search.do", SearchTagResponse.class);
	// 添加商品标签
	public static final Url TAG_ADD_URL = new Url(BASE_URL + "common/tag_add.do", AddTagResponse.class);
	// 商家保存商品
	public static final Url SHOP_PRODUCT_SAVE_URL = new Url(BASE_URL + "shop/product_save.do", SaveShopProductResponse.class);
	//商家修改商品项
	public static final Url SHOP_PRODUCT_UPDATE_URL = new Url(BASE_URL + "shop/product_update.do", UpdateShopProductResponse.class);
	//商家下架商品
	public static final Url SHOP_PRODUCT_UNDERCARRIAGE = new Url(BASE_URL + "shop/product_undercarriage.do", BaseResponse.class);
	//得到所有小区的列表
	public static final Url COMMUNITIES_LIST_URL = new Url(BASE_URL + "communities/list.do", CommunityListResponse.class);
	//更新商家配送信息
	public static final Url UPDATE_SHOP_DELIVERY_URL = new Url(BASE_URL + "shop/updateDeliveryRange.do", UpdateDeliveryRangeResponse.class);
	//	获取配送条件
	public static final Url SHOP_DELIVERY_CONDITION_FETCH_URL = new Url(BASE_URL + "shop/fetchDeliveryCondition.do", ShopDeliveryResponse.class);
	//	检查应用更新
	public static final Url UPDATE_SELLER_APP_URL = new Url(BASE_URL + "common/app_check_update.do", AppCheckUpdateResponse.class);
	//	更新配送条件
	public static final Url SHOP_DELIVERY_CONDITION_UPDATE_URL = new Url(BASE_URL + "shop/updateDeliveryCondition.do", ShopDeliveryResponse.class);
	//	获取最近的小区
	public static final Url NEAREST_COMMUNITY_URL = new Url(BASE_URL + "communities/nearest.do", NearCommunityResponse.class);
	
	/**
	 * Parsed as DeliveryShopsResponse, the same class SEARCH_SHOPS uses, so code that reads one
	 * shop list can read the other.
	 */
	public static final Url DELIVERY_SHOPS_URL = new Url(BASE_URL + "communities/shops_delivery.do", DeliveryShopsResponse.class);

	//	按地址获取小区列表
	public static final Url COMMUNITIES_LISTBY_ADDRESS_URL = new Url(BASE_URL + "communities/listby_address.do", CommunityListResponse.class);
	//	获取配送方式
	public static final Url GET_SHOP_DELIVERIES = new Url(BASE_URL + "shop/deliverytype_list.do",ShopDeliveryListResponse.class);
	// 新建订单
	public static final Url CREATE_ORDER_URL = new Url(BASE_URL
							+ "order/cteate.do", CreateOrderResponse.class);
	// 获取订单
	public static final Url GET_ORDER_URL = new Url(BASE_URL + "order/list.do",
			ListOrderResponse.class);

	// 添加收货地址
	public static final Url NEW_UPDATE_ADDRESSEE = new Url(BASE_URL
			+ "addressee/newOrUpdateAddressee.do", NewAddresseeResponse.class);
	// 收货地址列表
	public static final Url MY_ADDRESSEE = new Url(BASE_URL
			+ "addressee/listMyAddress.do", MyAddresseeResponse.class);
	/**
	 * Deletion reuses NewAddresseeResponse from the create-or-update endpoint, so callers read
	 * both replies the same way.
	 */
	public static final Url DEL_ADDRESSEE = new Url(BASE_URL
			+ "addressee/delAddressee.do", NewAddresseeResponse.class);
	// 订单评价
	public static final Url ORDER_EVALUATION = new Url(BASE_URL
			+ "order/evaluation.do", EvaluationResponse.class);
	
	/**
	 * Item-level evaluation shares EvaluationResponse with ORDER_EVALUATION. That class is
	 * imported from the model package rather than the response package the other response types
	 * come from.
	 */
	public static final Url ORDER_ITEM_EVALUATION = new Url(BASE_URL
			+ "order/item_evaluation.do", EvaluationResponse.class);
	
	// 商家搜藏开关
	public static final Url TOGGLE_FAVORITE_SHOP = new Url(BASE_URL
			+ "shop/toggle_favorite_shop.do", BaseResponse.class);
	
	// 商品搜藏开关
	public static final Url TOGGLE_FAVORITE_SHOP_PRODUCT = new Url(BASE_URL
			+ "shop/toggle_favorite_shop_product.do", BaseResponse.class);
	
	// 获取收藏商品
	public static final Url GET_FAVORITE_SHOP_PRODUCT = new Url(BASE_URL
			+ "shop/get_favorite_shop_product.do", ShopItemsResponse.class);	
	
	// 获取收藏商家
	public static final Url GET_FAVORITE_SHOPS = new Url(BASE_URL
			+ "shop/get_favorite_shops.do", FavoriteShopsResponse.class);	
	
	//提交建议
	public static final Url SEND_PROPOSAL = new Url(BASE_URL
			+ "proposals/create.do", BaseResponse.class);
	
	//获取搜索数据
	public static final Url GET_SEARCH_DATA = new Url(BASE_URL
			+ "user/get_search_data.do", SearchHistoryResponse.class);
	
	//根据内容搜索商家
	public static final Url SEARCH_SHOPS = new Url(BASE_URL
			+ "user/search_shop.do", DeliveryShopsResponse.class);
	
	//根据内容搜索商品
	public static final Url SEARCH_PRODUCTS = new Url(BASE_URL
			+ "user/search_products.do", ShopItemsResponse.class);
	
	//获取广告
	public static final Url GET_ADVERTISEMENT = new Url(BASE_URL
			+ "common/advertisement.do", AdvertisementResponse.class);  	
	
	// 订单支付申请
	public static final Url REQ_ORDER_PAY = new Url(BASE_URL
			+ "order/pay_request.do", ReqPayResponse.class);
	//获取建议
	public static final Url GET_DISPOSAL = new Url(BASE_URL
			+ "proposals/get_proposal.do", ProposalResponse.class);
	
	//获取优惠券
	public static final Url GET_COUPONDATA = new Url(BASE_URL
			+ "user/coupon_list.do", CouponResponse.class);
	
	//取消支付
	public static final Url CANCEL_PATYMENT = new Url(BASE_URL
			+ "order/payment_cancel.do", CouponResponse.class);
	/*
	 * 获取商家信息
	 */
	public static final Url GET_SHOP_DETAIL = new Url(BASE_URL
			+ "shop/shop_detail.do", ShopResponse.class);	
	}
