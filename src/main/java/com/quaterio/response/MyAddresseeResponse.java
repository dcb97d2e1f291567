/*
 * Response carrying a list of addressees, stored and returned as given.
 */
package com.quaterio.response;

import com.quaterio.model.Addressee;

import java.util.List;

public class MyAddresseeResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private List<Addressee> addressees;

	public List<Addressee> getAddressees() {
		return addressees;
	}

	public void setAddressees(List<Addressee> addressees) {
		this.addressees = addressees;
	}
}
