/*
 * Lifecycle contract for Redis services: set up from an RCMContext, later destroyed.
 */
package top.welrovel.servicer;

import top.welrovel.RCMContext;

public interface IRedisService {

	/**
	 * 初始化
	 * @param rcmContext
	 */
	public void init(RCMContext rcmContext);
	
	/**
	 * 销毁
	 */
	public void destroy();
	
}
