/*
 * Stand-in for RxVolley's request parameters: headers, form fields and a JSON body.
 */
package com.kymjs.rxvolley.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> fields = new LinkedHashMap<>();
    private String jsonParams = "";

    public void putHeaders(String key, String value) {
        headers.put(key, value);
    }

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public void put(String key, int value) {
        fields.put(key, String.valueOf(value));
    }

    public void putJsonParams(String json) {
        jsonParams = json;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getJsonParams() {
        return jsonParams;
    }

    public String getFormBody(String encoding) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(field.getKey(), encoding)).append('=')
                    .append(URLEncoder.encode(String.valueOf(field.getValue()), encoding));
        }
        return body.toString();
    }
}
