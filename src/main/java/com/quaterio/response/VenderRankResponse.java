/*
 * Reply wrapping one VenderRank object, stored by setVenderRank and null before that, with the
 * base result code and message.
 */
package com.quaterio.response;

import com.quaterio.response.model.VenderRank;

public class VenderRankResponse extends BaseResponse
{
	private static final long serialVersionUID = 1L;

	private VenderRank venderRank;

	/**
	 * @return venderRank
	 */
	public VenderRank getVenderRank()
	{
		return venderRank;
	}

	/**
	 * @param rank 要设置的 venderRank
	 */
	public void setVenderRank(VenderRank rank)
	{
		this.venderRank = rank;
	}
}
