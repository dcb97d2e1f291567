/*
 * Holds one delivery option of a shop: a delivery type plus a minimum order amount and a delivery
 * fee, stored in shop_delivery with a foreign key to the shop. The shop link is the owning side of
 * Shop.getDeliverys, so setShop is what persists the association. toClient strips the
 * back-reference before the object is handed out. Equals and hashCode compare all four values, and
 * they compare the shop by its id.
 */
package com.quaterio.model;

import com.quaterio.model.base.JPAModel;
import com.quaterio.model.jsonignore.GsonIgnore;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "shop_delivery")
public class ShopDelivery extends JPAModel {
    private static final long serialVersionUID = 3433849238311458741L;
    private Long deliverMinAmount;
    private Long deliverMinFee;
    private Long id;
    @GsonIgnore
    private Shop shop;
    private DeliveryType type;

    public ShopDelivery() {
    }

    public ShopDelivery(DeliveryType deliveryType) {
        type = deliveryType;
    }

    /**
     * Mapped to the deliver_mini_amount column; the fee uses deliver_mini_fee.
     */
    @Column(name = "deliver_mini_amount", precision = 12, scale = 0)
    public Long getDeliverMinAmount() {
        return deliverMinAmount;
    }

    @GeneratedValue(strategy = GenerationType.AUTO)
    @Id
    public Long getId() {
        return id;
    }

    @Override
    public ShopDelivery toClient() {
        // Clearing shop changes equals and hashCode. Remove this object from any hash-based set
        // before calling toClient, or it can no longer be found there.
        shop = null;
        // The type must be non-null here, because it is dereferenced without a check.
        type.toClient();
        super.toClient();
        return this;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    /**
     * True only when the type, the minimum amount and the fee are all present; any one being null
     * gives false.
     */
    public boolean haveData() {
        return type != null && deliverMinAmount != null && deliverMinFee != null;
    }

    public void setDeliverMinAmount(final Long deliverMiniAmount) {
        deliverMinAmount = deliverMiniAmount;
    }

    @Column(name = "deliver_mini_fee", precision = 12, scale = 0)
    public Long getDeliverMinFee() {
        return deliverMinFee;
    }

    public void setDeliverMinFee(final Long deliverMiniFee) {
        deliverMinFee = deliverMiniFee;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With all four values null, the hash grows 31, 961, 29791 and ends at 923521.
        result = prime * result + (deliverMinAmount == null ? 0 : deliverMinAmount.hashCode());
        result = prime * result + (deliverMinFee == null ? 0 : deliverMinFee.hashCode());
        result = prime * result + (type == null ? 0 : type.hashCode());
        // The shop contributes only its id's hash, through Shop.hashCode.
        result = prime * result + (shop != null ? shop.hashCode() : 0);
        return result;
    }

    @ManyToOne(targetEntity = Shop.class)
    public Shop getShop() {
        return shop;
    }

    public void setShop(final Shop shop) {
        this.shop = shop;
    }

    @ManyToOne(targetEntity = DeliveryType.class)
    public DeliveryType getType() {
        return type;
    }

    public void setType(final DeliveryType type) {
        this.type = type;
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
        final ShopDelivery other = (ShopDelivery) obj;
        if (deliverMinAmount == null) {
            if (other.deliverMinAmount != null) {
                return false;
            }
        } else if (!deliverMinAmount.equals(other.deliverMinAmount)) {
            return false;
        }
        if (deliverMinFee == null) {
            if (other.deliverMinFee != null) {
                return false;
            }
        } else if (!deliverMinFee.equals(other.deliverMinFee)) {
            return false;
        }
        if (type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!type.equals(other.type)) {
            return false;
        }
        // The shop is compared through Shop.equals, so two deliveries tied to different Shop
        // objects with the same id still match.
        if (shop == null) {
            if (other.shop != null) {
                return false;
            }
        } else if (!shop.equals(other.shop)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ShopDeliveryType [shop=" + shop + ", deliveryType=" + type
                + ", deliverMinAmount=" + deliverMinAmount + ", deliverMiniFee="
                + deliverMinFee + "]";
    }
}
