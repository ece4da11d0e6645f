/*
 * Sends HTTP GET and POST requests through HttpURLConnection and returns the outcome as an
 * HttpResponse instead of throwing. Both send methods share one path: openConnection picks a
 * direct or proxied connection, HTTPS connections get a freshly built SSL context from
 * initSslContext, then applyRequestConfig sets headers and timeouts, the body is read if the
 * request asks for it, and readResponse copies the status and two headers. Failures are mapped to
 * fixed result codes between 2998 and 3007. The static sslHandshakeFailed flag links calls: a
 * handshake failure in one request changes how initSslContext builds the context for every later
 * HTTPS request.
 */
package cn.jiguang.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jiguang.log.Logger;
import cn.jiguang.util.HttpsTrustManager;
import cn.jiguang.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

public class HttpUtils {

    /**
     * Set to true by either send method on an SSLHandshakeException and never reset here, so after
     * the first such failure every later initSslContext call takes the default-trust branch.
     */
    private static boolean sslHandshakeFailed;

    /**
     * Charset used both to decode response bodies and to URL-encode query values; filled by the
     * static initializer.
     */
    public static final String charsetName;
    /**
     * Rebuilt by initSslContext on every HTTPS request, so it is shared, mutable state across
     * concurrent calls.
     */
    private static SSLContext sslContext = null;
    /**
     * Host used for the HTTP proxy in openConnection, always paired with port 80.
     */
    public static final String proxyHost;
    /**
     * Assigned only in the normal branch of initSslContext; once sslHandshakeFailed is set it
     * keeps whatever instance was created before, and the send methods still install it as the
     * hostname verifier when it is non-null.
     */
    private static TrustManager trustManager = null;
    /**
     * Holds 23 entries, indexes 0 to 22, filled in a fixed order by the static initializer; the
     * send methods refer to log tags, messages, header names and the SSL protocol only by index.
     */
    private static final String[] stringTable;
    private static final SimpleDateFormat dateFormat;

    // The string table is stored XOR-encoded and decoded once when the class loads.
    static {
        // Sized 23 to match the last store index of 22 in the state machine below.
        String[] strArr = new String[23];
        int strI = 0;
        String str = "";
        // The state counter starts at 22, so the first decoded string becomes the proxy host, the
        // second (state 23) the charset, then the default state writes index 0 and states 0 to 21
        // fill indexes 1 to 22.
        int m = 22;
        String proxyHostValue = null;
        String charsetValue = null;
        decode:
        while (true) {
            char[] strToCharArray = str.toCharArray();
            int strToCharArrayLen = strToCharArray.length;
            int i = 0;
            boolean z;
            // The flag z chooses between decoding the next character (false) and checking whether
            // the whole string is done (true); strings of length 0 or 1 start in decode mode,
            // longer ones start with the completion check.
            if (strToCharArrayLen <= 1) {
                z = false;
            } else {
                z = true;
            }
            while (true) {
                if (!z) {
                    int keyIndex = i;
                    char[] chars = strToCharArray;
                    while (true) {
                        char ch = chars[i];
                        int key;
                        // The key depends on the character's position modulo 5, so the five keys
                        // repeat in a cycle; for example position 7 gives 7 % 5 = 2 and uses key
                        // 33.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 41;
                                break;
                            case 1:
                                key = 65;
                                break;
                            case 2:
                                key = 33;
                                break;
                            case 3:
                                key = 46;
                                break;
                            default:
                                key = 90;
                                break;
                        }
                        // Each character is XORed in place with its key, so the char array holds
                        // the plain text once every position has been visited.
                        chars[i] = (char) (key ^ ch);
                        i = keyIndex + 1;
                        // For any non-empty string this exits after one character, switching back
                        // to the completion check before decoding the next position.
                        if (strToCharArrayLen != 0) {
                            break;
                        }
                        chars = strToCharArray;
                        keyIndex = i;
                        i = strToCharArrayLen;
                    }
                    z = true;
                    continue;
                }
                // A string is finished once i has advanced past its last character; only then is
                // it interned and routed by the current state.
                if (strToCharArrayLen <= i) {
                    String str2 = new String(strToCharArray).intern();
                    // Each state stores the decoded string and moves to the next state with str
                    // reset, so the strings are consumed strictly in sequence; changing the order
                    // here shifts every stringTable index.
                    switch (m) {
                        case 0:
                            strArr[strI] = str2;
                            strI = 2;
                            str = "";
                            m = 1;
                            continue decode;
                        case 1:
                            strArr[strI] = str2;
                            strI = 3;
                            str = "";
                            m = 2;
                            continue decode;
                        case 2:
                            strArr[strI] = str2;
                            strI = 4;
                            str = "";
                            m = 3;
                            continue decode;
                        case 3:
                            strArr[strI] = str2;
                            strI = 5;
                            str = "";
                            m = 4;
                            continue decode;
                        case 4:
                            strArr[strI] = str2;
                            strI = 6;
                            str = "";
                            m = 5;
                            continue decode;
                        case 5:
                            strArr[strI] = str2;
                            strI = 7;
                            str = "";
                            m = 6;
                            continue decode;
                        case 6:
                            strArr[strI] = str2;
                            strI = 8;
                            str = "";
                            m = 7;
                            continue decode;
                        case 7:
                            strArr[strI] = str2;
                            strI = 9;
                            str = "";
                            m = 8;
                            continue decode;
                        case 8:
                            strArr[strI] = str2;
                            strI = 10;
                            str = "";
                            m = 9;
                            continue decode;
                        case 9:
                            strArr[strI] = str2;
                            strI = 11;
                            str = "";
                            m = 10;
                            continue decode;
                        case 10:
                            strArr[strI] = str2;
                            strI = 12;
                            str = "";
                            m = 11;
                            continue decode;
                        case 11:
                            strArr[strI] = str2;
                            strI = 13;
                            str = "";
                            m = 12;
                            continue decode;
                        case 12:
                            strArr[strI] = str2;
                            strI = 14;
                            str = "";
                            m = 13;
                            continue decode;
                        case 13:
                            strArr[strI] = str2;
                            strI = 15;
                            str = "";
                            m = 14;
                            continue decode;
                        case 14:
                            strArr[strI] = str2;
                            strI = 16;
                            str = "";
                            m = 15;
                            continue decode;
                        case 15:
                            strArr[strI] = str2;
                            strI = 17;
                            str = "";
                            m = 16;
                            continue decode;
                        case 16:
                            strArr[strI] = str2;
                            strI = 18;
                            str = "";
                            m = 17;
                            continue decode;
                        case 17:
                            strArr[strI] = str2;
                            strI = 19;
                            str = "";
                            m = 18;
                            continue decode;
                        case 18:
                            strArr[strI] = str2;
                            strI = 20;
                            str = "";
                            m = 19;
                            continue decode;
                        case 19:
                            strArr[strI] = str2;
                            strI = 21;
                            str = "";
                            m = 20;
                            continue decode;
                        case 20:
                            strArr[strI] = str2;
                            strI = 22;
                            str = "";
                            m = 21;
                            continue decode;
                        case 21:
                            strArr[strI] = str2;
                            // Storing index 22 is the final step and leaves the outer loop, so no
                            // further strings are decoded after it.
                            break decode;
                        case 22:
                            proxyHostValue = str2;
                            str = "";
                            m = 23;
                            continue decode;
                        case 23:
                            charsetValue = str2;
                            str = "";
                            m = -1;
                            continue decode;
                        // Reached with state -1 after the charset is stored; it writes table index
                        // 0 and hands over to state 0, which writes index 1.
                        default:
                            strArr[strI] = str2;
                            strI = 1;
                            str = "";
                            m = 0;
                            continue decode;
                    }
                }
                z = false;
            }
        }
        stringTable = strArr;
        proxyHost = proxyHostValue;
        charsetName = charsetValue;
        // The date pattern comes from the last table entry, so the formatter depends on the full
        // table having been filled first.
        dateFormat = new SimpleDateFormat(stringTable[22], Locale.ENGLISH);
    }

    public HttpUtils() {
    }

    /**
     * Returns null only when the request is null; otherwise it always returns a response, with the
     * URL set and either the server status or one of the local error codes.
     */
    public static HttpResponse sendGet(Context context, HttpRequest paramHttpRequest) {
        HttpResponse localHttpResponse = null;
        if (paramHttpRequest != null) {
            HttpURLConnection localHttpURLConnection;
            localHttpResponse = new HttpResponse(paramHttpRequest.getUrl());
            localHttpURLConnection = null;
            byte[] bytesArray;
            try {
                localHttpURLConnection = openConnection(context, paramHttpRequest.getUrl());
                // The SSL context is rebuilt on every HTTPS call so that a handshake failure
                // recorded by an earlier request takes effect on this one.
                if ((localHttpURLConnection instanceof HttpsURLConnection)) {
                    initSslContext();
                    if (sslContext != null) {
                        ((HttpsURLConnection) localHttpURLConnection)
                                .setSSLSocketFactory(sslContext.getSocketFactory());
                    }
                    if (trustManager != null) {
                        ((HttpsURLConnection) localHttpURLConnection)
                                .setHostnameVerifier((HostnameVerifier) trustManager);
                    }
                }

                // Headers and timeouts must be applied before getInputStream or getResponseCode,
                // because HttpURLConnection rejects request properties once it has connected.
                applyRequestConfig(paramHttpRequest, localHttpURLConnection);

                // When the status is an error such as 404, getInputStream throws an IOException,
                // so such replies end in the IOException branch rather than in readResponse.
                if (paramHttpRequest.shouldReadResponse()) {
                    byte[] responseBytes = readFully(localHttpURLConnection.getInputStream());
                    if (responseBytes != null) {
                        bytesArray = responseBytes;
                        localHttpResponse.setResponseBody(new String(bytesArray, charsetName));
                    }
                }

                // When the body is not requested, getResponseCode here is what actually sends the
                // request.
                readResponse(localHttpURLConnection, localHttpResponse);
            } catch (MalformedURLException e2) {
                // MalformedURLException is a subclass of IOException, so this catch must come
                // before the IOException one to get its own code 3004.
                Logger.error(stringTable[6], new StringBuilder(stringTable[11])
                        .append(e2.getMessage()).toString());
                localHttpResponse.setResponseCode(3004);
                localHttpResponse.setResponseBody(stringTable[7]);
            } catch (IOException e) {
                // 2998 is the generic I/O result; the checks below replace it with a more specific
                // code for timeouts, unknown hosts and handshake failures.
                localHttpResponse.setResponseCode(2998);
                localHttpResponse.setResponseBody(stringTable[3]);
                if (e instanceof SocketTimeoutException) {
                    localHttpResponse.setResponseCode(3001);
                    localHttpResponse.setResponseBody(stringTable[5]);
                } else if (e instanceof UnknownHostException) {
                    localHttpResponse.setResponseCode(3003);
                    localHttpResponse.setResponseBody(stringTable[4]);
                } else if (e instanceof SSLHandshakeException) {
                    localHttpResponse.setResponseCode(3005);
                    localHttpResponse.setResponseBody(stringTable[10]);
                    // Recording the failure makes later requests fall back to the platform's
                    // default trust settings.
                    sslHandshakeFailed = true;
                }
                Logger.error(stringTable[6], (new StringBuilder()).append(stringTable[8])
                        .append(e.getMessage()).toString());
            } catch (Exception exe) {
                Logger.error(stringTable[6], new StringBuilder(stringTable[0])
                        .append(exe.getMessage()).toString());
                localHttpResponse.setResponseCode(3006);
                localHttpResponse.setResponseBody(new StringBuilder(stringTable[2])
                        .append(exe.getMessage()).toString());
            } catch (StackOverflowError e1) {
                Logger.error(stringTable[6], stringTable[9]);
                localHttpResponse.setResponseCode(3007);
                localHttpResponse.setResponseBody(stringTable[9]);
            } finally {
                // Runs on success and on every handled failure, releasing the connection even when
                // the body was never read.
                if (localHttpURLConnection != null) {
                    localHttpURLConnection.disconnect();
                }

            }

        }
        return localHttpResponse;
    }

    /**
     * Returns an empty string for a null or empty map; keys are appended unencoded and values are
     * URL-encoded with charsetName, in the map's iteration order.
     */
    public static String buildQueryString(Map<String, String> params) {
        StringBuilder localStringBuffer = new StringBuilder("");
        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            try {
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    localStringBuffer.append(entry.getKey()).append("").append(
                            URLEncoder
                                    .encode(entry.getValue(), charsetName));

                    if (iter.hasNext()) {
                        localStringBuffer.append("");
                    }
                }
            } catch (Exception exc) {
                // A failure, such as a null value making URLEncoder.encode throw, stops the loop,
                // and the entries appended so far are still returned.
                exc.printStackTrace();
            }
        }
        return localStringBuffer.toString();
    }

    public static HttpURLConnection openConnection(Context context, String url)
            throws IOException {
        URL localURL = new URL(url);
        // A result of 0 is PackageManager.PERMISSION_GRANTED; without that permission or a
        // context, the connection is always opened directly.
        if ((context != null)
                && (context.getPackageManager().checkPermission(stringTable[18],
                context.getPackageName()) == 0)) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(stringTable[20])).getActiveNetworkInfo();
            String localObject = null;
            // Type 1 is ConnectivityManager.TYPE_WIFI, so only non-Wi-Fi networks are checked for
            // a proxy.
            if ((info != null) && (info.getType() != 1)) {
                localObject = info.getExtraInfo();
                // The network's extra info is compared against three table entries; a null value
                // or no match falls through to a direct connection.
                if ((localObject != null)
                        && (localObject.equals(stringTable[19])
                        || localObject.equals(stringTable[17]) || localObject
                        .equals(stringTable[21]))) {
                    return (HttpURLConnection) localURL
                            .openConnection(new Proxy(Proxy.Type.HTTP,
                                    new InetSocketAddress(proxyHost, 80)));
                }
            }

        }
        // Throws MalformedURLException for a bad URL before any network state is checked, since
        // the URL is parsed first.
        return (HttpURLConnection) localURL.openConnection();
    }

    // After a handshake failure the platform's default trust settings are used instead.
    public static void initSslContext() {
        try {
            // Passing null trust managers to init selects the platform default trust managers.
            if (sslHandshakeFailed) {
                sslContext = SSLContext.getInstance(stringTable[12]);
                sslContext.init(null, null, new SecureRandom());
            } else {
                // A new HttpsTrustManager is created on every call and serves as both the trust
                // manager and, in the send methods, the hostname verifier.
                trustManager = new HttpsTrustManager();
                sslContext = SSLContext.getInstance(stringTable[12]);
                sslContext
                        .init(null, new TrustManager[]{trustManager}, null);
            }
        } catch (NoSuchAlgorithmException exc) {
            // Exceptions are only printed, so callers continue with whatever sslContext and
            // trustManager hold after the failed step.
            exc.printStackTrace();
        } catch (KeyManagementException km) {
            km.printStackTrace();
        }
    }

    /**
     * Does nothing if either argument is null.
     */
    private static void applyRequestConfig(HttpRequest paramHttpRequest,
                                           HttpURLConnection paramHttpURLConnection) {
        if ((paramHttpRequest != null) && (paramHttpURLConnection != null)) {
            setRequestHeaders(paramHttpRequest.getHeaders(), paramHttpURLConnection);
            // A negative timeout leaves the connection's default in place; 0 is passed through,
            // which HttpURLConnection treats as no timeout.
            if (paramHttpRequest.getConnectTimeout() >= 0) {
                paramHttpURLConnection.setConnectTimeout(paramHttpRequest
                        .getConnectTimeout());
            }
            if (paramHttpRequest.getReadTimeout() >= 0) {
                paramHttpURLConnection.setReadTimeout(paramHttpRequest
                        .getReadTimeout());
            }
        }
    }

    /**
     * Must run after the request is sent or triggers sending itself; it overwrites any response
     * code already set.
     */
    private static void readResponse(HttpURLConnection connection,
                                     HttpResponse httpresponse) throws IOException {
        if (connection == null) {
            return;
        }
        httpresponse.setResponseCode(connection.getResponseCode());
        // The values are read from response headers named by table entries 14 and 13 and stored
        // under the names in entries 15 and 16; absent headers give null values.
        httpresponse.setHeader(stringTable[15],
                connection.getHeaderField(stringTable[14]));
        httpresponse.setHeader(stringTable[16],
                connection.getHeaderField(stringTable[13]));
    }

    public static void setRequestHeaders(Map<String, String> map,
                                         HttpURLConnection httpurlconnection) {
        // Returns without changes for a null or empty map or a null connection.
        if (map == null || map.size() == 0 || httpurlconnection == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Empty keys are skipped; setRequestProperty replaces any value already set for the
            // same key.
            if (!StringUtils.isEmpty(entry.getKey())) {
                httpurlconnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Reads until end of stream in 1024-byte chunks and closes the stream; an empty stream gives a
     * zero-length array.
     */
    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte bytesArray[] = new byte[1024];
        for (int i = 0; (i = in.read(bytesArray)) != -1; ) {
            bos.write(bytesArray, 0, i);
        }
        in.close();
        bytesArray = bos.toByteArray();
        return (bytesArray);
    }

    /**
     * Returns null only for a null request; failures are mapped to the same result codes as
     * sendGet.
     */
    public static HttpResponse sendPost(final Context context,
                                        HttpRequest httpRequest) {
        HttpResponse httpResponse = null;
        if (httpRequest != null) {
            httpResponse = new HttpResponse(httpRequest.getUrl());
            HttpURLConnection connection = null;
            try {
                connection = openConnection(context, httpRequest.getUrl());
                    if ((connection instanceof HttpsURLConnection)) {
                        initSslContext();
                        if (sslContext != null) {
                            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                        }
                        if (trustManager != null) {
                            ((HttpsURLConnection) connection).setHostnameVerifier((HostnameVerifier) trustManager);
                        }
                    }

                applyRequestConfig(httpRequest, connection);
                // The method, output and input flags must be set before getOutputStream, since
                // that call opens the connection.
                connection.setRequestMethod(stringTable[1]);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                byte postData[] = httpRequest.getBody();
                // With a null body nothing is written, but the request is still sent with the
                // method from stringTable[1].
                if (postData != null) {
                    connection.getOutputStream().write(postData);
                }
                if (httpRequest.shouldReadResponse()) {
                    byte responseData[] = readFully(connection
                            .getInputStream());
                    if (responseData != null) {
                        httpResponse.setResponseBody(new String(responseData, charsetName));
                    }
                }
                // Runs after the body has been written and optionally read, so the status reflects
                // the completed exchange.
                readResponse(connection, httpResponse);
            } catch (MalformedURLException e2) {
                Logger.error(stringTable[6], new StringBuilder(stringTable[11])
                        .append(e2.getMessage()).toString());
                httpResponse.setResponseCode(3004);
                httpResponse.setResponseBody(stringTable[7]);
            } catch (IOException e) {
                httpResponse.setResponseCode(2998);
                httpResponse.setResponseBody(stringTable[3]);
                if (e instanceof SocketTimeoutException) {
                    httpResponse.setResponseCode(3001);
                    httpResponse.setResponseBody(stringTable[5]);
                } else if (e instanceof UnknownHostException) {
                    httpResponse.setResponseCode(3003);
                    httpResponse.setResponseBody(stringTable[4]);
                } else if (e instanceof SSLHandshakeException) {
                    httpResponse.setResponseCode(3005);
                    httpResponse.setResponseBody(stringTable[10]);
                    // The same flag as in sendGet, so a POST failure also switches later GET
                    // requests to default trust.
                    sslHandshakeFailed = true;
                }
                Logger.error(stringTable[6], (new StringBuilder()).append(stringTable[8])
                        .append(e.getMessage()).toString());
            } catch (Exception e3) {
                Logger.error(stringTable[6], new StringBuilder(stringTable[0])
                        .append(e3.getMessage()).toString());
                httpResponse.setResponseCode(3006);
                httpResponse.setResponseBody(new StringBuilder(stringTable[2])
                        .append(e3.getMessage()).toString());
            } catch (StackOverflowError e4) {
                Logger.error(stringTable[6], stringTable[9]);
                httpResponse.setResponseCode(3007);
                httpResponse.setResponseBody(stringTable[9]);
            } finally {
                if (connection != null) {
                    // Disconnects on every handled outcome, including after a partial write of the
                    // request body.
                    connection.disconnect();
                }
            }
        }
        return httpResponse;
    }
}
