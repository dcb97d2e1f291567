/*
 * Shared string keys, fixed messages and a few numeric settings used across the client, all as
 * public static final values with no behaviour of their own.
 */
package com.quaterio;

/**
 * 常量类
 * 
 * 
 */
public class Constant
{
    public static final String UTF_8 = "utf-8";
    public static final String NOT_LOGIN_MESSAGE = "您还未登录，请先登录";
    public static final String K_USER_TOKEN = "k_user_token";
    public static final String K_SHOP_PRODUCT_ID = "shopProductId";
    public static final String K_USER_ID = "userId";
    public static final String K_IS_LOGIN = "isLogin";

    public static final String ORDER_ID = "orderId";
    public static final String OLD_STATUS = "oldStatus";
    public static final String NEW_STATUS = "newStatus";

    /**
     * Evaluates to 3600; the unit is not fixed here and comes from whichever code reads it.
     */
    public static final int CLIENT_SESSION_TIME = 60 * 60;

    public static final String CLIENT_KEY = "YOUR_CLIENT_KEY";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    /**
     * Prefixes that separate a buyer alias from a vendor alias when each is joined to an
     * identifier.
     */
    public static final String BUYER_ALIAS_PREFIX = "buyer_";
    public static final String VENDER_ALIAS_PREFIX = "vender_";

    public static final String K_USER_ROLE = "user_role";
    public static final String K_AD_TYPE = "adType";

    public static final String CLIENT_VERSION = "client_version";
}
