package top.welrovel.servicer.hc4_5;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * 和对方请求保持的关系
 */
public interface IVisit {

	/**
	 * 访问的url
	 */
	public String getRequestUrl();

	/**
	 * 访问时带在路径上的参数
	 */
	@Deprecated
	public Map<String, String[]> getRequestParamters();

	/**
	 * request请求头
	 */
	public Map<String,String> getRequestHeaders();
	
	/**
	 * 请求对象
	 */
	public HttpEntity getRequestBody();

	/**
	 * 是否使用连接池
	 */
	public boolean isUsePooling();

	/**
	 * 处理对方响应的结果，处理为java对象
	 */
	public <T> T doSomethingAfterVisit(CloseableHttpResponse response, Class<T> clazz);

	/**
	 * 本次访问的配置信息
	 */
	public RequestConfig getvisitConfig();

}
