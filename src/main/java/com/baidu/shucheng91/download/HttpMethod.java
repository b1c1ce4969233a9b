package com.baidu.shucheng91.download;

/**
 * The HTTP method of a download request.
 */
public enum HttpMethod {
    get, post
}
