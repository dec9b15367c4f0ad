/*
 * Runs form and multipart POST requests on a cached pool, so several can be in flight at once.
 * Each outcome goes to the single DealNetworkResult set on the instance, posted to the main
 * looper. Both post variants open the connection with open, write a body and hand the connection
 * to finish, which reads the reply. Any exception along the way, or a status other than 200, ends
 * in deliverFail. The callback field is read when a result is delivered, not when the request
 * starts, so replacing it also affects requests already running.
 */
package com.zt.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 联网请求器: POST 在后台线程执行, 结果按请求的 tag 回调到主线程.
 * 成功(HTTP 200): onNetworkSuccess 然后 onNetworkFinish; 失败: onNetworkFail 然后 onNetworkFinish.
 */
public class HttpUtils {

	public interface DealNetworkResult {
		void onNetworkSuccess(String requestTag, String content);

		void onNetworkFinish(String requestTag);

		void onNetworkFail(String requestTag, String reason);
	}

	private static final int TIMEOUT = 15000;
	private static final String BOUNDARY = "----HttpUtilsBoundary7d4a6d158c9";
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	private DealNetworkResult dealNetworkResult;
	private Handler handler = new Handler(Looper.getMainLooper());

	public void setDealNetworkResult(DealNetworkResult dealNetworkResult) {
		this.dealNetworkResult = dealNetworkResult;
	}

	public void post(String url, String tag) {
		// Sends an empty form body.
		post(url, tag, null);
	}

	/** 表单提交 application/x-www-form-urlencoded, UTF-8 */
	public void post(final String url, final String tag, final Map<String, String> params) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder sb = new StringBuilder();
					if (params != null) {
						for (Map.Entry<String, String> e : params.entrySet()) {
							// Pairs are joined with '&' in map iteration order. URLEncoder turns a
							// space into '+', so {q: "a b"} sends q=a+b, and a null value sends
							// q=.
							if (sb.length() > 0) {
								sb.append('&');
							}
							sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
									.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
						}
					}
					HttpURLConnection conn = open(url);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(sb.toString().getBytes("UTF-8"));
					out.close();
					finish(conn, tag);
				} catch (Exception e) {
					deliverFail(tag, e.toString());
				}
			}
		});
	}

	/** 带文件的提交 multipart/form-data: 文件放在 fileKey 字段, 其余字段来自 params */
	public void post(final String url, final String tag, final String fileKey, final File file,
			final Map<String, String> params) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(url);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					OutputStream out = conn.getOutputStream();
					if (params != null) {
						for (Map.Entry<String, String> e : params.entrySet()) {
							// Each text part is a boundary line, its headers, a blank line and the
							// value, then CRLF before the next boundary.
							out.write(("--" + BOUNDARY + "\r\n"
									+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
									+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
							out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
							out.write("\r\n".getBytes("UTF-8"));
						}
					}
					out.write(("--" + BOUNDARY + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"\r\n"
							+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					copy(new FileInputStream(file), out);
					// The closing delimiter ends with "--"; copy has already closed the file
					// stream.
					out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
					out.close();
					finish(conn, tag);
				} catch (Exception e) {
					deliverFail(tag, e.toString());
				}
			}
		});
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		return conn;
	}

	/** 读取应答并回调 */
	private void finish(HttpURLConnection conn, String tag) throws IOException {
		int code = conn.getResponseCode();
		// Only exactly 200 counts as success; any other code, 201 or 204 included, is reported as
		// "HTTP " plus the code through deliverFail.
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			deliverFail(tag, "HTTP " + code);
			return;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The whole reply is held in memory and decoded as UTF-8.
		copy(conn.getInputStream(), bos);
		conn.disconnect();
		final String content = bos.toString("UTF-8");
		final String requestTag = tag;
		handler.post(new Runnable() {
			@Override
			public void run() {
				dealNetworkResult.onNetworkSuccess(requestTag, content);
				dealNetworkResult.onNetworkFinish(requestTag);
			}
		});
	}

	/** 把 in 全部写入 out, 然后关闭 in */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 only at the end of the stream. Data moves in 8 KB chunks, and the output
		// stream is left open for the caller.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
	}

	private void deliverFail(final String tag, final String reason) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dealNetworkResult.onNetworkFail(tag, reason);
				// Each request ends in exactly one of the two posted runnables, so onNetworkFinish
				// arrives once per request.
				dealNetworkResult.onNetworkFinish(tag);
			}
		});
	}
}
