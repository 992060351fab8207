package com.valrovan.sdk.platform;

import com.valrovan.sdk.common.BasePlatform;

/**
 * 创建平台实例对象
 */
public class PlatformCreater {

	/**
	 * 创建平台实例对象
	 */
	public static BasePlatform createPlatform() {
		// Always returns the TormeVex platform. The ValroVan one comes only from
		// createDefaultPlatform().
		return new TormeVexPlatform();
	}

	public static BasePlatform createDefaultPlatform() {
		return new ValroVanPlatform();
	}
}
