package com.torvaren.download;

import android.os.Handler;

/**
 * A Handler that receives download messages. DownloadManager keeps one handler per id.
 */
public class MyBaseHandler extends Handler {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
