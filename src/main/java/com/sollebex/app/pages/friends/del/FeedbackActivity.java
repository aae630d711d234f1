/*
 * Takes feedback text and sends it when the keyboard's editor action fires. The request carries
 * the token, the signed-in uid, a device_info string built from the SDK level, and the text. On
 * success it shows a toast, empties the field and closes the screen. On failure it shows a toast,
 * logs the HTTP status and body when there is one, and keeps the text so the user can try again.
 */
package com.sollebex.app.pages.friends.del;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.http.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.sollebex.app.R;
import com.sollebex.app.base.BaseActivity;
import com.sollebex.app.base.Datas;
import com.sollebex.app.util.SizeUtil;
import com.sollebex.app.util.StatusBarUtil;

public class FeedbackActivity extends BaseActivity {

    String TAG="ChageMarkActivity";
    EditText feedback;
    long uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // On API 23 and later the window draws its own status bar background with dark icons.
        // StatusBarUtil is then called on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window .getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        // Pads the app bar by the status bar height so its content starts below the status bar.
        findViewById(R.id.appbar).setPadding(0, SizeUtil.getStatusBarHeight(this), 0, 0);


        // This field holds the feedback text that the editor action sends.
        feedback = findViewById(R.id.username);

        findViewById(R.id.back).setOnClickListener(view->finish());
        // Only empties the field; nothing is sent.
        findViewById(R.id.clear).setOnClickListener(view->feedback.setText(""));

        // Runs for every editor action, whatever the actionId. Each press posts one
        // request; blank text is not posted.
        feedback.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter comes as key-down and key-up; the down alone sends.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) return true;
                String content=feedback.getText().toString();
                if (content.trim().isEmpty()) return true;
                //接口接收    device_info/uid/content
                HttpParams params = new HttpParams();
                params.putHeaders("x-token", Datas.getUserInfo().getData().getToken());
                params.put("uid",""+Datas.getUserInfo().getData().getUid());
                // For example, on API 30 this sends android_30.
                params.put("device_info","android_"+ Build.VERSION.SDK_INT);
                // Sent exactly as typed, with any leading or trailing spaces; the trim above is
                // used only for the blank test.
                params.put("content",content);
                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void onSuccess(String t) {
                        Toast.makeText(FeedbackActivity.this,"意见返回成功！我们会尽快处理！",Toast.LENGTH_LONG).show();
                        Log.i(TAG, "onSuccess: "+t);
                        // v is the feedback field itself, so this clears the input before the
                        // screen closes.
                        v.setText("");
                        finish();
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        // The field keeps its text after a failure, so another editor action sends
                        // it again.
                        Toast.makeText(FeedbackActivity.this,"意见提交失败，请稍后重试！",Toast.LENGTH_LONG).show();
                        Log.i(TAG, "message: " + error.getMessage());
                        // no response at all when the request never reached the server
                        if (error.networkResponse != null) {
                            Log.i(TAG, "statusCode: " + error.networkResponse.statusCode);
                            if (error.networkResponse.data != null) {
                                // The body bytes are decoded with the platform's default charset.
                                Log.i(TAG, "data: " + new String(error.networkResponse.data));
                            }
                        }
                    }
                };
                new RxVolley.Builder()
                        .url("https://api.messenger.example/api/v1/tool/feedback.json")
                        .httpMethod(RxVolley.Method.POST)
                        .contentType(RxVolley.ContentType.FORM)
                        .params(params)
                        .shouldCache(false)
                        .callback(callback)
                        .encoding("UTF-8")
                        .doTask();



                // Every path returns true, which marks the action as handled so the keyboard's
                // default action does not also run.
                return true;
            }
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
