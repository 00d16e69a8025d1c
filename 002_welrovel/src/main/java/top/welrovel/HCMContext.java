/*
 * Spring component that stores the application context in a static field when Spring injects it,
 * so other code can look up beans. It chooses which IHttpClientManager bean to hand out from the
 * configured class name. doRefresh re-runs init on every IHttpClientManager bean so each rebuilds
 * from the current configuration. The run, post-construct and pre-destroy hooks only log.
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

import top.welrovel.autoConfiguration.HCMAutoConfiguration;
import top.welrovel.manager.HttpClientManagerDefault;
import top.welrovel.manager.IHttpClientManager;

/**
 * 用于获取Spring容器对象，方便获取spring容器内的bean
 */
@Component
public class HCMContext implements ApplicationContextAware,CommandLineRunner{

	private final Logger logger = LoggerFactory.getLogger(HCMContext.class);
	
	/**
	 * spring容器
	 */
	public static ApplicationContext APPLICATIONCONTEXT;
	
	/**
	 * HCM的自动配置项
	 */
	@Autowired
	public HCMAutoConfiguration hcmAutoConfiguration;
	
	/**
	 * spring boot应用程序启动后执行
	 */
	@Override
	public void run(String... args) throws Exception {
		logger.info("启动。。。");
		
		logger.info("启动完毕");
	}

	/**
	 * 获取HCM管理器
	 */
	public IHttpClientManager getHttpClientManager(){
		// The HttpClientManagerDefault bean is fetched first as the fallback; with the default
		// configured name, the lookup below returns that same type. If the name cannot be loaded
		// as a class or no bean of that class exists, the error is logged and the fallback is
		// returned.
		IHttpClientManager result = APPLICATIONCONTEXT.getBean(HttpClientManagerDefault.class);
		try{
			String hcmManagerClassName = hcmAutoConfiguration.getHCMManagerClassName();
			if(hcmManagerClassName != null && hcmManagerClassName.length()>0){
				//通过类路径获取class对象
				Class<?> clazz = Class.forName(hcmManagerClassName);
				result = (IHttpClientManager) APPLICATIONCONTEXT.getBean(clazz);
			}
		}catch(Exception e){
			logger.error("获取HttpClientManager失败：" + e.getMessage(), e);
		}
		logger.debug("当前使用的HttpClientManager对象实例时：" + result);
		return result;
	}
	
	
	/**
	 * 初始化方法
	 */
	@PostConstruct
	public void doPostConstruct(){
		logger.info("初始化。。。");
		
		logger.info("初始化完毕");
	}
	
	/**
	 * 销毁方法
	 */
	@PreDestroy
	public void doPreDestroy(){
		logger.info("销毁开始。。。");
		
		logger.info("销毁完毕");
	}

	public void doRefresh(){
		logger.info("刷新开始。。。");
		String[] beanNamesForType = APPLICATIONCONTEXT.getBeanNamesForType(IHttpClientManager.class);
		for(String beanName : beanNamesForType){
			IHttpClientManager manager = APPLICATIONCONTEXT.getBean(beanName, IHttpClientManager.class);
			// A failing manager is logged and skipped, so the rest still refresh; the exception
			// itself is not logged.
			try {
				manager.init();
				logger.info(beanName + "刷新执行成功……");
			} catch (Exception e) {
				logger.info(beanName + "刷新执行失败……");
			}
		}
		logger.info("刷新完毕");
	}
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		HCMContext.APPLICATIONCONTEXT = applicationContext;
	}

}
