/*
 * Proposal entity holding one free-text suggestion, readable and settable, plus the inherited
 * version field.
 */
package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * A suggestion the buyer sent.
 */
public class Proposal extends JPAModel {
	private static final long serialVersionUID = 1L;
	private String proposal;

	public String getProposal() {
		return proposal;
	}

	public void setProposal(String proposal) {
		this.proposal = proposal;
	}
}
