// Stand-in for android.net.http.AndroidHttpClient (removed from the SDK in API 23): an HttpClient on httpclient 4.5's DefaultHttpClient, written from this project's callers.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * One client shared by several threads. getParams() returns the live parameters, so timeouts set
 * there apply to later requests. Redirects are not followed. When the JVM properties
 * http.proxyHost and http.proxyPort are set, every request, https included, goes to that proxy as
 * a plain HTTP request with an absolute URI.
 */
public final class AndroidHttpClient implements HttpClient {

	private static final int TIMEOUT_MS = 60 * 1000;

	private final DefaultHttpClient delegate;

	private AndroidHttpClient(DefaultHttpClient delegate) {
		this.delegate = delegate;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams.setUserAgent(params, userAgent);

		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		// android-all carries its own org.apache.http.conn.ssl.SSLSocketFactory, which replaces
		// httpclient's under Robolectric and has only the old LayeredSocketFactory methods. The
		// old-style Scheme constructor accepts either copy.
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		PoolingClientConnectionManager manager = new PoolingClientConnectionManager(schemes);
		// A response whose body is left unread keeps its connection leased; the default of 2 per
		// route would soon make requests wait.
		manager.setDefaultMaxPerRoute(20);

		DefaultHttpClient client = new DefaultHttpClient(manager, params);
		client.setRoutePlanner(new SystemProxyRoutePlanner(client.getRoutePlanner()));
		return new AndroidHttpClient(client);
	}

	/**
	 * Reads http.proxyHost and http.proxyPort for each request. With a proxy, the route is plain
	 * (not secure, not tunnelled) whatever the target scheme, so an https URI is sent to the proxy
	 * as an ordinary absolute-URI request. Without one, the usual planner decides.
	 */
	private static final class SystemProxyRoutePlanner implements HttpRoutePlanner {
		private final HttpRoutePlanner direct;

		SystemProxyRoutePlanner(HttpRoutePlanner direct) {
			this.direct = direct;
		}

		@Override
		public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException {
			String proxyHost = System.getProperty("http.proxyHost");
			if (proxyHost == null || proxyHost.isEmpty()) {
				return direct.determineRoute(target, request, context);
			}
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			return new HttpRoute(target, null, new HttpHost(proxyHost, proxyPort), false);
		}
	}

	@Override
	public HttpParams getParams() {
		return delegate.getParams();
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		return delegate.getConnectionManager();
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
		return delegate.execute(request);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException, ClientProtocolException {
		return delegate.execute(request, context);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException, ClientProtocolException {
		return delegate.execute(target, request);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException, ClientProtocolException {
		return delegate.execute(target, request, context);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
		return delegate.execute(request, responseHandler);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException, ClientProtocolException {
		return delegate.execute(request, responseHandler, context);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
		return delegate.execute(target, request, responseHandler);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException, ClientProtocolException {
		return delegate.execute(target, request, responseHandler, context);
	}
}
