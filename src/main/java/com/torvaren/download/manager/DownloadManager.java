package com.torvaren.download.manager;

import android.content.Context;

import com.torvaren.download.MyBaseHandler;
import com.torvaren.download.http.impl.MyDownloadFileRequest;
import com.torvaren.download.module.DownloadModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Starts downloads and passes their messages to the handlers added here (one per id).
 */
public class DownloadManager {

	private final LinkedHashMap<String, MyBaseHandler> handlers = new LinkedHashMap<String, MyBaseHandler>();

	/**
	 * The context is what screens hand in; downloading needs nothing from it.
	 */
	public DownloadManager(Context context) {
	}

	/**
	 * A handler with the id of one added before replaces it.
	 */
	public void addDownloadHandler(MyBaseHandler handler) {
		handlers.put(handler.getId(), handler);
	}

	/**
	 * Starts the module's download on a background thread and returns the request, whose
	 * abortRequest() pauses it.
	 *
	 * @param restart true starts from the first byte, false continues a partial file
	 */
	public MyDownloadFileRequest download(DownloadModule module, boolean restart) {
		MyDownloadFileRequest request = new MyDownloadFileRequest(module, restart,
				new ArrayList<MyBaseHandler>(handlers.values()));
		request.getTaskRefer().execute();
		return request;
	}
}
