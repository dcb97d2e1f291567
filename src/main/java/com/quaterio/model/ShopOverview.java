/*
 * Maps rows of shop_overview, keyed by shop id, that give one shop's owner, trade volume and
 * delivery fee. Today's earning and the ranking are held only in memory. Unlike the other models,
 * it does not extend JPAModel, and its equality combines shop id with trade volume.
 */
package com.quaterio.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "shop_overview")
public class ShopOverview {
    private Long deliveryFee;
    private Long ownerId;
    private Long ranking;
    private Long shopId;

    private Long todayEarning;

    private Long tradeVolume;

    public ShopOverview() {
    }

    @Column(name = "trade_volume")
    public Long getTradeVolume() {
        return tradeVolume;
    }

    /**
     * The column name keeps its camel case, unlike the underscore names used elsewhere.
     */
    @Column(name = "deliveryFee")
    public Long getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(final Long deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public void setTradeVolume(final Long tradeVolume) {
        this.tradeVolume = tradeVolume;
    }

    @Column(name = "shop_id")
    @Id
    public Long getShopId() {
        return shopId;
    }

    public void setShopId(final Long shopId) {
        this.shopId = shopId;
    }

    @Column(name = "owner_id")
    public Long getOwnerId() {
        return ownerId;
    }

    /**
     * Today's earning is not mapped and stays null until a caller sets it.
     */
    @Transient
    public Long getTodayEarning() {
        return todayEarning;
    }

    public void setTodayEarning(final Long todayEarning) {
        this.todayEarning = todayEarning;
    }

    public void setOwnerId(final Long ownerId) {
        this.ownerId = ownerId;
    }

    @Transient
    public Long getRanking() {
        return ranking;
    }

    public void setRanking(final Long ranking) {
        this.ranking = ranking;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // For example, shopId 3 with a null tradeVolume gives 31 + 3 = 34, then 34 * 31 + 0 =
        // 1054.
        result = prime * result + (shopId == null ? 0 : shopId.hashCode());
        result = prime * result + (tradeVolume != null ? tradeVolume.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ShopOverview other = (ShopOverview) obj;
        if (shopId == null) {
            if (other.shopId != null) {
                return false;
            }
        } else if (!shopId.equals(other.shopId)) {
            return false;
        }
        // Trade volume is part of equality, so two overviews of the same shop with different
        // volumes are not equal.
        if (tradeVolume == null) {
            if (other.tradeVolume != null) {
                return false;
            }
        } else if (!tradeVolume.equals(other.tradeVolume)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "TradeVolume [tradeVolume=" + tradeVolume + ", shopId="
                + shopId + "]";
    }

}
