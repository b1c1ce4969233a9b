/*
 * Asks for one content item's info, sent as a GET with contentId in the query string and no body,
 * through the generalized HTTP queue.
 */
package com.obletec.sdk.request;

import android.os.Bundle;

import com.obletec.sdk.httpservice.util.RequestType;
import com.obletec.sdk.httpservice.api.HttpMethod;

/**
 * <dt><b>InterfaceName:</b></dt>
 * <dd>getContentInfo</dd>
 */
public class ContentInfoRequest extends BaseRequest2 {

	private static final long serialVersionUID = 1L;

	/**
	 * <dt>
	 * <b>参数：</b>
	 * </dt>
	 * <dd>{@link String} [contentId]<br/>
	 *           <em>[String]</em> 内容ID</dd>
	 */
	public String contentId;

	@Override
	public void loadParams(Bundle arg) {
		contentId = arg.getString("contentId");
	}

	@Override
	public String getUrl() {
		StringBuffer apiaddress = new StringBuffer();
		apiaddress.append(baseUrl+"/getContentInfo");
		// The parameter name is always written, so a null contentId gives
		// baseUrl/getContentInfo?contentId= with an empty value.
		apiaddress.append("?" + "contentId=");
		if (contentId != null) {
			apiaddress.append(contentId);
		}
		return apiaddress.toString();
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public RequestType getRequestType() {
		return RequestType.GENERALIZATION_HTTP;
	}

	@Override
	public String getBody() {
		return null;
	}

	@Override
	public int hashCode() {
		// Equality and hashing defer to BaseRequest2, so contentId is not compared here.
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
