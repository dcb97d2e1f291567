/*
 * Keeps a cart of shopping items grouped by shop, each shop's chosen delivery method and time
 * section, buyer messages, and the item and delivery charges worked out from the checked items.
 * Items enter through addItem and removeItem, which merge by product id. defaultInilize or
 * initShopDeliveryMapList then filters each shop's delivery methods by the stock-up time of its
 * checked items, and defaultShopDeliveryType picks a selection from the filtered lists.
 * calculateCharge must run before any of the charge getters, because only it fills the per-shop
 * charge maps and the two totals. Delivery selections are keyed by the shop id as a string, while
 * every other per-shop map is keyed by the Shop object.
 */
package com.quaterio.client.model;

import android.util.Log;

import cn.telderex.StringUtil;
import cn.telderex.android.appfuse.common.Callback;

import com.quaterio.model.DeliveryType;
import com.quaterio.model.PaymentType;
import com.quaterio.model.Shop;
import com.quaterio.model.ShopDelivery;
import com.quaterio.model.ShopProduct;
import com.quaterio.response.model.TimeSection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShoppingCart implements Serializable
{
	private static final long	                              serialVersionUID	        = 1L;
	/**
	 * Shops are removed from this map once their list empties, so a key here means the shop holds
	 * at least one item line.
	 */
	private Map<Shop, List<ShoppingItem>>	                  shopItemMapList	        = new HashMap<Shop, List<ShoppingItem>>();
	/**
	 * Holds the filtered delivery methods per shop, as built by defaultInilize or
	 * initShopDeliveryMapList.
	 */
	private Map<Shop, List<ShopDelivery>>                     shopDeliveryMapList       = new HashMap<Shop, List<ShopDelivery>>();
	/**
	 * Holds the selected delivery method per shop, keyed by shop.getId() + "" rather than by Shop.
	 */
	private Map<String, ShopDelivery>                         shopDeliveryMap           = new HashMap<String, ShopDelivery>();
	private Map<Shop, TimeSection>                            shopDeliveryTimeSectionMap = new HashMap<Shop, TimeSection>();
	private boolean                                           isPayOnDelivery           = false;

	private Map<Shop, String>                                 buyerMessageMap           = new HashMap<Shop, String>();
	/**
	 * This map and the one below are written only by calculateCharge and read by
	 * getShopTotalCharge and getShopDeliveryCharge.
	 */
	private Map<Shop, Long>                                   shopItemsChargeMap        = new HashMap<Shop, Long>();
	private Map<Shop, Long>                                   shopDeliveryChargeMap     = new HashMap<Shop, Long>();

	
	/**
	 * Evaluates to about 0.1667; each shop's largest checked stock-up time is compared against it
	 * to decide whether delivery type 2 stays on offer.
	 */
	private final float                                       TEN_MINUTES = 10 / 60f;
	private long totalShopItemsCharge;
	private long totalDeliveryCharge;
	
	
	public List<ShoppingItem> getShoppingItemList(Shop shop)
	{
		return shopItemMapList.get(shop);
	}

	public long getTotalCharge() {
		return totalShopItemsCharge + totalDeliveryCharge ;
	}
	
	public void setTotalDeliveryCharge(long deliveryCharge) {
		this.totalDeliveryCharge = deliveryCharge;
	}
	public void setBuyerMessage(Shop shop, String msg) {
		if (buyerMessageMap == null)
		{
			buyerMessageMap = new HashMap<Shop, String>();
		}
		buyerMessageMap.put(shop, msg);
	}
	
	public String getBuyerMessage(Shop shop) {
		return buyerMessageMap == null ? null : buyerMessageMap.get(shop);
	}
	
	/**
	 * calculateCharge must already have covered this shop, because unboxing an absent entry from
	 * either map throws a NullPointerException.
	 */
	public Long getShopTotalCharge(Shop shop) {
		long shopItemsCharge = shopItemsChargeMap.get(shop);
		long deliveryCharge = shopDeliveryChargeMap.get(shop);
		return shopItemsCharge + deliveryCharge;
	}
	
	/**
	 * Rebuilds both totals from zero, so repeated calls do not add up. A shop pays its delivery
	 * fee only when it has a checked item and its item charge is below the minimum. For example,
	 * with a minimum of 2000 and a fee of 500, items worth 1500 add 500, while items worth 2500
	 * add 0. A shop with no selected delivery is logged and charged no fee.
	 */
	public void calculateCharge() {
		totalDeliveryCharge = 0;
		totalShopItemsCharge = 0;
		Set<Shop> shopSet = shopItemMapList.keySet();
		if (shopSet == null)
		{
			return;
		}
		
		for (Shop shop : shopSet)
		{
			long shopItemsCharge = 0;
			long shopDeliveryCharge = 0;
			shopItemsCharge = calculateShopItemsCharge(shop);
			     
			ShopDelivery shopDeliveryType = shopDeliveryMap.get(shop.getId() + "");
			if (shopDeliveryType != null)
			{
				if (buySomething(shop) && shopItemsCharge < shopDeliveryType.getDeliverMinAmount()) {
					shopDeliveryCharge = shopDeliveryType.getDeliverMinFee();
				}
			}
			else
			{
				Log.w(getClass().getName(), "DeliveryType is null (shopId = " + shop.getId() + ") !", new Throwable());
			}
			
			shopDeliveryChargeMap.put(shop, shopDeliveryCharge);
			shopItemsChargeMap.put(shop, shopItemsCharge);
			this.totalDeliveryCharge += shopDeliveryCharge;
			this.totalShopItemsCharge += shopItemsCharge;
		}
	}
	
	/**
	 * Sums quantity times price over checked items only. The shop must be in the cart, because a
	 * missing list makes the loop throw.
	 */
	public long calculateShopItemsCharge(Shop shop)
	{
		List<ShoppingItem> shopItemList = shopItemMapList.get(shop);
		long total = 0;
		for (ShoppingItem item : shopItemList)
		{
			// 商品项已选，就要计算
			if (item.isChecked() )
			{	
				ShopProduct shopProduct = item.getShopProduct();
				total += item.getNum() * shopProduct.getPrice();
			}
		}
		return total;
	}
	
	/**
	 * Buyer messages are cleared, and each cart shop's delivery list is rebuilt from
	 * shop.getDeliverys(), with type 2 dropped when the largest checked stock-up time is
	 * TEN_MINUTES or more. defaultShopDeliveryType then fixes the selections.
	 */
	public void defaultInilize() {
		buyerMessageMap.clear();
		Set<Shop> shopSet = getShopSet();
		for (Shop shop : shopSet)
		{
			List<ShopDelivery> fitDeliveryList = new ArrayList<>();
			float maxStockUpTime = maxStockUpTime(shop);
			for (ShopDelivery delivery : shop.getDeliverys())
			{
				if (maxStockUpTime < TEN_MINUTES || delivery.getType().getId() != 2) // 备货时间不少于十分钟时剔除类型为2的送货方式
				{
					fitDeliveryList.add(delivery);
				}
			}
			
			shopDeliveryMapList.put(shop, fitDeliveryList);
		}
		defaultShopDeliveryType();
	}
	
	public boolean isPayOnDelivery()
	{
		return isPayOnDelivery;
	}
	
	/**
	 * Returns the value it has just stored, so callers get back their own argument.
	 */
	public boolean setPayOnDelivery(boolean isPayOnDelivery)
	{
		this.isPayOnDelivery  = isPayOnDelivery;
		return this.isPayOnDelivery;
	}
	
	public TimeSection getShopDeliveryTimeSection(Shop shop)
	{
		return shopDeliveryTimeSectionMap.get(shop);
	}
	
	public void setShopDeliveryTimeSection(Shop shop,TimeSection timeSection)
	{
		shopDeliveryTimeSectionMap.put(shop, timeSection);
	}
	
	/**
	 * Prefers the payment type whose id is 3 and otherwise falls back to the first one; an empty
	 * list throws.
	 */
	private PaymentType getDefaultPaymentType(List<PaymentType> paymentTypeList)
	{
		for (PaymentType paymentType : paymentTypeList)
		{
			if (paymentType.getId().equals(3))
			{
				return paymentType;
			}
		}
		return paymentTypeList.get(0);
	}
	
	/**
	 * get Shop Delivery method list from server
	 * 
	 * @param callback
	 */
	public void requestShopDeliveryTypeListFromServer(final Callback callback)
	{
		ModelFacade.getFacade().requestShopDeliveryTypeFromServer(getShopSet(), new Callback(callback.ctx)
		{

			@SuppressWarnings("unchecked")
			@Override
			public <T> void onSuccess(T data)
			{
				Map<Shop, List<ShopDelivery>> shopDeliveryMapList = (Map<Shop, List<ShopDelivery>>) data;
				if (shopDeliveryMapList != null)
				{
					initShopDeliveryMapList(shopDeliveryMapList);
					callback.onSuccess(data);
				}
			}

		});
	}
	
	/**
	 * Applies the same type-2 stock-up filter as defaultInilize to server-supplied lists. Every
	 * shop key must also be in the cart, because maxStockUpTime reads the shop's item list without
	 * a null check. Shops not in the argument keep their earlier lists.
	 */
	public void initShopDeliveryMapList(Map<Shop, List<ShopDelivery>> shopDeliveryMapList)
	{
		Iterator<Shop> it = shopDeliveryMapList.keySet().iterator();
		while (it.hasNext())
		{
			Shop shop = it.next();
			List<ShopDelivery> deliveryList = shopDeliveryMapList.get(shop);
			List<ShopDelivery> fitDeliveryList = new ArrayList<>();
			float maxStockUpTime = maxStockUpTime(shop);
			for (ShopDelivery delivery : deliveryList)
			{
				if (maxStockUpTime < TEN_MINUTES || delivery.getType().getId() != 2) // 备货时间不少于十分钟时剔除类型为2的送货方式
				{
					fitDeliveryList.add(delivery);
				}
			}
			this.shopDeliveryMapList.put(shop, fitDeliveryList);
		}
	}
	
	/**
	 * 检查商品最大备货时间
	 * @param shop
	 * @return
	 */
	public float maxStockUpTime(Shop shop)
	{
		// Unchecked items are ignored; with nothing checked the result stays 0, which is below
		// TEN_MINUTES.
		List<ShoppingItem> shopItemList = shopItemMapList.get(shop);

		float maxtime = 0;

		for (ShoppingItem item : shopItemList)
		{
			if (item.isChecked())
			{
				ShopProduct shopProduct = item.getShopProduct();
				float time = shopProduct.getStockUpTime();
				if (time > maxtime)
				{
					maxtime = time;
				}
			}
		}
		
		return maxtime;
	}
	
	/**
	 * 得到送货时间段的过滤小时，如果不接单的话
	 * @param shop
	 * @return
	 */
	public List<String> getDeliveryFilterHours(Shop shop)
	{
		List<String> filterHours = new ArrayList<String>();
		if(!shop.getDeliveryDayHour05())
		{
			filterHours.add("05");
		}
		
		if(!shop.getDeliveryDayHour06())
		{
			filterHours.add("06");
		}
		
		if(!shop.getDeliveryDayHour07())
		{
			filterHours.add("07");
		}
		
		if(!shop.getDeliveryDayHour08())
		{
			filterHours.add("08");
		}
		
		if(!shop.getDeliveryDayHour09())
		{
			filterHours.add("09");
		}
		
		if(!shop.getDeliveryDayHour10())
		{
			filterHours.add("10");
		}
		
		if(!shop.getDeliveryDayHour11())
		{
			filterHours.add("11");
		}
		
		if(!shop.getDeliveryDayHour12())
		{
			filterHours.add("12");
		}
		
		if(!shop.getDeliveryDayHour13())
		{
			filterHours.add("13");
		}
		
		if(!shop.getDeliveryDayHour14())
		{
			filterHours.add("14");
		}
		
		if(!shop.getDeliveryDayHour15())
		{
			filterHours.add("15");
		}
		
		if(!shop.getDeliveryDayHour16())
		{
			filterHours.add("16");
		}
		
		if(!shop.getDeliveryDayHour17())
		{
			filterHours.add("17");
		}
		
		if(!shop.getDeliveryDayHour18())
		{
			filterHours.add("18");
		}
		
		if(!shop.getDeliveryDayHour19())
		{
			filterHours.add("19");
		}
		
		if(!shop.getDeliveryDayHour20())
		{
			filterHours.add("20");
		}
		return filterHours;
	}
	
	/**
	 * Keeps a shop's current selection if its filtered list still contains it. Otherwise it picks
	 * the first method of type 1, or failing that the first in the list. An empty or null list
	 * clears the selection. Every shop's time section is reset to null, including those whose
	 * selection was kept.
	 */
	public void defaultShopDeliveryType()
	{
		Iterator<Map.Entry<Shop, List<ShopDelivery>>> ite = shopDeliveryMapList.entrySet().iterator();
		Map.Entry<Shop, List<ShopDelivery>> entry = null;
		Shop shop = null;
		ShopDelivery shopDelivery = null;
		List<ShopDelivery> deliveryList = null;
		while (ite.hasNext())
		{
			entry = ite.next();
			shop = entry.getKey();
			deliveryList = entry.getValue();
			if (deliveryList != null && deliveryList.size() > 0)
			{
				shopDelivery = shopDeliveryMap.get(shop.getId() + "");
				// The contains check uses ShopDelivery equality, so a selection that the stock-up
				// filter has dropped gets replaced here.
				if (shopDelivery == null || !deliveryList.contains(shopDelivery))
				{
					shopDelivery = null;
					for (ShopDelivery deliv : deliveryList)
					{
						if (deliv.getType().getId() == 1)
						{
							shopDelivery = deliv;
							break;
						}
					}
					if (shopDelivery == null)
					{
						shopDelivery = deliveryList.get(0);
					}
					
					shopDeliveryMap.put(shop.getId() + "", shopDelivery);
				}
			}
			else
			{
				shopDeliveryMap.remove(shop.getId() + "");
			}
			// 初始化配送周期
			shopDeliveryTimeSectionMap.put(shop, null);
		}
	}
	
	public void putShopPaymentType(Shop shop, int paymentTypeId) {
	}
	
	public ShopDelivery getShopDelivery(Shop shop)
	{
		return shopDeliveryMap.get(shop.getId() + "");
	}
	
	public Long getShopDeliveryCharge(Shop shop)
	{
		return shopDeliveryChargeMap.get(shop);
	}
	
	/**
	 * Replaces the whole selection map reference instead of copying entries into the existing one.
	 */
	public void setShopDeliveryMap(Map<String, ShopDelivery> shopDeliveryMap)
	{
		this.shopDeliveryMap = shopDeliveryMap;
	}
	
	public List<ShopDelivery> getShopDeliveryList(Shop shop)
	{
		return shopDeliveryMapList.get(shop);
	}
	
	public void setDeliveryType(Shop shop, ShopDelivery shopDelivery)
	{
		shopDeliveryMap.put(shop.getId() + "", shopDelivery);
	}
	
	/**
	 * Items are merged by product id. When the product is already present, the existing line rises
	 * by exactly one whatever the new item's quantity is, and the new item object is discarded.
	 */
	public void addItem(ShoppingItem item)
	{
		Shop shop = item.getShopProduct().getShop();
		if(shop == null)
		{
			Log.d("ShoppingCart", "Shop is null when add item!");
			return;
		}
		
		List<ShoppingItem> shopItemList = shopItemMapList.get(shop);
		if (shopItemList == null)
		{
			shopItemList = new ArrayList<ShoppingItem>();
			shopItemMapList.put(shop, shopItemList);
		}
		ShoppingItem existingItem = findItem(shopItemList, item);
		if (existingItem != null)
		{
			existingItem.increase();
		}
		else
		{
			shopItemList.add(item);
		}
	}
	
	public Iterator<Map.Entry<Shop, List<ShoppingItem>>> getShopItemsIterator()
	{
		return shopItemMapList.entrySet().iterator();
	}
	
	public Set<Shop> getShopSet()
	{
		return shopItemMapList.keySet();
	}
	
	/**
	 * Each call lowers the quantity by one. At zero the line is dropped, and the shop key goes
	 * with its last line, so getShopSet stops listing it.
	 */
	public void removeItem(ShoppingItem item)
	{
		Shop shop = item.getShopProduct().getShop();
		List<ShoppingItem> shopItemList = shopItemMapList.get(shop);
		if (shopItemList == null) return;
		
		ShoppingItem existingItem = findItem(shopItemList, item);
		if (existingItem == null) return;
		
		if (existingItem.decrease() < 1)
		{
			shopItemList.remove(existingItem);
			if (shopItemList.size() == 0) // 如果店铺为空，则从购物车删除该店铺
			{
				shopItemMapList.remove(shop);
			}
		}
	}
	
	/**
	 * Returns the first line whose product id equals the item's product id, or null if none
	 * matches.
	 */
	private ShoppingItem findItem(List<ShoppingItem> shopItemList, ShoppingItem item)
	{
		ShoppingItem existingItem = null;
		for (ShoppingItem si : shopItemList)
		{
			if (si.getShopProduct().getId().equals(item.getShopProduct().getId()))
			{
				existingItem = si;
				break;
			}
		}
		return existingItem;
	}
	
	/**
	 * Only the items are cleared; delivery selections, time sections, messages and the charge maps
	 * and totals keep their values.
	 */
	public void clear() {
		shopItemMapList.clear();
	}
	
	/**
	 * Counts item lines, not quantities: lines with quantities 2 and 3 give 2 here but 5 from
	 * totalCount.
	 */
	public int size()
	{
		int count = 0;
		if (shopItemMapList.size() > 0)
		{
			for (List<ShoppingItem> shopItemList : shopItemMapList.values())
			{
				count += shopItemList.size();
			}
		}
		return count;
	}
	
	public int totalCount()
	{
		int count = 0;
		if (shopItemMapList.size() > 0)
		{
			for (List<ShoppingItem> shopItemList : shopItemMapList.values())
			{
				if (shopItemList != null)
					for (ShoppingItem item : shopItemList)
					{
						if (item != null)
						{
							count += item.getNum();
						}
					}
			}
		}
		
		return count;
	}
	
	public int shopTotalCount(Shop shop)
	{
		int count = 0;
		List<ShoppingItem> shopItemList = shopItemMapList.get(shop);
		
		if (shopItemList != null)
		{
			for (ShoppingItem item : shopItemList)
			{
				if (item != null)
				{
					count += item.getNum();
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Maps a flat position across all shops in the HashMap's iteration order. For example, with
	 * lists of sizes 2 and 3, position 3 skips the first list (offset 2) and returns index 1 of
	 * the second. A position past the end returns null.
	 */
	public ShoppingItem getItem(int position)
	{
		int offset = 0;
		ShoppingItem result = null;
		for (List<ShoppingItem> shopItemList : shopItemMapList.values())
		{
			int size = shopItemList.size();
			if (position < offset + size)
			{
				result =  shopItemList.get(position - offset);
				break;
			}
			offset += size; 
		}
		
		return result;
	}
	
	public void toggleAllItemChecked(boolean isCheckedAllChecked)
	{
		for (List<ShoppingItem> shopItemList : shopItemMapList.values())
		{
			for (ShoppingItem item : shopItemList)
			{
				item.setChecked(isCheckedAllChecked);
			}
		}
	}
	
	public void deleteCheckedItems()
	{
		if (shopItemMapList == null || shopItemMapList.size() == 0) return;
		
		// Empty shops are collected first and removed after the loop, because removing keys while
		// iterating the key set would throw ConcurrentModificationException.
		Set<Shop> emptyShops = new HashSet<Shop>();
		Set<Shop> shopSet = getShopSet();
		for (Shop shop : shopSet)
		{
			List<ShoppingItem> shopItemList = shopItemMapList.get(shop);
			ShoppingItem item = null;
			for (int i = 0 ; i < shopItemList.size(); ++i)
			{
				item = shopItemList.get(i);
				if (item.isChecked())
				{
					shopItemList.remove(i);
					// Stepping back revisits the index that the next item has shifted into after
					// the removal.
					i--;
				}
			}
			if (shopItemList.size() == 0)
			{
				emptyShops.add(shop);
			}
		}
		
		for (Shop shop : emptyShops)
		{
			shopItemMapList.remove(shop);
		}
		
	}
	
	public boolean isEmpty()
	{
		return size() < 1;
	}
	
	/**
	 * Totals checked items only, without delivery fees, and prefixes the yuan sign to the
	 * formatted amount.
	 */
	public CharSequence getTotalMoney()
	{
		Long total = 0L;
		for (List<ShoppingItem> shopItemList : shopItemMapList.values())
		{
			for (ShoppingItem item : shopItemList)
			{
				if (item.isChecked())
				{
					total += item.getNum() * item.getShopProduct().getPrice(); 
				}
			}
		}
		return "￥" + StringUtil.formatMoney(total);
	}
	
	/**
	 * A shop counts as buying something only when some line is both checked and has a positive
	 * quantity.
	 */
	public boolean buyNothing(Shop shop)
	{
		List<ShoppingItem> shopItemList = shopItemMapList.get(shop);
		if (shopItemList == null || shopItemList.size() == 0) return true;
		
		for (ShoppingItem item : shopItemList)
		{
			if (item.isChecked() && item.getNum() > 0)
			{
				return false;
			}
		}
		return true;
	}
	
	public boolean buyNothing()
	{
		for (Shop shop : shopItemMapList.keySet())
		{
			if (buySomething(shop))
			{
				return false;
			}
		}
		return true;
	}
	
	public boolean buySomething(Shop shop)
	{
		return !buyNothing(shop);
	}
	
	/**
	 * A delivery must already be selected for this shop. Only type 2 yields its description; every
	 * other type returns null.
	 */
	public String getShopDeliveryTimeSectionString(Shop shop)
	{
		DeliveryType deliveryType = getShopDelivery(shop).getType();
		if (deliveryType.getId() == 2)
		{
			return deliveryType.getDescription();
		}
		return null;
	}
}
