package com.nordenex.base.http;

/**
 * 网络请求基类
 */
public class BaseRequest<T> {

}
