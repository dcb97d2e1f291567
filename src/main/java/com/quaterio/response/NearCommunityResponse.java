/*
 * Response carrying a single Community through plain accessors.
 */
package com.quaterio.response;

import com.quaterio.model.Community;

public class NearCommunityResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Community community;

	public Community getCommunity() {
		return community;
	}

	public void setCommunity(Community community) {
		this.community = community;
	}
}
