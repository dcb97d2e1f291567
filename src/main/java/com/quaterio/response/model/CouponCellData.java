package com.quaterio.response.model;

import com.quaterio.model.enums.ModelConstant;

import java.io.Serializable;
import java.util.Date;

/**
 * A coupon of the buyer. tag, name, amount and description are display texts. Amounts are in
 * hundredths. A coupon of type COUPON_TYPE_AMOUNT takes discountAmount off; one of type
 * COUPON_TYPE_RATE_LIMIT takes discountRate percent off, at most discountAmount. Either applies
 * only to a payment of at least minPayAmount.
 */
public class CouponCellData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String tag;
	private String name;
	private String amount;
	private String description;
	private Date expireDate;
	private boolean used;
	private int type;
	private long minPayAmount;
	private long discountAmount;
	private int discountRate;

	public Long getId() {
		return id;
	}

	public String getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getDescription() {
		return description;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public boolean isUsed() {
		return used;
	}

	/**
	 * What the coupon takes off a payment of payAmount; 0 when it is used, expired or the payment
	 * is below minPayAmount, and never more than payAmount.
	 */
	public long getDiscountAmount(long payAmount) {
		if (used || (expireDate != null && expireDate.before(new Date())) || payAmount < minPayAmount) {
			return 0;
		}
		long discount = discountAmount;
		if (type == ModelConstant.COUPON_TYPE_RATE_LIMIT) {
			discount = Math.min(payAmount * discountRate / 100, discountAmount);
		}
		return Math.min(discount, payAmount);
	}
}
