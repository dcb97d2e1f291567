package com.quaterio.model.enums;

/**
 * Plain int codes compared directly. Several groups reuse 1, 2, 3, so a value alone does not say
 * which group it belongs to.
 */
public class ModelConstant {
	/**
	 * 1：普通配送 2：加急 3：定时达
	 */
	public static final int DELIVERY_TYPE_NORMAL = 1;
	public static final int DELIVERY_TYPE_URGENT = 2;
	public static final int DELIVERY_TYPE_TIME = 3;

	/**
	 * 配送方式类型常量
	 */
	public static final int NORMAL_DELIVERY = DELIVERY_TYPE_NORMAL;
	public static final int QUICK_DELIVERY = DELIVERY_TYPE_URGENT;

	/**
	 * 用户属性: 1:买家 2:卖家 3:管理员
	 */
	public static final int ROLE_BUYER = 1;
	public static final int ROLE_SELLER = 2;
	public static final int ROLE_ADMIN = 3;

	/**
	 * 装修区域 1:买家首页 2:卖家首页
	 */
	public static final int AD_TYPE_BUYER_HOME_SCROLL = 1;
	public static final int AD_TYPE_SELLER_HOME_SCROLL = 2;

	/**
	 * 优惠券类型
	 */
	public static final int COUPON_TYPE_RATE_LIMIT = 1;
	public static final int COUPON_TYPE_AMOUNT = 2;

	/**
	 * 用户状态 0:正常 1:锁定 2:解锁待审核
	 */
	public static final int USER_STATUS_NORMAL = 0;
	public static final int USER_STATUS_LOCKED = 1;
	public static final int USER_STATUS_UNLOCKING = 2;

	/**
	 * 开店状态：1:申请中 2:开店成功 3：审批失败
	 */
	public static final int SHOP_STATUS_APPLYING = 1;
	public static final int SHOP_STATUS_APPROVED = 2;
	public static final int SHOP_STATUS_REJECTED = 3;

	/**
	 * 商店商品 1:有货 2:售空 3:下架
	 */
	public static final int SHOP_PRODUCT_STATUS_NORMAL = 1;
	public static final int SHOP_PRODUCT_STATUS_SELLOUT = 2;
	public static final int SHOP_PRODUCT_STATUS_UNDERCARRIAGE = 3;

	/**
	 * 收支类型 1:日 2:月 3:年
	 */
	public static final int INCOME_TYPE_DAY = 1;
	public static final int INCOME_TYPE_MONTH = 2;
	public static final int INCOME_TYPE_YEAR = 3;

	/**
	 * 成交量类型 1:日 2:周 3:月
	 */
	public static final int TRADEVOLUM_TYPE_DAY = 1;
	public static final int TRADEVOLUM_TYPE_WEEK = 2;
	public static final int TRADEVOLUM_TYPE_MONTH = 3;

	/**
	 * 订单状态 0 待付款 1 配送中 2 待确认 3 待评价 4 已评价 5 已取消 6 已完成
	 */
	public static final int ORDER_STATUS_PAYING = 0;
	public static final int ORDER_STATUS_DELIVERING = 1;
	public static final int ORDER_STATUS_CONFIRMING = 2;
	public static final int ORDER_STATUS_EVALUATING = 3;
	public static final int ORDER_STATUS_EVALUATED = 4;
	public static final int ORDER_STATUS_CANCEL = 5;
	public static final int ORDER_STATUS_CLOSED = 6;

	/**
	 * 1：货到付款 2：支付宝 3：微信 4：余额 5：网银 6：手机支付
	 */
	public static final int PAYMENT_TYPE_DELIVERY = 1;
	public static final int PAYMENT_TYPE_ALIPAY = 2;
	public static final int PAYMENT_TYPE_WECHAT = 3;
	public static final int PAYMENT_TYPE_ACCOUNT = 4;
	public static final int PAYMENT_TYPE_BANKING = 5;
	public static final int PAYMENT_TYPE_MOBILE = 6;

	/**
	 * 1 : 买家 2 : 卖家
	 */
	public static final int APP_TYPE_BUYER = 1;
	public static final int APP_TYPE_SELLER = 2;
	
	/**
	 * Applying (1), approved (2) and rejected (3) have messages. Any other id returns the
	 * unknown-status text.
	 */
	public static String getShopStatusNameById(int id) {
		String msg = "未知的店铺状态！";
		switch (id) {
		case SHOP_STATUS_APPLYING:
			msg = "开店申请已提交！";
			break;
		case SHOP_STATUS_APPROVED:
			msg = "开店审核已通过！";
			break;
		case SHOP_STATUS_REJECTED:
			msg = "开店申请未通过！";
			break;
		}
		return msg;
	}

}
