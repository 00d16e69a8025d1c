/*
 * Integration tests that start the Spring context and run the Redis manager against a live server,
 * with the localhost:6379 defaults checked in readsTheSettings. They cover which manager the
 * context hands out, the string, byte and hash commands, connection return after failing commands,
 * and context refresh. The static block lowers the pool wait before Spring starts, so an exhausted
 * pool makes a test fail within seconds. choosesTheManager restores the manager class name in a
 * finally block so later tests get the default manager again.
 */
package top.welrovel;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.junit4.SpringRunner;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisDataException;
import top.welrovel.autoConfiguration.RCMAutoConfiguration;
import top.welrovel.manager.IRedisManager;
import top.welrovel.manager.RedisClientManagerDefault;
import top.welrovel.manager.RedisManagerBlank;
import top.welrovel.servicer.jedisPool.DynamicJedisPoolService;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = RCMApplication.class)
@Import(RCMApplicationTests.BrokenManager.class)
public class RCMApplicationTests {

	static {
		// 连接未归还时让借用失败，而不是一直等待
		System.setProperty("spring.redis.pool.max-wait", "2000");
	}

	/**
	 * 刷新时抛出异常的manager
	 */
	public static class BrokenManager extends RedisManagerBlank {
		/**
		 * Imported as a bean so the context holds a manager whose init fails; choosesTheManager
		 * checks it can still be selected by class name.
		 */
		@Override
		public void init() {
			throw new IllegalStateException("broken");
		}
	}

	@Autowired
	private RCMContext rcmContext;

	@Autowired
	private RedisClientManagerDefault defaultManager;

	@Autowired
	private RCMAutoConfiguration rcmAutoConfiguration;

	@Test
	public void startsWithItsBeans() {
		assertSame(rcmAutoConfiguration, rcmContext.rcmAutoConfiguration);
		assertNotNull(defaultManager.jedisPoolService);
	}

	@Test
	public void choosesTheManager() {
		// An empty class name, as restored in finally, yields the default manager; a known class
		// name selects that bean and an unknown one falls back to the default.
		assertSame(defaultManager, rcmContext.getRedisManager());
		try {
			rcmAutoConfiguration.setRCMManagerClassName(BrokenManager.class.getName());
			assertTrue(rcmContext.getRedisManager() instanceof BrokenManager);
			rcmAutoConfiguration.setRCMManagerClassName("top.welrovel.manager.NoSuchManager");
			assertSame(defaultManager, rcmContext.getRedisManager());
		} finally {
			// Restores the empty name so tests running afterwards receive the default manager.
			rcmAutoConfiguration.setRCMManagerClassName("");
		}
	}

	@Test
	public void runsRedisOperations() {
		IRedisManager manager = rcmContext.getRedisManager();
		assertEquals("PONG", manager.ping());
		assertEquals("OK", manager.set("rcm-test:s", "v1"));
		assertEquals("v1", manager.get("rcm-test:s"));
		assertEquals("OK", manager.set("rcm-test:b".getBytes(), new byte[] { 0, -1 }));
		assertArrayEquals(new byte[] { 0, -1 }, manager.get("rcm-test:b".getBytes()));
		// hset returns 1 when it creates field f1 and 0 when it only overwrites it, so the later
		// hget sees b.
		assertEquals(Long.valueOf(1), manager.hset("rcm-test:h", "f1", "a"));
		assertEquals(Long.valueOf(0), manager.hset("rcm-test:h", "f1", "b"));
		Map<String, String> hash = new HashMap<String, String>();
		hash.put("f2", "c");
		assertEquals("OK", manager.hmset("rcm-test:h", hash));
		assertEquals("b", manager.hget("rcm-test:h", "f1"));
		// f1 from hset plus f2 from hmset gives 2 fields.
		assertEquals(2, manager.hgetAll("rcm-test:h").size());
		assertEquals(Long.valueOf(1), manager.hset("rcm-test:hb".getBytes(), "f".getBytes(), "x".getBytes()));
		Map<byte[], byte[]> bytesHash = new HashMap<byte[], byte[]>();
		bytesHash.put("g".getBytes(), "y".getBytes());
		assertEquals("OK", manager.hmset("rcm-test:hb".getBytes(), bytesHash));
		assertArrayEquals("y".getBytes(), manager.hget("rcm-test:hb".getBytes(), "g".getBytes()));
		assertEquals(2, manager.hgetAll("rcm-test:hb".getBytes()).size());
		// The live keys are rcm-test:s, :b, :h and :hb, so the pattern matches 4; h* matches only
		// :h and :hb, giving 2.
		assertEquals(4, manager.keys("rcm-test:*").size());
		assertEquals(2, manager.keys("rcm-test:h*".getBytes()).size());
		// pexpire answers 1 for an existing key and 0 for a missing one.
		assertEquals(Long.valueOf(1), manager.pexpire("rcm-test:s", 100000));
		assertEquals(Long.valueOf(0), manager.pexpire("rcm-test:none", 100000));
		assertEquals(Long.valueOf(1), manager.del("rcm-test:s"));
		assertNull(manager.get("rcm-test:s"));
		// Deletes the three remaining keys at once, leaving no rcm-test: keys for the final check.
		assertEquals(Long.valueOf(3), manager.del(new String[] { "rcm-test:b", "rcm-test:h", "rcm-test:hb" }));
		assertTrue(manager.keys("rcm-test:*").isEmpty());
	}

	@Test
	public void returnsTheConnectionWhenACommandFails() {
		IRedisManager manager = rcmContext.getRedisManager();
		// A string value makes hget fail with a wrong-type data error on every call.
		assertEquals("OK", manager.set("rcm-test:wrong", "v"));
		try {
			// The loop runs poolMaxActive + 1 times, 11 with the default of 10; if a failed call
			// kept its connection, a later fetch would wait out the 2000 ms limit and fail with a
			// different cause, breaking the assertion.
			for (int i = 0; i <= rcmAutoConfiguration.getPoolMaxActive(); i++) {
				try {
					manager.hget("rcm-test:wrong", "f");
					fail();
				} catch (Exception e) {
					// The manager is expected to wrap the Redis error, so the data exception
					// appears as the cause rather than as the thrown type.
					assertTrue(e.getCause() instanceof JedisDataException);
				}
			}
		} finally {
			assertEquals(Long.valueOf(1), manager.del("rcm-test:wrong"));
		}
	}

	@Test
	public void refreshesEveryManager() {
		DynamicJedisPoolService before = defaultManager.jedisPoolService;
		// A refresh must give the default manager a new pool service that still answers ping.
		rcmContext.doRefresh();
		assertNotSame(before, defaultManager.jedisPoolService);
		assertEquals("PONG", defaultManager.ping());
	}

	@Test
	public void readsTheSettings() {
		assertEquals("localhost", rcmAutoConfiguration.getHost());
		assertEquals(6379, rcmAutoConfiguration.getPort());
		assertEquals(10, rcmAutoConfiguration.getPoolMaxActive());
		// Cluster nodes stay null until some property source sets them.
		assertNull(rcmAutoConfiguration.getClusterNodes());
		Properties properties = new Properties();
		properties.setProperty("spring.redis.cluster.nodes", " h1:7000, h2:7001 ");
		RCMAutoConfiguration.putAllToProperties(properties);
		// Surrounding spaces are trimmed and the value is split on commas, turning the padded list
		// into exactly two entries.
		assertEquals(Arrays.asList("h1:7000", "h2:7001"), rcmAutoConfiguration.getClusterNodes());
		System.setProperty("spring.redis.sentinel.nodes", "s1:26379,s2:26379");
		// The system property set after startup is still seen, so the getter reads it at call
		// time.
		assertEquals(Arrays.asList("s1:26379", "s2:26379"), rcmAutoConfiguration.getSentinelNodes());
	}

	@Test
	public void sharesOnePool() {
		// 连接池已由上下文创建，之后的init不再生效
		DynamicJedisPoolService service = new DynamicJedisPoolService("localhost", 1, 0);
		// These constructor arguments differ from the context's settings; a PONG from both the raw
		// Jedis and getJedisDynamic shows the existing pool is used.
		Jedis jedis = service.getJedis();
		try {
			assertEquals("PONG", jedis.ping());
		} finally {
			// Closing the Jedis hands it back so the pool is not drained for later tests.
			jedis.close();
		}
		assertEquals("PONG", service.getJedisDynamic().ping());
	}
}
