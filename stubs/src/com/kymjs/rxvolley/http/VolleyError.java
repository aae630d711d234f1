/*
 * Stand-in for RxVolley's error: networkResponse is set when a response came.
 */
package com.kymjs.rxvolley.http;

public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(String message, NetworkResponse networkResponse) {
        super(message);
        this.networkResponse = networkResponse;
    }

    /**
     * In this stub the response is a nested class that holds only the status code and body,
     * whereas RxVolley's NetworkResponse is a class of its own that also carries the response
     * headers.
     */
    public static class NetworkResponse {
        public final int statusCode;
        public final byte[] data;

        public NetworkResponse(int statusCode, byte[] data) {
            this.statusCode = statusCode;
            this.data = data;
        }
    }
}
