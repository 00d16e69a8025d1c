/*
 * Integration tests for the HTTP client manager against a local JDK HttpServer that echoes each
 * request. The server starts once before the class on a free port and TextVisit builds its URL
 * from that port, so startServer must run before any visit is created. Each response becomes
 * status:body text, so one string shows the method, the X-Visit header and the request body that
 * reached the server. The tests cover manager choice, every HTTP method with and without pooling,
 * null results on timeout or refused connection, and rebuilding the pool on refresh.
 */
package top.welrovel;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import top.welrovel.autoConfiguration.HCMAutoConfiguration;
import top.welrovel.manager.HttpClientManagerDefault;
import top.welrovel.manager.IHttpClientManager;
import top.welrovel.servicer.hc4_5.BaseVisit;
import top.welrovel.servicer.hc4_5.HttpClientPoolingServicer;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = HCMApplication.class)
public class HCMApplicationTests {

	private static HttpServer server;

	/**
	 * 调用方的访问：带一个请求头和请求体，把响应体读成字符串
	 */
	static class TextVisit extends BaseVisit {

		/**
		 * Switched off in sendsEveryRequest to send the same GET without the pool.
		 */
		boolean usePooling = true;

		/**
		 * Null unless a test sets it; givesNullWhenTheRequestFails sets a 200 ms socket timeout.
		 */
		RequestConfig config;

		TextVisit(String path) {
			setRequestUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
		}

		@Override
		public Map<String, String[]> getRequestParamters() {
			// No query parameters are sent.
			return null;
		}

		@Override
		public Map<String, String> getRequestHeaders() {
			return Collections.singletonMap("X-Visit", "v1");
		}

		@Override
		public HttpEntity getRequestBody() {
			return new StringEntity("body1", "UTF-8");
		}

		@Override
		public boolean isUsePooling() {
			return usePooling;
		}

		@Override
		public <T> T doSomethingAfterVisit(CloseableHttpResponse response, Class<T> clazz) {
			try {
				return clazz.cast(response.getStatusLine().getStatusCode() + ":" + EntityUtils.toString(response.getEntity()));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public RequestConfig getvisitConfig() {
			return config;
		}
	}

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The 1000 ms pause outlasts the 200 ms socket timeout the slow test sets.
				if (exchange.getRequestURI().getPath().equals("/slow")) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
				// The \\A delimiter makes the whole body one token; an empty body has none, giving
				// an empty string.
				Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
				// Methods sent without a body still get the trailing space, which is why GET
				// echoes as GET v1 followed by a space.
				String text = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Visit")
						+ " " + (scanner.hasNext() ? scanner.next() : "");
				if ("HEAD".equals(exchange.getRequestMethod())) {
					// A length of -1 sends no body, as HEAD requires; the test expects the manager
					// to report 200:no response for it.
					exchange.sendResponseHeaders(200, -1);
				} else {
					byte[] bytes = text.getBytes("UTF-8");
					exchange.sendResponseHeaders(200, bytes.length);
					OutputStream out = exchange.getResponseBody();
					out.write(bytes);
				}
				// Closing ends the exchange and releases its streams.
				exchange.close();
			}
		});
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		// A delay of 0 stops the server at once.
		server.stop(0);
	}

	@Autowired
	private HCMContext hcmContext;

	@Autowired
	private HttpClientManagerDefault defaultManager;

	@Autowired
	private HCMAutoConfiguration hcmAutoConfiguration;

	@Test
	public void startsWithItsBeans() {
		assertSame(hcmAutoConfiguration, hcmContext.hcmAutoConfiguration);
		assertNotNull(defaultManager.httpClientPooling);
	}

	@Test
	public void choosesTheManager() {
		assertSame(defaultManager, hcmContext.getHttpClientManager());
		try {
			// An unknown class name falls back to the default manager.
			hcmAutoConfiguration.setHCMManagerClassName("top.welrovel.manager.NoSuchManager");
			assertSame(defaultManager, hcmContext.getHttpClientManager());
		} finally {
			// Restores the default class name for later tests.
			hcmAutoConfiguration.setHCMManagerClassName(HttpClientManagerDefault.class.getName());
		}
	}

	@Test
	public void sendsEveryRequest() {
		IHttpClientManager manager = hcmContext.getHttpClientManager();
		TextVisit visit = new TextVisit("/echo");
		// GET, DELETE, OPTIONS and TRACE echo no body, so their text ends right after v1 and a
		// space.
		assertEquals("200:GET v1 ", manager.doGet(visit, String.class));
		assertEquals("200:POST v1 body1", manager.doPost(visit, String.class));
		assertEquals("200:PUT v1 body1", manager.doPut(visit, String.class));
		assertEquals("200:PATCH v1 body1", manager.doPatch(visit, String.class));
		assertEquals("200:DELETE v1 ", manager.doDelete(visit, String.class));
		assertEquals("200:OPTIONS v1 ", manager.doOptions(visit, String.class));
		assertEquals("200:TRACE v1 ", manager.doTrace(visit, String.class));
		assertEquals("200:no response", manager.doHead(visit, String.class));
		visit.usePooling = false;
		assertEquals("200:GET v1 ", manager.doGet(visit, String.class));
	}

	@Test
	public void givesNullWhenTheRequestFails() throws IOException {
		IHttpClientManager manager = hcmContext.getHttpClientManager();
		TextVisit slow = new TextVisit("/slow");
		slow.config = RequestConfig.custom().setSocketTimeout(200).build();
		// The server sleeps 1000 ms, so the 200 ms socket timeout fires and the manager returns
		// null instead of throwing.
		assertNull(manager.doGet(slow, String.class));
		ServerSocket socket = new ServerSocket(0);
		// The closed socket still reports the port it was bound to, giving an address with no
		// listener.
		socket.close();
		TextVisit refused = new TextVisit("/echo");
		refused.setRequestUrl("http://127.0.0.1:" + socket.getLocalPort() + "/echo");
		assertNull(manager.doGet(refused, String.class));
	}

	@Test
	public void refreshesWithTheSettings() {
		// New pool limits take effect only when doRefresh builds a new pooling servicer, which the
		// identity check below confirms.
		hcmAutoConfiguration.setHttpMaxTotal(7);
		hcmAutoConfiguration.setHttpDefaultMaxPerRoute(3);
		assertEquals(7, hcmAutoConfiguration.getHttpMaxTotal());
		assertEquals(3, hcmAutoConfiguration.getHttpDefaultMaxPerRoute());
		HttpClientPoolingServicer before = defaultManager.httpClientPooling;
		hcmContext.doRefresh();
		assertNotSame(before, defaultManager.httpClientPooling);
		assertEquals("200:GET v1 ", defaultManager.doGet(new TextVisit("/echo"), String.class));
	}
}
