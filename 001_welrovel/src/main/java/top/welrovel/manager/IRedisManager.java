package top.welrovel.manager;

import java.util.Map;
import java.util.Set;

/**
 * Contract for the Redis operations; each String method has a byte[] twin, and the byte[] forms
 * suit values that are not text.
 */
public interface IRedisManager {

	/**
	 * Called before any operation; implementations set up their connections here.
	 */
	public abstract void init();

	/**
	 * Releases what init acquired; no operation should follow it.
	 */
	public abstract void destroy();

	/**
	 * 查找所有符合给定模式 pattern 的 key <br>
	 * KEYS * 匹配数据库中所有 key 。 <br>
	 * KEYS h?llo 匹配 hello ， hallo 和 hxllo 等。 <br>
	 * 
	 * KEYS h*llo 匹配 hllo 和 heeeeello 等。 <br>
	 * 
	 * KEYS h[ae]llo 匹配 hello 和 hallo ，但不匹配 hillo 。 <br>
	 * 特殊符号用 \ 隔开<br>
	 * <br>
	 * 注意(只能运行在非集群环境中) <br>
	 * 
	 * @param pattern
	 * @return
	 */
	public abstract Set<String> keys(String pattern);

	/**
	 * 查找所有符合给定模式 pattern 的 key <br>
	 * KEYS * 匹配数据库中所有 key 。 <br>
	 * KEYS h?llo 匹配 hello ， hallo 和 hxllo 等。 <br>
	 * 
	 * KEYS h*llo 匹配 hllo 和 heeeeello 等。 <br>
	 * 
	 * KEYS h[ae]llo 匹配 hello 和 hallo ，但不匹配 hillo 。 <br>
	 * 特殊符号用 \ 隔开<br>
	 * <br>
	 * 注意(只能运行在非集群环境中) <br>
	 * 
	 * @param pattern
	 * @return
	 */
	public abstract Set<byte[]> keys(byte[] pattern);

	/**
	 * byte[] hget(byte[] key, byte[] field)：获取与散列中 field 关联的 value<br>
	 * 
	 * @param key
	 * @param field
	 * @return
	 */
	public abstract byte[] hget(byte[] key, byte[] field);

	/**
	 * String hget(String key,String field)：获取与散列中 field 关联的 value<br>
	 * 
	 * @param key
	 * @param field
	 * @return
	 */
	public abstract String hget(String key, String field);

	/**
	 * 返回散列中的所有字段和值
	 * 
	 * @param key
	 * @return
	 */
	public abstract Map<byte[], byte[]> hgetAll(byte[] key);

	/**
	 * 返回散列中的所有字段和值
	 * 
	 * @param key
	 * @return
	 */
	public abstract Map<String, String> hgetAll(String key);

	/**
	 * hset(byte[] key, byte[] field, byte[] value) 将字段 field 的值设为 value 。<br>
	 * 如果 field 不存在，一个新字段将被创建，并设置值为 value <br>
	 * 
	 * @param key
	 * @param field
	 * @param value
	 *            <br>
	 * @return 如果缓存中原来并不存在(散列 field 新建)：返回1<br>
	 *         新值替换当前的值(散列 field 已经存在)：返回0<br>
	 */
	public abstract Long hset(byte[] key, byte[] field, byte[] value);

	/**
	 * hset(String key, String field, String value)将字段 field 的值设为 value 。 <br>
	 * 如果 field 不存在，一个新字段将被创建，并设置值为 value <br>
	 * 
	 * @param key
	 * @param field
	 * @param value
	 *            <br>
	 * @return 如果缓存中原来并不存在(散列 field 新建)：返回1<br>
	 *         新值替换当前的值(散列 field 已经存在)：返回0<br>
	 */
	public abstract Long hset(String key, String field, String value);

	/**
	 * 同时将多个 field-value (域-值)对设置到哈希表 key 中
	 * 
	 * @param key
	 * @param hash
	 * @return 如果命令执行成功，返回 OK, 当 key 不是哈希表(hash)类型时，返回一个错误。
	 */
	public abstract String hmset(String key, Map<String, String> hash);

	/**
	 * 同时将多个 field-value (域-值)对设置到哈希表 key 中
	 * 
	 * @param key
	 * @param hash
	 * @return 如果命令执行成功，返回 OK, 当 key 不是哈希表(hash)类型时，返回一个错误。
	 */
	public abstract String hmset(byte[] key, Map<byte[], byte[]> hash);

	/**
	 * byte[] get(byte[] key):获取与 key 关联的值<br>
	 * 
	 * @param key
	 * @return 对byte[]阴性的不友好
	 */
	public abstract byte[] get(byte[] key);

	/**
	 * String get(String key):获取与 key 关联的 string<br>
	 * 如果 key 不存在，那么返回特殊值 nil 。 假如 key 储存的值不是字符串类型，返回一个错误
	 * 
	 * @param key
	 * @return
	 */
	public abstract String get(String key);

	/**
	 * byte[] set(byte[] key, byte[] value)将 string 值 value 关联到 key<br>
	 * 如果 key 已经持有其他值， SET 就覆写旧值(对byte[]阴性的不友好)
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public abstract String set(byte[] key, byte[] value);

	/**
	 * 
	 * String set(String key, String value)将 string 值 value 关联到 key<br>
	 * 如果 key 已经持有其他值， SET 就覆写旧值
	 * 
	 * @param key
	 * @param value
	 * @return 在 SET 操作成功完成时，总是返回 OK
	 */
	public abstract String set(String key, String value);

	/**
	 * 删除一个key，如果key不存在则忽略
	 * 
	 * @param key
	 * @return 被删除 key 的数量<br>
	 */
	public abstract Long del(String key);

	/**
	 * 删除一个key数组（若集群环境下，则不建议使用）
	 * 
	 * @param keys
	 * @return
	 */
	public abstract Long del(String[] keys);

	/**
	 * 使用客户端向 Redis 服务器发送一个 PING ，如果服务器运作正常的话，会返回一个 PONG 。 <br>
	 * 通常用于测试与服务器的连接是否仍然生效，或者用于测量延迟值。 <br>
	 * 返回值： <br>
	 * 连接正常时返回 PONG ，否则返回一个连接错误
	 * 
	 * @return
	 */
	public abstract String ping();

	/**
	 * 以毫秒为单位设置 key 的生存时间
	 * 
	 * @param key
	 *            需要添加过期时间的key
	 * @param milliseconds
	 *            单位毫秒
	 * @return 设置成功，返回 1 <br>
	 *         当 key 不存在或者不能为 key 设置生存时间时，返回 0 <br>
	 * 
	 */
	public abstract Long pexpire(String key, long milliseconds);

}
