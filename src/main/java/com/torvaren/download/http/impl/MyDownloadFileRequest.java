package com.torvaren.download.http.impl;

import com.torvaren.download.MyBaseHandler;
import com.torvaren.download.exception.RequestException;
import com.torvaren.download.http.IResponseParser;
import com.torvaren.download.module.DownloadModule;
import com.torvaren.download.util.Constants;
import com.torvaren.download.util.MyLog;
import com.torvaren.download.util.TaskExcutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Downloads a module's url into DOWNLOAD_PATH + fileName + ".tmp", continuing from the length the
 * .tmp already has, and renames it to DOWNLOAD_PATH + fileName when complete. Every handler gets
 * what 3 (progress: arg1 bytes done, arg2 total), 2 (success) or -2 (failure); obj is a HashMap
 * with "DownloadModule" and, on failure, "exception" (a RequestException, 201 when paused).
 */
public class MyDownloadFileRequest implements IResponseParser<File>, Callable<File> {

	public static final String DOWNLOAD_PATH = Constants.APP_DATA_PATH + "/.downloadVideo/";

	private static final String TAG = "MyDownloadFileRequest";
	public static final int MSG_FAIL = -2;
	public static final int MSG_SUCCESS = 2;
	public static final int MSG_PROGRESS = 3;
	/** 进度消息最多每 200ms 或每 1% 发一次 */
	private static final long PROGRESS_INTERVAL = 200;

	private final DownloadModule module;
	private final boolean restart;
	private final List<MyBaseHandler> handlers;
	private final TaskExcutor<File> task;

	private volatile HttpURLConnection connection;
	private volatile boolean paused;
	private volatile boolean failed;

	/**
	 * @param restart true throws away a partial .tmp and starts from the first byte
	 */
	public MyDownloadFileRequest(DownloadModule module, boolean restart, List<MyBaseHandler> handlers) {
		this.module = module;
		this.restart = restart;
		this.handlers = handlers;
		this.task = new TaskExcutor<File>(this);
	}

	@Override
	public TaskExcutor<File> getTaskRefer() {
		return task;
	}

	/**
	 * Stops the download; the request then ends with RequestException 201 and the .tmp stays for
	 * a later resume.
	 */
	public void abortRequest() {
		paused = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * True once the request has stopped without finishing: paused by abortRequest, or failed. A
	 * request still running (or finished) gives false.
	 */
	public boolean hasPaused() {
		return paused || failed;
	}

	private File tmpFile() {
		return new File(DOWNLOAD_PATH + module.getFileName() + ".tmp");
	}

	/**
	 * Runs on the TaskExcutor's thread: sends the GET (with a Range header when a partial .tmp
	 * exists), hands the answer to parseResponse and reports the outcome to the handlers.
	 */
	@Override
	public File call() {
		File tmp = tmpFile();
		if (restart) {
			tmp.delete();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(module.getUrl()).openConnection();
			connection = conn;
			if (tmp.length() > 0) {
				conn.setRequestProperty("Range", "bytes=" + tmp.length() + "-");
			}
			if (paused) {
				throw cancelled();
			}
			int status = conn.getResponseCode();
			HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, conn.getResponseMessage());
			if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_PARTIAL) {
				response.setEntity(new InputStreamEntity(conn.getInputStream(), conn.getContentLength()));
			}
			File file = (File) parseResponse(response);
			MyLog.log(TAG, "download finished: " + file, "d");
			send(MSG_SUCCESS, 0, 0, callbackObjs(null));
			return file;
		} catch (RequestException e) {
			fail(e);
		} catch (IOException | RuntimeException e) {
			fail(paused ? cancelled() : new RequestException(RequestException.IO_ERROR, e.toString()));
		} finally {
			// 断开连接，失败或暂停时不读完剩余内容
			HttpURLConnection conn = connection;
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * 206 appends to the .tmp, 200 writes it from the start; any other status fails with that
	 * status as the error code. Returns the finished file.
	 */
	@Override
	public Object parseResponse(HttpResponse httpResponse) throws RequestException {
		int status = httpResponse.getStatusLine().getStatusCode();
		boolean append;
		if (status == HttpURLConnection.HTTP_PARTIAL) {
			append = true;
		} else if (status == HttpURLConnection.HTTP_OK) {
			append = false;
		} else {
			throw new RequestException(status, "HTTP " + status);
		}
		File tmp = tmpFile();
		HttpEntity entity = httpResponse.getEntity();
		long done = append ? tmp.length() : 0;
		long length = entity.getContentLength();
		int total = length < 0 ? -1 : (int) (done + length);

		OutputStream out = null;
		try {
			new File(DOWNLOAD_PATH).mkdirs();
			out = new FileOutputStream(tmp, append);
			InputStream in = entity.getContent();
			byte[] buf = new byte[8192];
			long lastTime = 0;
			long lastPercent = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				if (paused) {
					throw cancelled();
				}
				out.write(buf, 0, n);
				done += n;
				long now = System.currentTimeMillis();
				long percent = total > 0 ? done * 100 / total : -1;
				if (now - lastTime >= PROGRESS_INTERVAL || percent > lastPercent) {
					lastTime = now;
					lastPercent = percent;
					send(MSG_PROGRESS, (int) done, total, callbackObjs(null));
				}
			}
			out.close();
			out = null;
			send(MSG_PROGRESS, (int) done, total < 0 ? (int) done : total, callbackObjs(null));
		} catch (IOException e) {
			throw paused ? cancelled() : new RequestException(RequestException.IO_ERROR, e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					MyLog.log(TAG, "close " + tmp + ": " + e, "w");
				}
			}
		}

		File file = new File(DOWNLOAD_PATH + module.getFileName());
		if (!tmp.renameTo(file)) {
			throw new RequestException(RequestException.IO_ERROR, "rename " + tmp + " failed");
		}
		return file;
	}

	private RequestException cancelled() {
		return new RequestException(RequestException.CANCELLED, "《" + module.getTitle() + "》，下载已暂停");
	}

	private void fail(RequestException e) {
		MyLog.log(TAG, "download ended: " + e.getErrorCode() + " " + e.getMessage(), "d");
		failed = true;
		send(MSG_FAIL, 0, 0, callbackObjs(e));
	}

	private HashMap<String, Object> callbackObjs(RequestException e) {
		HashMap<String, Object> objs = new HashMap<String, Object>();
		objs.put("DownloadModule", module);
		if (e != null) {
			objs.put("exception", e);
		}
		return objs;
	}

	private void send(int what, int arg1, int arg2, Object obj) {
		for (MyBaseHandler handler : handlers) {
			handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		}
	}
}
