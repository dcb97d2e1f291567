/*
 * Maps a shop to the shops table using JPA property access: because @Id sits on getId, each
 * getter/setter pair becomes a column unless its getter is marked @Transient. The relation getters
 * link a shop to Market, Category, Bank, User, ShopStatus, Community and ShopDelivery. Alongside
 * the stored data, a shop carries per-request values that are never persisted, such as distance,
 * order count, credit score, turnover and a formatted praise score. Callers fill these in and then
 * sort shops with the two static comparators. Sixteen Boolean flags, for hours 05 through 20,
 * record the hours in which the shop delivers. Identity rests on id alone, so equals and hashCode
 * stay stable while any other field changes.
 */
package com.quaterio.model;

import com.quaterio.model.base.JPAModel;
import com.quaterio.model.jsonignore.GsonIgnore;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "shops")
public class Shop extends JPAModel {

    private static final long serialVersionUID = -7386522694553674267L;
    /**
     * 信用评分降序
     */
    public static Comparator<Shop> CREDIT_COMPARATOR = new Comparator<Shop>() {

        @Override
        public int compare(Shop lhs, Shop rhs) {
            // The arguments are passed as (rhs, lhs), which flips the natural order. For example,
            // with lhs scoring 3.0 and rhs scoring 4.5, Float.compare(4.5, 3.0) returns 1, so lhs
            // sorts after rhs and the 4.5 shop comes first. Both scores are unboxed, so neither
            // shop may have a null credit score.
            return Float.compare(rhs.getCreditScore(), lhs.getCreditScore());
        }
    };
    /**
     * 销量降序,升序调用结果反相
     */
    public static Comparator<Shop> POP_COMPARATOR = new Comparator<Shop>() {

        @Override
        public int compare(Shop lhs, Shop rhs) {
            // The arguments are reversed here too. For example, with lhs at 12 orders and rhs at
            // 30, Integer.compare(30, 12) is positive, so the 30-order shop sorts first.
            return Integer.compare(rhs.getOrderNum(), lhs.getOrderNum());
        }
    };
    private String accountNum;
    private String avatar;
    private Bank bank;
    private String bulletin;
    private Category category;
    private String description;
    private String detailAddress;
    /**
     * This set starts empty rather than null, so code can add communities to a new shop directly.
     * Its many-to-many mapping is declared on getDeliveryCommunities, not on this field.
     */
    @GsonIgnore
    private Set<Community> deliveryCommunities = new HashSet<Community>();
    /**
     * This is the inverse side of ShopDelivery.getShop (mappedBy "shop"). Adding an entry here
     * alone does not store the link; the ShopDelivery's shop must also be set.
     */
    private Set<ShopDelivery> deliverys = new HashSet<ShopDelivery>();
    // -- deliveryDay
    private Boolean deliveryDayHour05 = false;
    private Boolean deliveryDayHour06 = false;
    private Boolean deliveryDayHour07 = false;
    private Boolean deliveryDayHour08 = false;
    private Boolean deliveryDayHour09 = false;
    /**
     * Hours 10 through 18 default to true, nine slots in all, while 05 to 09 and 19 to 20 default
     * to false. Each flag is a nullable Boolean, and with no annotation on its getter it is
     * persisted as a basic column.
     */
    private Boolean deliveryDayHour10 = true;
    private Boolean deliveryDayHour11 = true;
    private Boolean deliveryDayHour12 = true;
    private Boolean deliveryDayHour13 = true;
    private Boolean deliveryDayHour14 = true;
    private Boolean deliveryDayHour15 = true;
    private Boolean deliveryDayHour16 = true;
    private Boolean deliveryDayHour17 = true;
    private Boolean deliveryDayHour18 = true;
    private Boolean deliveryDayHour19 = false;
    private Boolean deliveryDayHour20 = false;
    private String head;
    private String identification;
    private Float latitude;
    private String legalName;
    private String licenseAvatar;
    private Float longitude;
    @GsonIgnore
    private Market market;
    private String marketName;
    @GsonIgnore
    private User owner;
    private String phoneNumber;
    /**
     * A new shop starts as operating. The value is persisted through isOperating, the is-prefixed
     * getter form for a primitive boolean.
     */
    private boolean operating = true;

    /**
     * The count starts at 0, and setOrderNum takes a primitive int, so getOrderNum's unboxing
     * never meets null through these accessors.
     */
    private Integer orderNum = 0;
    /**
     * The score starts at 0f, but setCreditScore accepts null, and CREDIT_COMPARATOR would fail on
     * a null score when it unboxes it.
     */
    private Float creditScore = 0f;
    private String praiseScoreFormatted;

    /**
     * Both getTurnOver and getShopTurnover return this one field.
     */
    private Long turnOver;

    /**
     * The distance is 0.0 until a caller sets it, and it is never stored.
     */
    private double distance;
    private ShopStatus shopStatus;

    public Shop() {

    }

    /**
     * Builds a shop holding only an id. Because equals and hashCode use nothing but id, it equals
     * any loaded shop with the same id.
     */
    public Shop(Long id) {
	this.id = id;
    }

    /**
     * Sets only the name. The id stays null, so this shop equals every other shop whose id is
     * null.
     */
    public Shop(String name) {
	this.name = name;
    }

    public void setMarketName(String marketName) {
	this.marketName = marketName;
    }

    /**
     * The market name is held in memory only; getAddress reads the name from market, not from this
     * field.
     */
    @Transient
    public String getMarketName() {
	return marketName;
    }

    @Column(name = "detail_address")
    public String getDetailAddress() {
	return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
	this.detailAddress = detailAddress;
    }

    private Long id;
    private String name;
    private Integer shopType;

    @GeneratedValue(strategy = GenerationType.AUTO)
    @Id
    public Long getId() {
	return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(final Long id) {
	this.id = id;
    }

    public String getPhoneNumber() {
	return phoneNumber;
    }

    public void setPhoneNumber(final String phoneNumber) {
	this.phoneNumber = phoneNumber;
    }

    public boolean isOperating() {
	return operating;
    }

    public void setOperating(final boolean operating) {
	this.operating = operating;
    }

    /**
     * Stored as a foreign key to Market; getAddress falls back to fixed text while this is null.
     */
    @ManyToOne(targetEntity = Market.class)
    public Market getMarket() {
	return market;
    }

    public String getHead() {
	return head;
    }

    public void setHead(final String head) {
	this.head = head;
    }

    public Boolean getDeliveryDayHour07() {
	return deliveryDayHour07;
    }

    public void setDeliveryDayHour07(final Boolean deliveryDayHour07) {
	this.deliveryDayHour07 = deliveryDayHour07;
    }

    public Boolean getDeliveryDayHour08() {
	return deliveryDayHour08;
    }

    public void setDeliveryDayHour08(final Boolean deliveryDayHour08) {
	this.deliveryDayHour08 = deliveryDayHour08;
    }

    public Boolean getDeliveryDayHour09() {
	return deliveryDayHour09;
    }

    public void setDeliveryDayHour09(final Boolean deliveryDayHour09) {
	this.deliveryDayHour09 = deliveryDayHour09;
    }

    public Boolean getDeliveryDayHour10() {
	return deliveryDayHour10;
    }

    public void setDeliveryDayHour10(final Boolean deliveryDayHour10) {
	this.deliveryDayHour10 = deliveryDayHour10;
    }

    public Boolean getDeliveryDayHour11() {
	return deliveryDayHour11;
    }

    public void setDeliveryDayHour11(final Boolean deliveryDayHour11) {
	this.deliveryDayHour11 = deliveryDayHour11;
    }

    public Boolean getDeliveryDayHour12() {
	return deliveryDayHour12;
    }

    public void setDeliveryDayHour12(final Boolean deliveryDayHour12) {
	this.deliveryDayHour12 = deliveryDayHour12;
    }

    public Boolean getDeliveryDayHour13() {
	return deliveryDayHour13;
    }

    public void setDeliveryDayHour13(final Boolean deliveryDayHour13) {
	this.deliveryDayHour13 = deliveryDayHour13;
    }

    public Boolean getDeliveryDayHour14() {
	return deliveryDayHour14;
    }

    public void setDeliveryDayHour14(final Boolean deliveryDayHour14) {
	this.deliveryDayHour14 = deliveryDayHour14;
    }

    public Boolean getDeliveryDayHour15() {
	return deliveryDayHour15;
    }

    public void setDeliveryDayHour15(final Boolean deliveryDayHour15) {
	this.deliveryDayHour15 = deliveryDayHour15;
    }

    public Boolean getDeliveryDayHour16() {
	return deliveryDayHour16;
    }

    public void setDeliveryDayHour16(final Boolean deliveryDayHour16) {
	this.deliveryDayHour16 = deliveryDayHour16;
    }

    public Boolean getDeliveryDayHour17() {
	return deliveryDayHour17;
    }

    public void setDeliveryDayHour17(final Boolean deliveryDayHour17) {
	this.deliveryDayHour17 = deliveryDayHour17;
    }

    public Boolean getDeliveryDayHour18() {
	return deliveryDayHour18;
    }

    public void setDeliveryDayHour18(final Boolean deliveryDayHour18) {
	this.deliveryDayHour18 = deliveryDayHour18;
    }

    public Boolean getDeliveryDayHour19() {
	return deliveryDayHour19;
    }

    public void setDeliveryDayHour19(final Boolean deliveryDayHour19) {
	this.deliveryDayHour19 = deliveryDayHour19;
    }

    public Boolean getDeliveryDayHour05() {
	return deliveryDayHour05;
    }

    public void setDeliveryDayHour05(final Boolean deliveryDayHour05) {
	this.deliveryDayHour05 = deliveryDayHour05;
    }

    public Boolean getDeliveryDayHour06() {
	return deliveryDayHour06;
    }

    public void setDeliveryDayHour06(final Boolean deliveryDayHour06) {
	this.deliveryDayHour06 = deliveryDayHour06;
    }

    public Boolean getDeliveryDayHour20() {
	return deliveryDayHour20;
    }

    public void setDeliveryDayHour20(final Boolean deliveryDayHour20) {
	this.deliveryDayHour20 = deliveryDayHour20;
    }

    /**
     * 配送方式
     */
    @OneToMany(mappedBy = "shop", targetEntity = ShopDelivery.class)
    public Set<ShopDelivery> getDeliverys() {
	return deliverys;
    }

    public void setDeliverys(final Set<ShopDelivery> deliveryTypes) {
	this.deliverys = deliveryTypes;
    }

    public String getIdentification() {
	return identification;
    }

    public void setIdentification(final String identification) {
	this.identification = identification;
    }

    public void setMarket(final Market market) {
	this.market = market;
    }

    public String getAccountNum() {
	return accountNum;
    }

    public void setAccountNum(final String accountNum) {
	this.accountNum = accountNum;
    }

    @ManyToOne(targetEntity = Category.class)
    public Category getCategory() {
	return category;
    }

    public void setCategory(final Category category) {
	this.category = category;
    }

    /**
     * @return the name
     */
    @Column(length = 100, name = "name")
    public String getName() {
	return name;
    }

    /**
     * The distance is computed per request, for example from latitude and longitude, and is not
     * mapped to a column.
     */
    @Transient
    public double getDistance() {
	return distance;
    }

    public void setDistance(final double distance) {
	this.distance = distance;
    }

    @ManyToOne(targetEntity = User.class)
    public User getOwner() {
	return owner;
    }

    @ManyToOne(targetEntity = User.class)
    public void setOwner(final User owner) {
	this.owner = owner;
    }

    @Transient
    public Long getTurnOver() {
	return turnOver;
    }

    public void setTurnOver(final Long turnOver) {
	this.turnOver = turnOver;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(final String name) {
	this.name = name;
    }

    /**
     * @return the description
     */
    @Column(length = 200, name = "description")
    public String getDescription() {
	return description;
    }

    /**
     * With no join settings, the provider picks a default join table between shops and
     * communities.
     */
    @ManyToMany(targetEntity = Community.class)
    public Set<Community> getDeliveryCommunities() {
	return deliveryCommunities;
    }

    public void setDeliveryCommunities(final Set<Community> deliveryArea) {
	this.deliveryCommunities = deliveryArea;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(final String description) {
	this.description = description;
    }

    /**
     * @return the avatar
     */
    @Column(length = 50, name = "avatar")
    public String getAvatar() {
	return avatar;
    }

    /**
     * @param avatar
     *            the avatar to set
     */
    public void setAvatar(final String avatar) {
	this.avatar = avatar;
    }

    /**
     * @return the licenseAvatar
     */
    @Column(length = 50, name = "license_avatar")
    public String getLicenseAvatar() {
	return licenseAvatar;
    }

    /**
     * The parameter is a primitive int, so a null order count cannot be passed in.
     */
    public void setOrderNum(final int orderNum) {
	this.orderNum = orderNum;
    }

    /**
     * @param licenseAvatar
     *            the licenseAvatar to set
     */
    public void setLicenseAvatar(final String licenseAvatar) {
	this.licenseAvatar = licenseAvatar;
    }

    @ManyToOne(targetEntity = Bank.class)
    public Bank getBank() {
	return bank;
    }

    public void setBank(final Bank bank) {
	this.bank = bank;
    }

    /**
     * The longitude is stored as a Float column; latitude below uses the same mapping.
     */
    @Column(name = "longitude", precision = 12, scale = 0)
    public Float getLongitude() {
	return longitude;
    }

    public void setLongitude(final Float longitude) {
	this.longitude = longitude;
    }

    @Column(name = "latitude", precision = 12, scale = 0)
    public Float getLatitude() {
	return latitude;
    }

    public void setLatitude(final Float latitude) {
	this.latitude = latitude;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	// Only id feeds the hash. A null id gives 31 * 1 + 0 = 31; an id of 7 gives 31 + 7 = 38.
	result = prime * result + (id == null ? 0 : id.hashCode());
	return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	// Exact class equality means an instance of a Shop subclass never equals a plain Shop, even
	// with the same id.
	if (getClass() != obj.getClass()) {
	    return false;
	}
	final Shop other = (Shop) obj;
	// Two shops that both have a null id count as equal, as do two with equal ids; every other
	// field is ignored.
	if (id == null) {
	    if (other.id != null) {
		return false;
	    }
	} else if (!id.equals(other.id)) {
	    return false;
	}
	return true;
    }

    @Column(length = 20, name = "legal_name")
    public String getLegalName() {
	return legalName;
    }

    public void setLegalName(final String legalName) {
	this.legalName = legalName;
    }

    @Column(name = "shop_type")
    public Integer getShopType() {
	return shopType;
    }

    public void setShopType(final Integer shopType) {
	this.shopType = shopType;
    }

    @Override
    public String toString() {
	// This calls toString on category, market and owner, so those objects' own toString output is
	// embedded; the delivery sets are left out.
	return "Shop [id=" + id + ", name=" + name + ", legalName="
		+ legalName + ", shopType=" + shopType + ", category="
		+ category + ", market=" + market + ", description="
		+ description + ", avatar=" + avatar + ", licenseAvatar="
		+ licenseAvatar + ", longitude=" + longitude + ", latitude="
		+ latitude + ", owner=" + owner + "]";
    }

    @ManyToOne(targetEntity = ShopStatus.class)
    public ShopStatus getShopStatus() {
	return shopStatus;
    }

    public void setShopStatus(final ShopStatus shopStatus) {
	this.shopStatus = shopStatus;
    }

    /**
     * Marked transient, so the order count is filled in per query and never saved.
     */
    @Transient
    public int getOrderNum() {
	return orderNum;
    }

    @Transient
    public Float getCreditScore() {
	return creditScore;
    }

    public void setCreditScore(final Float creditScore) {
	this.creditScore = creditScore;
    }

    /**
     * This returns the same turnOver field as getTurnOver, under a second property name.
     */
    @Transient
    public Long getShopTurnover() {
	return turnOver;
    }

    @Transient
    public CharSequence getAddress() {
	// The address is built from the market's name, not from detailAddress or marketName; a shop
	// with no market gets a fixed placeholder string.
	return market != null ? market.getName() : "店铺地址没有指定";
    }

    @Transient
    public String getPraiseScoreFormatted() {
	return praiseScoreFormatted;
    }

    @Transient
    public String getBulletin() {
	return bulletin;
    }

    public void setPraiseScoreFormatted(final String praiseScoreFormatted) {
	this.praiseScoreFormatted = praiseScoreFormatted;
    }

    public void setBulletin(final String bulletin) {
	this.bulletin = bulletin;
    }
}
