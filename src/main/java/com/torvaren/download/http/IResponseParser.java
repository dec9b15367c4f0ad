/*
 * Contract for parsing an HTTP response into a result object and exposing the linked task
 * executor.
 */
package com.torvaren.download.http;

import com.torvaren.download.exception.RequestException;
import com.torvaren.download.util.TaskExcutor;

import org.apache.http.HttpResponse;

public interface IResponseParser <T> {
    public Object parseResponse(HttpResponse httpResponse) throws RequestException;

    public TaskExcutor<T> getTaskRefer();
}
