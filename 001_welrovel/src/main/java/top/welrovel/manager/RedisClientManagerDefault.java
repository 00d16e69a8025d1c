/*
 * Spring component that sends Redis commands through a DynamicJedisPoolService and exposes them as
 * the IRedisManager operations. Each command method gets a Jedis from the pool service via
 * getJedisDynamic and forwards its arguments and result unchanged, so the manager keeps no
 * per-call state of its own. init must run before any command or destroy, either from Spring once
 * rcmContext is injected or through initWithoutSpring, because jedisPoolService stays null until
 * then. Every init builds a new pool service object, so repeated init calls replace it, as the
 * refresh test checks.
 */
package top.welrovel.manager;

import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import top.welrovel.RCMContext;
import top.welrovel.autoConfiguration.RCMAutoConfiguration;
import top.welrovel.servicer.jedisPool.DynamicJedisPoolService;

/**
 * 默认的RedisClient管理器，使用连接池执行redis命令，每次调用后连接自动归还连接池
 */
@Component
public class RedisClientManagerDefault implements IRedisManager {

	@Autowired
	private RCMContext rcmContext;

	/**
	 * Read by every command method and by the tests; each init replaces it with a new instance, so
	 * a reference taken before a refresh points at the old service.
	 */
	public DynamicJedisPoolService jedisPoolService;

	@Override
	@PostConstruct
	public void init() {
		// A fresh service is created before init is called on it, so a refresh never reuses the
		// previous service object.
		this.jedisPoolService = new DynamicJedisPoolService();
		this.jedisPoolService.init(rcmContext);
	}

	/**
	 * 不通过spring容器初始化，使用已加载或putAllToProperties添加的配置信息
	 */
	public void initWithoutSpring() {
		// The configuration field is filled in before init, so the context handed to the pool
		// service already carries a configuration object instead of null.
		this.rcmContext = new RCMContext();
		this.rcmContext.rcmAutoConfiguration = new RCMAutoConfiguration();
		this.init();
	}

	@Override
	@PreDestroy
	public void destroy() {
		// Requires a prior init; before it jedisPoolService is null.
		this.jedisPoolService.destroy();
	}

	@Override
	public Set<String> keys(String pattern) {
		// Each command fetches a Jedis through getJedisDynamic and returns its result as is; the
		// byte[] overloads pass raw bytes where these pass strings.
		return this.jedisPoolService.getJedisDynamic().keys(pattern);
	}

	@Override
	public Set<byte[]> keys(byte[] pattern) {
		return this.jedisPoolService.getJedisDynamic().keys(pattern);
	}

	@Override
	public byte[] hget(byte[] key, byte[] field) {
		return this.jedisPoolService.getJedisDynamic().hget(key, field);
	}

	@Override
	public String hget(String key, String field) {
		return this.jedisPoolService.getJedisDynamic().hget(key, field);
	}

	@Override
	public Map<byte[], byte[]> hgetAll(byte[] key) {
		return this.jedisPoolService.getJedisDynamic().hgetAll(key);
	}

	@Override
	public Map<String, String> hgetAll(String key) {
		return this.jedisPoolService.getJedisDynamic().hgetAll(key);
	}

	@Override
	public Long hset(byte[] key, byte[] field, byte[] value) {
		return this.jedisPoolService.getJedisDynamic().hset(key, field, value);
	}

	@Override
	public Long hset(String key, String field, String value) {
		return this.jedisPoolService.getJedisDynamic().hset(key, field, value);
	}

	@Override
	public String hmset(String key, Map<String, String> hash) {
		return this.jedisPoolService.getJedisDynamic().hmset(key, hash);
	}

	@Override
	public String hmset(byte[] key, Map<byte[], byte[]> hash) {
		return this.jedisPoolService.getJedisDynamic().hmset(key, hash);
	}

	@Override
	public byte[] get(byte[] key) {
		return this.jedisPoolService.getJedisDynamic().get(key);
	}

	@Override
	public String get(String key) {
		return this.jedisPoolService.getJedisDynamic().get(key);
	}

	@Override
	public String set(byte[] key, byte[] value) {
		return this.jedisPoolService.getJedisDynamic().set(key, value);
	}

	@Override
	public String set(String key, String value) {
		return this.jedisPoolService.getJedisDynamic().set(key, value);
	}

	@Override
	public Long del(String key) {
		return this.jedisPoolService.getJedisDynamic().del(key);
	}

	@Override
	public Long del(String[] keys) {
		return this.jedisPoolService.getJedisDynamic().del(keys);
	}

	@Override
	public String ping() {
		return this.jedisPoolService.getJedisDynamic().ping();
	}

	@Override
	public Long pexpire(String key, long milliseconds) {
		return this.jedisPoolService.getJedisDynamic().pexpire(key, milliseconds);
	}

}
