package cn.jiguang.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of HttpUtils.sendGet / sendPost: the HTTP status (or one of HttpUtils' 2998..3007 error
 * codes), the body as text and the reply headers HttpUtils copies.
 */
public class HttpResponse {

    private final String url;
    private int responseCode;
    private String responseBody;
    private final Map<String, String> headers = new HashMap<String, String>();

    public HttpResponse(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }
}
