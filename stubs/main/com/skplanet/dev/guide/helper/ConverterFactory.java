// Stand-in for the T-store (SK planet) sample helper ConverterFactory: reads an answer's JSON
// text into a Response.
package com.skplanet.dev.guide.helper;

import com.skplanet.dev.guide.pdu.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ConverterFactory {
    private static final ConverterFactory sConverter = new ConverterFactory();

    public static ConverterFactory getConverter() {
        return sConverter;
    }

    /** Null if the text is not an answer. */
    public Response fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            JSONObject result = o.getJSONObject("result");
            return new Response(o.optString("method"), new Response.Result(result.getString("code"),
                    result.optString("message"), result.optString("txid"), result.optString("receipt")));
        } catch (JSONException e) {
            return null;
        }
    }
}
