/*
 * Implements HttpSenderApi by forwarding each call to a private HttpSender created with the
 * wrapper, so each wrapper has its own client and per-request state. send swaps the argument order
 * to match HttpSender, and getStatusCode and getContent map onto getStatusCode2 and getContent2.
 */
package com.obletec.sdk.httpservice.client;

import com.obletec.sdk.httpservice.api.ContentType;
import com.obletec.sdk.httpservice.api.HttpMethod;
import com.obletec.sdk.httpservice.api.HttpSenderApi;

import java.io.InputStream;
import java.util.Map;

public class HttpSenderWrapper implements HttpSenderApi {

	private HttpSender sender;

	public HttpSenderWrapper() {
		sender = new HttpSender();
	}
	@Override
	public void setHeaders(Map headers) {
		// The raw Map reaches the typed setter unchecked; non-String entries fail later with
		// ClassCastException when send adds the headers.
		sender.setHeaders(headers);
	}
	@Override
	public int getStatusCode() {
		return sender.getStatusCode2();
	}
	@Override
	public void setBody(ContentType type, Object body) {
		sender.setBody(type, body);
	}
	@Override
	public boolean send(String urlString, HttpMethod httpMethod,
                        boolean cacheEnable) {
		return sender.send(httpMethod, urlString, cacheEnable);
	}
	@Override
	public InputStream getContent() {
		return sender.getContent2();
	}
	@Override
	public String getHeader(String httpHeaderfield) {
		return sender.getHeader(httpHeaderfield);
	}
	@Override
	public void setConnectTimeout(int timeOut) {
		sender.setConnectTimeout(timeOut);
	}
	@Override
	public void setSocketTimeout(int timeOut) {
		sender.setSocketTimeout(timeOut);
	}


}
