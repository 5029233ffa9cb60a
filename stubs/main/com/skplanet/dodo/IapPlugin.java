// Stand-in for the T-store (SK planet) in-app purchase SDK's IapPlugin. No payment can be taken
// here, so every payment request is answered, on the caller's main thread, with a failure response:
// result code "9100", unpaid. The paid answer exists only among the tests (a shadow of answer()).
package com.skplanet.dodo;

import android.content.Context;
import android.os.Handler;

import com.skplanet.dodo.helper.PaymentParams;

import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin {
    public interface RequestCallback {
        void onResponse(IapResponse data);

        void onError(String identifier, String code, String message);
    }

    private final Handler mHandler;

    private IapPlugin(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    /** mode "release" or "development"; both answer alike here. */
    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin(context);
    }

    public void sendPaymentRequest(final RequestCallback callback, final PaymentParams params) {
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    callback.onResponse(new IapResponse(answer(params)));
                } catch (JSONException e) {
                    callback.onError(params.mProductId, "9999", e.getMessage());
                }
            }
        });
    }

    private String answer(PaymentParams params) throws JSONException {
        JSONObject result = new JSONObject().put("code", "9100").put("message", "unpaid")
                .put("appid", params.mAppId)
                .put("product_id", params.mProductId).put("tid", params.mTid).put("txid", "").put("receipt", "");
        return new JSONObject().put("method", "purchase").put("result", result).toString();
    }
}
