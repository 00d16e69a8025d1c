/*
 * Context initializer whose initialize hook does nothing, so registering it leaves the context
 * unchanged before refresh.
 */
package top.welrovel.bootTools;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 上下文初始化器
 */
public class RCMApplicationContextInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {
	
	@Override
	public void initialize(ConfigurableApplicationContext applicationContext) {
	}

}
