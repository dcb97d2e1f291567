/*
 * Holds one delivery address, with getters and setters for each field. Identity rests on id alone:
 * equals and hashCode ignore every other field, and two addressees whose ids are both null count
 * as equal. formatAddress builds the text shown for the address from its community and details.
 */
package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * A delivery address of the buyer. Two addressees are equal when their ids are.
 */
public class Addressee extends JPAModel {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String receiverName;
	private String contactPhoneNumber;
	private String details;
	private Community community;
	/**
	 * Marks the address chosen as default; its accessors are isDefault and setDefault.
	 */
	private boolean isDefault;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getContactPhoneNumber() {
		return contactPhoneNumber;
	}

	public void setContactPhoneNumber(String contactPhoneNumber) {
		this.contactPhoneNumber = contactPhoneNumber;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public Community getCommunity() {
		return community;
	}

	public void setCommunity(Community community) {
		this.community = community;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * The community name, a space, then the details.
	 */
	public String formatAddress() {
		// community must be set, and a null details prints as "null"; community "Green Park" with
		// details "Block 3" gives "Green Park Block 3".
		return community.getName() + " " + details;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Because getClass is compared, an instance of a subclass never equals an Addressee.
		if (obj == null || getClass() != obj.getClass())
			return false;
		Addressee other = (Addressee) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}
}
