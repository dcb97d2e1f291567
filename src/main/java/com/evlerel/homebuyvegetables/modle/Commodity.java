/*
 * Plain holder that pairs an int image id with a commodity name. The constructor sets both, and
 * the setters replace them one at a time without any checks.
 */
package com.evlerel.homebuyvegetables.modle;

public class Commodity {
	private int commodityImageId;
	private String commodityName;

	public Commodity(int commodityImageId, String commodityName) {
		this.commodityImageId = commodityImageId;
		this.commodityName = commodityName;
	}

	public int getCommodityImageId() {
		return commodityImageId;
	}

	public void setCommodityImageId(int commodityImageId) {
		this.commodityImageId = commodityImageId;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}
}
