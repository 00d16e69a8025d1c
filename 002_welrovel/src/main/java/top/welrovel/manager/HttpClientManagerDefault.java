/*
 * Default IHttpClientManager bean: it builds an HttpClientPoolingServicer from the
 * HCMAutoConfiguration pool limits and forwards each HTTP verb call to it unchanged. The Spring
 * lifecycle calls init after injection and destroy at shutdown, and HCMContext.doRefresh can call
 * init again.
 */
package top.welrovel.manager;

import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import top.welrovel.HCMContext;
import top.welrovel.servicer.hc4_5.HttpClientPoolingServicer;
import top.welrovel.servicer.hc4_5.IVisit;

/**
 * 默认的HttpClient管理器，使用连接池发送请求
 */
@Component
public class HttpClientManagerDefault implements IHttpClientManager {

	protected final Logger logger = LoggerFactory.getLogger(HttpClientManagerDefault.class);
	
	
	@Autowired
	private HCMContext hcmContext;

	public HttpClientPoolingServicer httpClientPooling;
	
	public HttpClientManagerDefault() {
		super();
	}
	
	@Override
	@PostConstruct
	public void init() {
		// Each call replaces the servicer with a new one sized from the current settings; with the
		// defaults that is maxTotal 200 and 20 per route.
		this.httpClientPooling = new HttpClientPoolingServicer(hcmContext.hcmAutoConfiguration.getHttpMaxTotal(), hcmContext.hcmAutoConfiguration.getHttpDefaultMaxPerRoute());
	}

	@Override
	@PreDestroy
	public void destroy() {
		try {
			// Closing the pooled client also shuts down its connection manager.
			this.httpClientPooling.getHttpClientFromPool().close();
			this.httpClientPooling.getHttpClientSimple().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> T doGet(IVisit visit, Class<T> clazz) {
		// Returns null when the servicer caught an IOException.
		return this.httpClientPooling.doGet(visit, clazz);
	}

	@Override
	public <T> T doPost(IVisit visit, Class<T> clazz) {
		return this.httpClientPooling.doPost(visit, clazz);
	}

	@Override
	public <T> T doDelete(IVisit visit, Class<T> clazz) {
		return this.httpClientPooling.doDelete(visit, clazz);
	}

	@Override
	public <T> T doPatch(IVisit visit, Class<T> clazz) {
		return this.httpClientPooling.doPatch(visit, clazz);
	}

	@Override
	public <T> T doPut(IVisit visit, Class<T> clazz) {
		return this.httpClientPooling.doPut(visit, clazz);
	}

	@Override
	public <T> T doHead(IVisit visit, Class<T> clazz) {
		return this.httpClientPooling.doHead(visit, clazz);
	}

	@Override
	public <T> T doOptions(IVisit visit, Class<T> clazz) {
		return this.httpClientPooling.doOptions(visit, clazz);
	}

	@Override
	public <T> T doTrace(IVisit visit, Class<T> clazz) {
		return this.httpClientPooling.doTrace(visit, clazz);
	}

}
