// Stand-in for the T-store (SK planet) sample class Response: one answer of the purchase service.
package com.skplanet.dev.guide.pdu;

public class Response {
    public static class Result {
        public final String code;
        public final String message;
        public final String txid;
        public final String receipt;

        public Result(String code, String message, String txid, String receipt) {
            this.code = code;
            this.message = message;
            this.txid = txid;
            this.receipt = receipt;
        }
    }

    public final String method;
    public final Result result;

    public Response(String method, Result result) {
        this.method = method;
        this.result = result;
    }

    @Override
    public String toString() {
        return method + " " + result.code + " (" + result.message + ") txid=" + result.txid + " receipt=" + result.receipt;
    }
}
