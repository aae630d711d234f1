/*
 * Shows the options screen for one contact, whose uid comes from the launching Intent's "uid"
 * extra (-1 when absent). The feedback entry opens FeedbackActivity with that uid, and the delete
 * entry opens a confirmation dialog. The dialog's OK button posts the session token, the signed-in
 * uid and the contact as peer_uid. A reply with code 0 posts a sticky Event_Del_Friend and closes
 * the screen; code 100 clears the stored session and opens TelActivity. MobclickAgent is told of
 * each resume and pause.
 */
package com.sollebex.app.pages.friends.del;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.umeng.analytics.MobclickAgent;
import com.sollebex.app.R;
import com.sollebex.app.base.BaseActivity;
import com.sollebex.app.base.Datas;
import com.sollebex.app.event.user.Event_Del_Friend;
import com.sollebex.app.login.TelActivity;
import com.sollebex.app.util.SizeUtil;
import com.sollebex.app.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DelActivity extends BaseActivity {
    String TAG = "DelActivity";
    long uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del);

        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        // Read once here. Both click handlers below capture this field, so the feedback screen and
        // the delete request use the same uid.
        uid=getIntent().getLongExtra("uid",-1);
        findViewById(R.id.appbar).setPadding(0, SizeUtil.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.back).setOnClickListener(view->finish());
        findViewById(R.id.feedback).setOnClickListener(view -> {
            Intent intent=new Intent(DelActivity.this, FeedbackActivity.class);
            intent.putExtra("uid",uid);
            startActivity(intent);
        });
        findViewById(R.id.del).setOnClickListener(view -> {
            LayoutInflater inflaters = LayoutInflater.from(DelActivity.this);
            // The dialog layout is inflated with no parent, so its size comes from the window
            // attributes set below and not from a container.
            View v=inflaters.inflate(R.layout.pop_del_user,null);
            TextView title=v.findViewById(R.id.title);
            TextView content=v.findViewById(R.id.content);
            title.setText("删除联系人");
            content.setText("确定删除联系人");
            TextView cancel=v.findViewById(R.id.cancel);
            TextView ok=v.findViewById(R.id.ok);
            ok.setText("确定");
            AlertDialog dialog = new AlertDialog.Builder(DelActivity.this)
                    .setView(v)
                    .create();
            // Styles the dialog window before show(): a rounded white background, a size that
            // wraps its content, and centered gravity.
            final Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.circle_white_10);
            if (dialog != null && window != null) {
                final WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                }
            }
            // Cancel only dismisses the dialog; no request is sent.
            cancel.setOnClickListener(v1 -> dialog.dismiss());
            // Each tap on OK posts a new request. The dialog is dismissed only when a reply
            // carries code 0.
            ok.setOnClickListener(v12 -> {
                HttpParams params = new HttpParams();
                // Token and own uid are read from Datas at tap time, so they belong to the session
                // that is current when the user confirms.
                params.putHeaders("x-token", Datas.getUserInfo().getData().getToken());
                params.put("uid", Datas.getUserInfo().getData().getUid() + "");
                params.put("peer_uid", uid + "");
                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void onSuccess(String t) {
                        Log.i(TAG, "onSuccess: " + t);
                        try {
                            int code = new JSONObject(t).getInt("code");
                            if (code == 0) {
                                dialog.dismiss();
                                // The event is sticky, so a screen that registers after this one
                                // has finished still receives the deleted uid. TAG tells receivers
                                // which screen sent it.
                                EventBus.getDefault().postSticky(new Event_Del_Friend(TAG, uid));
                                finish();
                            } else if (code == 100) {
                                Toast.makeText(DelActivity.this, "登录失效，请重新登录！", Toast.LENGTH_LONG).show();
                                Datas.clearData();
                                startActivity(new Intent(DelActivity.this, TelActivity.class));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Sent as a form-encoded POST in UTF-8 with caching off, so each confirmation goes
                // to the server; the reply is handled in onSuccess above.
                new RxVolley.Builder()
                        .url("https://imapi.messenger.example/api/v1/friend/del.json")
                        .httpMethod(RxVolley.Method.POST)
                        .contentType(RxVolley.ContentType.FORM)
                        .params(params)
                        .shouldCache(false)
                        .callback(callback)
                        .encoding("UTF-8")
                        .doTask();
            });
            dialog.show();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so page sessions are tracked for this screen.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
