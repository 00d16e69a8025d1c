/*
 * Partial IVisit that stores the request URL; subclasses cannot override the getter.
 */
package top.welrovel.servicer.hc4_5;

/**
 * 保存请求url的访问基类
 */
public abstract class BaseVisit implements IVisit {

	
	private String url;
	
	public void setRequestUrl(String url){
		this.url = url;
	}
	
	@Override
	public final String getRequestUrl() {
		return this.url;
	}
}
