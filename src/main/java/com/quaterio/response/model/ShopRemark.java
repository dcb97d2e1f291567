/*
 * Holds a shop's rating and order count and formats them as display strings.
 */
package com.quaterio.response.model;

import java.io.Serializable;
import java.text.DecimalFormat;

public class ShopRemark implements Serializable 
{
	/**
	 * 序列Id
	 */
	private static final long serialVersionUID = 1L;
	
	public Long shopId;// 店铺Id
	public Float remark; // 好评率
	public Long orderNum; // 交易量

	/**
	 * Null remarks or orderNum become 0, so the format methods can unbox them; the Double is
	 * narrowed to float.
	 */
	public ShopRemark(Long shopId, Double remarks, Long orderNum) {
		super();
		this.shopId = shopId;
		if (remarks != null) {
				this.remark = Float.valueOf(remarks.floatValue()); // 转换为Float
		} else
			remark = 0f;
		if (orderNum != null)
			this.orderNum = orderNum;
		else
			this.orderNum = 0L;
	}
	
	// 把数据转换成百分比好评率。十分制换算为百分制
	public String formatShopScore(){
		DecimalFormat df = new DecimalFormat("0.0%");
		// A remark of 9.5 gives 0.95, shown as 95.0%; an orderNum of 20 is shown as 120, since 100
		// is added.
		return "好评："+df.format(this.remark/10f)+"  "+(this.orderNum+100l)+"人";
	}
	public String formateHighPraiseRate(){
		DecimalFormat df = new DecimalFormat("0.0%");
		return "好评："+df.format(this.remark/10f);
	}
	public String getSellQuntityString(){
		
		// Adds the same 100 as formatShopScore, so both show one figure.
		return "销量："+(this.orderNum+100l);
	}
}
