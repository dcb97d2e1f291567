package com.quaterio.response.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A delivery time window, from startTime to endTime.
 */
public class TimeSection implements Serializable {
	private static final long serialVersionUID = 1L;
	private Date startTime;
	private Date endTime;

	public TimeSection() {
	}

	/**
	 * Both times in milliseconds since the epoch.
	 */
	public TimeSection(long start, long end) {
		startTime = new Date(start);
		endTime = new Date(end);
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}
}
