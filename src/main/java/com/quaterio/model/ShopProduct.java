/*
 * Persists a shop's listing of a product: the shop's own unit price, the weight one trade unit
 * holds, sales count, status, selling times, stock and tags. Prices are integers that the display
 * getters divide by 100 and show with ￥ and two decimals. The transient getters combine these
 * fields with the product's price and trade units, so the product, its units and the numeric
 * fields must be set before they are called. Equality and hashing rest on id and pricePerUnit
 * only.
 */
package com.quaterio.model;

import com.quaterio.model.base.JPAModel;
import com.quaterio.util.KeyValue;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="shop_product")
public class ShopProduct extends JPAModel {
	private static final long serialVersionUID = -6572923142547876177L;
	private Long id;
	private Shop shop;
	private Product product;
	private Long pricePerUnit;
	private Float weightPerTradeUnit;
	private Long salesVolume;
	private ShopProductStatus status;
	private Float stockUpTime;
	private Long stopSellTime;
	private Long startSellTime;
	private Integer storeQuantity;
	private Set<Tag> tags;

	/**
	 * Sets only shop and product; every other field stays null until its setter runs, including
	 * salesVolume, which addSalesValume needs.
	 */
	public ShopProduct(Shop shop, Product product) {
		this.shop = shop;
		this.product = product;
	}

	public ShopProduct() {
	}

	@GeneratedValue(strategy = GenerationType.AUTO)
	@Id
	public Long getId() {
		return id;
	}

	/**
	 * Calls toClient on the shop and product, ignores what they return, and returns this same
	 * object; both must be non-null.
	 */
	@Override
	public ShopProduct toClient() {
		this.shop.toClient();
		this.product.toClient();
		return this;
	}

	@ManyToOne(targetEntity = ShopProductStatus.class)
	public ShopProductStatus getStatus() {
		return status;
	}

	public void setStatus(ShopProductStatus status) {
		this.status = status;
	}

	public Float getStockUpTime() {
		return stockUpTime;
	}

	public void setStockUpTime(Float stockUpTime) {
		this.stockUpTime = stockUpTime;
	}

	@Transient
	public List<KeyValue<Long, String>> getTagList() {
		List<KeyValue<Long, String>> list = new ArrayList<KeyValue<Long, String>>();
		// With no tag set the list is empty; otherwise it holds one id/name pair per tag, in set
		// iteration order.
		if (tags != null) {
			for (Tag t : tags.toArray(new Tag[0])) {
				list.add(new KeyValue<Long, String>(t.getId(), t.getName()));
			}
			return list;
		}
		return list;
	}

	@Transient
	public String getUnitPriceString() {
		// Divides by 100 as a float: pricePerUnit 1250 gives 12.50 and the text ￥12.50/ followed
		// by the price unit name.
		DecimalFormat fnum = new DecimalFormat("##0.00");
		return "￥" + fnum.format(pricePerUnit / 100.00f) + "/"
				+ product.getPriceUnit().getName();
	}
	public void addTag(Tag tag) {
		// Creates the set on first use; a tag equal to one already held is not added again.
		if (tags == null)
			tags = new HashSet<Tag>();
		tags.add(tag);
	}

	/*
	 * utils fields
	 */
	@Transient
	public Long getPrice() {
		// Multiplies unit price by trade-unit weight and truncates toward zero: 1250 × 2.5 gives
		// 3125. A null in either field throws NullPointerException.
		return (long) (pricePerUnit * weightPerTradeUnit); 
}

	@Transient
	public String getTradeUintPriceString() {
		DecimalFormat fnum = new DecimalFormat("##0.00");
		// Uses getPrice, so 3125 becomes ￥31.25/ followed by the trade unit name.
		float price = this.getPrice() / 100.00f;
		return "￥" + fnum.format(price) + "/"
				+ product.getTradeUnit().getName();
	}

	@Transient
	public String getTradeUnitString() {
		return weightPerTradeUnit + product.getPriceUnit().getName();
	}

	@Transient
	public String getSpecifications() {
		Unit tradeUnit = product.getTradeUnit();
		Unit priceUnit = product.getPriceUnit();
		// When both units share an id the text is 按 plus the price unit name; otherwise it is 1,
		// trade unit name, ≈, weight, price unit name.
		return priceUnit.getId().equals(tradeUnit.getId())?"按"+priceUnit.getName()+"购买":"1"+tradeUnit.getName()+"≈"
				+ weightPerTradeUnit + priceUnit.getName();
	}

	public Long getSalesVolume() {
		return salesVolume;
	}

	public void setSalesVolume(Long salesVolume) {
		this.salesVolume = salesVolume ;
	}

	public void addSalesValume(Long num) {
		// Unboxes salesVolume, so a null value throws NullPointerException.
		salesVolume += num;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne(targetEntity = Shop.class)
	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	@ManyToOne(targetEntity = Product.class)
	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields equals compares, keeping equal objects' hashes equal.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result
				+ ((pricePerUnit != null) ? pricePerUnit.hashCode() : 0);
		return result;
	}

	public Integer getStoreQuantity() {
		return storeQuantity;
	}

	public void setStoreQuantity(Integer storeQuantity) {
		this.storeQuantity = storeQuantity;
	}

	public Long getStartSellTime() {
		return startSellTime;
	}

	public void setStartSellTime(Long startSellTime) {
		this.startSellTime = startSellTime;
	}

	public Long getStopSellTime() {
		return stopSellTime;
	}

	public void setStopSellTime(Long stopSellTime) {
		this.stopSellTime = stopSellTime;
	}

	/**
	 * 商品相等：id与单价相等
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ShopProduct other = (ShopProduct) obj;
		// Null ids match only null ids, so two unsaved instances with the same unit price are
		// equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (pricePerUnit == null) {
			if (other.pricePerUnit != null)
				return false;
		} else if (!pricePerUnit.equals(other.pricePerUnit))
			return false;
		return true;
	}

	@ManyToMany(targetEntity = Tag.class)
	public Set<Tag> getTags() {
		return tags;
	}

	public void setTags(Set<Tag> tags) {
		this.tags = tags;
	}

	public Long getPricePerUnit() {
		return pricePerUnit;
	}

	public void setPricePerUnit(Long price) {
		this.pricePerUnit = price;
	}

	public Float getWeightPerTradeUnit() {
		return weightPerTradeUnit;
	}

	public void setWeightPerTradeUnit(Float weightPerTradeUnit) {
		this.weightPerTradeUnit = weightPerTradeUnit;
	}

	@Override
	public String toString() {
		return "ShopProduct [id=" + id + ", shop=" + shop + ", product="
				+ product + ", tags=" + tags + ", price=" + pricePerUnit
				+ "]";
	}

	public @Transient String getTagString() {
		// A null or empty tag set gives the empty string.
		if (tags != null && tags.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (Tag tag : tags) {
				// A null name prints as "null". Every name gets a trailing space, including the last.
				sb.append(tag.getName() + " ");
			}
			return sb.toString();
		}
		return "";
	}
}
