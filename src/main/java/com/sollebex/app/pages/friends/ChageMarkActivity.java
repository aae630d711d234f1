/*
 * Edits the remark name shown for one friend, whose uid arrives as the long extra "uid". The
 * editor action POSTs the current user's token and uid, the friend's uid and the field's text. On
 * code 0 a sticky Event_Update_Backname with that uid and text is posted and the screen closes, so
 * other screens update from the event rather than from a return value.
 */
package com.sollebex.app.pages.friends;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.http.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.sollebex.app.R;
import com.sollebex.app.base.BaseActivity;
import com.sollebex.app.base.Datas;
import com.sollebex.app.event.user.Event_Update_Backname;
import com.sollebex.app.util.SizeUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChageMarkActivity extends BaseActivity {
    String TAG = "ChageMarkActivity";
    /**
     * Friend uid from the intent; -1 when the extra is absent.
     */
    long uid;
    EditText username;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chage_mark);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Read before any listener can fire, so the request and event always see the final value.
        uid = getIntent().getLongExtra("uid", -1);
        findViewById(R.id.appbar).setPadding(0, SizeUtil.getStatusBarHeight(this), 0, 0);
        username = findViewById(R.id.username);
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });
        // Only empties the field; nothing is sent until the editor action fires.
        findViewById(R.id.clear).setOnClickListener(v -> {
            username.setText("");
        });
        username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter comes as key-down and key-up; the down alone sends.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) return true;
                // Captured once, so the event carries exactly the text that was sent even if the
                // field changes while the request is pending.
                String strname = username.getText().toString();

                HttpParams params = new HttpParams();
                params.putHeaders("x-token", Datas.getUserInfo().getData().getToken());
                params.put("uid", Datas.getUserInfo().getData().getUid() + "");// 本人uid
                params.put("peer_uid", uid + "");// 好友uid
                params.put("mark_name", strname);// 备注名

                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void onSuccess(String t) {
                        Log.i(TAG, "onSuccess: " + t);
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            int code = jsonObject.getInt("code");
                            // Any other code is ignored silently and the screen stays open for
                            // another try.
                            if (code == 0){
                                EventBus.getDefault().postSticky(new Event_Update_Backname(TAG, uid,strname));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        Log.i(TAG, "message: " + error.getMessage());
                        // networkResponse is null when no HTTP reply arrived, for example on a
                        // timeout, so status and body are logged only when present.
                        if (error.networkResponse != null) {
                            Log.i(TAG, "statusCode: " + error.networkResponse.statusCode);
                            Log.i(TAG, "data: " + new String(error.networkResponse.data));
                        }
                    }
                };

                new RxVolley.Builder()
                        .url("https://imapi.messenger.example/api/v1/friend/update/markname.json")
                        .httpMethod(RxVolley.Method.POST)
                        .contentType(RxVolley.ContentType.FORM)
                        .params(params)
                        .shouldCache(false)
                        .callback(callback)
                        .encoding("UTF-8")
                        .doTask();
                // Consumes the action so the keyboard does not also apply its default handling.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
