/*
 * Shows a found user's profile from the JSON string passed in the "data" extra and sends a friend
 * request to that user. onCreate parses uid, nick_name and avatar, keeping uid and nick_name in
 * fields for the send button. The send button POSTs the current user's token and uid together with
 * the peer uid. On code 0 the server's msg is toasted and the screen closes; a req_id of 0 also
 * posts a sticky Event_Agree_Friend carrying the peer uid, which a subscriber can still receive
 * after registering later.
 */
package com.sollebex.app.pages.friends;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.http.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.sollebex.app.R;
import com.sollebex.app.base.BaseActivity;
import com.sollebex.app.base.Datas;
import com.sollebex.app.event.user.Event_Agree_Friend;
import com.sollebex.app.login.TelActivity;
import com.sollebex.app.util.GlideRoundTransform;
import com.sollebex.app.util.SizeUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserInfoActivity extends BaseActivity {

    /**
     * uid is kept as the text read from JSON. It is sent as-is and parsed to long only when the
     * event is posted.
     */
    String uid, nick_name, TAG = "AddUserInfoActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_info);
        findViewById(R.id.appBarLayout).setPadding(0, SizeUtil.getStatusBarHeight(this), 0, 0);
        // The extra is the server's data object as a JSON string, as passed by AddFriendActivity.
        String data = getIntent().getStringExtra("data");
        Log.e(TAG, "onCreate: " + data);
        // A missing key throws JSONException, which is only printed: the remaining fields and the
        // avatar load are skipped. Android's getString also accepts a numeric uid and returns its
        // text form.
        try {
            JSONObject jsonObject = new JSONObject(data);
            uid = jsonObject.getString("uid");
            nick_name = jsonObject.getString("nick_name");
            ((TextView)findViewById(R.id.msg)).setText(nick_name);
            ((TextView)findViewById(R.id.id)).setText("ID:" + uid);
            ImageView iv = findViewById(R.id.icon);
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.ava)
                    .transform(new GlideRoundTransform(this, 4))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // Same avatar options as the QR dialog: default drawable on error, rounded corners,
            // transformed image cached on disk.
            Glide.with(this).
                    load(jsonObject.getString("avatar"))
                    .apply(options)
                    .into(iv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identifies the requester by the x-token header and uid, and the target by
                // peer_uid.
                HttpParams params = new HttpParams();
                params.putHeaders("x-token", Datas.getUserInfo().getData().getToken());
                params.put("uid", Datas.getUserInfo().getData().getUid() + "");
                params.put("peer_uid", uid + "");

                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void onSuccess(String t) {
                        Log.i(TAG, " onSuccess: " + t);
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            int code = jsonObject.getInt("code");
                            if (code == 0){
                                // req_id decides the exit path: 0 also posts the sticky event, any
                                // other value just closes the screen.
                                int req_id = jsonObject.getJSONObject("data").getInt("req_id");
                                // Uses the application context so the toast stays visible after
                                // finish() ends the activity.
                                Toast.makeText(AddUserInfoActivity.this.getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                if (req_id == 0){
                                    // A sticky post stays in EventBus until removed, so a
                                    // subscriber that registers later still gets it; the uid text
                                    // must parse as a long here.
                                    EventBus.getDefault().postSticky(new Event_Agree_Friend(TAG, Long.parseLong(uid)));
                                    finish();
                                }else {
                                    finish();
                                }
                            }else {
                                // Code 100 clears session data and opens login. The failure toast
                                // below then shows for every non-zero code, 100 included.
                                if (code == 100){
                                    Toast.makeText(AddUserInfoActivity.this, "登录失效，请重新登录！", Toast.LENGTH_LONG).show();
                                    Datas.clearData();
                                    startActivity(new Intent(AddUserInfoActivity.this, TelActivity.class));
                                    finish();
                                }
                                Toast.makeText(AddUserInfoActivity.this, "添加好友失败", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not the expected JSON also counts as a failed
                            // request.
                            e.printStackTrace();
                            Toast.makeText(AddUserInfoActivity.this, "添加好友失败", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        // Transport failure: logs the message and shows the same failure toast.
                        Log.i(TAG, "onFailure: " + error.getMessage());
                        Toast.makeText(AddUserInfoActivity.this, "添加好友失败", Toast.LENGTH_LONG).show();
                    }
                };

                // Form POST without cache; each tap sends a new request.
                new RxVolley.Builder()
                        .url("https://imapi.messenger.example/api/v1/friend/add.json")
                        .httpMethod(RxVolley.Method.POST)
                        .contentType(RxVolley.ContentType.FORM)
                        .params(params)
                        .shouldCache(false)
                        .callback(callback)
                        .encoding("UTF-8")
                        .doTask();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
