package com.gallelia.ddy.bean.response.base;

/**
 * The API server's answer: code 1 = ok, 50 = try again.
 */
public class BaseResultWrapper<T> {
    public int code;
    public String msg;
    public T data;
}
