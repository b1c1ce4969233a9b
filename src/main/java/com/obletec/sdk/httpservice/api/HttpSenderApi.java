/*
 * Client contract used one request at a time: set headers, body and timeouts, call send, then read
 * the status, headers and content of that response.
 */
package com.obletec.sdk.httpservice.api;

import java.io.InputStream;
import java.util.Map;

public interface HttpSenderApi {
	public void setHeaders(Map headers);
    public int getStatusCode();
    public void setBody(ContentType type, Object body);
    public boolean send(String urlString, HttpMethod method, boolean cacheable);
    public InputStream getContent();
    public String getHeader(String httpHeaderfield);
    public void setConnectTimeout(int timeOut);
    public void setSocketTimeout(int sockTimeOut);
}
