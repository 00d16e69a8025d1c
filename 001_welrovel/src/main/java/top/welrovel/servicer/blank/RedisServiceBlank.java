/*
 * A do-nothing Redis service: init ignores its context and destroy does nothing.
 */
package top.welrovel.servicer.blank;

import top.welrovel.RCMContext;
import top.welrovel.servicer.BaseService;

/**
 * 空白的实现类
 */
public class RedisServiceBlank extends BaseService{

	@Override
	public void init(RCMContext rcmContext) {
		
	}

	@Override
	public void destroy() {
		
	}

}
