/*
 * Sends one prepared HTTP request on a background thread and reports SEND_SUCCESS or SEND_FAIL to
 * a callback. The constructor stores the request and builds a private DefaultHttpClient over a
 * thread-safe pool. execute starts an HttpRequestThread, which passes mReq to excuteHttpRequest
 * and reports whether a body came back. A status other than 200 becomes an exception, so it counts
 * as a failure.
 */
package cn.garrilix.lib.logsystem;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpLogClient {
	public static final int SEND_SUCCESS = 0;

	public static final int SEND_FAIL = 1;

	private DefaultHttpClient mClient;

	/**
	 * Package-private so HttpRequestThread can read it.
	 */
	HttpUriRequest mReq;

	/**
	 * Timeouts are in milliseconds: up to 60 seconds to connect and 60 seconds waiting for data.
	 */
	private static final int CONNECTION_TIMEOUT = 60000;

	private static final int SOCKET_CONNECTION_TIMEOUT = 60000;

	private static final int HTTP_PORT = 80;

	private static final int HTTPS_PORT = 443;

	private static final int MAX_TOTAL_CONNECTIONS = 100;

	private static final int MAX_ROUTE_CONN = 50;

	HttpLogClient(HttpUriRequest req) {
		mReq = req;
		initClient();
	}

	private void initClient() {
		HttpParams params = new BasicHttpParams();
		initParams(params);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), HTTP_PORT));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), HTTPS_PORT));

		// Each instance owns this pool, capped at 100 connections overall and 50 per route, so
		// nothing is shared between clients.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		mClient = new DefaultHttpClient(cm, params);
	}

	private void initParams(HttpParams params) {
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(MAX_ROUTE_CONN));
		ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_CONNECTION_TIMEOUT);
		// The same 60 seconds also bounds the wait for a free pooled connection.
		ConnManagerParams.setTimeout(params, CONNECTION_TIMEOUT);
	}

	public byte[] excuteHttpRequest(HttpUriRequest req)
			throws ClientProtocolException, IOException {
		HttpResponse response = mClient.execute(req);
		byte[] r = EntityUtils.toByteArray(response.getEntity());
		// The body is read and consumed before the status check, so even a non-200 reply is
		// drained before the SocketException is thrown.
		response.getEntity().consumeContent();

		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new SocketException("error code:"
					+ response.getStatusLine().getStatusCode());
		}
		return r;
	}

	public void execute(HttpCallBack callback) {
		// Each call starts a new thread, and the callback runs on that thread rather than the
		// caller's.
		HttpRequestThread thread = new HttpRequestThread(this, callback);
		thread.start();
	}

	public interface HttpCallBack {
		/**
		 * 数据请求完成的回调函数
		 * 
		 * @param res
		 * 			发送的结果 SEND_SUCCESS 表示成功 SEND_FAIL 表示失败
		 * 
		 */
		public void call(int res);
	}
}
