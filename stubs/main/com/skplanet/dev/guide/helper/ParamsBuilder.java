// Stand-in for the T-store (SK planet) sample helper ParamsBuilder: request parameters as one
// "key=value&key=value" string, in the order they were put.
package com.skplanet.dev.guide.helper;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsBuilder {
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public ParamsBuilder put(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
