/*
 * Process-wide singleton that requests the current user's friend list; the caller supplies the
 * HttpCallback and handles the reply. Unlike the form posts on the friend screens, it sends a
 * hand-built JSON body: uid 42 gives {"uid":42}.
 */
package com.sollebex.app.pages.friends;

import android.util.Log;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.sollebex.app.base.Datas;

import java.util.Locale;

public class FriendPresenter {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final FriendPresenter ourInstance = new FriendPresenter();

    public static FriendPresenter getInstance() {
        return ourInstance;
    }
    private String TAG = "FriendPresenter";
    private FriendPresenter() {

    }

    public void getFriends(HttpCallback callback) {

        HttpParams params = new HttpParams();
        // Needs a logged-in user in Datas, since the token and uid are read on every call.
        params.putHeaders("x-token", Datas.getUserInfo().getData().getToken());
        // Locale.US keeps %d as ASCII digits whatever the device locale, so the body stays valid
        // JSON.
        String format = String.format(Locale.US, "{\"uid\":%d}", Datas.getUserInfo().getData().getUid());
        Log.i(TAG, "getContacts: " + format);
        params.putJsonParams(format);
        new RxVolley.Builder()
                .url("https://imapi.messenger.example/api/v1/friend/list.json")
                .httpMethod(RxVolley.Method.POST)
                .contentType(RxVolley.ContentType.JSON)
                .params(params)
                .shouldCache(false)
                .callback(callback)
                .encoding("UTF-8")
                .doTask();
    }



}
