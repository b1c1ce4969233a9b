/*
 * Asks for a content item's chapter list, sent as a GET with no body through the generalized
 * queue. Its three string parameters come from a Bundle and go into the query string. Equality and
 * hashing use all three fields, so requests with the same parameters compare equal.
 */
package com.obletec.sdk.request;

import android.os.Bundle;

import com.obletec.sdk.httpservice.util.RequestType;
import com.obletec.sdk.httpservice.api.HttpMethod;
import com.obletec.sdk.util.StringUtil;

//取章节列表
/**
 * <dt><b>InterfaceName:</b></dt>
 *<dd>getChapterList</dd>
 * 
 */

public class ChapterListRequest extends BaseRequest2 {

	private static final long serialVersionUID = 1L;

	/**
	 * <dt><b>参数：</b></dt>
	 * <dd>{@link String} [contentId]<br/>
	 *           <em>[String]</em> 内容ID</dd>
	 * <dd>{@link String} start<br/>
	 *           <em>[String]</em> 起始章节</dd>
	 * <dd>{@link String} count<br/>
	 *           <em>[String]</em> 章节数</dd>
	 */
	public String contentId;
	public String start;
	public String count;

	@Override
	public void loadParams(Bundle bundle) {
		// A missing key leaves its field null.
		contentId = bundle.getString("contentId");
		count = bundle.getString("count");
		start = bundle.getString("start");
	}

	@Override
	public String getUrl() {

		// For contentId "c1", start "0" and count "20" the result is
		// baseUrl/getChapterList?contentId=c1&start=0&count=20, and an empty start or count is
		// left out.
		StringBuffer url = new StringBuffer();
		url.append(baseUrl+"/getChapterList");
		if (contentId != null) {
			url.append("?" + "contentId=" + contentId);
		}
		

		if (!StringUtil.isEmpty(start)) {
			url.append("&start="+start);
		}

		if (!StringUtil.isEmpty(count)) {
			url.append("&count="+count);
		}
		return url.toString();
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
		// A null body means the worker sets no request body.
		return null;
	}

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier hash over contentId, count and start, taking 0 for null,
		// which keeps it consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + ((count == null) ? 0 : count.hashCode());
		result = prime * result + ((start == null) ? 0 : start.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals this one.
		if (getClass() != obj.getClass())
			return false;
		final ChapterListRequest other = (ChapterListRequest) obj;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		if (count == null) {
			if (other.count != null)
				return false;
		} else if (!count.equals(other.count))
			return false;
		if (start == null) {
			if (other.start != null)
				return false;
		} else if (!start.equals(other.start))
			return false;
		return true;
	}

}
