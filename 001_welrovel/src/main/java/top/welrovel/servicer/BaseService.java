/*
 * Gives every Redis service a logger named after its runtime class.
 */
package top.welrovel.servicer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseService implements IRedisService{

	protected final Logger logger  = LoggerFactory.getLogger(this.getClass());
}
