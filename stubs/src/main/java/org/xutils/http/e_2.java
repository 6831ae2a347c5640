// Stand-in for xUtils3's RequestParams under the obfuscated name the files use (org.xutils.http.e_2): the URI, headers
// and body parameters of a request; the body goes as a JSON object when setAsJsonContent(true), else as a form.
package org.xutils.http;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class e_2 {

    private String uri;
    private boolean asJsonContent;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void clearParams() {
        bodyParams.clear();
    }

    public String toJSONString() {
        return new JSONObject(bodyParams).toString();
    }

    public String getContentType() {
        return asJsonContent ? "application/json;charset=utf-8" : "application/x-www-form-urlencoded;charset=utf-8";
    }

    public byte[] getBody() throws UnsupportedEncodingException {
        if (asJsonContent) {
            return toJSONString().getBytes("UTF-8");
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : bodyParams.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return form.toString().getBytes("UTF-8");
    }
}
