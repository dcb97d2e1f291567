/*
 * Holds one address entry as four strings: an id, a person's name, a phone number and the address
 * text. All four are set by the constructor.
 */
package com.evlerel.homebuyvegetables.modle;

public class HarvestAddress {
	/**
	 * Set only by the constructor. No getter or setter in this class reads or changes it.
	 */
	private String harvestAddressId;
	private String harvestPersonName;
	private String harvestPersonPhoneNumber;
	private String harvestAddress;

	public HarvestAddress(String harvestAddressId, String harvestPersonName,
			String harvestPersonPhoneNumber, String harvestAddress) {
		this.harvestAddressId = harvestAddressId;
		this.harvestPersonName = harvestPersonName;
		this.harvestPersonPhoneNumber = harvestPersonPhoneNumber;
		this.harvestAddress = harvestAddress;
	}

	public String getHarvestPersonName() {
		return harvestPersonName;
	}

	public void setHarvestPersonName(String harvestPersonName) {
		this.harvestPersonName = harvestPersonName;
	}

	public String getHarvestPersonPhoneNumber() {
		return harvestPersonPhoneNumber;
	}

	public void setHarvestPersonPhoneNumber(String harvestPersonPhoneNumber) {
		this.harvestPersonPhoneNumber = harvestPersonPhoneNumber;
	}

	public String getHarvestAddress() {
		return harvestAddress;
	}

	public void setHarvestAddress(String harvestAddress) {
		this.harvestAddress = harvestAddress;
	}
}
