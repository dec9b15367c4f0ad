/*
 * Downloads a URL to a file under external storage on the calling thread and reports the outcome
 * as an int.
 */
package test;

import com.zt.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载文件到 SD卡 */
public class HttpDownloader {

	private static final int TIMEOUT = 15000;

	/**
	 * 把 url 下载到 SD卡根目录/dir/fileName (在调用线程中执行).
	 * @return -1 下载出错, 0 下载成功, 1 文件已存在
	 */
	public int downfile(String url, String dir, String fileName) {
		// The path is plain concatenation, so dir needs a trailing "/" to act as a folder, as in
		// "a/" + "b.apk".
		File file = new File(new FileUtils().getSDPATH() + dir + fileName);
		if (file.exists()) {
			// An existing file is kept untouched, whatever its size.
			return 1;
		}
		file.getParentFile().mkdirs();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes what was written so a retry does not stop at the exists check.
			file.delete();
			return -1;
		}
	}
}
