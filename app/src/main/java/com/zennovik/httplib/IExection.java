/*
 * Empty interface that declares no methods.
 */
package com.zennovik.httplib;

public interface IExection {
}
