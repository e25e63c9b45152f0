/*
 * Sends GET, form POST and multipart POST requests through HttpURLConnection and returns the
 * response body decoded as UTF-8. Every public method goes through open, which applies the server
 * override and the timeouts. The text methods then go through request, while downloadFile streams
 * the body to disk itself. Multipart bodies are serialised into memory first so that request can
 * send them as plain bytes.
 */
package com.torderex.mobile.happyvalley.yc.framework.threadPool;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.RequestTimeoutException;

import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络请求。系统属性 happyvalley.server（如 http://127.0.0.1:8089）设置时，
 * 每个请求的协议、主机和端口都换成它。请求超时抛出 RequestTimeoutException，其他网络错误返回 null。
 */
public class HttpClientHelper {

	private static final String TAG = "HttpClientHelper";
	/**
	 * Milliseconds, used as both the connect and the read timeout, so a stalled read also ends in
	 * RequestTimeoutException.
	 */
	private static final int TIMEOUT = 15000;

	public static String getResponse(String url) throws RequestTimeoutException {
		return request(url, null, null);
	}

	public static String postResponse(String url, List<NameValuePair> params) throws RequestTimeoutException {
		StringBuilder body = new StringBuilder();
		// Joins name=value pairs, percent-encoded as UTF-8, with '&'. A null value becomes empty,
		// so (a, "x y") and (b, null) give a=x+y&b=. An empty list still sends a POST, with an
		// empty body.
		for (NameValuePair pair : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), StandardCharsets.UTF_8));
		}
		return request(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static String postResponse(String url, Map<String, String> params) throws RequestTimeoutException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return postResponse(url, pairs);
	}

	public static String uploadFile(File file, String url) throws RequestTimeoutException {
		// Sends the file as a single binary part named file.
		return multipart(url, MultipartEntityBuilder.create().addBinaryBody("file", file));
	}

	public static String uploadFile(String url, Map<String, Object> params) throws RequestTimeoutException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() instanceof File) {
				builder.addBinaryBody(entry.getKey(), (File) entry.getValue());
			} else {
				// Non-file values are sent as UTF-8 text through String.valueOf, so a null value
				// is sent as the text null.
				builder.addTextBody(entry.getKey(), String.valueOf(entry.getValue()), ContentType.create("text/plain", StandardCharsets.UTF_8));
			}
		}
		return multipart(url, builder);
	}

	/**
	 * 下载文件到 dir，返回本地路径；context 为带 handler 的界面时发送 -10 和下载进度（百分比）。
	 */
	public static String downloadFile(Context context, String dir, String url) throws RequestTimeoutException {
		File folder = new File(dir);
		folder.mkdirs();
		// The local file name is the text after the last '/' of url, and an existing file with
		// that name is overwritten.
		File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
		BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : null;
		try {
			HttpURLConnection conn = open(url);
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				if (activity != null && activity.handler != null && total > 0) {
					// Progress is the integer percentage of Content-Length read so far; for
					// example, 4096 of 16384 bytes gives 25. It is sent after every buffer, so a
					// value can repeat, and it is skipped when the length is unknown (-1).
					Message.obtain(activity.handler, -10, count * 100 / total).sendToTarget();
				}
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (SocketTimeoutException e) {
			throw new RequestTimeoutException(e);
		} catch (IOException e) {
			Log.e(TAG, url, e);
			return null;
		}
	}

	private static String multipart(String url, MultipartEntityBuilder builder) throws RequestTimeoutException {
		// Serialising the entity fixes the multipart boundary. The entity's Content-Type, which
		// carries that boundary, must be sent with these exact bytes.
		HttpEntity entity = builder.build();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			entity.writeTo(body);
		} catch (IOException e) {
			Log.e(TAG, url, e);
			return null;
		}
		return request(url, entity.getContentType().getValue(), body.toByteArray());
	}

	private static String request(String url, String contentType, byte[] body) throws RequestTimeoutException {
		try {
			HttpURLConnection conn = open(url);
			// With a body, the request becomes a POST with the given Content-Type; otherwise the
			// connection's default GET is used.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", contentType);
				conn.getOutputStream().write(body);
			}
			// An error status makes getInputStream throw an IOException, so such responses also
			// return null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			throw new RequestTimeoutException(e);
		} catch (IOException e) {
			Log.e(TAG, url, e);
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		String server = System.getProperty("happyvalley.server");
		URL target = new URL(url);
		if (server != null && server.length() > 0) {
			URL base = new URL(server);
			// Only the scheme, host and port come from the property, while target.getFile keeps
			// the path and query of url. A property without a port gives -1, which the URL treats
			// as the protocol's default port.
			target = new URL(base.getProtocol(), base.getHost(), base.getPort(), target.getFile());
		}
		HttpURLConnection conn = (HttpURLConnection) target.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}
}
