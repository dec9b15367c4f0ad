/*
 * Holds one download entry as plain fields behind getters and setters, with no checks; ids, paths
 * and counts are stored exactly as given.
 */
package com.torvaren.download.module;

import com.torvaren.download.http.impl.MyDownloadFileRequest;

/**
 * One entry of the download list: what to fetch, how to show it, and the running request.
 */
public class DownloadModule {

	private String id;
	private String title;
	private String url;
	private String imgurl;
	/** 本地文件名，下载目录下的 fileName 和 fileName + ".tmp" */
	private String fileName;
	/**
	 * progress and total are separate ints with no check that progress stays within total;
	 * Util.getPercentFormat turns such a pair into a whole percent and gives "0%" while total is 0
	 * or less.
	 */
	private int progress;
	private int total;
	/**
	 * Keeps a MyDownloadFileRequest, such as the one DownloadManager.download returns, so the
	 * entry can reach it later; null until the setter is called.
	 */
	private MyDownloadFileRequest downloadRequest;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public MyDownloadFileRequest getDownloadRequest() {
		return downloadRequest;
	}

	public void setDownloadRequest(MyDownloadFileRequest downloadRequest) {
		this.downloadRequest = downloadRequest;
	}
}
