/*
 * Runs one queued HTTP request per message: handleMessage unpacks the request and callback,
 * performRequest configures the client and sends, and on success the response headers set the
 * result code and the body is written to a cache file before the callback fires. One client from
 * HttpClientFactory is reused for every request. The per-worker fields resultCode, responseBundle,
 * responseCallback, interfaceName and requestUrl are reset or overwritten on each message, so they
 * hold only the latest request's state.
 */
package com.obletec.sdk.httpservice.worker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.download.model.DownloadData;
import com.obletec.sdk.httpservice.aidl.ResponseCallback;
import com.obletec.sdk.httpservice.api.ContentType;
import com.obletec.sdk.httpservice.api.HttpSenderApi;
import com.obletec.sdk.httpservice.worker.client.HttpClientFactory;
import com.obletec.sdk.request.BaseRequest2;
import com.obletec.sdk.request.DownloadRequest;
import com.obletec.sdk.request.JsonRequest;
import com.obletec.sdk.util.Logger;
import com.obletec.sdk.util.StorageUtil;
import com.obletec.sdk.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class RequestWorker implements Handler.Callback {

	private String resultCode;
	

	private HttpSenderApi httpClient;

	String interfaceName = null;
	
	public RequestWorker() {
		// Relies on RequestConfig.initialize having already set the context; before that, null is
		// passed.
		httpClient = HttpClientFactory.create(0, RequestConfig.getContext());
	}

	private ResponseCallback responseCallback;

	private Bundle responseBundle;

	String requestUrl = null;

	@Override
	public boolean handleMessage(Message msg) {

		Bundle bundle = msg.getData();
		responseBundle = new Bundle();
		resultCode = "";
		
		// 获取响应回调
		responseCallback = (ResponseCallback) msg.obj;

		// A message with no data bundle sends nothing and never invokes the callback.
		if (bundle != null) {
			// 获取请求信息
			BaseRequest2 requestInfo = (BaseRequest2) bundle
					.getSerializable("reqInfo");

			Class<? extends BaseRequest2> className = requestInfo.getClass();
			interfaceName = className.getSimpleName();
			// req_id lets the caller match this response to the request it sent.
			responseBundle.putInt("req_id", requestInfo.getReqId());
			

			if (performRequest(requestInfo)) {
				if(requestInfo instanceof DownloadRequest){
					DownloadData downloadData = ((DownloadRequest) requestInfo).getDownloadData();
					responseBundle.putSerializable("downloadData", downloadData);
				}
				
				// A result-code header sets resultCode when present; for a JsonRequest the HTTP
				// status code replaces it, so a 200 response reports "200".
				String header = httpClient.getHeader("result-code");
				httpClient.getHeader("x-obletec-api-version");
				httpClient.getHeader("x-result-msg");
				httpClient.getHeader("WWW-Authenticate");
				if (header != null) 
				{
					resultCode = header;
				}
				if (requestInfo instanceof JsonRequest)
				{
					resultCode = String.valueOf(httpClient.getStatusCode());
				}
				String tokenId = httpClient.getHeader("tokenId");
				// tokenId is passed back only when the request class's simple name is
				// authenticate4 and the header is non-empty.
				if ((interfaceName != null) && ("authenticate4".equals(interfaceName) ) && (tokenId != null) && !("".equals(tokenId))) 
				{
					responseBundle.putString("tokenId", tokenId);
				}
				responseBundle.putString("reqInterfaceName", interfaceName);
				
				// The cache file is named from the request class name and its cache suffix.
				saveResponse(className.getSimpleName() , requestInfo.getCacheSuffix());
			} else {
				// Both branches set "-1", so every failed send reports -1, including failures
				// whose exception already set it.
				if ((resultCode != null) && ("".equals(resultCode))) 
				{
					resultCode = "-1";
				} else {
					resultCode = "-1";
				}
				
				Logger.info("hanmei", "resultCode is "+resultCode+" action is "+interfaceName);
			}
			notifyCallback();
		}

		// Returning false lets the Handler also run its own handleMessage after this callback, as
		// Handler.Callback specifies.
		return false;
	}

	private boolean performRequest(BaseRequest2 requestInfo) {
		Map<String, String> headers = requestInfo.getHeaders();
		

		applyHeaders(headers);

		// Timeouts of 12000 ms are applied again on every request because the client is shared.
		httpClient.setConnectTimeout(12000);
		httpClient.setSocketTimeout(12000);

		
		if (headers != null) 
		{
			httpClient.setHeaders(headers);
		}
		boolean flag = false;
		// JsonRequest bodies go as application/json and all others as application/xml; a null body
		// skips setBody.
		if (requestInfo instanceof JsonRequest) 
		{
			String requestBody = requestInfo.getBody();
			String url = requestInfo.getUrl();
			requestUrl = url;
			if (requestBody != null) 
			{
				httpClient.setBody(ContentType.APPLICATION_JSON, requestBody);
			}
		} else {
			String requestBody = requestInfo.getBody();
			String url = requestInfo.getUrl();
			requestUrl = url;
			if (requestBody != null) 
			{
				httpClient.setBody(ContentType.APPLICATION_XML, requestBody);
			}
		}
		try 
		{
			// The third send argument is false for JsonRequest and true for every other request.
			if (requestInfo instanceof JsonRequest) 
			{
				flag = httpClient.send(requestUrl ,requestInfo.getHttpMethod(), false);
			} else {
				flag = httpClient.send(requestUrl ,
						requestInfo.getHttpMethod(), true);
			}
		} catch (SocketTimeoutException ste) {
			// Each timeout, protocol or I/O failure sets resultCode to -1 and leaves flag false,
			// which sends handleMessage to its failure branch.
			resultCode = "-1";
			ste.printStackTrace();
		} catch (ConnectTimeoutException cte) {
			resultCode = "-1";
			cte.printStackTrace();
		} catch (ClientProtocolException e) {
			resultCode = "-1";
			e.printStackTrace();
		} catch (IOException e) {
			resultCode = "-1";
			e.printStackTrace();
		}

		return flag;
	}

	private void applyHeaders(Map<String, String> headers) {
	}

	private boolean saveResponse(String actionName , String raw) {
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			inputStream = httpClient.getContent();
			// With suffix "12" the path is the cache dir followed by ChapterListRequest_12.json;
			// an empty suffix drops the underscore part.
			File dirFile = new File(StorageUtil.getCacheDir());
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			StringBuilder stringBuilder = new StringBuilder(
					StorageUtil.getCacheDir());
			stringBuilder.append(actionName);
			if (!StringUtil.isEmpty(raw)) {
				stringBuilder.append("_").append(raw);
			}
			stringBuilder.append(".json");
			File file = new File(stringBuilder.toString());
			if (!file.exists()) {
				file.createNewFile();
			}

			// Opening with append set to false makes the newest response replace any earlier file
			// of the same name.
			fileOutputStream = new FileOutputStream(file, false);
			byte[] bs = new byte[8192];
			int len = -1;
			while ((len = inputStream.read(bs)) != -1) {
				fileOutputStream.write(bs, 0, len);
			}
			// Returns true only after the whole stream is copied; both streams are closed in
			// finally on success or failure.
			return true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return false;
	}

	private boolean notifyCallback() {
		// An empty resultCode is reported as -1, and the second argument is always null.
		responseCallback.onResponse(("".equals(resultCode) ? "-1" : resultCode ), null, responseBundle);
		return true;
	}

}
