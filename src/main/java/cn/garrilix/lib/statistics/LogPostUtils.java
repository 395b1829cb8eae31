/*
 * Uploads files, and optionally text fields, to a URL as a multipart/form-data POST, returning
 * either response text or the HTTP status code. The two post overloads that write the body by hand
 * open an HttpURLConnection, write each part between lines built from a random boundary, and read
 * the reply. The single-file overload passes through to the File[] one. postForStatus builds the
 * same kind of request with Apache HttpClient instead and returns only the status code.
 */
package cn.garrilix.lib.statistics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LogPostUtils {
	public LogPostUtils() {
	}

	/**
	 * Wraps the one file in a one-element array so it takes the File[] path.
	 */
	public static String post(String url, File file) throws IOException {
		return post(url, new File[] { file });
	}

	/**
	 * Text parts come first, then one part per fileParams entry whose key becomes the filename,
	 * then the closing boundary. textParams must not be null because its entrySet is read
	 * unconditionally, while a null fileParams just sends no file parts.
	 */
	public static String post(String url, Map<String, String> textParams,
			Map<String, File> fileParams) throws IOException {
		String end = "\r\n";
		String twoHyphens = "--";
		// Each part opens with "--", the UUID and CRLF, and the body ends with "--", the UUID,
		// "--" and CRLF, so no part's content may contain that line.
		String boundary = UUID.randomUUID().toString();
		URL obj = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
		conn.setReadTimeout(5000);
		conn.setDoInput(true);// 允许输入
		conn.setDoOutput(true);// 允许输出
		conn.setUseCaches(false); // 不允许使用缓存
		conn.setRequestMethod("POST"); // 请求方式
		conn.setRequestProperty("connection", "keep-alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		conn.setRequestProperty("Content-Type",
				"multipart/form-data" + ";boundary=" + boundary);

		/** 发送文本参数 */
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : textParams.entrySet()) {

			sb.append(twoHyphens);
			sb.append(boundary);
			sb.append(end);
			sb.append("Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"" + end);
			sb.append("Content-Type: text/plain; charset=" + "UTF-8" + end);
			sb.append("Content-Transfer-Encoding: 8bit" + end);
			sb.append(end);
			sb.append(entry.getValue());
			sb.append(end);
		}

		// The nested try blocks close the response stream, then the request stream, then
		// disconnect, even when writing or reading throws.
		try {
		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		try {
		dos.write(sb.toString().getBytes());
		/** 发送文件数据 */
		if (fileParams != null) {
			for (Map.Entry<String, File> fileEntry : fileParams.entrySet()) {
				StringBuilder fileSb = new StringBuilder();
				fileSb.append(twoHyphens + boundary + end);
				fileSb.append("Content-Disposition: form-data; "
						+ "name=\"file\"; " + "filename=\"" + fileEntry.getKey()
						+ "\"" + end);
				fileSb.append("Content-Type: "
						+ "application/octet-stream; charset=" + "UTF-8" + end);
				fileSb.append(end);
				dos.write(fileSb.toString().getBytes());

				// The file is copied in chunks of at most 1024 bytes and closed before the CRLF
				// that ends its part is written.
				InputStream is = new FileInputStream(fileEntry.getValue());
				try {
				byte[] buffer = new byte[1024];

				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					dos.write(buffer, 0, len);
				}
				} finally {
					is.close();
				}
				dos.write(end.getBytes());
			}

		}
		/** 结束分隔符 */
		byte[] endData = (twoHyphens + boundary + twoHyphens + end).getBytes();
		dos.write(endData);
		dos.flush();
		int code = conn.getResponseCode();
		InputStream is = conn.getInputStream();
		try {
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader reader = new BufferedReader(isr);
		// 只读取响应的第一行
		reader.readLine();
		if (code == 200) {
			// read byte stream
			StringBuilder outbuilder = new StringBuilder();
			int ch;
			while ((ch = is.read()) != -1) {
				outbuilder.append((char) ch);
			}
		}
		return is.toString();
		} finally {
			is.close();
		}
		} finally {
			dos.close();
		}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Every file becomes a part named file with its own name as the filename. A null or empty
	 * array sends a body that holds only the closing boundary.
	 */
	public static String post(String url, File[] files) throws IOException {
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = UUID.randomUUID().toString();
		URL obj = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
		conn.setReadTimeout(5000);
		conn.setDoInput(true);// 允许输入
		conn.setDoOutput(true);// 允许输出
		conn.setUseCaches(false); // 不允许使用缓存
		conn.setRequestMethod("POST"); // 请求方式
		conn.setRequestProperty("connection", "keep-alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		conn.setRequestProperty("Content-Type",
				"multipart/form-data" + ";boundary=" + boundary);

		try {
		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		try {
		/** 发送文件数据 */
		if (files != null && files.length > 0) {
			for (File file : files) {
				StringBuilder fileSb = new StringBuilder();
				fileSb.append(twoHyphens + boundary + end);
				fileSb.append("Content-Disposition: form-data; "
						+ "name=\"file\"; " + "filename=\"" + file.getName() + "\""
						+ end);
				fileSb.append("Content-Type: "
						+ "application/octet-stream; charset=" + "UTF-8" + end);
				fileSb.append(end);
				dos.write(fileSb.toString().getBytes());

				InputStream is = new FileInputStream(file);
				try {
				byte[] buffer = new byte[1024];

				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					dos.write(buffer, 0, len);
				}
				} finally {
					is.close();
				}
				dos.write(end.getBytes());
			}

		}
		/** 结束分隔符 */
		byte[] endData = (twoHyphens + boundary + twoHyphens + end).getBytes();
		dos.write(endData);
		dos.flush();
		StringBuilder ret = new StringBuilder();
		// The body is read only on status 200, one byte per appended char. Any other status that
		// gets this far returns an empty string, while error statuses make getInputStream throw an
		// IOException to the caller.
		InputStream is = conn.getInputStream();
		try {
		if (conn.getResponseCode() == 200) {
			// read byte stream

			int ch;
			while ((ch = is.read()) != -1) {
				ret.append((char) ch);
			}
		}
		} finally {
			is.close();
		}
		return ret.toString();
		} finally {
			dos.close();
		}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Sends a part named file plus a text part named date. The connection manager is shut down on
	 * every exit, including when execute throws.
	 */
	public static int postForStatus(String postUrl, File file) throws IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
		HttpPost post = new HttpPost(postUrl);
		post.addHeader("Expect", "");
		FileBody bottle = new FileBody(file);
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("file", bottle);
		// 文件名去掉扩展名后作为日期字段
		String fileName = file.getName();
		String []names = fileName.split("\\.");
		String dateStr = names[0];
		StringBody strBody = new StringBody(dateStr);
		entity.addPart("date", strBody);
		post.setEntity(entity);
		HttpResponse response = httpClient.execute(post);
		// The response body is read fully and discarded, and only the status line is returned.
		EntityUtils.toString(response.getEntity());
		return response.getStatusLine().getStatusCode();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
