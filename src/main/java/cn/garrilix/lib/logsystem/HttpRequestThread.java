/*
 * Runs one HttpLogClient request off the calling thread and reports the outcome once to its
 * callback. It reports SEND_SUCCESS when a body came back and SEND_FAIL when any exception left it
 * null, including the SocketException for a non-200 status.
 */
package cn.garrilix.lib.logsystem;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class HttpRequestThread extends Thread {
	private HttpLogClient.HttpCallBack callback;
	private HttpLogClient client;
	
	public HttpRequestThread(HttpLogClient client, HttpLogClient.HttpCallBack callback) {
		super();
		this.client = client;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		byte[] response = null;
		try {
			response = client.excuteHttpRequest(client.mReq);
		} catch (ClientProtocolException exception) {
			exception.printStackTrace();
		} catch (IOException exception) {
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		if (callback != null) {
			if (response != null) {
				callback.call(HttpLogClient.SEND_SUCCESS);
			} else {
				callback.call(HttpLogClient.SEND_FAIL);
			}
			// Clearing the callback means a second run reports nothing.
			callback = null;
		}
	}
}
