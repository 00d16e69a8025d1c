/*
 * Picks the Redis manager the rest of the program uses and reloads all manager beans on demand.
 * The application context is kept in a static field when Spring injects it, and both
 * getRedisManager and doRefresh look beans up through it, so they need that injection first.
 * getRedisManager first probes the server with a fresh default manager and falls back to a blank
 * manager if any step fails. Otherwise it returns the default bean, or the bean whose class name
 * is configured.
 */
package top.welrovel;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

import top.welrovel.autoConfiguration.RCMAutoConfiguration;
import top.welrovel.base.StringTools;
import top.welrovel.manager.IRedisManager;
import top.welrovel.manager.RedisClientManagerDefault;
import top.welrovel.manager.RedisManagerBlank;

@Component
public class RCMContext implements ApplicationContextAware,CommandLineRunner{

	private final Logger logger = LoggerFactory.getLogger(RCMContext.class);

	/**
	 * Static and public, so code outside this bean can reach the same context; it stays null until
	 * setApplicationContext runs.
	 */
	public static ApplicationContext APPLICATIONCONTEXT;
	
	@Autowired
	public RCMAutoConfiguration rcmAutoConfiguration;
	
	@Override
	public void run(String... args) throws Exception {
		logger.info("启动。。。");
		logger.info("启动完毕");
	}
	
	/**
	 * 获取当前IRedisManager的实例，redis服务器不可用时返回RedisManagerBlank
	 * @return
	 */
	public IRedisManager getRedisManager(){
		// The probe instance is separate from the container bean and is used only to test
		// connectivity; an exception from construction, initWithoutSpring or ping all lead to the
		// blank manager.
		RedisClientManagerDefault resultTmp = null;
		//尝试进行链接测试
		try{
			resultTmp = new RedisClientManagerDefault();
			resultTmp.initWithoutSpring();
			resultTmp.ping();
		}catch(Exception e){
			logger.error("redis服务器不可用，现使用 RedisManagerBlank ："+e.getMessage(),e);
			return new RedisManagerBlank();
		}
		
		//查找ioc容器中所定义的IRedisManager实现类，配置了实现类类名时优先使用该类
		IRedisManager result = APPLICATIONCONTEXT.getBean(RedisClientManagerDefault.class);
		// A configured class name overrides the default bean. If the class cannot be loaded, has
		// no bean, or is not an IRedisManager, the exception is logged and the default bean is
		// kept.
		try{
			String rcmManagerClassName = rcmAutoConfiguration.getRCMManagerClassName();
			if(StringTools.isNotBlank(rcmManagerClassName)){
				Class<?> clazz = Class.forName(rcmManagerClassName);
				result = (IRedisManager) APPLICATIONCONTEXT.getBean(clazz);
			}
		}catch(Exception e){
			logger.error("获取redisClientManager失败："+e.getMessage(),e);
		}
		logger.debug("当前使用的redisClientManager对象实例时："+result);
		return result;
	}
	
	@PostConstruct
	public void doPostConstruct(){
		logger.info("初始化。。。");
		
	
		logger.info("初始化完毕");
	}
	
	@PreDestroy
	public void doPreDestroy(){
		logger.info("销毁开始。。。");
		logger.info("销毁完毕");
	}
	
	public void doRefresh(){
		logger.info("刷新开始。。。");
		
		//重新加载所有的IRedisManager
		String[] beanNamesForType = APPLICATIONCONTEXT.getBeanNamesForType(IRedisManager.class);
		// Every IRedisManager bean is re-initialised in turn, and a failure in one is logged
		// without stopping the others.
		for (String beanName : beanNamesForType) {
			IRedisManager iRedisManager = APPLICATIONCONTEXT.getBean(beanName, IRedisManager.class);
			try{
				iRedisManager.init();
				logger.info(beanName+"刷新执行成功……");
			}catch (Exception e){
				logger.info(beanName+"刷新执行失败……");
			}
		}
		
		
		logger.info("刷新完毕");
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		APPLICATIONCONTEXT = applicationContext;
	}
	

}
