// Stand-in for the T-store (SK planet) in-app purchase SDK's IapResponse: the JSON text of an
// answer to a request.
package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

public class IapResponse {
    private final byte[] mContent;

    IapResponse(String content) {
        mContent = content.getBytes(StandardCharsets.UTF_8);
    }

    public int getContentLength() {
        return mContent.length;
    }

    public String getContentToString() {
        return new String(mContent, StandardCharsets.UTF_8);
    }
}
