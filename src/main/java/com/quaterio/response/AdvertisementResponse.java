/*
 * Reply carrying a list of Advertisement entries, which stays null until setAds is called.
 */
package com.quaterio.response;

import com.quaterio.model.Advertisement;

import java.util.List;

public class AdvertisementResponse extends BaseResponse{
	private  static final long serialVersionUID = 4158838812468238708L;
	private List<Advertisement> ads;
	
	public void setAds(List<Advertisement> ads){
		this.ads=ads;
	}
	
	public List<Advertisement> getAds() {
		return ads;
	}
	
	
	
}
