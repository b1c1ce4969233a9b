/*
 * Sends one HTTP GET or POST through Apache HttpClient and keeps the response for later reads.
 * Callers set headers, body and timeouts, then call send. send records the network type, clears
 * the previous response, builds a fresh HttpGet or HttpPost and runs executeGet or executePost.
 * Those apply timeouts, headers and body, then try up to three times with a pause after each
 * failure. After send, getStatusCode2, getHeader and getContent2 read the stored response until
 * the next send.
 */
package com.obletec.sdk.httpservice.client;

import android.net.Uri;

import com.obletec.sdk.httpservice.network.NetworkMonitor;
import com.obletec.sdk.httpservice.network.NetworkType;
import com.obletec.sdk.httpservice.worker.RequestConfig;
import com.obletec.sdk.httpservice.api.ContentType;
import com.obletec.sdk.httpservice.api.HttpMethod;
import com.obletec.sdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpSender {

    /**
     * Only the request matching the current method is used; send builds a new object each time, so
     * headers never pile up across sends.
     */
    private HttpGet getRequest;
    private HttpPost postRequest;
    /**
     * Zero means unset, and configureParams then applies 12000 ms; socketTimeout follows the same
     * rule.
     */
    private int connectTimeout = 0;
    private int socketTimeout = 0;
    private boolean useCache;
    /**
     * Set by send before any request is built; applyHeaders and addHeaders branch on it to pick
     * the request that receives the headers.
     */
    private HttpMethod method;
    private Uri uri;
    private NetworkType networkType;
    private String host;
    private int port;
    private ContentType contentType;
    private Map<String, String> headers;
    private Object body;
    /**
     * Result of the last successful attempt; send nulls it first, so after a failed send the
     * getters return null or 0.
     */
    private HttpResponse response;
    private HttpHost httpHost;
    private HttpParams params;
    /**
     * One client per instance, reused for every send; configureParams replaces its parameters
     * before each execution.
     */
    private DefaultHttpClient httpClient = new DefaultHttpClient();


    /**
     * set headers to send
     *
     * @param headers
     */
    public void setHeaders(Map<String, String> headers) {
        // The map is kept and read at send time, and reset drops it after that send, so headers
        // must be set again before every request.
        this.headers = headers;
    }


    private void addGetHeaders() {
        if (headers != null) addHeaders(headers);
    }

    private void addPostHeaders() {
        if (headers != null) addHeaders(headers);
    }


    /**
     * Builds the entity from body.toString() encoded with the platform default charset. A null
     * content type leaves the entity without Content-Type, and a null body sends the POST with no
     * entity.
     */
    private void setPostBody() {
        if (body != null) {
            Logger.warn("CM_ClientManager", body.toString());
            byte[] entity = body.toString().getBytes();
            ByteArrayEntity requestEntity = new ByteArrayEntity(entity);
            if (contentType != null) {
                requestEntity.setContentType(contentType == ContentType.APPLICATION_JSON ? "application/json" : "application/xml");
            }
            postRequest.setEntity(requestEntity);
        }
    }


    /**
     * resolve http host
     */
    private void resolveHost() {
        // With no explicit host, the address held in RequestConfig is used on port 80;
        // NetworkMonitor stores an address there for some WAP networks.
        if (host == null) {
            // here we resolve host by ip
            this.httpHost = new HttpHost(RequestConfig.getIpAddress(), 80);
        } else {
            this.httpHost = new HttpHost(host, port);
        }
    }


    private void applyHeaders() {
        switch (method) {
            case HTTP_GET:
                addGetHeaders();
                break;
            case HTTP_POST:
                addPostHeaders();
                break;
        }
    }

    private void configureParams() {

        this.params = new BasicHttpParams();

        // A value of 0 selects the 12000 ms default: setConnectTimeout(5000) yields 5000 ms, while
        // no call or setConnectTimeout(0) yields 12000 ms. Any other value, negative ones
        // included, is passed through as given.
        if (this.connectTimeout != 0) {
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        } else {
            HttpConnectionParams.setConnectionTimeout(params, 12000);
        }

        if (this.socketTimeout != 0) {
            HttpConnectionParams.setSoTimeout(params, socketTimeout);
        } else {
            HttpConnectionParams.setSoTimeout(params, 12000);
        }

        // A new params object is built each time, so changed timeouts take effect on the next
        // send.
        this.httpClient.setParams(params);
    }

    /**
     * Prints none where the proxy or local address is absent. There is no catch here, so a
     * NullPointerException, for example from a null request, reaches the caller's catch blocks and
     * counts as a failed attempt.
     */
    public static void logRequest(String tag, HttpRequest request) {
        Logger.debug(tag, "Print Reques ###");
        Logger.debug(tag, "Print Reques RequestLine_Method : " + request.getRequestLine().getMethod());
        Logger.debug(tag, "Print Reques RequestLine_Uri : " + request.getRequestLine().getUri());
        Header[] hds = request.getAllHeaders();
        for (Header header : hds) {
            Logger.debug(tag, "Print Reques header Name : " + header.getName() + " : " + header.getValue());
        }
        Logger.debug(tag, "Print Reques ProtocolVersion : " + request.getProtocolVersion());
        HttpParams params = request.getParams();
        if (null != params) {
            HttpHost proxy = (HttpHost) params.getParameter("http.route.default-proxy");
            InetAddress local = ConnRouteParams.getLocalAddress(params);
            Logger.debug(tag, "Print Reques http.route.default-proxy : " + (null == proxy ? "none" : proxy.toHostString()));
            Logger.debug(tag, "Print Reques http.route.local-address : " + (null == local ? "none" : local.toString()));
        }
        Logger.debug(tag, "###");
    }

    public static void logResponse(String tag, HttpResponse response) {
        Logger.info(tag, "Print response ###");
        // Logging errors are swallowed here so they cannot turn a response that execute already
        // returned into a failed attempt.
        try {
            Header[] hds = response.getAllHeaders();
            for (Header header : hds) {
                Logger.info(tag, "Print response header Name : " + header.getName() + " : " + header.getValue());
            }
            Logger.info(tag, "Print response ProtocolVersion : " + response.getProtocolVersion());
            HttpParams params = response.getParams();
            if (null != params) {
                HttpHost proxy = (HttpHost) params.getParameter("http.route.default-proxy");
                InetAddress local = ConnRouteParams.getLocalAddress(params);
                Logger.info(tag, "Print response http.route.default-proxy : " + (null == proxy ? "none" : proxy.toHostString()));
                Logger.info(tag, "Print response http.route.local-address : " + (null == local ? "none" : local.toString()));
            }
            Logger.info(tag, "Print response StatusLine : " + response.getStatusLine().toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn(tag, "Print response error.");
        }
        Logger.info(tag, "###");
    }

    public boolean executeGet() {
        this.configureParams();
        this.applyHeaders();
        // Up to three attempts. Each failure other than an unknown host sleeps 6000 ms, the third
        // one included, so a request that fails every time returns false after about 18 s of
        // waiting plus the attempts themselves.
        int resendTime = 3;
        boolean success = false;
        for (int i = 0; i < resendTime; i++) {
            // Reset to true on each attempt, so only success or an unknown host ends the loop
            // early.
            boolean needRetry = true;
            try {
                if (null == this.getRequest) {
                    Logger.verbose("CM_ClientManager", "mHttpGet is NULL " + Thread.currentThread().getName());
                }
                Logger.verbose("CM_ClientManager",
                        "Send Request of the thread is " + Thread.currentThread().getName());
                logRequest("newnet", this.getRequest);
                this.response = this.httpClient.execute(this.getRequest);
                success = true;
                logResponse("newnet", response);
                needRetry = false;
                success = true;
            } catch (UnknownHostException e) {
                // can not find the host must abort
                e.printStackTrace();
                // Retrying cannot help when the name does not resolve, so the method returns false
                // at once.
                needRetry = false;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Logger.warn("CM_ClientManager", "sendGetRequest method exception message is " + e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Logger.warn("CM_ClientManager", "sendGetRequest method exception message is " + e.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (!needRetry) {
                return success;
            } else {
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }
        return success;
    }


    public boolean executePost() {
        this.configureParams();
        this.applyHeaders();
        // The entity is attached once before the loop; a retry rebuilds it from the same body and
        // content type before executing again.
        this.setPostBody();
        int resendTime = 3;
        // Unlike executeGet, this flag lives across attempts. Every catch except unknown host sets
        // it, which both causes the sleep and rebuilds the body at the top of the next attempt.
        boolean needRetry = false;
        boolean success = false;
        for (int i = 0; i < resendTime; i++) {
            try {
                // the body is set again only when resending
                if (needRetry) {
                    this.setPostBody();
                    needRetry = false;
                }
                logRequest("newnet", this.postRequest);
                this.response = this.httpClient.execute(this.postRequest);
                success = true;
                logResponse("newnet", response);
                Logger.warn("CM_ClientManager", "send request success");
                needRetry = false;
                success = true;
            } catch (UnknownHostException e) {
                // can not find the host
                e.printStackTrace();
                // An unresolvable host ends the loop at once with false.
                needRetry = false;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Logger.warn("CM_ClientManager", "sendPostRequest method exception message is " + e.toString());
                needRetry = true;
            } catch (IOException e) {
                e.printStackTrace();
                Logger.warn("CM_ClientManager", "sendPostRequest method exception message is " + e.toString());
                needRetry = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
                needRetry = true;
            }
            if (!needRetry) {
                return success;
            } else {
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        return success;
    }

    /**
     * Parses the URI, reads the current network type from NetworkMonitor and stores the cache
     * flag, then dispatches on the method. A malformed url makes URI creation throw
     * IllegalArgumentException out of send.
     */
    public boolean send(HttpMethod method, String url, boolean cache) {
        Logger.warn("CM_ClientManager", "request url = " + url);
        uri = Uri.parse(url);
        networkType = NetworkMonitor.getNetworkType();
        useCache = cache;

        this.method = method;

        // resolve destination host
        resolveHost();

        boolean isSendSuccess = false;
        // if do send again
        if (null != response) {
            response = null;
        }
        switch (this.method) {
            case HTTP_GET:
                // An earlier request that is still active is aborted before a fresh one replaces
                // it for this url.
                if (this.getRequest != null && !this.getRequest.isAborted()) {
                    this.getRequest.abort();
                    this.getRequest.setURI(URI.create(url));
                }
                this.getRequest = new HttpGet(url);
                isSendSuccess = executeGet();
                break;
            case HTTP_POST:
                if (postRequest != null && !postRequest.isAborted()) {
                    postRequest.abort();
                    postRequest.setURI(URI.create(url));
                }
                postRequest = new HttpPost(url);
                isSendSuccess = executePost();
                break;
            default:
                break;
        }
        // Runs whether or not the send succeeded, so headers and body apply to exactly one send.
        reset();
        return isSendSuccess;
    }

    /**
     * addHeaders
     */
    private void addHeaders(Map headers) {

        // Keys and values are cast to String, so a map holding other types throws
        // ClassCastException; addHeader appends rather than replaces.
        for (Object keyObj : headers.keySet()) {
            String key = (String) keyObj;
            String value = (String) headers.get(key);
            switch (this.method) {
                case HTTP_GET:
                    this.getRequest.addHeader(key, value);
                    break;
                case HTTP_POST:
                    this.postRequest.addHeader(key, value);
                    break;
            }
        }
    }

    /**
     * set the post message body
     *
     * @param contentType
     * @param body
     */
    public void setBody(ContentType contentType, Object body) {
        // reset does not clear the content type, so it carries over to later POSTs until changed,
        // while the body is cleared after one send.
        this.contentType = contentType;
        this.body = body;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }


    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /**
     * Returns the entity stream of the last response, or null when there is none or when opening
     * it throws IllegalStateException or IOException.
     */
    public InputStream getContent2() {
        if (null != response) {
            try {
                return response.getEntity().getContent();
            } catch (IllegalStateException e) {
                return null;
            } catch (IOException e) {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Value of the first header with that name in the last response, or null when no response is
     * stored or the header is absent.
     */
    public String getHeader(String name) {
        if (null != response && null != response.getFirstHeader(name)) {
            return response.getFirstHeader(name).getValue();
        } else {
            return null;
        }
    }


    /**
     * 0 stands for no response, which covers both the state before the first send and a send whose
     * attempts all failed.
     */
    public int getStatusCode2() {
        if (null != response) {
            return response.getStatusLine().getStatusCode();
        } else {
            return 0;
        }
    }


    // clear all field need reset
    private void reset() {
        // Timeouts, content type, method and the stored response survive, so status and content
        // stay readable until the next send.
        headers = null;
        body = null;
        host = null;
        port = 0;
    }
}
