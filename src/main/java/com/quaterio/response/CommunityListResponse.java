/*
 * Reply that carries a list of Community entries together with a list of shop delivery community
 * ids. Both lists start empty, and their setters can replace them wholesale.
 */
package com.quaterio.response;

import com.quaterio.model.Community;

import java.util.ArrayList;
import java.util.List;

public class CommunityListResponse extends BaseResponse
{
	private List<Community> communities = new ArrayList<Community>();
	/**
	 * The setters store the given list itself, so passing null makes the matching getter return
	 * null rather than an empty list.
	 */
	private List<Long>		shopDeliveryCommunityIds = new ArrayList<Long>();

	/**
	 * @param shopDeliveryCommunityIds 要设置的 shopDeliveryCommunityIds
	 */
	public void setShopDeliveryCommunityIds(List<Long> shopDeliveryCommunityIds)
	{
		this.shopDeliveryCommunityIds = shopDeliveryCommunityIds;
	}

	/**
	 * @return communities
	 */
	public List<Community> getCommunities()
	{
		return communities;
	}

	/**
	 * @param communities 要设置的 communities
	 */
	public void setCommunities(List<Community> communities)
	{
		this.communities = communities;
	}

	/**
	 * @return shopDeliveryCommunityIds
	 */
	public List<Long> getShopDeliveryCommunityIds()
	{
		return shopDeliveryCommunityIds;
	}
}
