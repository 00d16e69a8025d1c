/*
 * Sends HTTP requests with Apache HttpClient, choosing per request between a client backed by a
 * pooling connection manager and a plain default client. The constructor sizes the pool, and both
 * clients are created lazily on first use and then cached. doMethod builds the request from an
 * IVisit, executes it and hands the response to the visit for conversion. The cached clients are
 * closed by whoever holds this servicer, as the default manager's destroy does.
 */
package top.welrovel.servicer.hc4_5;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 使用httpClient连接池来发请求
 */
@SuppressWarnings("deprecation")
public class HttpClientPoolingServicer {

	/**
	 * httpclient连接管理器
	 */
	private PoolingHttpClientConnectionManager phccm = null;

	/**
	 * 由连接池获取的hc实例
	 */
	private CloseableHttpClient hcPool = null;

	/**
	 * 简单的httpclient实例
	 */
	private CloseableHttpClient hcSimple = null;

	public HttpClientPoolingServicer(int maxTotal, int defaultMaxPerRoute) {
		super();
		init(maxTotal, defaultMaxPerRoute);
	}


	/**
	 * 初始化连接管理器
	 * 
	 * @param maxTotal 最大的连接总数
	 * @param defaultMaxPerRoute 每个路由最大的连接数
	 */
	@SuppressWarnings({ "resource", "unused" })
	public void init(int maxTotal, int defaultMaxPerRoute) {
		SSLConnectionSocketFactory ssf = null;
		try{
			// The JVM's default SSLContext backs https. If it cannot be obtained, the stack trace
			// is printed and the factory stays null.
			ssf = new SSLConnectionSocketFactory(SSLContext.getDefault());
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}

		Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create().register("https", ssf).register("http", new PlainConnectionSocketFactory()).build();

		phccm = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
		// maxTotal caps connections across all routes and defaultMaxPerRoute caps each route; for
		// example, 200 and 20 let ten hosts use 20 connections each.
		phccm.setMaxTotal(maxTotal);
		phccm.setDefaultMaxPerRoute(defaultMaxPerRoute);
	}

	/**
	 * 从连接池获取一个httpclient实例
	 */
	public synchronized CloseableHttpClient getHttpClientFromPool() {
		//连接管理器尚未初始化时，使用默认值初始化
		if(this.phccm == null){
			this.init(20, 10);
		}
		if(hcPool == null){
			// Built once and cached; the method is synchronized so concurrent first callers do not
			// build two clients over the same manager.
			hcPool = HttpClients.custom().setConnectionManager(this.phccm).build();
		}
		return hcPool;
	}


	public synchronized CloseableHttpClient getHttpClientSimple() {
		if(hcSimple == null){
			// Shared client for non-pooled requests, created lazily; the manager's destroy closes it.
			hcSimple = HttpClients.createDefault();
		}
		return hcSimple;
	}

	/**
	 * 使用get方法访问
	 */
	public <T> T doGet(IVisit visit, Class<T> clazz) {
		// GET, DELETE, HEAD, OPTIONS and TRACE carry no body; doMethod sets the visit's body only
		// for POST, PUT and PATCH.
		HttpRequestBase method = new HttpGet(visit.getRequestUrl());
		return this.doMethod(visit, method, clazz);
	}

	/**
	 * 使用post方法访问
	 */
	public <T> T doPost(IVisit visit, Class<T> clazz) {
		HttpPost method = new HttpPost(visit.getRequestUrl());
		return this.doMethod(visit, method, clazz);
	}

	/**
	 * 使用delete方法访问
	 */
	public <T> T doDelete(IVisit visit, Class<T> clazz) {
		HttpDelete method = new HttpDelete(visit.getRequestUrl());
		return this.doMethod(visit, method, clazz);
	}

	/**
	 * 使用patch方法访问
	 */
	public <T> T doPatch(IVisit visit, Class<T> clazz) {
		HttpPatch method = new HttpPatch(visit.getRequestUrl());
		return this.doMethod(visit, method, clazz);
	}

	/**
	 * 使用put方法访问
	 */
	public <T> T doPut(IVisit visit, Class<T> clazz) {
		HttpPut method = new HttpPut(visit.getRequestUrl());
		return this.doMethod(visit, method, clazz);
	}
	
	/**
	 * 使用head方法访问
	 */
	public <T> T doHead(IVisit visit, Class<T> clazz) {
		HttpHead method = new HttpHead(visit.getRequestUrl());
		return this.doMethod(visit, method, clazz);
	}

	/**
	 * 使用options方法访问
	 */
	public <T> T doOptions(IVisit visit, Class<T> clazz) {
		HttpOptions method = new HttpOptions(visit.getRequestUrl());
		return this.doMethod(visit, method, clazz);
	}
	
	/**
	 * 使用trace方法访问
	 */
	public <T> T doTrace(IVisit visit, Class<T> clazz) {
		HttpTrace method = new HttpTrace(visit.getRequestUrl());
		return this.doMethod(visit, method, clazz);
	}
	
	/**
	 * 执行http请求
	 */
	@SuppressWarnings({"unused" })
	public <T> T doMethod(IVisit visit, HttpRequestBase httpRequest, Class<T> clazz) {
		T result = null;
		// The visit decides per request whether the pooled or the simple client is used; both
		// clients are shared across calls.
		boolean usePooling = visit.isUsePooling();
		CloseableHttpClient httpClient = null;
		if (usePooling) {
			httpClient = getHttpClientFromPool();
		} else {
			httpClient = getHttpClientSimple();
		}

		// 设置参数
		RequestConfig config = visit.getvisitConfig();
		// Without a visit config, the client's defaults for timeouts and similar settings apply.
		if (config != null) {
			httpRequest.setConfig(config);
		}

		// 设置header
		Map<String, String> requestHeaders = visit.getRequestHeaders();
		if (requestHeaders != null && requestHeaders.size() > 0) {
			for (Map.Entry<String, String> hitem : requestHeaders.entrySet()) {
				// addHeader appends, so a header already on the request is kept alongside the new
				// one rather than replaced.
				httpRequest.addHeader(hitem.getKey(), hitem.getValue());
			}
		}

		// 设置请求参数
		HttpEntityEnclosingRequestBase httpEntityRequest = null;
		if (httpRequest.getClass().isInstance(HttpGet.class) || httpRequest.getClass().isInstance(HttpHead.class)) {
			
		} else {
			
		}

		// 设置可以容纳请求参数的 HttpEntityEnclosingRequestBase
		if (httpRequest instanceof HttpEntityEnclosingRequestBase) {
			httpEntityRequest = (HttpEntityEnclosingRequestBase) httpRequest;
			httpEntityRequest.setEntity(visit.getRequestBody());
		}

		CloseableHttpResponse response = null;
		try {
			response = httpClient.execute(httpRequest);

			HttpEntity entity = response.getEntity();

			InputStream in = null;
			// When the response has no entity, a placeholder text entity is set so the visit's
			// handler always finds one.
			if (entity != null) {
				in = entity.getContent();
			} else {
				response.setEntity(new StringEntity("no response"));
			}
			
			// The visit reads the response here, before the content stream obtained above and then
			// the response are closed. The handler must finish with the stream, because it is
			// closed after this call returns.
			result = visit.doSomethingAfterVisit(response, clazz);

			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			// An IOException from execute, getContent or closing the stream is printed and null is
			// returned. Other exceptions propagate after the finally block closes the response.
			e.printStackTrace();
		} finally{
			if(response!=null){
				try {
					// Closing the response releases its connection, which for the pooled client
					// returns it to the pool.
					response.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
