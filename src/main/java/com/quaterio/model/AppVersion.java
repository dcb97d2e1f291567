package com.quaterio.model;

import com.quaterio.model.base.JPAModel;

/**
 * The newest release of the app and where to download it.
 */
public class AppVersion extends JPAModel {
	private static final long serialVersionUID = 1L;
	private int versionCode;
	private String appUrl;

	public int getVersionCode() {
		return versionCode;
	}

	public String getAppUrl() {
		return appUrl;
	}
}
