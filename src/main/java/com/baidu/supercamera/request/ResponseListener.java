package com.baidu.supercamera.request;

/**
 * Receives the reply of a request.
 */
public interface ResponseListener {
    void onResponse(Response response);
}
