/*
 * Keeps HCM settings (manager class name and pool limits) in one static Properties map that every
 * instance shares and that is refilled from the Spring environment. Every getter first calls
 * refreshProperties and then reads its key with a built-in default. The application context must
 * therefore be set before any getter runs.
 */
package top.welrovel.autoConfiguration;

import java.util.Iterator;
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

/**
 * 自动配置类，与spingEnvironment类相关，部分配置项将通过spring容器内的参数进行同步
 */
@SuppressWarnings("unused")
@Configuration
public class HCMAutoConfiguration implements ApplicationContextAware {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	private ApplicationContext applicationContext;

	/**
	 * 可自行扩展，实现IHttpClientManager接口即可
	 */
	private static final String HCM_MANAGER_CLASS_NAME = "hcm.manager-class-name";

	private static final String HTTP_MAX_TOTAL = "hcm.http.maxTotal";

	private static final String HTTP_DEFAULT_MAX_PER_ROUTE = "hcm.http.defaultMaxPerRoute";

	/**
	 * Static, so setters and putAllToProperties affect all instances. Values copied by
	 * refreshProperties overwrite any key that an environment source also holds.
	 */
	private static Properties CONFIGS = new Properties();

	public HCMAutoConfiguration() {
		super();
	}

	public String getHCMManagerClassName() {
		this.refreshProperties();
		return CONFIGS.getProperty(HCM_MANAGER_CLASS_NAME, "top.welrovel.manager.HttpClientManagerDefault").trim();
	}

	public void setHCMManagerClassName(String className) {
		CONFIGS.put(HCM_MANAGER_CLASS_NAME, className);
	}

	/**
	 * Returns the value set last, the environment value or 200; a non-numeric string throws
	 * NumberFormatException.
	 */
	public int getHttpMaxTotal() {
		// Because the refresh runs before the read, a value put by setHttpMaxTotal survives only
		// if no Properties-backed source holds the same key.
		this.refreshProperties();
		String value = CONFIGS.getProperty(HTTP_MAX_TOTAL, "200").trim();
		return Integer.parseInt(value);
	}

	public void setHttpMaxTotal(int value) {
		CONFIGS.put(HTTP_MAX_TOTAL, String.valueOf(value));
	}

	public int getHttpDefaultMaxPerRoute() {
		this.refreshProperties();
		String value = CONFIGS.getProperty(HTTP_DEFAULT_MAX_PER_ROUTE, "20").trim();
		// Same flow as getHttpMaxTotal but with a default of 20; for example, a value of " 50 " is
		// trimmed and yields 50.
		return Integer.parseInt(value);
	}

	public void setHttpDefaultMaxPerRoute(int value) {
		CONFIGS.put(HTTP_DEFAULT_MAX_PER_ROUTE, String.valueOf(value));
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
		this.refreshProperties();
	}

	public void refreshProperties() {
		MutablePropertySources propertySources = ((ConfigurableApplicationContext) this.applicationContext)
				.getEnvironment().getPropertySources();
		Iterator<PropertySource<?>> iterator = propertySources.iterator();
		// Only sources whose backing object is a java.util.Properties are copied; other sources
		// are logged and skipped. Keys are never removed, so a key dropped from the environment
		// keeps its last copied value.
		while (iterator.hasNext()) {
			PropertySource<?> ps = iterator.next();
			logger.info("PropertySource ==>>" + ps.toString());
			Object source = ps.getSource();
			if (Properties.class.isInstance(source)) {
				CONFIGS.putAll((Properties) source);
				logger.info("成功加载配置信息：" + source.toString());
			}
		}
	}

	public static void putAllToProperties(Properties properties) {
		CONFIGS.putAll(properties);
	}
}
