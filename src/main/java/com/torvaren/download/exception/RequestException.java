package com.torvaren.download.exception;

/**
 * Why a request ended without a result. The error code is CANCELLED, IO_ERROR, or the HTTP status
 * the server answered with.
 */
public class RequestException extends Exception {

	/** 请求被取消（暂停） */
	public static final int CANCELLED = 201;
	/** 网络或文件读写出错 */
	public static final int IO_ERROR = 202;

	private int errorCode;

	public RequestException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
