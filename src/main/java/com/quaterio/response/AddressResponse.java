/*
 * Reply that wraps one AddressData object on top of the shared result code and message.
 */
package com.quaterio.response;

import com.quaterio.util.AddressData;

public class AddressResponse extends BaseResponse {

	private AddressData addressdata;

	public AddressData getAddressdata() {
		return addressdata;
	}

	public void setAddressdata(AddressData addressdata) {
		this.addressdata = addressdata;
	}

}
