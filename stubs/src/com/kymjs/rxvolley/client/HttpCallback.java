/*
 * Stand-in for RxVolley's callback: callers override onSuccess and one of the onFailure forms;
 * a failure reaches both.
 */
package com.kymjs.rxvolley.client;

import com.kymjs.rxvolley.http.VolleyError;

public class HttpCallback {

    public void onSuccess(String t) {
    }

    public void onFailure(VolleyError error) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
