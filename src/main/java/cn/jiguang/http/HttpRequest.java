package cn.jiguang.http;

import java.util.Map;

/**
 * What HttpUtils.sendGet / sendPost send: the address, optional headers and body, and the
 * timeouts. A negative timeout leaves the connection's default in place.
 */
public class HttpRequest {

    private final String url;
    private Map<String, String> headers;
    private byte[] body;
    private int connectTimeout = -1;
    private int readTimeout = -1;
    private boolean readResponse = true;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /** When false the reply body is not read; only the code and headers are filled in. */
    public boolean shouldReadResponse() {
        return readResponse;
    }

    public void setReadResponse(boolean readResponse) {
        this.readResponse = readResponse;
    }
}
