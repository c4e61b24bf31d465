/*
 * Generic wrapper holding one result value of type T in field t.
 */
package com.zennovik.httplib;

public class BaseHttpResult<T> {
    public T t;
    public BaseHttpResult(){}
}
