package com.baidu.supercamera.request;

/**
 * A server reply handed to a ResponseListener; each request has its own subclass with the
 * parsed fields.
 */
public class Response {
}
