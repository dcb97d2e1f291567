/*
 * Response to an update check, carrying the AppVersion the server returns alongside BaseResponse's
 * fields.
 */
package com.quaterio.response;

import com.quaterio.model.AppVersion;

public class AppCheckUpdateResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private AppVersion appVersion;

	public AppVersion getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(AppVersion appVersion) {
		this.appVersion = appVersion;
	}
}
