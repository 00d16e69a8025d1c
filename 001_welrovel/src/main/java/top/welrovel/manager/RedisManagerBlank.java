/*
 * Fallback IRedisManager whose methods do nothing: init and destroy are empty and every command
 * returns null without contacting a server. Callers must therefore treat a null result as no
 * answer rather than as a missing key or a zero count. The server-down test expects the context to
 * hand out this type when Redis cannot be reached.
 */
package top.welrovel.manager;

import java.util.Map;
import java.util.Set;

/**
 * 空白的实现类，redis服务器不可用时使用，所有方法什么都不做并返回null
 */
public class RedisManagerBlank implements IRedisManager {

	/**
	 * Empty, so context code and subclasses can call the lifecycle methods without any setup.
	 */
	@Override
	public void init() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public Set<String> keys(String pattern) {
		return null;
	}

	@Override
	public Set<byte[]> keys(byte[] pattern) {
		return null;
	}

	@Override
	public byte[] hget(byte[] key, byte[] field) {
		return null;
	}

	@Override
	public String hget(String key, String field) {
		return null;
	}

	@Override
	public Map<byte[], byte[]> hgetAll(byte[] key) {
		return null;
	}

	@Override
	public Map<String, String> hgetAll(String key) {
		return null;
	}

	@Override
	public Long hset(byte[] key, byte[] field, byte[] value) {
		return null;
	}

	@Override
	public Long hset(String key, String field, String value) {
		return null;
	}

	@Override
	public String hmset(String key, Map<String, String> hash) {
		return null;
	}

	@Override
	public String hmset(byte[] key, Map<byte[], byte[]> hash) {
		return null;
	}

	@Override
	public byte[] get(byte[] key) {
		return null;
	}

	@Override
	public String get(String key) {
		return null;
	}

	@Override
	public String set(byte[] key, byte[] value) {
		return null;
	}

	@Override
	public String set(String key, String value) {
		return null;
	}

	@Override
	public Long del(String key) {
		return null;
	}

	@Override
	public Long del(String[] keys) {
		return null;
	}

	@Override
	public String ping() {
		return null;
	}

	@Override
	public Long pexpire(String key, long milliseconds) {
		return null;
	}

}
