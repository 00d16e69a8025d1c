/*
 * Holds Redis and manager settings in one static Properties object shared by all instances, filled
 * from the Spring environment. Each getter first calls refreshProperties, which copies every
 * property source backed by a java.util.Properties into that object. It then reads its key, trims
 * it and parses it, falling back to a default. Keys are only ever added or overwritten, never
 * removed, so values put in directly survive a refresh unless an environment source holds the same
 * key.
 */
package top.welrovel.autoConfiguration;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.MutablePropertySources;
import org.springframework.core.env.PropertySource;

@Configuration
public class RCMAutoConfiguration implements ApplicationContextAware{
	
	private final Logger logger = LoggerFactory.getLogger(RCMAutoConfiguration.class);
	
	private ApplicationContext applicationContext;
	
	/**
	 * Static, so values set through putAllToProperties or setRCMManagerClassName are visible to
	 * every instance and to later getter calls.
	 */
	private static Properties CONFIGS = new Properties();
	
	public static final String CLUSTER_MAX_REDIRECTS = "spring.redis.cluster.max-redirects";
	public static final String CLUSTER_NODES= "spring.redis.cluster.nodes";
	public static final String DATABASE= "spring.redis.database";
	private static final String URL= "spring.redis.url";
	private static final String HOST = "spring.redis.host";
	private static final String PASSWORD = "spring.redis.password";
	private static final String SSL = "spring.redis.ssl";
	private static final String POOL_MAX_ACTIVE= "spring.redis.pool.max-active";
	private static final String POOL_MAX_IDLE = "spring.redis.pool.max-idle";
	private static final String POOL_MAX_WAIT = "spring.redis.pool.max-wait";
	private static final String POOL_MIN_IDLE = "spring.redis.pool.min-idle";
	private static final String PORT = "spring.redis.port";
	private static final String SENTINEL_MASTER = "spring.redis.sentinel.master";
	private static final String SENTINEL_NODES = "spring.redis.sentinel.nodes";
	private static final String TIMEOUT = "spring.redis.timeout";
	private static final String RCM_MANAGER_CLASS_NAME = "rcm.manager-class-name";
	
	
	public int getClusterMaxRedirects(){
		refreshProperties();
		// Integer.parseInt throws NumberFormatException if the trimmed value is not a whole
		// number; the same holds for the other numeric getters.
		return Integer.parseInt(CONFIGS.getProperty(CLUSTER_MAX_REDIRECTS,"0").trim());
	}
	public List<String> getClusterNodes(){
		refreshProperties();
		String property = CONFIGS.getProperty(CLUSTER_NODES);
		// The value is trimmed, then split on commas with any surrounding spaces, so "a , b,c"
		// gives [a, b, c]. A missing key returns null, while an empty value gives a one-element
		// list holding "".
		return property == null ? null : Arrays.asList(property.trim().split("\\s*,\\s*"));
	}
	public int getDatabase(){
		refreshProperties();
		return Integer.parseInt(CONFIGS.getProperty(DATABASE,"0").trim());
	}
	public String getUrl(){
		refreshProperties();
		return CONFIGS.getProperty(URL,"").trim();
	}
	public String getHost(){
		refreshProperties();
		return CONFIGS.getProperty(HOST,"").trim();
	}
	public String getPassword(){
		refreshProperties();
		return CONFIGS.getProperty(PASSWORD,"").trim();
	}
	public boolean getSSL(){
		refreshProperties();
		return Boolean.parseBoolean(CONFIGS.getProperty(SSL,"false").trim());
	}
	public int getPoolMaxActive(){
		refreshProperties();
		return Integer.parseInt(CONFIGS.getProperty(POOL_MAX_ACTIVE,"10").trim());
	}
	public int getPoolMaxIdle(){
		refreshProperties();
		return Integer.parseInt(CONFIGS.getProperty(POOL_MAX_IDLE,"10").trim());
	}
	public int getPoolMaxWait(){
		refreshProperties();
		return Integer.parseInt(CONFIGS.getProperty(POOL_MAX_WAIT,"-1").trim());
	}
	public int getPoolMinIdle(){
		refreshProperties();
		return Integer.parseInt(CONFIGS.getProperty(POOL_MIN_IDLE,"1").trim());
	}
	public int getPort(){
		refreshProperties();
		// With no port configured this yields 6379.
		return Integer.parseInt(CONFIGS.getProperty(PORT,"6379").trim());
	}
	public String getSentinelMaster(){
		refreshProperties();
		return CONFIGS.getProperty(SENTINEL_MASTER,"").trim();
	}
	public List<String> getSentinelNodes(){
		refreshProperties();
		String property = CONFIGS.getProperty(SENTINEL_NODES);
		return property == null ? null : Arrays.asList(property.trim().split("\\s*,\\s*"));
	}
	public long getTimeout(){
		refreshProperties();
		return Long.parseLong(CONFIGS.getProperty(TIMEOUT,"0").trim());
	}
	public String getRCMManagerClassName(){
		refreshProperties();
		return CONFIGS.getProperty(RCM_MANAGER_CLASS_NAME,"").trim();
	}
	
	/**
	 * 修改所使用的manager实现类的类名
	 */
	public void setRCMManagerClassName(String className){
		// The next getter call refreshes first, so this value is overwritten if a
		// Properties-backed environment source defines the same key.
		CONFIGS.setProperty(RCM_MANAGER_CLASS_NAME, className);
		
	}
	
	

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
		// Loads the environment immediately so getters return configured values as soon as the
		// bean is injected.
		this.refreshProperties();
	}

	

	public void refreshProperties(){
		// Before the context is injected, getters return only what is already in CONFIGS, or their
		// defaults.
		if(this.applicationContext == null){
			return;
		}
		// Assumes the injected context is a ConfigurableApplicationContext; any other type makes
		// this cast throw ClassCastException.
		MutablePropertySources propertySources = ((ConfigurableApplicationContext) this.applicationContext).getEnvironment().getPropertySources();
		
		Iterator<PropertySource<?>> iterator = propertySources.iterator();
		while(iterator.hasNext()){
			PropertySource<?> ps = iterator.next();
			logger.debug("PropertySource ==>>"+ps.toString());
			Object source = ps.getSource();
			// Only sources whose underlying object is a Properties are copied, and other kinds are
			// skipped. When a key appears in several copied sources, the source iterated last
			// decides its value.
			if(Properties.class.isInstance(source)){
				CONFIGS.putAll((Properties) source);
				logger.debug("成功加载配置信息："+source.toString());
			}
		}
	}



	/**
	 * 将属性添加到CONFIGS集合中,供manager加载使用
	 * @param properties
	 */
	public static void putAllToProperties(Properties properties) {
		CONFIGS.putAll(properties);
	}

}
