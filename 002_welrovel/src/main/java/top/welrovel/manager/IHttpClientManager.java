/*
 * Contract that HCMContext looks up and refreshes: init builds resources and destroy releases
 * them. Each do method sends one IVisit request and returns the visit's conversion of the response
 * to the given type.
 */
package top.welrovel.manager;

import top.welrovel.servicer.hc4_5.IVisit;

/**
 * HttpClient管理器
 */
public interface IHttpClientManager {

	/**
	 * 初始化
	 */
	public void init();

	/**
	 * 销毁实例
	 */
	public void destroy();

	public <T> T doGet(IVisit visit, Class<T> clazz);

	public <T> T doPost(IVisit visit, Class<T> clazz);

	public <T> T doDelete(IVisit visit, Class<T> clazz);

	public <T> T doPatch(IVisit visit, Class<T> clazz);

	public <T> T doPut(IVisit visit, Class<T> clazz);

	public <T> T doHead(IVisit visit, Class<T> clazz);

	public <T> T doOptions(IVisit visit, Class<T> clazz);

	public <T> T doTrace(IVisit visit, Class<T> clazz);
}
