package com.quaterio.model.base;

import java.io.Serializable;

/**
 * Base of the entity beans. version is the row version the server hands out with each entity.
 */
public abstract class JPAModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long version;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	/**
	 * Prepares the entity for sending to the client and returns it. Subclasses that hold
	 * references to strip override this.
	 */
	public JPAModel toClient() {
		return this;
	}
}
