// Stand-in for the T-store (SK planet) in-app purchase SDK's PaymentParams: what one payment
// request is for.
package com.skplanet.dodo.helper;

public class PaymentParams {
    public static class Builder {
        private final String mAppId;
        private final String mProductId;
        private String mTid = "";

        public Builder(String appId, String productId) {
            mAppId = appId;
            mProductId = productId;
        }

        public Builder addTid(String tid) {
            mTid = tid;
            return this;
        }

        public PaymentParams build() {
            return new PaymentParams(mAppId, mProductId, mTid);
        }
    }

    public final String mAppId;
    public final String mProductId;
    public final String mTid;

    private PaymentParams(String appId, String productId, String tid) {
        mAppId = appId;
        mProductId = productId;
        mTid = tid;
    }
}
