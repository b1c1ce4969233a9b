package com.obletec.sdk.httpservice.api;

/**
 * 此类是支持的HTTP方法
 */
public enum HttpMethod {
    /**
     * GET方法
     */
    HTTP_GET,
    /**
     * POST方法
     */
    HTTP_POST,
}
