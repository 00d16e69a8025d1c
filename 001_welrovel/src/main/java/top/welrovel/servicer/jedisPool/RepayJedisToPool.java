package top.welrovel.servicer.jedisPool;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import redis.clients.jedis.Jedis;

/**
 * 使用动态代理，将连接资源使用完后，归还到连接池中 <br>
 *
 */
public class RepayJedisToPool implements MethodInterceptor {

	private Jedis redis;

	public RepayJedisToPool(Jedis redis) {
		this.redis = redis;
	}

	@Override
	public Object intercept(Object object, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
		// The call runs on the wrapped connection, not the proxy object, so proxy state is never
		// used.
		try {
			return method.invoke(redis, args);
		} finally {
			// toString is left open so logging the proxy does not return the connection to the pool;
			// every other call returns it, even when the command fails.
			if (!method.getName().equalsIgnoreCase("toString")) {
				redis.close();
			}
		}
	}
}
