/*
 * Reply that returns one Addressee object, null until setAddressee is called.
 */
package com.quaterio.response;

import com.quaterio.model.Addressee;

public class NewAddresseeResponse extends BaseResponse{
	private Addressee addressee;

	public Addressee getAddressee() {
		return addressee;
	}

	public void setAddressee(Addressee addressee) {
		this.addressee = addressee;
	}
	
	
}
