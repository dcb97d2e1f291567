// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils): query-string parameters and the files sent as multipart body.
package com.lidroid.xutils.http;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final StringBuilder queryString = new StringBuilder();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addQueryStringParameter(String name, String value) {
        if (queryString.length() > 0) {
            queryString.append('&');
        }
        queryString.append(URLEncoder.encode(name, StandardCharsets.UTF_8));
        if (value != null) {
            queryString.append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    /** The parameters URL-encoded in UTF-8, joined by '&' (empty when there are none). */
    public String getQueryString() {
        return queryString.toString();
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
