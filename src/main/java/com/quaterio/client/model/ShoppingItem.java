/*
 * Holds one cart line: a shop product, its quantity and whether it is checked for purchase. The
 * cart changes the quantity one step at a time and includes only checked lines in its totals.
 */
package com.quaterio.client.model;

import com.quaterio.IP;
import com.quaterio.model.ShopProduct;

import java.io.Serializable;

public class ShoppingItem implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private ShopProduct	   shopProduct;
	private Integer	   num; // 购买数量
	/**
	 * New lines start checked, so they count toward totals straight away.
	 */
	private boolean checked = true; // 商品加入购物车时默认选择
	
	/**
	 * Leaves num null until setNum is called, so increase and decrease would throw before then.
	 */
	public ShoppingItem(){}
	 
	public ShoppingItem(ShopProduct shopProduct, int num)
	{
		super();
		this.shopProduct = shopProduct;
		this.num = num;
	}
	
	public ShopProduct getShopProduct()
	{
		return shopProduct;
	}
	
	/**
	 * Returns the quantity after the step; ShoppingCart removes the line once this drops below 1.
	 */
	public int decrease()
	{
		num --;
		return num;
	}
	
	public void increase()
	{
		num ++;
	}
	
	public void setShopProduct(ShopProduct shopProduct)
	{
		this.shopProduct = shopProduct;
	}
	
	public Integer getNum()
	{
		return num;
	}
	
	public void setNum(Integer num)
	{
		this.num = num;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void toogleChecked() {
		this.checked = !this.checked;
		
	}
	
	public String getImageUrl(){
		// Prefixes IP.BASE_URL to the product's picture path by plain string concatenation.
		return IP.BASE_URL + shopProduct.getProduct().getPicture();
	}
	
	public CharSequence getDescription(){
		// A null name prints as "null".
		return this.shopProduct.getProduct().getName() + " " + this.shopProduct.getTagString();
	}
}
