/*
 * Callback that PushManagent.connectChange invokes through loading() once a network is available
 * again.
 */
package com.quaterio.shop.push;

/**
 * 网络连接成功后接口，需要完成加载操作
 *
 */
public interface NetConnectListener {

	public void loading();
}
