package com.quaterio.response;

import com.quaterio.response.model.ShopBulletin;

/**
 * Carries one ShopBulletin. Status and message come from BaseResponse.
 */
public class BulletinResponse extends BaseResponse {

	private static final long serialVersionUID = -3548603626936157507L;

	private ShopBulletin bulletin;

	/**
	 * @return the bulletin
	 */
	public ShopBulletin getBulletin() {
		return bulletin;
	}

	/**
	 * @param bulletin
	 *            the bulletin to set
	 */
	public void setBulletin(ShopBulletin bulletin) {
		this.bulletin = bulletin;
	}
}
