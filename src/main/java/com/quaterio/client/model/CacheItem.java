/*
 * Wraps one cached value with an absolute expiry time in epoch milliseconds and answers whether it
 * is still valid. The duration constants are in milliseconds and are meant to be passed as the
 * validity period.
 */
package com.quaterio.client.model;

import java.io.Serializable;

public class CacheItem implements Serializable {

    /**
     * Milliseconds, e.g. ONE_DAY = 3,600,000 × 24 = 86,400,000 and ONE_WEEK = 604,800,000.
     */
    protected static final long TEN_SECONDS = 10 * 1000l;
    protected static final long TWO_MINUTES = 2 * 60 * 1000l;
    protected static final long TWENTY_MINUTES = 20 * 60 * 1000l;
    protected static final long ONE_MINUTES = 60 * 1000l;
    public static final long ONE_HOUR = 60 * 60 * 1000l;
    public static final long ONE_DAY = ONE_HOUR * 24;
    public static final long ONE_WEEK = ONE_DAY * 7;

    private static final long serialVersionUID = 1447375774498302087L;

    /**
     * Only set through the three-argument constructor or the setter; isValid ignores it.
     */
    private Long lastUpdateTime;
    private Long validUntil;
    private Object data;

    /**
     * @return the lastUpdateTime
     */
    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Expiry is relative to the time of construction: a period of ONE_MINUTES made at time T
     * expires at T + 60,000. lastUpdateTime stays null.
     */
    public CacheItem(Object data, long validPeriod) {
        this.data = data;
        this.validUntil = System.currentTimeMillis() + validPeriod;
    }

    /**
     * @param lastUpdateTime
     * @param validUntil
     * @param data
     */
    public CacheItem(Long lastUpdateTime, Long validUntil, Object data) {
        super();
        this.lastUpdateTime = lastUpdateTime;
        this.validUntil = validUntil;
        this.data = data;
    }

    /**
     * @param lastUpdateTime the lastUpdateTime to set
     */
    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * @return the validUntil
     */
    public Long getValidUntil() {
        return validUntil;
    }

    /**
     * @param validUntil the validUntil to set
     */
    public void setValidUntil(Long validUntil) {
        this.validUntil = validUntil;
    }

    /**
     * @return the data
     */
    public Object getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(Object data) {
        this.data = data;
    }

    public boolean isValid() {
        // A null expiry never expires. The comparison is strict, so at exactly validUntil the item
        // already counts as expired.
        return getValidUntil() == null || getValidUntil() > System.currentTimeMillis();
    }

}
