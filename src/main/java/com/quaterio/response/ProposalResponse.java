/*
 * Response carrying a list of Proposal objects in the field proposal.
 */
package com.quaterio.response;

import com.quaterio.model.Proposal;

import java.util.List;

public class ProposalResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private List<Proposal> proposal;

	public List<Proposal> getProposal() {
		return proposal;
	}

	public void setProposal(List<Proposal> proposal) {
		this.proposal = proposal;
	}
}
