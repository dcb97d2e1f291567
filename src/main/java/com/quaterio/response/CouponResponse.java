/*
 * Reply collecting CouponCellData entries; the list starts empty, and addCouponData appends to the
 * same list that getCouponDataList returns.
 */
package com.quaterio.response;

import com.quaterio.response.model.CouponCellData;

import java.util.ArrayList;
import java.util.List;

public class CouponResponse extends BaseResponse{
	
	private static final long serialVersionUID = -3105471542709127370L;
	
	private List<CouponCellData> couponDataList=new ArrayList<>();

	
	public List<CouponCellData> getCouponDataList()
	{
		return couponDataList;
	}

	public void addCouponData(CouponCellData couponData)
	{
		couponDataList.add(couponData);
	}
	
	
}
