/*
 * Builds one JedisPool, shared by all instances through a static field, and hands out connections
 * from it. Every constructor and init overload ends in the five-argument init, which creates the
 * pool only while it is still null, so the first call wins and later settings are ignored.
 * getJedis borrows a raw connection, while getJedisDynamic wraps one in a cglib proxy that returns
 * it to the pool after a call.
 */
package top.welrovel.servicer.jedisPool;

import net.sf.cglib.proxy.Enhancer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

import top.welrovel.RCMContext;
import top.welrovel.base.StringTools;
import top.welrovel.servicer.BaseService;

/**
 * 其实就是创建一个连接池而已 <br>
 * 与原理上就是使用连接池来获取连接资源 <br>
 * 
 */
public class DynamicJedisPoolService extends BaseService{

	private final Logger logger  = LoggerFactory.getLogger(this.getClass());
	/**
	 * Static, so all instances share one pool; it stays null until an init runs, and getJedis
	 * returns null before then.
	 */
	private static JedisPool pool = null;

	public DynamicJedisPoolService() {
	}

	/**
	 * 使用默认配置
	 * @param host
	 * @param port
	 * @param timeout
	 */
	public DynamicJedisPoolService(String host, int port, int timeout) {
		init(host, port, timeout, null);
	}

	public DynamicJedisPoolService(String host, int port, int timeout, String password) {
		init(host, port, timeout, password);
	}

	public DynamicJedisPoolService(String host, int port, int timeout, String password, JedisPoolConfig config) {
		init(host, port, timeout, password, config);
	}

	/**
	 * 使用默认配置 <br>
	 * redis配置 <br>
	 * 
	 * @param host
	 * @param port
	 * @param timeout
	 */
	public void init(String host, int port, int timeout, String password) {
		init(host, port, timeout, password, null);
	}

	/**
	 * 程序启动时初始化
	 * 
	 * @param host
	 *            主机
	 * @param port
	 *            端口号
	 * @param timeout
	 *            超时时间
	 */
	public void init(String host, int port, int timeout, String password, JedisPoolConfig config) {
		// Later calls with another host, port or config leave the existing pool unchanged.
		if (pool == null) {
			// 填写服务器地址与端口号
			if (StringTools.isBlank(host) || port < 1) {
				logger.error("请填写redis服务器地址（host）、端口号（port）");
			}
			// A timeout below 1, such as 0 or -5, becomes 1000, which JedisPool reads as
			// milliseconds.
			if (timeout < 1) {
				timeout = 1000;
			}

			// Defaults when no config is passed: at most 5 connections, up to 5 idle, and
			// borrowers wait up to 10 seconds.
			if (config == null) {
				// 用于初始化连接池
				config = new JedisPoolConfig();
				// 设置最大资源数
				config.setMaxTotal(5);
				// 最大空闲数
				config.setMaxIdle(5);
				// 获取资源时最大等待时间
				config.setMaxWaitMillis(10000);
				// 在获取资源时会检查该资源的可用性（有效性），如果检查有效，则返回该实例对象
				config.setTestOnBorrow(true);
			}

			logger.info("redis服务器：" + host + ":" + port);
			// 有密码则带密码创建连接池，否则不带密码
			if (null != password && password.length() > 0) {
				pool = new JedisPool(config, host, port, timeout, password);
			} else {
				pool = new JedisPool(config, host, port, timeout);
			}

		}
	}

	/**
	 * 普通的从连接池中获取连接资源
	 * 注意：使用完了一定要让其归还连接池，jedis.close();
	 * 
	 * @return
	 */
	public Jedis getJedis() {
		if (pool == null) {
			System.out.println("请先初始化。。。(init(...))");
			return null;
		}
		// The caller owns the borrowed connection and must close it to return it to the pool.
		return pool.getResource();
	}

	/**
	 * 先获取一个连接，但是加强版的，可以自动归还到连接池中
	 * 
	 * @return
	 */
	public Jedis getJedisDynamic() {
		return getJedisDynamic(getJedis());
	}

	/**
	 * 为连接资源创建代理，调用方法后自动归还到连接池中
	 * 
	 * @param jedis
	 * @return
	 */
	public Jedis getJedisDynamic(Jedis jedis) {
		if (jedis == null) {
			return null;
		}
		// The proxy subclasses the connection's class and forwards each call to the real
		// connection; the interceptor closes it after any call except toString, so only the first
		// such call runs on a connection still held from the pool.
		Enhancer enhancer = new Enhancer();
		enhancer.setSuperclass(jedis.getClass());
		enhancer.setCallback(new RepayJedisToPool(jedis));
		return (Jedis) enhancer.create();
	}

	@Override
	public void init(RCMContext rcmContext) {
		// All pool sizes, the wait time and the connection settings come from
		// rcmAutoConfiguration; the long timeout is narrowed to int.
		int poolMaxActive = rcmContext.rcmAutoConfiguration.getPoolMaxActive();
		String host = rcmContext.rcmAutoConfiguration.getHost();
		String password = rcmContext.rcmAutoConfiguration.getPassword();
		int poolMaxIdle = rcmContext.rcmAutoConfiguration.getPoolMaxIdle();
		int poolMaxWait = rcmContext.rcmAutoConfiguration.getPoolMaxWait();
		int poolMinIdle = rcmContext.rcmAutoConfiguration.getPoolMinIdle();
		int port = rcmContext.rcmAutoConfiguration.getPort();
		int timeout = (int) rcmContext.rcmAutoConfiguration.getTimeout();

		JedisPoolConfig config = new JedisPoolConfig();
		config.setMaxIdle(poolMaxIdle);
		config.setMaxTotal(poolMaxActive);
		config.setMaxWaitMillis(poolMaxWait);
		config.setMinIdle(poolMinIdle);
		// 在获取资源时会检查该资源的可用性（有效性），如果检查有效，则返回该实例对象
		config.setTestOnBorrow(true);
		
		// If the static pool already exists, this config is discarded.
		this.init(host, port, timeout, password,config);
		
	}

	@Override
	public void destroy() {
		
	}

}
