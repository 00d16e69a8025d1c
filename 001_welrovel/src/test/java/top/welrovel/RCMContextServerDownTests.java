/*
 * Checks that the context falls back to the blank manager when Redis cannot be reached.
 */
package top.welrovel;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Properties;

import org.junit.Test;

import top.welrovel.autoConfiguration.RCMAutoConfiguration;
import top.welrovel.manager.RedisManagerBlank;
import top.welrovel.servicer.jedisPool.DynamicJedisPoolService;

/**
 * 连接池是静态的，本类需在单独的JVM中运行（surefire reuseForks=false）
 */
public class RCMContextServerDownTests {

	@Test
	public void givesBlankManagerWhenServerIsDown() throws Exception {
		// No pool exists yet in this fresh JVM, so getJedis returns null.
		assertNull(new DynamicJedisPoolService().getJedis());
		// Binding to port 0 and closing at once yields a port with nothing listening, which the
		// settings then point at.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		Properties properties = new Properties();
		properties.setProperty("spring.redis.host", "localhost");
		properties.setProperty("spring.redis.port", String.valueOf(closedPort));
		RCMAutoConfiguration.putAllToProperties(properties);
		assertTrue(new RCMContext().getRedisManager() instanceof RedisManagerBlank);
	}
}
